package com.vmware.apuat.model;

import java.util.Objects;

/**
 * A pair identified by both members: it is equal to another only when both the computed metric and
 * the resource kind / metric key pair match. Ordering is by computed metric first, then by the
 * pair, so relations sharing a computed metric sort together.
 */
public final class ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation
        implements Comparable<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> {

    private final ComputedMetric                  computedMetric;
    private final ResourceKindKeyMetricKeyPair    resourceKindKeyMetricKeyPair;

    public ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation(final ComputedMetric computedMetric,
                                                                   final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        super();

        // Both members are required, because compareTo dereferences each one; equals would
        // tolerate nulls.
        this.computedMetric = Objects.requireNonNull(computedMetric, "computedMetric must not be null.");
        this.resourceKindKeyMetricKeyPair = Objects.requireNonNull(resourceKindKeyMetricKeyPair, "resourceKindKeyMetricKeyPair must not be null.");
    }


    public ComputedMetric getComputedMetric() {
        return computedMetric;
    }


    public ResourceKindKeyMetricKeyPair getResourceKindKeyMetricKeyPair() {
        return resourceKindKeyMetricKeyPair;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation that = (ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation) o;
        return Objects.equals(computedMetric, that.computedMetric) &&
               Objects.equals(resourceKindKeyMetricKeyPair, that.resourceKindKeyMetricKeyPair);
    }


    @Override
    public int hashCode() {
        return Objects.hash(computedMetric, resourceKindKeyMetricKeyPair);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation{");
        sb.append("computedMetric=").append(computedMetric);
        sb.append(", resourceKindKeyMetricKeyPair=").append(resourceKindKeyMetricKeyPair);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation that) {
        // Null sorts before every relation instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation this means order in computedMetric & resourceKindKeyMetricKeyPair
        //

        final int computedMetricCompare = this.computedMetric.compareTo(that.computedMetric);
        // The pair is compared only when the computed metrics tie.
        if (computedMetricCompare != 0) return computedMetricCompare;

        return this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
    }
}
