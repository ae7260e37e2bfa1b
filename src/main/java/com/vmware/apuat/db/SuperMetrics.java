/*
 * Keeps one stored instance of each distinct super metric, as judged by the TreeMap ordering of
 * SuperMetric, and indexes it by UUID, by lowercased display name and by metric key. The indexes
 * are filled only at the moment a super metric is first stored, so they never refer to a super
 * metric that is missing from all_SuperMetrics. Metric keys pass through the shared MetricKeys
 * registry, so the key used in searchBy_MetricKey is the instance that registry holds. Every
 * method is synchronized on the instance, so storing and indexing happen as one step.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.SuperMetric;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class SuperMetrics {
	private final MetricKeys metricKeys;
	/**
	 * Each stored super metric maps to itself, so computeIfAbsent can hand back the already stored
	 * instance when a caller passes an equal but separate object.
	 */
	private final SortedMap<SuperMetric, SuperMetric> all_SuperMetrics;
	private final SortedMap<UUID, SuperMetric> searchBy_SuperMetricUuid;
	private final SortedMap<String, SortedSet<SuperMetric>> searchBy_SuperMetricDisplayName;
	private final SortedMap<MetricKey, SuperMetric> searchBy_MetricKey;

	SuperMetrics(final MetricKeys metricKeys) throws NullPointerException {
		this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");

		this.all_SuperMetrics = new TreeMap<>();
		this.searchBy_SuperMetricUuid = new TreeMap<>();
		this.searchBy_SuperMetricDisplayName = new TreeMap<>();
		this.searchBy_MetricKey = new TreeMap<>();
	}

	synchronized SuperMetric addOrGetSuperMetric(final SuperMetric superMetric) throws NullPointerException {
		Objects.requireNonNull(superMetric, "superMetric must not be null.");

		// The lambda runs only when no equal super metric is stored; the argument then becomes the
		// stored instance. A repeat call returns the first instance and leaves every index as it
		// was.
		return this.all_SuperMetrics.computeIfAbsent(superMetric, theTrueSuperMetric -> {
			final MetricKey theTrueMetricKey = this.metricKeys
					.addOrGetMetricKey(theTrueSuperMetric.getMetriceKey());

			// The UUID and metric key indexes keep one super metric per key with put, so a later
			// distinct super metric with the same UUID or metric key takes that index slot while
			// both stay in all_SuperMetrics.
			this.searchBy_SuperMetricUuid.put(theTrueSuperMetric.getSuperMetricUuid(), theTrueSuperMetric);
			// Names are lowercased here and in findBy_SuperMetricDisplayName, so "CPU Load" and
			// "cpu load" share one set; a set is used because several super metrics may carry the
			// same name.
			this.searchBy_SuperMetricDisplayName
					.computeIfAbsent(theTrueSuperMetric.getSuperMetricDisplayName().toLowerCase(), k -> new TreeSet<>())
					.add(theTrueSuperMetric);
			this.searchBy_MetricKey.put(theTrueMetricKey, theTrueSuperMetric);

			return theTrueSuperMetric;
		});
	}

	synchronized SuperMetric createOrGetSuperMetric(final UUID superMetricUuid, final String superMetricDisplayName,
			final String superMetricFormula, final MetricKey metricKey)
					throws NullPointerException, IllegalArgumentException {
		// The metric key is made canonical before the SuperMetric is built, so a newly stored
		// super metric refers to the instance held by MetricKeys.
		return this.addOrGetSuperMetric(new SuperMetric(superMetricUuid, superMetricDisplayName, superMetricFormula,
				this.metricKeys.addOrGetMetricKey(metricKey)));
	}

	synchronized int size() {
		return this.all_SuperMetrics.size();
	}

	synchronized SuperMetric findBy_SuperMetricUuid(final UUID superMetricUuid) {
		if (superMetricUuid == null) {
			return null;
		}
		return this.searchBy_SuperMetricUuid.get(superMetricUuid);
	}

	/**
	 * The query is trimmed and lowercased, so "  CPU Load " matches "cpu load". Returns null, not
	 * an empty set, for a blank query or no match. The result is a read-only copy of the
	 * index set.
	 */
	synchronized SortedSet<SuperMetric> findBy_SuperMetricDisplayName(String superMetricDisplayName) {
		superMetricDisplayName = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(superMetricDisplayName);
		if (superMetricDisplayName == null) {
			return null;
		}
		final SortedSet<SuperMetric> found = this.searchBy_SuperMetricDisplayName
				.get(superMetricDisplayName.toLowerCase());
		if (found == null) {
			return null;
		}
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized SuperMetric findBy_MetricKey(final MetricKey metricKey) {
		if (metricKey == null) {
			return null;
		}
		return this.searchBy_MetricKey.get(metricKey);
	}

	synchronized boolean exists(final SuperMetric superMetric) {
		// Membership follows the SuperMetric ordering, not object identity, and a null argument
		// gives false.
		return (superMetric != null) && this.all_SuperMetrics.containsKey(superMetric);
	}

	synchronized boolean isEmpty() {
		return this.all_SuperMetrics.isEmpty();
	}
}
