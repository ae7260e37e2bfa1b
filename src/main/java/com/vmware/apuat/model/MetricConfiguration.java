/*
 * Immutable wrapper around a metric configuration name, which is its entire identity for equality,
 * hashing and ordering.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class MetricConfiguration implements Comparable<MetricConfiguration> {

  private final String metricConfigName;

  /**
   * The name is only null-checked: an empty string is accepted and no trimming happens, so "cfg"
   * and " cfg" are distinct configurations.
   */
  public MetricConfiguration(String metricConfigName) throws NullPointerException {
    this.metricConfigName = Objects.requireNonNull(metricConfigName, "metricConfigName must not be null.");
  }

  public String getMetricConfigName() {
    return metricConfigName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    MetricConfiguration that = (MetricConfiguration) o;
    return Objects.equals(metricConfigName, that.metricConfigName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(metricConfigName);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("MetricConfiguration{");
    sb.append("metricConfigName='").append(metricConfigName).append('\'');
    sb.append('}');
    return sb.toString();
  }

  /**
   * Plain String.compareTo, which is case-sensitive: "Default" orders before "default" because
   * uppercase letters have lower code units.
   */
  @Override
  public int compareTo(MetricConfiguration that) {
    if (that == null) return 1;
    if (this == that) return 0;
    return this.metricConfigName.compareTo(that.metricConfigName);
  }
}
