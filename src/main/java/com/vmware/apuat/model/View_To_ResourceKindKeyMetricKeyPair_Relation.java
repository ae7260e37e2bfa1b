/*
 * Links a View to a ResourceKindKeyMetricKeyPair so that the link can be stored and looked up in
 * hash-based or sorted collections. Both ends are required at construction and stay fixed. equals
 * and hashCode combine both ends, and compareTo sorts by view and then by the pair.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class View_To_ResourceKindKeyMetricKeyPair_Relation
        implements Comparable<View_To_ResourceKindKeyMetricKeyPair_Relation> {

    //
    // state
    //

    private final View view;
    private final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair;

    //
    // constructor(s)
    //

    public View_To_ResourceKindKeyMetricKeyPair_Relation(
            View view,
            ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        // Either null argument throws a NullPointerException here, with the view checked first.
        // The later methods rely on both fields being set.
        this.view = Objects.requireNonNull(view, "view must not be null.");
        this.resourceKindKeyMetricKeyPair
                = Objects.requireNonNull(resourceKindKeyMetricKeyPair,
                                         "resourceKindKeyMetricKeyPair must not be null.");
    }

    //
    // accessor(s)
    //

    public View getView() {
        return this.view;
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
        final View_To_ResourceKindKeyMetricKeyPair_Relation instance
                = (View_To_ResourceKindKeyMetricKeyPair_Relation) object;
        // View equality rests only on its definition id, so this relation treats views that share
        // that id as the same end.
        return Objects.equals(this.view, instance.view)
                && Objects.equals(this.resourceKindKeyMetricKeyPair, instance.resourceKindKeyMetricKeyPair);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal relations land in the same hash bucket.
        return Objects.hash(this.view, this.resourceKindKeyMetricKeyPair);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("View_To_ResourceKindKeyMetricKeyPair_Relation{");
        sb.append("view=").append(this.view);
        sb.append(", resourceKindKeyMetricKeyPair=").append(this.resourceKindKeyMetricKeyPair);
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(View_To_ResourceKindKeyMetricKeyPair_Relation that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // A null argument ranks this relation after it. For a non-null argument, the pair is
        // compared only when the two views' definition ids tie.
        int compare = this.view.compareTo(that.view);
        if (0 == compare) {
            compare = this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
        }
        return compare;
    }

}
