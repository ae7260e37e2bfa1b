/*
 * Immutable link between a MetricConfiguration and a ResourceKindKeyMetricKeyPair, handled as one
 * value. Equality and hash combine both ends, and ordering groups links by configuration name
 * before the pair's own order. Neither end may be null, which lets compareTo call into both fields
 * without guards.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation
    implements Comparable<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> {

  private final MetricConfiguration metricConfiguration;
  private final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair;

  /**
   * The configuration is checked before the pair, so when both are null the exception message
   * names metricConfiguration.
   */
  public MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation(MetricConfiguration metricConfiguration, ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) throws NullPointerException {
    this.metricConfiguration = Objects.requireNonNull(metricConfiguration, "metricConfiguration must not be null.");
    this.resourceKindKeyMetricKeyPair = Objects.requireNonNull(resourceKindKeyMetricKeyPair, "resourceKindKeyMetricKeyPair must not be null.");
  }

  public MetricConfiguration getMetricConfiguration() {
    return metricConfiguration;
  }

  public ResourceKindKeyMetricKeyPair getResourceKindKeyMetricKeyPair() {
    return resourceKindKeyMetricKeyPair;
  }

  /**
   * Equality defers to each end's equals; for the configuration that is an exact, case-sensitive
   * name match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation that = (MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation) o;
    return Objects.equals(metricConfiguration, that.metricConfiguration) &&
        Objects.equals(resourceKindKeyMetricKeyPair, that.resourceKindKeyMetricKeyPair);
  }

  @Override
  public int hashCode() {
    return Objects.hash(metricConfiguration, resourceKindKeyMetricKeyPair);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation{");
    sb.append("metricConfiguration=").append(metricConfiguration);
    sb.append(", resourceKindKeyMetricKeyPair=").append(resourceKindKeyMetricKeyPair);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Example: links (cfgA, p2) and (cfgB, p1) sort with cfgA first, because the pair is consulted
   * only when the configuration names tie.
   */
  @Override
  public int compareTo(MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation that) {
    if (that == null) return 1;
    if (this == that) return 0;
    final int metricConfigurationCompare = this.metricConfiguration.compareTo(that.metricConfiguration);
    if (metricConfigurationCompare != 0) return metricConfigurationCompare;
    return this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
  }
}
