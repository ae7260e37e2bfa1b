package com.vmware.apuat.db;

import com.vmware.apuat.model.CustomGroup;
import com.vmware.apuat.model.CustomGroup_To_MetricKey_Relation;
import com.vmware.apuat.model.MetricKey;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Store of custom group to metric key relations, indexed by both sides. A relation is recorded
 * only after its group and key have been registered in customGroups and metricKeys.
 */
final class CustomGroup_To_MetricKey_Relations {

    private final CustomGroups customGroups;

    private final MetricKeys metricKeys;

    /**
     * Key and value are the same instance, so any relation that compares equal resolves to the one
     * stored first. Relations must be mutually comparable under natural ordering.
     */
    private final SortedMap<CustomGroup_To_MetricKey_Relation, CustomGroup_To_MetricKey_Relation> all_CustomGroup_To_MetricKey_Relations;

    /**
     * A set exists only once a relation has been indexed under its key, so no key maps to an empty
     * set.
     */
    private final SortedMap<CustomGroup, SortedSet<CustomGroup_To_MetricKey_Relation>> searchBy_CustomGroup;

    private final SortedMap<MetricKey, SortedSet<CustomGroup_To_MetricKey_Relation>> searchBy_MetricKey;

    CustomGroup_To_MetricKey_Relations(CustomGroups customGroups, MetricKeys metricKeys) throws NullPointerException {
        this.customGroups = Objects.requireNonNull(customGroups, "customGroups must not be null");
        this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null");

        this.all_CustomGroup_To_MetricKey_Relations = new TreeMap<>();
        this.searchBy_CustomGroup = new TreeMap<>();
        this.searchBy_MetricKey = new TreeMap<>();
    }

    /**
     * Add (if not already present in the database) and return the passed
     * customGroup_to_metricKey_relation. If a
     * customGroup_to_metricKey_relation is already present then that
     * customGroup_To_MetricKey_Relation is returned.
     */
    synchronized CustomGroup_To_MetricKey_Relation addOrGetCustomGroup_To_MetricKey_Relation(
            CustomGroup_To_MetricKey_Relation customGroup_to_MetricKey_relation) throws NullPointerException {
        Objects.requireNonNull(customGroup_to_MetricKey_relation, "customGroup_to_MetricKey_relation must not be null.");

        // TreeMap.computeIfAbsent records nothing if the function throws. A group or key
        // registered before the failure stays in its own store.
        return this.all_CustomGroup_To_MetricKey_Relations.computeIfAbsent(customGroup_to_MetricKey_relation,
                theTrueCustomGroup_To_MetricKey_Relation -> {
                    // Index keys are the stored member instances. These compare equal to the
                    // relation's own members, so a lookup with either finds the same set.
                    CustomGroup theTrueCustomGroup = this.customGroups
                            .addOrGetCustomGroup(theTrueCustomGroup_To_MetricKey_Relation.getCustomGroup());

                    MetricKey theTrueMetricKey = this.metricKeys
                            .addOrGetMetricKey(theTrueCustomGroup_To_MetricKey_Relation.getMetricKey());

                    this.searchBy_CustomGroup.computeIfAbsent(theTrueCustomGroup, k -> new TreeSet<>())
                            .add(theTrueCustomGroup_To_MetricKey_Relation);

                    this.searchBy_MetricKey.computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>())
                            .add(theTrueCustomGroup_To_MetricKey_Relation);

                    return theTrueCustomGroup_To_MetricKey_Relation;
                });
    }

    /**
     * Create and return the customGroup_To_MetricKey_Relation with the given
     * customGroup and metricKey. If a customGroup_To_MetricKey_Relation is
     * already present then the existing customGroup_To_MetricKey_Relation is
     * returned.
     */
    synchronized CustomGroup_To_MetricKey_Relation createOrGetCustomGroup_To_MetricKey_Relation(CustomGroup customGroup, MetricKey metricKey)
            throws NullPointerException {
        // Group and key are resolved to their stored instances before the relation is built, so a
        // newly stored relation refers to those instances.
        return this.addOrGetCustomGroup_To_MetricKey_Relation(
                new CustomGroup_To_MetricKey_Relation(this.customGroups.addOrGetCustomGroup(customGroup),
                        this.metricKeys.addOrGetMetricKey(metricKey)));
    }

    /**
     * Return a set of all customGroup_To_MetricKey_Relations.
     */
    synchronized Set<CustomGroup_To_MetricKey_Relation> getAllCustomGroup_To_MetricKey_Relations() {
        // Read-only copy of the key set, taken under the lock.
        return Collections.unmodifiableSet(new TreeSet<>(this.all_CustomGroup_To_MetricKey_Relations.keySet()));
    }

    /**
     * Search based on the passed customGroup and return a set of all
     * customGroup_to_metricKey_relations that contain this specified customGroup
     * instance. If the specified customGroup does not exist then null is
     * returned.
     */
    synchronized SortedSet<CustomGroup_To_MetricKey_Relation> findBy_CustomGroup(CustomGroup customGroup) {
        // Null is answered here because TreeMap.get throws on a null key under natural ordering.
        if (customGroup == null) {
            return null;
        }

        SortedSet<CustomGroup_To_MetricKey_Relation> found = this.searchBy_CustomGroup.get(customGroup);
        if (found == null) {
            return null;
        }

        // Read-only copy of the indexed set, taken under the lock.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Search based on the passed metricKey and return a set of all
     * customGroup_to_metricKey_relations that contain this specified metricKey
     * instance. If the specified metricKey does not exist then null is
     * returned.
     */
    synchronized SortedSet<CustomGroup_To_MetricKey_Relation> findBy_MetricKey(MetricKey metricKey) {
        // Same null guard as findBy_CustomGroup, for the same reason.
        if (metricKey == null) {
            return null;
        }

        SortedSet<CustomGroup_To_MetricKey_Relation> found = this.searchBy_MetricKey.get(metricKey);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Return true if the passed customGroup_to_metricKey_relation is present
     * (exists) within the database, else false.
     */
    synchronized boolean exists(CustomGroup_To_MetricKey_Relation customGroup_to_MetricKey_relation) {
        // The null test must come first, because containsKey on this TreeMap throws on null.
        return customGroup_to_MetricKey_relation != null && this.all_CustomGroup_To_MetricKey_Relations
                .containsKey(customGroup_to_MetricKey_relation);
    }

    /**
     * Return true if the database is empty ie: if it does not contain any
     * customGroup_to_metricKey_relations.
     */
    synchronized boolean isEmpty() {
        return this.all_CustomGroup_To_MetricKey_Relations.isEmpty();
    }
}
