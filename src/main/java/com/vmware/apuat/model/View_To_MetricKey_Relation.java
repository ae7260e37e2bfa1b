/*
 * Holds one link from a View to a MetricKey for use in sets, maps and sorted collections. Both
 * ends are required and stay fixed. Equality and hashing use both ends, and ordering sorts by view
 * first and then by metric key.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class View_To_MetricKey_Relation implements Comparable<View_To_MetricKey_Relation> {

    //
    // state
    //

    private final View view;
    private final MetricKey metricKey;

    //
    // constructor(s)
    //

    public View_To_MetricKey_Relation(
            View view,
            MetricKey metricKey)
            throws NullPointerException {
        // Rejecting nulls here is what lets compareTo call methods on both fields without checks.
        this.view = Objects.requireNonNull(view, "view must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
    }

    //
    // accessor(s)
    //

    public View getView() {
        return this.view;
    }

    public MetricKey getMetricKey() {
        return this.metricKey;
    }

    //
    // override(s) from Object
    //

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (null == object || getClass() != object.getClass()) {
            return false;
        }
        final View_To_MetricKey_Relation instance = (View_To_MetricKey_Relation) object;
        // Views compare by definition id only, so links to two views with the same id and the same
        // metric key are equal.
        return Objects.equals(this.view, instance.view) && Objects.equals(this.metricKey, instance.metricKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.view, this.metricKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("View_To_MetricKey_Relation{");
        sb.append("view=").append(this.view);
        sb.append(", metricKey=").append(this.metricKey);
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(View_To_MetricKey_Relation that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // A null argument ranks this link after it. Otherwise the metric key decides only when the
        // views tie.
        int compare = this.view.compareTo(that.view);
        if (0 == compare) {
            compare = this.metricKey.compareTo(that.metricKey);
        }
        return compare;
    }

}
