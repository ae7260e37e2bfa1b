/*
 * Tracks which metric keys are deprecated as a sorted subset of the shared MetricKeys registry.
 * Each added key is first passed to metricKeys.addOrGetMetricKey, and the returned instance is
 * stored here as both key and value. Every method synchronizes on this object.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricKey;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class DeprecatedMetricKeys
{
	private final MetricKeys metricKeys;

	private final SortedMap<MetricKey, MetricKey> all_DeprecatedMetricKeys;

	DeprecatedMetricKeys(MetricKeys metricKeys)
	{
		this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");

		all_DeprecatedMetricKeys = new TreeMap<>();
	}

	/**
	 * Null returns false; otherwise true only the first time an equal key is marked deprecated,
	 * with the shared registry called either way.
	 */
	synchronized boolean addDeprecatedMetricKey(MetricKey deprecatedMetricKey)
	{
		if (deprecatedMetricKey == null)
			return false;

		final MetricKey theTrueDeprecatedMetricKey = metricKeys.addOrGetMetricKey(deprecatedMetricKey);
		final MetricKey thePreviouslyAddedDeprecatedMetricKey = all_DeprecatedMetricKeys.putIfAbsent(theTrueDeprecatedMetricKey, theTrueDeprecatedMetricKey);

		return ((thePreviouslyAddedDeprecatedMetricKey == null));
	}

	synchronized Set<MetricKey> getAllDeprecatedMetricKeys()
	{
		return Collections.unmodifiableSet(new TreeSet<>(all_DeprecatedMetricKeys.keySet()));
	}

	/**
	 * Checks only the deprecated subset, not whether metricKeys holds the key.
	 */
	synchronized boolean exists(MetricKey metricKey)
	{
		return ((metricKey != null) && all_DeprecatedMetricKeys.containsKey(metricKey));
	}

	synchronized boolean isEmpty()
	{
		return all_DeprecatedMetricKeys.isEmpty();
	}
}
