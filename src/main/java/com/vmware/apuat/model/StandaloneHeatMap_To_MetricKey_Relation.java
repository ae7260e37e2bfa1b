/*
 * Links one heat map to one metric key as an immutable pair, with both parts required non-null.
 * Equality and hashing use both parts. Because heat map equality rests on the UUID alone, links
 * with the same heat map id and metric key are equal whatever the heat map names. Ordering puts
 * the metric key first and the heat map second, so sorted links group by metric.
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Define heat map <--> metric key relation
 */
public final class StandaloneHeatMap_To_MetricKey_Relation implements Comparable<StandaloneHeatMap_To_MetricKey_Relation> {
    private final StandaloneHeatMap standaloneHeatMap;
    private final MetricKey metricKey;

    public StandaloneHeatMap_To_MetricKey_Relation(final StandaloneHeatMap standaloneHeatMap, final MetricKey metricKey)
            throws NullPointerException {
        this.standaloneHeatMap = Objects.requireNonNull(standaloneHeatMap, "standaloneHeatMap must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
    }

    public StandaloneHeatMap getStandaloneHeatMap() {
        return standaloneHeatMap;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StandaloneHeatMap_To_MetricKey_Relation that = (StandaloneHeatMap_To_MetricKey_Relation) o;
        return Objects.equals(standaloneHeatMap, that.standaloneHeatMap) &&
                Objects.equals(metricKey, that.metricKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(standaloneHeatMap, metricKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StandaloneHeatMap_To_MetricKey_Relation{");
        sb.append("standaloneHeatMap=").append(standaloneHeatMap);
        sb.append(", metricKey=").append(metricKey);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(StandaloneHeatMap_To_MetricKey_Relation that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }


        // The metric key is compared before the heat map, the reverse of the field order; swapping
        // these steps would change the iteration order of any sorted collection of links.
        final int metricKeyCompare = this.metricKey.compareTo(that.metricKey);
        if(metricKeyCompare != 0) {
            return metricKeyCompare;
        }
        // in ascending order
        return this.standaloneHeatMap.compareTo(that.standaloneHeatMap);
    }
}
