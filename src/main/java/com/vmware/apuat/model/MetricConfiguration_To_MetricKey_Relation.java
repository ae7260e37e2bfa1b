/*
 * Immutable link between one MetricConfiguration and one MetricKey, handled as a single pair value
 * whose equality, hash and order come from both ends. MetricKey compares by its trimmed,
 * lowercased key, so under the same configuration two links to keys made from the strings
 * "CPU|Usage" and "cpu|usage" are equal.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class MetricConfiguration_To_MetricKey_Relation implements Comparable<MetricConfiguration_To_MetricKey_Relation> {

  private final MetricConfiguration metricConfiguration;
  private final MetricKey metricKey;

  /**
   * Both ends are required; a null for either throws NullPointerException with a message naming
   * that argument.
   */
  public MetricConfiguration_To_MetricKey_Relation(MetricConfiguration metricConfiguration, MetricKey metricKey) throws NullPointerException {
    this.metricConfiguration = Objects.requireNonNull(metricConfiguration, "metricConfiguration must not be null.");
    this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
  }

  public MetricConfiguration getMetricConfiguration() {
    return metricConfiguration;
  }

  public MetricKey getMetricKey() {
    return metricKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    MetricConfiguration_To_MetricKey_Relation that = (MetricConfiguration_To_MetricKey_Relation) o;
    return Objects.equals(metricConfiguration, that.metricConfiguration) &&
        Objects.equals(metricKey, that.metricKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(metricConfiguration, metricKey);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("MetricConfiguration_To_MetricKey_Relation{");
    sb.append("metricConfiguration=").append(metricConfiguration);
    sb.append(", metricKey=").append(metricKey);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Sorts by configuration name first and only then by normalized metric key, so all keys of one
   * configuration sit together in a sorted set.
   */
  @Override
  public int compareTo(MetricConfiguration_To_MetricKey_Relation that) {
    if (that == null) return 1;
    if (this == that) return 0;
    final int metricConfigurationCompare = this.metricConfiguration.compareTo(that.metricConfiguration);
    if (metricConfigurationCompare != 0) return metricConfigurationCompare;
    return this.metricKey.compareTo(that.metricKey);
  }
}
