/*
 * Keeps one copy of each link from a standalone heat map to a resource-kind-key/metric-key pair,
 * plus two reverse indexes: one lists the links of a heat map, the other the links of a pair.
 * Every link enters through addOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation. It
 * registers both endpoints with the registries given to the constructor, then writes the main map
 * and both indexes in one synchronized step. Reads return sorted, unmodifiable copies.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.StandaloneHeatMap;
import com.vmware.apuat.model.StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

// StandaloneHeatMap ---> ResourceKindKeyMetricKeyPair

final class StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations {

    /**
     * Shared heat map registry; each link's heat map is passed through it, so the index is keyed
     * by the instance the registry stores.
     */
    private final StandaloneHeatMaps standaloneHeatMaps;
    private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;

    StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations(StandaloneHeatMaps standaloneHeatMaps,
                                                                ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs)
        throws NullPointerException {
        this.standaloneHeatMaps = Objects.requireNonNull(standaloneHeatMaps, "standaloneHeatMaps must not be null.");
        this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs,
            "resourceKindKeyMetricKeyPairs must not be null.");
        // These are TreeMaps with no comparator, so relations, heat maps and pairs are ordered and
        // matched by compareTo, not equals; a type that is not Comparable fails with
        // ClassCastException on the first insert.
        this.all_StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations = new TreeMap<>();
        this.searchBy_StandaloneHeatMap = new TreeMap<>();
        this.searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();
    }

    /**
     * Maps each stored relation to itself, so a lookup with any equal relation returns the first
     * instance stored.
     */
    private final SortedMap<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation, //
            StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> //
            all_StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations;

    /**
     * A set is created here only right before a relation is added to it, so any set reached
     * through this index holds at least one relation.
     */
    private final SortedMap<StandaloneHeatMap, //
            SortedSet<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_StandaloneHeatMap;

    private final SortedMap<ResourceKindKeyMetricKeyPair, //
            SortedSet<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation>> //
            searchBy_ResourceKindKeyMetricKeyPair;

    synchronized StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation //
    addOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation //
    (StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation)
        throws NullPointerException {
        Objects.requireNonNull(standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation,
            "standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation must not be null.");
        // For an equal relation already stored, computeIfAbsent returns that instance and skips
        // the lambda, so the indexes change once per distinct relation. For example, adding R(h,
        // p) twice leaves h -> {R} and p -> {R} and returns the first R both times.
        return all_StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(
            standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation, //
            theTrueStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation -> {
                // Both registry calls run before any index is written. If either throws,
                // computeIfAbsent stores nothing and the indexes stay as they were, though a heat
                // map registered before a failing pair call stays in its registry.
                final StandaloneHeatMap theTrueStandaloneHeatMap = standaloneHeatMaps
                    .addOrGetStandaloneHeatMap(theTrueStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation
                        .getStandaloneHeatMap());
                final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = resourceKindKeyMetricKeyPairs
                    .addOrGetResourceKindKeyMetricKeyPair(theTrueStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation
                        .getResourceKindKeyMetricKeyPair());
                searchBy_StandaloneHeatMap.computeIfAbsent(theTrueStandaloneHeatMap, k -> new TreeSet<>())
                    .add(theTrueStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation);
                searchBy_ResourceKindKeyMetricKeyPair.computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>())
                    .add(theTrueStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation);
                // The argument itself becomes the stored relation and keeps its own endpoint
                // objects; only the index keys are the registry's instances.
                return theTrueStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation;
            });
    }

    synchronized StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation //
    createOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation //
    (StandaloneHeatMap standaloneHeatMap, ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
        throws NullPointerException {
        // Endpoints are registered before the relation is built, so it holds the registry's
        // instances. The nested synchronized call works because Java monitors are reentrant. A
        // null heat map throws NullPointerException in addOrGetStandaloneHeatMap.
        return addOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation( //
            new StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation(standaloneHeatMaps.addOrGetStandaloneHeatMap(
                standaloneHeatMap), resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)));
    }

    /**
     * A read-only copy, taken under the lock, so a later add cannot disturb it.
     */
    synchronized Set<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> getAllStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations() {
        return Collections.unmodifiableSet(new TreeSet<>(all_StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations.keySet()));
    }

    // May return null.
    synchronized SortedSet<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> //
    findBy_StandaloneHeatMap(StandaloneHeatMap standaloneHeatMap) {
        if (standaloneHeatMap == null) {
            return null;
        }
        final SortedSet<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> found = searchBy_StandaloneHeatMap
            .get(standaloneHeatMap);
        // An unknown heat map gives null, not an empty set, so callers must check before
        // iterating.
        if (found == null) {
            return null;
        }
        // A read-only copy of the index set.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    // May return null.
    synchronized SortedSet<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> //
    findBy_ResourceKindKeyMetricKeyPair(ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) {
        if (resourceKindKeyMetricKeyPair == null) {
            return null;
        }
        final SortedSet<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> found = searchBy_ResourceKindKeyMetricKeyPair
            .get(resourceKindKeyMetricKeyPair);
        if (found == null) {
            return null;
        }
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized boolean isEmpty() {
        return all_StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();
    }

    synchronized boolean exists(StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation) {
        // The null check matters because a TreeMap with natural ordering throws
        // NullPointerException on a null key; here null just yields false.
        return (standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation != null
            && all_StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations
                .containsKey(standaloneHeatMap_to_resourceKindKeyMetricKeyPair_relation));
    }
}
