/*
 * Links a Widget to a ResourceKindKeyMetricKeyPair so that the link can be stored and looked up in
 * hash-based or sorted collections. Both ends are required at construction and stay fixed. equals
 * and hashCode combine both ends, and compareTo sorts by widget and then by the pair.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class Widget_To_ResourceKindKeyMetricKeyPair_Relation
        implements Comparable<Widget_To_ResourceKindKeyMetricKeyPair_Relation> {

    //
    // state
    //

    private final Widget widget;
    private final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair;

    //
    // constructor(s)
    //

    public Widget_To_ResourceKindKeyMetricKeyPair_Relation(
            Widget widget,
            ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        // Either null argument throws a NullPointerException here, with the widget checked first.
        // The later methods rely on both fields being set.
        this.widget = Objects.requireNonNull(widget, "widget must not be null.");
        this.resourceKindKeyMetricKeyPair
                = Objects.requireNonNull(resourceKindKeyMetricKeyPair,
                                         "resourceKindKeyMetricKeyPair must not be null.");
    }

    //
    // accessor(s)
    //

    public Widget getWidget() {
        return this.widget;
    }

    public ResourceKindKeyMetricKeyPair getResourceKindKeyMetricKeyPair() {
        return this.resourceKindKeyMetricKeyPair;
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
        final Widget_To_ResourceKindKeyMetricKeyPair_Relation that
                = (Widget_To_ResourceKindKeyMetricKeyPair_Relation) object;
        // Because Widget equality rests only on dashboard and id, this relation treats widgets
        // that share those two values as the same end, whatever their titles or types.
        return Objects.equals(this.widget, that.widget)
                && Objects.equals(this.resourceKindKeyMetricKeyPair, that.resourceKindKeyMetricKeyPair);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal relations land in the same hash bucket.
        return Objects.hash(this.widget, this.resourceKindKeyMetricKeyPair);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Widget_To_ResourceKindKeyMetricKeyPair_Relation{");
        sb.append("widget=").append(this.widget);
        sb.append(", resourceKindKeyMetricKeyPair=").append(this.resourceKindKeyMetricKeyPair);
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(Widget_To_ResourceKindKeyMetricKeyPair_Relation that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // A null argument ranks this relation after it. For a non-null argument, the pair is
        // compared only when both widgets share a dashboard and an id.
        int compare = this.widget.compareTo(that.widget);
        if (compare == 0) {
            compare = this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
        }
        return compare;
    }

}
