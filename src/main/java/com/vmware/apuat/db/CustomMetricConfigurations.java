/*
 * Tracks which metric configurations are custom, as a sorted subset of the shared
 * MetricConfigurations registry. Each added configuration goes through that registry first, and
 * the instance it returns is what this map stores as both key and value. Every method synchronizes
 * on this object.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricConfiguration;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class CustomMetricConfigurations
{
	private final MetricConfigurations metricConfigurations;

	private final SortedMap<MetricConfiguration, MetricConfiguration> all_CustomMetricConfigurations;

	CustomMetricConfigurations(MetricConfigurations metricConfigurations) throws NullPointerException
	{
		this.metricConfigurations = Objects.requireNonNull(metricConfigurations, "metricConfigurations must not be null.");

		all_CustomMetricConfigurations = new TreeMap<>();
	}

	/**
	 * Returns true only when the configuration was not already in the custom set; a null argument
	 * returns false instead of throwing. The shared registry is called even when the configuration
	 * is already custom, so the order is always registry first, then the local put.
	 */
	synchronized boolean addCustomMetricConfiguration(MetricConfiguration customMetricConfiguration)
	{
		if (customMetricConfiguration == null)
			return false;

		final MetricConfiguration theTrueCustomMetricConfiguration = metricConfigurations.addOrGetMetricConfiguration(customMetricConfiguration);
		final MetricConfiguration thePreviouslyAddedCustomMetricConfiguration = all_CustomMetricConfigurations.putIfAbsent(theTrueCustomMetricConfiguration, theTrueCustomMetricConfiguration);

		return ((thePreviouslyAddedCustomMetricConfiguration == null));
	}

	synchronized Set<MetricConfiguration> getAllCustomMetricConfigurations()
	{
		// Copies the keys under the lock and wraps them read-only, so later additions do not show
		// in the result.
		return Collections.unmodifiableSet(new TreeSet<>(all_CustomMetricConfigurations.keySet()));
	}

	synchronized int size()
	{
		return all_CustomMetricConfigurations.size();
	}

	synchronized boolean isEmpty()
	{
		return all_CustomMetricConfigurations.isEmpty();
	}

	synchronized boolean exists(MetricConfiguration customMetricConfiguration)
	{
		return ((customMetricConfiguration != null) && all_CustomMetricConfigurations.containsKey(customMetricConfiguration));
	}
}
