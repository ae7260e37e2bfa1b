package com.vmware.apuat.db;

import com.vmware.apuat.model.ComputedMetric;
import com.vmware.apuat.model.MetricKey;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Store of computed metrics, each one indexed by its metric key. Every metric key used here is
 * also registered in metricKeys.
 */
final class ComputedMetrics {

    private final MetricKeys metricKeys;

    /**
     * Key and value are the same instance, so any computed metric that compares equal resolves to
     * the one stored first.
     */
    private final SortedMap<ComputedMetric, ComputedMetric> all_ComputedMetrics;

    /**
     * Holds one computed metric per metric key. Because put replaces the entry, two distinct
     * computed metrics with the same key leave only the later one here, while both remain in
     * all_ComputedMetrics.
     */
    private final SortedMap<MetricKey, ComputedMetric> searchBy_MetricKey;

    ComputedMetrics(MetricKeys metricKeys) throws NullPointerException {
        this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");

        this.all_ComputedMetrics = new TreeMap<>();
        this.searchBy_MetricKey = new TreeMap<>();
    }

    /**
     * Add (if not already present in the database) and return the passed
     * computedMetric. If a computedMetric is already present then that
     * computedMetric is returned.
     */
    synchronized ComputedMetric addOrGetComputedMetric(ComputedMetric computedMetric) throws NullPointerException {
        Objects.requireNonNull(computedMetric, "computedMetric must not be null.");

        // If metricKeys throws, computeIfAbsent records nothing and this store is left unchanged.
        return this.all_ComputedMetrics.computeIfAbsent(computedMetric, theTrueComputedMetric -> {

            MetricKey theTrueMetricKey = this.metricKeys.addOrGetMetricKey(theTrueComputedMetric.getMetricKey());

            this.searchBy_MetricKey.put(theTrueMetricKey, theTrueComputedMetric);

            return theTrueComputedMetric;
        });
    }

    /**
     * Create and return the computed metric with the given metric key. If a
     * computed metric is already present then the existing computed metric is
     * returned.
     */
    synchronized ComputedMetric createOrGetComputedMetric(MetricKey metricKey) throws NullPointerException {
        // The key is resolved to its stored instance first, so a newly created computed metric
        // wraps that instance.
        return this.addOrGetComputedMetric(new ComputedMetric(this.metricKeys.addOrGetMetricKey(metricKey)));
    }

    /**
     * Return a set of all computedMetrics.
     */
    synchronized Set<ComputedMetric> getAllComputedMetrics() {
        return Collections.unmodifiableSet(new TreeSet<>(this.all_ComputedMetrics.keySet()));
    }

    /**
     * Search based on the passed metricKey and return the computedMetric that
     * contains the specified metricKey instance. If the specified metricKey
     * does not exist then null is returned.
     */
    synchronized ComputedMetric findBy_MetricKey(MetricKey metricKey) {
        // Needed because TreeMap.get rejects null keys.
        if (metricKey == null) {
            return null;
        }

        return this.searchBy_MetricKey.get(metricKey);
    }

    /**
     * Return true if the passed computedMetric is present (exists) within the
     * database, else false.
     */
    synchronized boolean exists(ComputedMetric computedMetric) {
        return computedMetric != null && this.all_ComputedMetrics.containsKey(computedMetric);
    }

    /**
     * Return true if the database is empty ie: if it does not contain any
     * computedMetrics.
     */
    synchronized boolean isEmpty() {
        return this.all_ComputedMetrics.isEmpty();
    }
}
