package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Wraps a single MetricKey. Equality, hash and ordering all delegate to that key, so two instances
 * holding equal keys are interchangeable.
 */
public final class ComputedMetric
        implements Comparable<ComputedMetric> {

    private final MetricKey metricKey;

    public ComputedMetric(final MetricKey metricKey)
            throws NullPointerException {
        super();

        // Required, because compareTo dereferences the key.
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final ComputedMetric that = (ComputedMetric) o;
        return Objects.equals(metricKey, that.metricKey);
    }


    @Override
    public int hashCode() {
        return Objects.hash(metricKey);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ComputedMetric{");
        sb.append("metricKey=").append(metricKey);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final ComputedMetric that) {
        // Null sorts before every computed metric instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For ComputedMetric this means order in metricKey
        //

        return this.metricKey.compareTo(that.metricKey);
    }
}
