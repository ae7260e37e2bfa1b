/*
 * Immutable key for a resource kind under an adapter kind. Each part is kept both as given and
 * trimmed and lowercased, plus a combined normalized text joined by "|". Equality, hashing and
 * ordering use only the normalized parts, so keys that differ only in case or surrounding spaces
 * are the same key. The constructor refuses parts that contain the delimiter, which keeps the
 * combined text splittable back into exactly two parts.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;

public final class ResourceKindKey implements Comparable<ResourceKindKey> {

  /**
   * Separator for normalizedToString, and the character that neither part may contain.
   */
  private static final String DELIMITER = "|";

  /**
   * Same rule as MetricKey.normalize: trim, then lowercase in the default locale; null stays null.
   */
  public static String normalize(String s) {
    if (s == null) return null;
    return s.trim().toLowerCase();
  }

  private final String adapterKindUnmodified;
  private final String adapterKindNormalized;
  private final String resourceKindUnmodified;
  private final String resourceKindNormalized;

  /**
   * Built once in the constructor: ("VMWARE", "VirtualMachine") gives "vmware|virtualmachine".
   */
  private final String normalizedToString;

  /**
   * The delimiter test runs on the values returned by the Utility check, so "Host|Sys" as either
   * part is rejected with IllegalArgumentException before any field is set.
   */
  public ResourceKindKey(String adapterKindUnmodified, String resourceKindUnmodified) throws NullPointerException, IllegalArgumentException {
    adapterKindUnmodified = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(adapterKindUnmodified, "adapterKindUnmodified must not be null, empty or all white spaces.");
    resourceKindUnmodified = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(resourceKindUnmodified, "resourceKindUnmodified must not be null, empty or all white spaces.");
    if (adapterKindUnmodified.contains(DELIMITER)) {
      throw new IllegalArgumentException("adapterKindUnmodified must not contain '" + DELIMITER + "'.");
    }
    if (resourceKindUnmodified.contains(DELIMITER)) {
      throw new IllegalArgumentException("resourceKindUnmodified must not contain '" + DELIMITER + "'.");
    }
    this.adapterKindUnmodified = adapterKindUnmodified;
    this.resourceKindUnmodified = resourceKindUnmodified;
    this.adapterKindNormalized = ResourceKindKey.normalize(this.adapterKindUnmodified);
    this.resourceKindNormalized = ResourceKindKey.normalize(this.resourceKindUnmodified);
    this.normalizedToString = this.adapterKindNormalized + DELIMITER + this.resourceKindNormalized;
  }

  public String getAdapterKindUnmodified() {
    return adapterKindUnmodified;
  }

  public String getAdapterKindNormalized() {
    return adapterKindNormalized;
  }

  public String getResourceKindUnmodified() {
    return resourceKindUnmodified;
  }

  public String getResourceKindNormalized() {
    return resourceKindNormalized;
  }

  public String getNormalizedToString() {
    return normalizedToString;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ResourceKindKey that = (ResourceKindKey) o;
    return Objects.equals(adapterKindNormalized, that.adapterKindNormalized) &&
        Objects.equals(resourceKindNormalized, that.resourceKindNormalized);
  }

  @Override
  public int hashCode() {
    return Objects.hash(adapterKindNormalized, resourceKindNormalized);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ResourceKindKey{");
    sb.append("adapterKindUnmodified='").append(adapterKindUnmodified).append('\'');
    sb.append(", adapterKindNormalized='").append(adapterKindNormalized).append('\'');
    sb.append(", resourceKindUnmodified='").append(resourceKindUnmodified).append('\'');
    sb.append(", resourceKindNormalized='").append(resourceKindNormalized).append('\'');
    sb.append(", normalizedToString='").append(normalizedToString).append('\'');
    sb.append('}');
    return sb.toString();
  }

  /**
   * The adapter kind decides first and the resource kind only on a tie, so "a|z" sorts before
   * "b|a". This matches equals, which compares the same two normalized fields.
   */
  @Override
  public int compareTo(ResourceKindKey that) {
    if (that == null) return 1;
    if (this == that) return 0;
    final int adapterKindCompare = this.adapterKindNormalized.compareTo(that.adapterKindNormalized);
    if (adapterKindCompare != 0) return adapterKindCompare;
    return this.resourceKindNormalized.compareTo(that.resourceKindNormalized);
  }
}
