package com.vmware.apuat.db;

import com.vmware.apuat.model.ComputedMetric;
import com.vmware.apuat.model.ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Store of relations between computed metrics and resource kind key / metric key pairs, with one
 * index for each side. A relation is recorded only after both of its members have been registered
 * in computedMetrics and resourceKindKeyMetricKeyPairs.
 */
final class ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations {

    private final ComputedMetrics computedMetrics;

    private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;

    /**
     * Key and value are the same instance, so any relation that compares equal (compareTo returns
     * 0) resolves to the instance stored first. Relations must be mutually comparable, because the
     * TreeMap uses natural ordering.
     */
    private final SortedMap<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation, ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> all_ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations;

    /**
     * A set is created only when a relation is indexed under its key, so a key present here never
     * maps to an empty set.
     */
    private final SortedMap<ComputedMetric, SortedSet<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_ComputedMetric;

    private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_ResourceKindKeyMetricKeyPair;

    ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations(ComputedMetrics computedMetrics,
            ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs) throws NullPointerException {
        this.computedMetrics = Objects.requireNonNull(computedMetrics, "computedMetrics must not be null.");
        this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs,
                "resourceKindKeyMetricKeyPairs must not be null.");

        this.all_ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations = new TreeMap<>();
        this.searchBy_ComputedMetric = new TreeMap<>();
        this.searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();
    }

    /**
     * Add (if not already present in the database) and return the passed
     * computedMetric_To_ResourceKindKeyMetricKeyPair_relation. If a
     * computedMetric_To_ResourceKindKeyMetricKeyPair_relation is already
     * present then that computedMetric_To_ResourceKindKeyMetricKeyPair_relation
     * is returned.
     */
    synchronized ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation addOrGetComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation(
            ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation computedMetric_to_resourceKindKeyMetricKeyPair_relation)
            throws NullPointerException {
        Objects.requireNonNull(computedMetric_to_resourceKindKeyMetricKeyPair_relation,
                "computedMetric_to_resourceKindKeyMetricKeyPair_relation must not be null.");

        // TreeMap.computeIfAbsent records the key only if the function returns normally. If
        // registering a member throws, the relation stays out of all three maps. A computed metric
        // registered before the failure stays in computedMetrics.
        return this.all_ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(
                computedMetric_to_resourceKindKeyMetricKeyPair_relation,
                theTrueComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation -> {
                    // computedMetrics locks itself while this store's lock is held, so locks nest
                    // as this store, then computedMetrics.
                    ComputedMetric theTrueComputedMetric = this.computedMetrics.addOrGetComputedMetric(
                            theTrueComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation.getComputedMetric());

                    ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = this.resourceKindKeyMetricKeyPairs
                            .addOrGetResourceKindKeyMetricKeyPair(
                                    theTrueComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation
                                            .getResourceKindKeyMetricKeyPair());

                    // The index keys are the stored member instances. These compare equal to the
                    // relation's own members, so a lookup with either one finds the same set.
                    this.searchBy_ComputedMetric.computeIfAbsent(theTrueComputedMetric, k -> new TreeSet<>())
                            .add(theTrueComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation);

                    this.searchBy_ResourceKindKeyMetricKeyPair
                            .computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>())
                            .add(theTrueComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation);

                    return theTrueComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation;
                });
    }

    /**
     * Create and return the computedMetric_To_ResourceKindKeyMetricKeyPair_Relation
     * with the given computedMetric and resourceKindKeyMetricKeyPair. If a
     * computedMetric_To_ResourceKindKeyMetricKeyPair_Relation is already present
     * then the existing computedMetric_To_ResourceKindKeyMetricKeyPair_Relation is returned.
     */
    synchronized ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation createOrGetComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation(
            ComputedMetric computedMetric, ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        // Members are resolved to their stored instances before the relation is built, so a newly
        // stored relation refers to those instances. A null computedMetric throws
        // NullPointerException before anything is recorded for the relation.
        return this
                .addOrGetComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation(
                        new ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation(
                                this.computedMetrics.addOrGetComputedMetric(computedMetric),
                                this.resourceKindKeyMetricKeyPairs
                                        .addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)));
    }

    /**
     * Return a set of all computedMetric_To_ResourceKindKeyMetricKeyPair_relations.
     */
    synchronized Set<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> getAllComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations() {
        // Read-only copy of the key set, taken under the lock.
        return Collections.unmodifiableSet(new TreeSet<>(this.all_ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations.keySet()));
    }

    /**
     * Search based on the passed computedMetric and return a set of all
     * computedMetric_to_resourceKindKeyMetricKeyPair_relations that contain this
     * specified computedMetric instance. If the specified computedMetric does not
     * exist then null is returned.
     */
    synchronized SortedSet<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> findBy_ComputedMetric(
            ComputedMetric computedMetric) {
        // With natural ordering, TreeMap.get throws NullPointerException on a null key, so null is
        // answered here instead.
        if (computedMetric == null) {
            return null;
        }

        SortedSet<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> found = this.searchBy_ComputedMetric
                .get(computedMetric);
        if (found == null) {
            return null;
        }

        // Read-only copy of the indexed set, taken under the lock.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Search based on the passed resourceKindKeyMetricKeyPair and return a set
     * of all computedMetric_to_resourceKindKeyMetricKeyPair_relations that
     * contain this specified resourceKindKeyMetricKeyPair instance. If the
     * specified resourceKindKeyMetricKeyPair does not exist then null is
     * returned.
     */
    synchronized SortedSet<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> findBy_ResourceKindKeyMetricKeyPair(
            ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) {
        // Null is answered here because TreeMap.get would throw on it.
        if (resourceKindKeyMetricKeyPair == null) {
            return null;
        }

        SortedSet<ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation> found = this.searchBy_ResourceKindKeyMetricKeyPair
                .get(resourceKindKeyMetricKeyPair);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Return true if the passed
     * computedMetric_To_ResourceKindKeyMetricKeyPair_relation is present
     * (exists) within the database, else false.
     */
    synchronized boolean exists(
            ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relation computedMetric_to_resourceKindKeyMetricKeyPair_relation) {
        // The null test must come first, because containsKey on a naturally ordered TreeMap throws
        // on null.
        return computedMetric_to_resourceKindKeyMetricKeyPair_relation != null
                && this.all_ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations
                        .containsKey(computedMetric_to_resourceKindKeyMetricKeyPair_relation);
    }

    /**
     * Return true if the database is empty ie: if it does not contain any
     * computedMetric_To_ResourceKindKeyMetricKeyPair_Relations.
     */
    synchronized boolean isEmpty() {
        return this.all_ComputedMetric_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();
    }
}
