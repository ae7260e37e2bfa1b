/*
 * Immutable metric key tied to an AttributeKey, kept in two spellings: the text as given and a
 * trimmed, lowercased form. Equality, hashing and ordering read only the normalized form. The
 * attribute key, the original spelling and the instanced flag ride along without affecting
 * identity.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;

public final class MetricKey implements Comparable<MetricKey> {

  /**
   * Trims and then lowercases with String.toLowerCase(), which follows the default locale; null
   * passes through as null.
   */
  public static String normalize(String s) {
    if (s == null) return null;
    return s.trim().toLowerCase();
  }

  private final AttributeKey attributeKey;
  private final String metricKeyStringNormalized;
  private final String metricKeyStringUnmodified;
  private final boolean isInstanced;

  /**
   * This key therefore equals any other MetricKey whose normalized text matches the attribute
   * key's normalized text, whichever constructor built that other key.
   */
  public MetricKey(AttributeKey attributeKey) throws NullPointerException {
    this.attributeKey = Objects.requireNonNull(attributeKey, "attributeKey must not be null.");
    // When only an AttributeKey is provided, the MetricKey is taken unmodified
    // from the AttributeKey and is not instanced
    this.isInstanced = false;
    this.metricKeyStringNormalized = this.attributeKey.getAttributeKeyStringNormalized();
    this.metricKeyStringUnmodified = this.attributeKey.getAttributeKeyStringUnmodified();
  }

  /**
   * attributeKey is checked before the string, so a null attribute key is reported even when the
   * string is also invalid. The string kept as unmodified is the value returned by the Utility
   * check, and the normalized copy is derived from it: " CPU|Usage " yields normalized "cpu|usage"
   * because normalize trims again.
   */
  public MetricKey(String metricKeyString, AttributeKey attributeKey, boolean isInstanced) throws NullPointerException, IllegalArgumentException {
    Objects.requireNonNull(attributeKey, "attributeKey must not be null.");
    metricKeyString = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(metricKeyString, "metricKeyString must not be null, empty or all white spaces.");
    this.metricKeyStringUnmodified = metricKeyString;
    this.metricKeyStringNormalized = MetricKey.normalize(metricKeyString);
    this.attributeKey = attributeKey;

    this.isInstanced = isInstanced;
  }

  public AttributeKey getAttributeKey() {
    return attributeKey;
  }

  public String getMetricKeyStringNormalized() {
    return metricKeyStringNormalized;
  }

  public String getMetricKeyStringUnmodified() {
    return metricKeyStringUnmodified;
  }

  public boolean isInstanced() {
    return isInstanced;
  }

  /**
   * Delegates wholly to the attribute key; the metric key strings play no part.
   */
  public boolean hasThisMetricName(AttributeName attributeName) {
    return this.attributeKey.hasThisAttributeName(attributeName);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    MetricKey that = (MetricKey) o;
    return Objects.equals(metricKeyStringNormalized, that.metricKeyStringNormalized);
  }

  @Override
  public int hashCode() {
    return Objects.hash(metricKeyStringNormalized);
  }

  /**
   * Case-insensitive in effect, since both sides are lowercased: "Mem|Free" and "mem|free" compare
   * as 0, consistent with equals.
   */
  @Override
  public int compareTo(MetricKey that) {
    if (that == null) return 1;
    if (this == that) return 0;
    return this.metricKeyStringNormalized.compareTo(that.metricKeyStringNormalized);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("MetricKey{");
    sb.append("attributeKey=").append(attributeKey);
    sb.append(", metricKeyStringNormalized='").append(metricKeyStringNormalized).append('\'');
    sb.append(", metricKeyStringUnmodified='").append(metricKeyStringUnmodified).append('\'');
    sb.append(", isInstanced=").append(isInstanced);
    sb.append('}');
    return sb.toString();
  }
}
