/*
 * Immutable description of a management pack keyed by pakId. It carries an optional version text
 * and two string maps of localized display and vendor names. Only pakId takes part in equals,
 * hashCode and compareTo, so packs that differ only in version or names count as the same pack.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class ManagementPack implements Comparable<ManagementPack> {

  private final String pakId;
  private final String versionString;
  private final Map<String, String> localizedDisplayNames;
  private final Map<String, String> localizedVendorNames;

  /**
   * pakId is only null-checked and not trimmed, so "pak1" and "pak1 " are different packs. Both
   * maps are wrapped with Collections.unmodifiableMap, which gives a read-only view: writes
   * through the getters throw UnsupportedOperationException, while later changes to the caller's
   * original map still show through.
   */
  public ManagementPack(String pakId, String versionString, Map<String, String> localizedDisplayNames, Map<String, String> localizedVendorNames) throws NullPointerException {
    this.pakId = Objects.requireNonNull(pakId, "pakId must not be null.");
    this.versionString = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(versionString);
    this.localizedDisplayNames = Collections.unmodifiableMap(Objects.requireNonNull(localizedDisplayNames, "localizedDisplayNames must not be null."));
    this.localizedVendorNames = Collections.unmodifiableMap(Objects.requireNonNull(localizedVendorNames, "localizedVendorNames must not be null."));
  }

  public String getPakId() {
    return pakId;
  }

  public String getVersionString() {
    return versionString;
  }

  public Map<String, String> getLocalizedDisplayNames() {
    return localizedDisplayNames;
  }

  public Map<String, String> getLocalizedVendorNames() {
    return localizedVendorNames;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ManagementPack that = (ManagementPack) o;
    return Objects.equals(pakId, that.pakId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(pakId);
  }

  /**
   * versionString is printed inside quotes whatever it holds, so a null version appears as 'null'.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ManagementPack{");
    sb.append("pakId='").append(pakId).append('\'');
    sb.append(", versionString='").append(versionString).append('\'');
    sb.append(", localizedDisplayNames=").append(localizedDisplayNames);
    sb.append(", localizedVendorNames=").append(localizedVendorNames);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Case-sensitive String ordering on pakId, consistent with equals: "Pak" sorts before "pak".
   */
  @Override
  public int compareTo(ManagementPack that) {
    if (that == null) return 1;
    if (this == that) return 0;
    return this.pakId.compareTo(that.pakId);
  }
}
