package com.vmware.apuat.model;

import java.util.Objects;

/**
 * A pair identified by both members: it is equal to another only when both the group and the
 * resource kind / metric key pair match. Ordering follows the group's order (name, then id) first,
 * then the pair, so relations of one group sort together.
 */
public final class CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation
        implements Comparable<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> {

    private final CustomGroup                   customGroup;
    private final ResourceKindKeyMetricKeyPair  resourceKindKeyMetricKeyPair;

    public CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation(final CustomGroup customGroup,
                                                                final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        super();

        // Both members are required, because compareTo dereferences each one; equals would
        // tolerate nulls.
        this.customGroup = Objects.requireNonNull(customGroup, "customGroup must not be null.");

        this.resourceKindKeyMetricKeyPair = Objects.requireNonNull(resourceKindKeyMetricKeyPair, "resourceKindKeyMetricKeyPair must not be null.");
    }


    public CustomGroup getCustomGroup() {
        return customGroup;
    }


    public ResourceKindKeyMetricKeyPair getResourceKindKeyMetricKeyPair() {
        return resourceKindKeyMetricKeyPair;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation that = (CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation) o;
        return Objects.equals(customGroup, that.customGroup) &&
               Objects.equals(resourceKindKeyMetricKeyPair, that.resourceKindKeyMetricKeyPair);
    }


    @Override
    public int hashCode() {
        return Objects.hash(customGroup, resourceKindKeyMetricKeyPair);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation{");
        sb.append("customGroup=").append(customGroup);
        sb.append(", resourceKindKeyMetricKeyPair=").append(resourceKindKeyMetricKeyPair);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation that) {
        // Null sorts before every relation instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation this means order in customGroup & resourceKindKeyMetricKeyPair
        //

        final int groupCompare = this.customGroup.compareTo(that.customGroup);
        // The pair is compared only when the groups tie.
        if (groupCompare != 0) return groupCompare;

        return this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
    }
}
