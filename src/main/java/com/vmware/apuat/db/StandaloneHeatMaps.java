/*
 * Registers each distinct standalone heat map once and also files it in one of two side maps,
 * chosen by its user-defined flag at its first add. The three maps match by equals and hashCode.
 * The getters copy keys into TreeSets, so results come back in natural order rather than insertion
 * order.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.StandaloneHeatMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

// Registry of standalone heat maps, split into default and user-defined ones
final class StandaloneHeatMaps {
    /**
     * Holds every registered heat map, mapped to itself as the instance to share. While the maps
     * change only through addOrGetStandaloneHeatMap, its size equals the sum of the two maps
     * below.
     */
    Map<StandaloneHeatMap, StandaloneHeatMap> all_StandaloneHeatMaps = new LinkedHashMap<>();
    Map<StandaloneHeatMap, StandaloneHeatMap> all_DefaultStandaloneHeatMaps = new LinkedHashMap<>();
    Map<StandaloneHeatMap, StandaloneHeatMap> all_UserDefinedStandaloneHeatMaps = new LinkedHashMap<>();

    synchronized StandaloneHeatMap addOrGetStandaloneHeatMap(StandaloneHeatMap standaloneHeatMap)
        throws NullPointerException {
        Objects.requireNonNull(standaloneHeatMap, "standaloneHeatMap must not be null.");
        // An equal heat map already present is returned as it is and not reclassified. For
        // example, adding A (user-defined), B (default), then an equal A gives counts 2, 1 and 1.
        return all_StandaloneHeatMaps.computeIfAbsent(standaloneHeatMap, //
            theTrueStandaloneHeatMap -> {
                if (theTrueStandaloneHeatMap.isUserDefined()) {
                    all_UserDefinedStandaloneHeatMaps.put(theTrueStandaloneHeatMap, theTrueStandaloneHeatMap);
                } else {
                    all_DefaultStandaloneHeatMaps.put(theTrueStandaloneHeatMap, theTrueStandaloneHeatMap);
                }
                return theTrueStandaloneHeatMap;
            });
    }

    synchronized StandaloneHeatMap createOrGetStandaloneHeatMap(UUID internalId,
                                                                String heatMapName,
                                                                boolean isUserDefined)
        throws NullPointerException {
        // If an equal heat map is already stored, that one comes back with its own flag, and the
        // isUserDefined given here has no effect.
        return addOrGetStandaloneHeatMap(new StandaloneHeatMap(internalId, heatMapName, isUserDefined));
    }

    synchronized Set<StandaloneHeatMap> getAllStandaloneHeatMaps() {
        // A read-only copy, taken under the lock.
        return Collections.unmodifiableSet(new TreeSet<>(all_StandaloneHeatMaps.keySet()));
    }

    synchronized Set<StandaloneHeatMap> getAllDefaultStandaloneHeatMaps() {
        return Collections.unmodifiableSet(new TreeSet<>(all_DefaultStandaloneHeatMaps.keySet()));
    }

    synchronized Set<StandaloneHeatMap> getAllUserDefinedStandaloneHeatMaps() {
        return Collections.unmodifiableSet(new TreeSet<>(all_UserDefinedStandaloneHeatMaps.keySet()));
    }

    synchronized int standaloneHeatMapCount() {
        return all_StandaloneHeatMaps.size();
    }

    synchronized int defaultStandaloneHeatMapCount() {
        return all_DefaultStandaloneHeatMaps.size();
    }

    synchronized int userDefinedStandaloneHeatMapCount() {
        return all_UserDefinedStandaloneHeatMaps.size();
    }

    synchronized boolean isEmpty() {
        return all_StandaloneHeatMaps.isEmpty();
    }

    synchronized boolean exists(StandaloneHeatMap standaloneHeatMap) {
        return (standaloneHeatMap != null) && all_StandaloneHeatMaps.containsKey(standaloneHeatMap);
    }
}
