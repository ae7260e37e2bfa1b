/*
 * Holds one link from a Widget to a MetricKey for use in sets, maps and sorted collections. Both
 * ends are required and stay fixed. Equality and hashing use both ends, and ordering sorts by
 * widget first and then by metric key.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class Widget_To_MetricKey_Relation implements Comparable<Widget_To_MetricKey_Relation> {

    //
    // state
    //

    private final Widget widget;
    private final MetricKey metricKey;

    //
    // constructor(s)
    //

    public Widget_To_MetricKey_Relation(
            Widget widget,
            MetricKey metricKey)
            throws NullPointerException {
        // Nulls are refused here so that compareTo and hashCode can use both fields without
        // checks. The widget is checked first.
        this.widget = Objects.requireNonNull(widget, "widget must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null");
    }

    //
    // accessor(s)
    //

    public Widget getWidget() {
        return this.widget;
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
        final Widget_To_MetricKey_Relation that = (Widget_To_MetricKey_Relation) object;
        // Widget equality covers only dashboard and id, so links whose widgets differ just in
        // title or type still match when their metric keys are equal.
        return Objects.equals(this.widget, that.widget)
                && Objects.equals(this.metricKey, that.metricKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.widget, this.metricKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Widget_To_MetricKey_Relation{");
        sb.append("widget=").append(this.widget);
        sb.append(", metricKey=").append(this.metricKey);
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(Widget_To_MetricKey_Relation that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // A null argument ranks this link after it. Otherwise the metric key decides only when the
        // widgets tie on dashboard and id.
        int compare = this.widget.compareTo(that.widget);
        if (compare == 0) {
            compare = this.metricKey.compareTo(that.metricKey);
        }
        return compare;
    }

}
