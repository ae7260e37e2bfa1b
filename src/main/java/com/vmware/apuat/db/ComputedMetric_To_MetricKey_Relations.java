/*
 * Stores links between computed metrics and metric keys, indexed from both sides. Adding a
 * relation interns its metric and key in their stores and files the relation under each; lookups
 * return read-only copies taken under the lock, and null or unknown inputs give null rather than
 * an empty set. A metric may link to many keys and a key to many metrics, with no uniqueness check
 * beyond relation equality. All methods lock this store and call the metric and key stores while
 * holding that lock.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ComputedMetric;
import com.vmware.apuat.model.ComputedMetric_To_MetricKey_Relation;
import com.vmware.apuat.model.MetricKey;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class ComputedMetric_To_MetricKey_Relations {
    private final ComputedMetrics computedMetrics;
    private final MetricKeys metricKeys;

    private final SortedMap<ComputedMetric_To_MetricKey_Relation, ComputedMetric_To_MetricKey_Relation> all_ComputedMetric_To_MetricKey_Relations;
    // Indexes into all_ComputedMetric_To_MetricKey_Relations.
    private final SortedMap<ComputedMetric, SortedSet<ComputedMetric_To_MetricKey_Relation>> searchBy_ComputedMetric;
    /**
     * Every relation in the main map appears once in each index, under its metric and under its
     * key.
     */
    private final SortedMap<MetricKey, SortedSet<ComputedMetric_To_MetricKey_Relation>> searchBy_MetricKey;

    ComputedMetric_To_MetricKey_Relations(ComputedMetrics computedMetrics, MetricKeys metricKeys) throws NullPointerException {
        this.computedMetrics = Objects.requireNonNull(computedMetrics, "computedMetrics must not be null.");
        this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");

        this.all_ComputedMetric_To_MetricKey_Relations = new TreeMap<>();
        this.searchBy_ComputedMetric = new TreeMap<>();
        this.searchBy_MetricKey = new TreeMap<>();
    }

    synchronized ComputedMetric_To_MetricKey_Relation addOrGetComputedMetric_To_MetricKey_Relation(final ComputedMetric_To_MetricKey_Relation computedMetric_to_MetricKey_relation)
            throws NullPointerException {
        Objects.requireNonNull(computedMetric_to_MetricKey_relation, "computedMetric_to_MetricKey_relation must not be null.");

        // An equal relation already stored is returned unchanged and the indexes are not touched,
        // so repeated adds never duplicate index entries.
        return all_ComputedMetric_To_MetricKey_Relations.computeIfAbsent(computedMetric_to_MetricKey_relation, theTrueComputedMetric_To_MetricKey_Relation -> {

            // The stores return their canonical instances, which become the index keys; TreeMap
            // lookups match by compareTo, so the findBy methods work with any equal metric or key.
            final ComputedMetric theTrueComputedMetric = computedMetrics.addOrGetComputedMetric(theTrueComputedMetric_To_MetricKey_Relation.getComputedMetric());
            final MetricKey theTrueMetricKey = metricKeys.addOrGetMetricKey(theTrueComputedMetric_To_MetricKey_Relation.getMetricKey());

            // Each side keeps a set created on first use; a relation with metric M and key K lands
            // in M's set and in K's set.
            searchBy_ComputedMetric.computeIfAbsent(theTrueComputedMetric, k -> new TreeSet<>()).add(theTrueComputedMetric_To_MetricKey_Relation);
            searchBy_MetricKey.computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>()).add(theTrueComputedMetric_To_MetricKey_Relation);

            // Must return 'theTrueComputedMetric_To_MetricKey_Relation'.
            return theTrueComputedMetric_To_MetricKey_Relation;

        });
    }

    synchronized ComputedMetric_To_MetricKey_Relation createOrGetComputedMetric_To_MetricKey_Relation(ComputedMetric computedMetric, MetricKey metricKey) throws NullPointerException {
        // Metric and key are interned before the relation is built, so its fields refer to the
        // stored instances, whereas a relation passed straight to addOrGet is stored as given.
        return addOrGetComputedMetric_To_MetricKey_Relation(
            new ComputedMetric_To_MetricKey_Relation(computedMetrics.addOrGetComputedMetric(computedMetric), metricKeys.addOrGetMetricKey(metricKey)));
    }

    synchronized Set<ComputedMetric_To_MetricKey_Relation> getAllComputedMetric_To_MetricKey_Relations() {
        // Read-only copy of the relations in their natural order, taken under the lock.
        return Collections.unmodifiableSet(new TreeSet<>(this.all_ComputedMetric_To_MetricKey_Relations.keySet()));
    }

    synchronized SortedSet<ComputedMetric_To_MetricKey_Relation> findBy_ComputedMetric(ComputedMetric computedMetric) {
        if (computedMetric == null) {
            return null;
        }

        final SortedSet<ComputedMetric_To_MetricKey_Relation> found = searchBy_ComputedMetric.get(computedMetric);
        if (found == null) {
            // Return: N/A: 'computedMetric' is unknown.
            return null;
        }

        // Read-only copy; an unknown metric gives null, so callers must check for null.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized SortedSet<ComputedMetric_To_MetricKey_Relation> findBy_MetricKey(MetricKey metricKey) {
        if (metricKey == null) {
            return null;
        }

        final SortedSet<ComputedMetric_To_MetricKey_Relation> found = searchBy_MetricKey.get(metricKey);
        if (found == null) {
            // Return: N/A: 'metricKey' is unknown.
            return null;
        }

        // Read-only copy; an unknown key gives null rather than an empty set.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized boolean exists(final ComputedMetric_To_MetricKey_Relation computedMetric_to_MetricKey_relation) {
        return (computedMetric_to_MetricKey_relation != null) && (this.all_ComputedMetric_To_MetricKey_Relations.containsKey(computedMetric_to_MetricKey_relation));
    }

    synchronized boolean isEmpty() {
        return all_ComputedMetric_To_MetricKey_Relations.isEmpty();
    }
}
