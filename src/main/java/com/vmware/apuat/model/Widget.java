/*
 * Describes a widget placed on a Dashboard and identified within it by an id, with a title and
 * either a known WidgetType or only a type name. The two constructors differ only in where the
 * type comes from. One takes a bare name and leaves the type null; the other takes a WidgetType
 * and copies its fully qualified name into the name field. equals, hashCode and compareTo all use
 * just the dashboard and the id, so the title and the type never affect identity or order.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;

public final class Widget implements Comparable<Widget> {

    //
    // state
    //

    private final Dashboard dashboard;
    private final String widgetId;
    /**
     * Null when the widget was built from a type name alone. getWidgetTypeName is set by both
     * constructors.
     */
    private final WidgetType widgetType;
    private final String widgetTypeName;
    private final String widgetTitle;

    //
    // constructor(s)
    //

    public Widget(
            Dashboard dashboard,
            String widgetId,
            String widgetTypeName,
            String widgetTitle)
            throws NullPointerException {
        this.dashboard = Objects.requireNonNull(dashboard, "dashboard must not be null.");
        // The id is whatever this Utility call returns. According to its message, null, empty and
        // all-white ids are rejected.
        this.widgetId = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(widgetId,
                                                                                               "widgetId must not be null, empty string or all white spaces.");
        this.widgetTypeName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(widgetTypeName,
                                                                                                     "widgetTypeName must not be null, empty string or all white spaces.");
        // The title is checked only for null, so an empty or blank title is stored unchanged.
        this.widgetTitle = Objects.requireNonNull(widgetTitle, "widgetTitle must not be null.");
        this.widgetType = null; // no known widget type at this time
    }

    public Widget(
            Dashboard dashboard,
            String widgetId,
            WidgetType widgetType,
            String widgetTitle)
            throws NullPointerException {
        this.dashboard = Objects.requireNonNull(dashboard, "dashboard must not be null.");
        this.widgetId = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(widgetId,
                                                                                               "widgetId must not be null, empty string or all white spaces.");
        this.widgetType = Objects.requireNonNull(widgetType, "widgetType must not be null.");
        this.widgetTitle = Objects.requireNonNull(widgetTitle, "widgetTitle must not be null.");
        // Derived from the given type, so getWidgetTypeName returns a name whichever constructor
        // was used.
        this.widgetTypeName = widgetType.getFullyQualifiedName();
    }

    //
    // accessor(s)
    //

    public Dashboard getDashboard() {
        return this.dashboard;
    }

    public String getWidgetId() {
        return this.widgetId;
    }

    public WidgetType getWidgetType() {
        return this.widgetType;
    }

    public String getWidgetTypeName() {
        return this.widgetTypeName;
    }

    public String getWidgetTitle() {
        return this.widgetTitle;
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
        // Two widgets with the same dashboard and id are equal even when their titles or types
        // differ.
        Widget instance = (Widget) object;
        return Objects.equals(this.dashboard, instance.dashboard)
                && Objects.equals(this.widgetId, instance.widgetId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.dashboard, this.widgetId);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Widget{");
        sb.append("dashboard=").append(this.dashboard);
        sb.append(", widgetId='").append(this.widgetId).append('\'');
        sb.append(", widgetType=").append(this.widgetType);
        sb.append(", widgetTypeName='").append(this.widgetTypeName).append('\'');
        sb.append(", widgetTitle='").append(this.widgetTitle).append('\'');
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(Widget that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // When the dashboards tie, the ids are compared in plain String order, character by
        // character, so "w10" sorts before "w2". A null argument ranks this widget after it.
        int compare = this.dashboard.compareTo(that.dashboard);
        if (compare == 0) {
            compare = this.widgetId.compareTo(that.widgetId);
        }
        return compare;
    }

}
