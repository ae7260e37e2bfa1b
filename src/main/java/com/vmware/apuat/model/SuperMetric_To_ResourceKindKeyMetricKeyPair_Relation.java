/*
 * Links a super metric to a resource-kind/metric pair, both required non-null. Equality and
 * hashing use both parts. Ordering sorts by super metric (display name, then UUID) and then by the
 * pair (kind, attribute, metric).
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Define super metric <--> {resourceKindKey, metricKey)} relation
 */
public final class SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation
        implements Comparable<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> {
    private final SuperMetric superMetric;
    private final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair;

    public SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation(final SuperMetric superMetric,
                                                                final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        this.superMetric = Objects.requireNonNull(superMetric, "superMetric must not be null.");
        this.resourceKindKeyMetricKeyPair = Objects.requireNonNull(resourceKindKeyMetricKeyPair,
                "resourceKindKeyMetricKeyPair must not be null.");
    }

    public SuperMetric getSuperMetric() {
        return superMetric;
    }

    public ResourceKindKeyMetricKeyPair getResourceKindKeyMetricKeyPair() {
        return resourceKindKeyMetricKeyPair;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation that =
                (SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation) o;
        // SuperMetric equality ignores the formula, and the pair ignores its instance flag, so
        // relations differing only in those collapse to one entry in a set.
        return Objects.equals(superMetric, that.superMetric) &&
                Objects.equals(resourceKindKeyMetricKeyPair, that.resourceKindKeyMetricKeyPair);
    }

    @Override
    public int hashCode() {
        return Objects.hash(superMetric, resourceKindKeyMetricKeyPair);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation{");
        sb.append("superMetric=").append(superMetric);
        sb.append(", resourceKindKeyMetricKeyPair=").append(resourceKindKeyMetricKeyPair);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }

        // Relations for the same super metric sort together and are then ordered by the pair's
        // kind, attribute and metric.
        final int superMetricCompare = this.superMetric.compareTo(that.superMetric);
        if(superMetricCompare != 0) {
            return superMetricCompare;
        }
        // in ascending order
        return this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
    }
}
