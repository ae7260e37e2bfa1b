/*
 * Keeps one copy of each link from a super metric to a resource-kind-key/metric-key pair, indexed
 * both by super metric and by pair. All writes go through
 * addOrGetSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation. It resolves each endpoint through
 * the SuperMetrics and ResourceKindKeyMetricKeyPairs registries, then updates the main map and
 * both indexes while holding this object's lock. Readers get sorted, unmodifiable copies, or null
 * for a missing or null key.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.SuperMetric;
import com.vmware.apuat.model.SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

// SuperMetric ---> ResourceKindKeyMetricKeyPair

final class SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations {

    private final SuperMetrics superMetrics;
    private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;

    SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations(SuperMetrics superMetrics,
                                                           ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs)
        throws NullPointerException {
        this.superMetrics = Objects.requireNonNull(superMetrics, "superMetrics must not be null.");
        this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs,
            "resourceKindKeyMetricKeyPairs must not be null.");
        // With no comparator, these TreeMaps order and match relations, super metrics and pairs by
        // compareTo, and a type that is not Comparable throws ClassCastException on the first
        // insert.
        this.all_SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations = new TreeMap<>();
        this.searchBy_SuperMetric = new TreeMap<>();
        this.searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();
    }

    /**
     * Each relation is stored as its own value, so adding an equal relation later returns this
     * first instance.
     */
    public final SortedMap<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation, //
            SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> //
            all_SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations;

    private final SortedMap<SuperMetric, //
            SortedSet<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_SuperMetric;

    /**
     * Keys are the instances the pair registry returns. A set is created only when a relation is
     * about to go into it, so no set here is empty.
     */
    private final SortedMap<ResourceKindKeyMetricKeyPair, //
            SortedSet<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation>> //
            searchBy_ResourceKindKeyMetricKeyPair;

    synchronized SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation //
    addOrGetSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation //
    (SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation superMetric_to_resourceKindKeyMetricKeyPair_relation)
        throws NullPointerException {
        Objects.requireNonNull(superMetric_to_resourceKindKeyMetricKeyPair_relation,
            "superMetric_to_resourceKindKeyMetricKeyPair_relation must not be null.");
        // The lambda runs only for a new relation. For example, adding R(s, p) and then an equal
        // R' returns R both times and leaves s -> {R} and p -> {R}.
        return all_SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(
            superMetric_to_resourceKindKeyMetricKeyPair_relation, //
            theTrueSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation -> {
                // Both endpoint lookups finish before either index is touched, so a throw here
                // leaves the indexes and the main map unchanged; a super metric registered before
                // a failing pair call stays registered.
                final SuperMetric theTrueSuperMetric = superMetrics //
                    .addOrGetSuperMetric(theTrueSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation.getSuperMetric());
                final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = resourceKindKeyMetricKeyPairs //
                    .addOrGetResourceKindKeyMetricKeyPair(theTrueSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation.getResourceKindKeyMetricKeyPair());
                searchBy_SuperMetric.computeIfAbsent(theTrueSuperMetric, k -> new TreeSet<>()).add(
                    theTrueSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation);
                searchBy_ResourceKindKeyMetricKeyPair.computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>())
                    .add(theTrueSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation);
                // The stored relation is the argument itself, with its own endpoint objects; only
                // the index keys come from the registries.
                return theTrueSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation;
            });

    }

    synchronized SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation //
    createOrGetSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation //
    (SuperMetric superMetric, ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
        throws NullPointerException {
        // The relation is built from the registries' instances; the nested synchronized add can
        // run because the monitor is reentrant.
        return addOrGetSuperMetric_To_ResourceKindKeyMetricKeyPair_Relation( //
            new SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation( //
                superMetrics.addOrGetSuperMetric(superMetric), //
                resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)));
    }

    /**
     * A read-only copy, taken under the lock.
     */
    synchronized Set<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> //
    getAllSuperMetric_To_ResourceKindKeyMetricKeyPair_Relations() {
        return Collections.unmodifiableSet(new TreeSet<>(all_SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations.keySet()));
    }

    // May return null.
    synchronized SortedSet<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> findBy_SuperMetric(SuperMetric superMetric) {
        if (superMetric == null) {
            return null;
        }
        final SortedSet<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> found = searchBy_SuperMetric
            .get(superMetric);
        if (found == null) {
            return null;
        }
        // A read-only copy of the index set.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    // May return null.
    synchronized SortedSet<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> //
    findBy_ResourceKindKeyMetricKeyPair(ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) {
        if (resourceKindKeyMetricKeyPair == null) {
            return null;
        }
        final SortedSet<SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation> found = searchBy_ResourceKindKeyMetricKeyPair
            .get(resourceKindKeyMetricKeyPair);
        if (found == null) {
            return null;
        }
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized boolean exists(SuperMetric_To_ResourceKindKeyMetricKeyPair_Relation superMetric_to_resourceKindKeyMetricKeyPair_relation) {
        // The null check avoids the NullPointerException a TreeMap with natural ordering throws on
        // a null key, so null simply gives false.
        return ((superMetric_to_resourceKindKeyMetricKeyPair_relation != null)
            && all_SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations
                .containsKey(superMetric_to_resourceKindKeyMetricKeyPair_relation));
    }

    synchronized boolean isEmpty() {
        return all_SuperMetric_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();
    }

}
