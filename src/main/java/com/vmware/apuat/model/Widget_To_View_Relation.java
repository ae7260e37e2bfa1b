package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Immutable pairing of a widget with a view. Equality, hash code and ordering all use both fields,
 * so two relations match only when widget and view both match.
 */
public final class Widget_To_View_Relation implements Comparable<Widget_To_View_Relation> {
    private final Widget widget;
    private final View   view;

    public Widget_To_View_Relation(final Widget widget, final View view) throws NullPointerException, IllegalArgumentException {
        this.widget = Objects.requireNonNull(widget, "widget must not be null.");
        this.view = Objects.requireNonNull(view, "view must not be null.");

        // Checked after the null checks. Only a widget whose type name is
        // Ext.vcops.dashboard.widget.View, ignoring case, is accepted; any other type throws
        // IllegalArgumentException. The type name is set for widgets built with or without a type.
        if (!widget.getWidgetTypeName().equalsIgnoreCase("Ext.vcops.dashboard.widget.View")) {
            throw new IllegalArgumentException(String.format("!widget.getWidgetTypeName().equalsIgnoreCase(\"View\"): %s", widget.getWidgetTypeName()));
        }
    }

    /**
     * @return the widget
     */
    public Widget getWidget() {
        return widget;
    }

    /**
     * @return the view
     */
    public View getView() {
        return view;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Widget_To_View_Relation that = (Widget_To_View_Relation) o;
        return Objects.equals(widget, that.widget) && Objects.equals(view, that.view);
    }

    @Override
    public int hashCode() {
        return Objects.hash(widget, view);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Widget_To_View_Relation{");
        sb.append("widget=").append(widget);
        sb.append(", view=").append(view);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Orders by widget first, then by view. A {@code null} argument is ordered before this relation.
     *
     * @param that the relation to be compared.
     * @return a negative integer, zero, or a positive integer as this relation
     * is less than, equal to, or greater than the specified relation.
     */
    @Override
    public int compareTo(final Widget_To_View_Relation that) {
        if (that == null) return 1;
        if (this == that) return 0;

        final int widgetCompare = this.widget.compareTo(that.widget);
        if (widgetCompare != 0) return widgetCompare;

        return this.view.compareTo(that.view);
    }
}
