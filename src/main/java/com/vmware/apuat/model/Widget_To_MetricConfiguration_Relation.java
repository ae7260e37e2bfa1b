/*
 * Holds one link from a Widget to a MetricConfiguration, for use in sets, maps and sorted
 * collections. Both ends are required and stay fixed. equals and hashCode use both ends, and
 * compareTo sorts by widget and then by metric configuration.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class Widget_To_MetricConfiguration_Relation implements Comparable<Widget_To_MetricConfiguration_Relation> {

    //
    // state
    //

    private final Widget widget;
    private final MetricConfiguration metricConfiguration;

    //
    // constructor(s)
    //

    public Widget_To_MetricConfiguration_Relation(
            Widget widget,
            MetricConfiguration metricConfiguration)
            throws NullPointerException {
        // The widget is checked before the configuration, so when both are null the widget message
        // is reported. After these two lines neither field is null, which the later methods rely
        // on.
        this.widget = Objects.requireNonNull(widget, "widget must not be null.");
        this.metricConfiguration = Objects.requireNonNull(metricConfiguration, "metricConfiguration must not be null.");
    }

    //
    // accessor(s)
    //

    public Widget getWidget() {
        return this.widget;
    }

    public MetricConfiguration getMetricConfiguration() {
        return this.metricConfiguration;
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
        final Widget_To_MetricConfiguration_Relation that = (Widget_To_MetricConfiguration_Relation) object;
        // Widgets are equal by dashboard and id alone. Links from widgets that differ only in
        // title or type are therefore equal when their configurations are equal.
        return Objects.equals(this.widget, that.widget)
                && Objects.equals(this.metricConfiguration, that.metricConfiguration);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal links hash alike.
        return Objects.hash(this.widget, this.metricConfiguration);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Widget_To_MetricConfiguration_Relation{");
        sb.append("widget=").append(this.widget);
        sb.append(", metricConfiguration=").append(this.metricConfiguration);
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(Widget_To_MetricConfiguration_Relation that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // A null argument ranks this link after it. The configuration breaks a tie only when the
        // two widgets share a dashboard and an id.
        int compare = this.widget.compareTo(that.widget);
        if (compare == 0) {
            compare = this.metricConfiguration.compareTo(that.metricConfiguration);
        }
        return compare;
    }

}
