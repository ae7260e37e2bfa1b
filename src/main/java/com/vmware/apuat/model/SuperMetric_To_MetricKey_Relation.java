/*
 * Links a super metric to a metric key as an immutable pair, with both parts required non-null.
 * Equality and hashing use both parts, and the super metric is compared by its UUID and display
 * name. Nothing checks this metric key against the one held inside the super metric. Ordering
 * sorts by super metric (display name, then UUID) and then by metric key.
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Define the relation between super metric and metric key
 */
public final class SuperMetric_To_MetricKey_Relation implements Comparable<SuperMetric_To_MetricKey_Relation> {
    private final SuperMetric superMetric;
    private final MetricKey metricKey;

    public SuperMetric_To_MetricKey_Relation(SuperMetric superMetric, MetricKey metricKey)
            throws NullPointerException {
        this.superMetric = Objects.requireNonNull(superMetric, "superMetric must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
    }

    public SuperMetric getSuperMetric() {
        return superMetric;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuperMetric_To_MetricKey_Relation that = (SuperMetric_To_MetricKey_Relation) o;
        // The super metric's formula and its own metric key do not affect its equality, so links
        // that differ only there are equal.
        return Objects.equals(superMetric, that.superMetric) &&
                Objects.equals(metricKey, that.metricKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(superMetric, metricKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SuperMetric_To_MetricKey_Relation{");
        sb.append("superMetric=").append(superMetric);
        sb.append(", metricKey=").append(metricKey);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(SuperMetric_To_MetricKey_Relation that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }

        // The super metric is the primary key, so sorted links group by display name before the
        // metric key breaks ties.
        final int superMetricCompare = this.superMetric.compareTo(that.superMetric);
        if(superMetricCompare != 0) {
            return superMetricCompare;
        }
        // in ascending order
        return this.metricKey.compareTo(that.metricKey);
    }
}
