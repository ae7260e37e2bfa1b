/*
 * Holds a heat map with a required UUID, an optional name and a user-defined flag, all immutable.
 * Equality, hashing and ordering depend on the UUID alone. Two heat maps with the same id but
 * different names or flags therefore count as one entry in sets and maps.
 */
package com.vmware.apuat.model;

import java.util.Objects;
import java.util.UUID;

public final class StandaloneHeatMap implements Comparable<StandaloneHeatMap> {
    private final UUID internalId;
    private final String heatMapName;
    private final boolean isUserDefined;

    public StandaloneHeatMap(final UUID internalId, final String heatMapName, final boolean isUserDefined)
            throws NullPointerException {
        this.internalId = Objects.requireNonNull(internalId, "internalId must not be null.");
        // The name is not checked and may be null; toString then prints it as 'null'.
        this.heatMapName = heatMapName;
        this.isUserDefined = isUserDefined;
    }

    public UUID getInternalId() {
        return internalId;
    }

    public String getHeatMapName() {
        return heatMapName;
    }

    public boolean isUserDefined() {
        return isUserDefined;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StandaloneHeatMap that = (StandaloneHeatMap) o;
        return Objects.equals(internalId, that.internalId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(internalId);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StandaloneHeatMap{");
        sb.append("internalId=").append(internalId);
        sb.append(", heatMapName='").append(heatMapName).append('\'');
        sb.append(", isUserDefined=").append(isUserDefined);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(StandaloneHeatMap that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }

        // UUID.compareTo compares the high and then the low 64 bits as signed longs, so the order
        // can differ from sorting the ids' text forms.
        return this.internalId.compareTo(that.internalId);
    }
}
