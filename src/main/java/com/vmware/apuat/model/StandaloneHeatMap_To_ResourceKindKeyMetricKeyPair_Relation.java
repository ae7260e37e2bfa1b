/*
 * Links a heat map to a resource-kind/metric pair, both required non-null. The pair's constructor
 * has already checked that its kind and metric share one attribute key. Equality and hashing use
 * both parts. Ordering sorts by the pair first, which is kind, attribute, then metric, and by heat
 * map UUID last.
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Define heat map <--> {resourceKind, metricKey} relation
 */
public final class StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation
        implements Comparable<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> {
    private final StandaloneHeatMap standaloneHeatMap;
    private final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair;

    public StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation(final StandaloneHeatMap standaloneHeatMap,
                                                                      final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        this.standaloneHeatMap = Objects.requireNonNull(standaloneHeatMap, "standaloneHeatMap must not be null.");
        this.resourceKindKeyMetricKeyPair = Objects.requireNonNull(resourceKindKeyMetricKeyPair,
                "resourceKindKeyMetricKeyPair must not be null.");
    }

    public StandaloneHeatMap getStandaloneHeatMap() {
        return standaloneHeatMap;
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
        StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation that =
                (StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation) o;
        // The nested pair's equality ignores the instance flag, and heat map equality uses only
        // the UUID, so relations that differ only in those are equal.
        return Objects.equals(standaloneHeatMap, that.standaloneHeatMap) &&
                Objects.equals(resourceKindKeyMetricKeyPair, that.resourceKindKeyMetricKeyPair);
    }

    @Override
    public int hashCode() {
        return Objects.hash(standaloneHeatMap, resourceKindKeyMetricKeyPair);
    }

    @Override
    public String toString() {
        final StringBuilder sb =
                new StringBuilder("StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation{");
        sb.append("standaloneHeatMap=").append(standaloneHeatMap);
        sb.append(", resourceKindKeyMetricKeyPair=").append(resourceKindKeyMetricKeyPair);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }


        // The pair is the primary sort key, so all heat maps for one kind-and-metric combination
        // sit together, ordered among themselves by heat map UUID.
        final int resourceKindKeyMetricKeyPairCompare = this.resourceKindKeyMetricKeyPair.compareTo(that.resourceKindKeyMetricKeyPair);
        if(resourceKindKeyMetricKeyPairCompare != 0) {
            return resourceKindKeyMetricKeyPairCompare;
        }
        // in ascending order
        return this.standaloneHeatMap.compareTo(that.standaloneHeatMap);
    }
}
