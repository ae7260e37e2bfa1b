/*
 * Keeps one copy of each link from a super metric to a metric key, plus indexes from each super
 * metric and each metric key to the links that use it. Each link is added through
 * addOrGetSuperMetric_To_MetricKey_Relation. It registers both endpoints with the shared
 * SuperMetrics and MetricKeys registries, then writes the main map and both indexes under this
 * object's lock. Lookups return sorted, unmodifiable copies, or null when nothing matches.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.SuperMetric;
import com.vmware.apuat.model.SuperMetric_To_MetricKey_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

// SuperMetric ---> MetricKey

final class SuperMetric_To_MetricKey_Relations {
    private final SuperMetrics superMetrics;
    private final MetricKeys metricKeys;

    SuperMetric_To_MetricKey_Relations(SuperMetrics superMetrics, MetricKeys metricKeys)
        throws NullPointerException {
        this.superMetrics = Objects.requireNonNull(superMetrics, "superMetrics must not be null.");
        this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");
        // These are TreeMaps with no comparator, so relations, super metrics and metric keys are
        // ordered and matched by compareTo; a type that is not Comparable fails with
        // ClassCastException on the first insert.
        this.all_SuperMetric_To_MetricKey_Relations = new TreeMap<>();
        this.searchBy_SuperMetric = new TreeMap<>();
        this.searchBy_MetricKey = new TreeMap<>();
    }

    /**
     * Each stored relation maps to itself, so an equal relation passed in later is swapped for the
     * first instance stored.
     */
    public final SortedMap<SuperMetric_To_MetricKey_Relation, SuperMetric_To_MetricKey_Relation> //
            all_SuperMetric_To_MetricKey_Relations;
    private final SortedMap<SuperMetric, SortedSet<SuperMetric_To_MetricKey_Relation>> searchBy_SuperMetric;
    private final SortedMap<MetricKey, SortedSet<SuperMetric_To_MetricKey_Relation>> searchBy_MetricKey;

    synchronized SuperMetric_To_MetricKey_Relation //
    addOrGetSuperMetric_To_MetricKey_Relation(SuperMetric_To_MetricKey_Relation superMetric_to_MetricKey_relation)
        throws NullPointerException {
        Objects.requireNonNull(superMetric_to_MetricKey_relation, "superMetric_to_MetricKey_relation must not be null.");
        // The lambda runs only for a relation not yet stored, so a repeat add returns the earlier
        // instance and leaves both indexes unchanged.
        return all_SuperMetric_To_MetricKey_Relations.computeIfAbsent( //
                superMetric_to_MetricKey_relation, //
                theTrueSuperMetric_To_MetricKey_Relation -> {
                    // Endpoints are registered first, so a failure here aborts before any index
                    // changes, and computeIfAbsent then records no mapping.
                    final SuperMetric theTrueSuperMetric = superMetrics
                        .addOrGetSuperMetric(theTrueSuperMetric_To_MetricKey_Relation.getSuperMetric());
                    final MetricKey theTrueMetricKey = metricKeys
                        .addOrGetMetricKey(theTrueSuperMetric_To_MetricKey_Relation.getMetricKey());
                    // Index sets are keyed by the registry's instances and created on first use,
                    // so every set here holds at least one relation.
                    searchBy_SuperMetric.computeIfAbsent(theTrueSuperMetric, k -> new TreeSet<>())
                        .add(theTrueSuperMetric_To_MetricKey_Relation);
                    searchBy_MetricKey.computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>())
                        .add(theTrueSuperMetric_To_MetricKey_Relation);
                    return theTrueSuperMetric_To_MetricKey_Relation;
                });
    }

    synchronized SuperMetric_To_MetricKey_Relation //
    createOrGetSuperMetric_To_MetricKey_Relation(SuperMetric superMetric, MetricKey metricKey)
        throws NullPointerException {
        // Endpoints pass through the registries before the relation is built, so it carries their
        // instances. The call into the synchronized add method works because Java monitors are
        // reentrant.
        return addOrGetSuperMetric_To_MetricKey_Relation( //
            new SuperMetric_To_MetricKey_Relation( //
                superMetrics.addOrGetSuperMetric(superMetric), //
                metricKeys.addOrGetMetricKey(metricKey)));
    }

    /**
     * A read-only copy, taken under the lock.
     */
    synchronized Set<SuperMetric_To_MetricKey_Relation> getAllSuperMetric_To_MetricKey_Relations() {
        return Collections.unmodifiableSet(new TreeSet<>(all_SuperMetric_To_MetricKey_Relations.keySet()));
    }

    // May return null.
    synchronized SortedSet<SuperMetric_To_MetricKey_Relation> findBy_SuperMetric(SuperMetric superMetric) {
        if (superMetric == null) {
            return null;
        }
        final SortedSet<SuperMetric_To_MetricKey_Relation> found = searchBy_SuperMetric.get(superMetric);
        if (found == null) {
            return null;
        }
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    // May return null.
    synchronized SortedSet<SuperMetric_To_MetricKey_Relation> findBy_MetricKey(MetricKey metricKey) {
        if (metricKey == null) {
            return null;
        }
        final SortedSet<SuperMetric_To_MetricKey_Relation> found = searchBy_MetricKey.get(metricKey);
        if (found == null) {
            return null;
        }
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized boolean exists(SuperMetric_To_MetricKey_Relation superMetric_to_MetricKey_relation) {
        return (superMetric_to_MetricKey_relation != null)
                && all_SuperMetric_To_MetricKey_Relations.containsKey(superMetric_to_MetricKey_relation);
    }

    synchronized boolean isEmpty() {
        return all_SuperMetric_To_MetricKey_Relations.isEmpty();
    }
}
