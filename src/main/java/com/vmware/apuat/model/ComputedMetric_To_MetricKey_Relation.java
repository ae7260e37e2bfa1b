package com.vmware.apuat.model;

import java.util.Objects;

/**
 * A pair identified by both members: it is equal to another only when both the computed metric and
 * the metric key match. Ordering is by computed metric first, then by metric key.
 */
public final class ComputedMetric_To_MetricKey_Relation
        implements Comparable<ComputedMetric_To_MetricKey_Relation> {

    private final ComputedMetric computedMetric;
    private final MetricKey metricKey;

    public ComputedMetric_To_MetricKey_Relation(final ComputedMetric computedMetric,
                                                final MetricKey metricKey)
            throws NullPointerException {
        super();

        // Both members are required, because compareTo dereferences each one.
        this.computedMetric = Objects.requireNonNull(computedMetric, "computedMetric must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
    }

    public ComputedMetric getComputedMetric() {
        return computedMetric;
    }


    public MetricKey getMetricKey() {
        return metricKey;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final ComputedMetric_To_MetricKey_Relation that = (ComputedMetric_To_MetricKey_Relation) o;
        return Objects.equals(computedMetric, that.computedMetric) &&
               Objects.equals(metricKey, that.metricKey);
    }


    @Override
    public int hashCode() {
        return Objects.hash(computedMetric, metricKey);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ComputedMetric_To_MetricKey_Relation{");
        sb.append("computedMetric=").append(computedMetric);
        sb.append(", metricKey=").append(metricKey);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final ComputedMetric_To_MetricKey_Relation that) {
        // Null sorts before every relation instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For ComputedMetric_To_MetricKey_Relation this means order in computedMetric & metricKey
        //

        final int computedMetricCompare = this.computedMetric.compareTo(that.computedMetric);
        // The metric key is consulted only when the computed metrics tie.
        if (computedMetricCompare != 0) return computedMetricCompare;

        return this.metricKey.compareTo(that.metricKey);
    }
}
