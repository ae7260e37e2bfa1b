/*
 * Tracks the out-of-the-box metric configurations, keeping configuration objects in a map and
 * their names in a sorted set. Adding a configuration registers it with the shared
 * MetricConfigurations first and stores the instance returned, as both key and value, together
 * with its name. Names can be added alone, so the name set may hold names with no stored
 * configuration; lookups by name consult that set, lookups by object consult the map. Each method
 * synchronizes on this instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricConfiguration;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbMetricConfigurations {

	private final MetricConfigurations metricConfigurations;

	private final SortedMap<MetricConfiguration, MetricConfiguration> all_OotbMetricConfigurations;

	private final SortedSet<String> all_OotbMetricConfigNames;

	OotbMetricConfigurations(MetricConfigurations metricConfigurations)
			throws NullPointerException {
		this.metricConfigurations = Objects.requireNonNull(metricConfigurations,
				"metricConfigurations must not be null.");
		this.all_OotbMetricConfigurations = new TreeMap<>();
		this.all_OotbMetricConfigNames = new TreeSet<>();
	}

	synchronized boolean addOotbMetricConfiguration(
			MetricConfiguration ootbMetricConfiguration) {
		if (null == ootbMetricConfiguration) {
			return false;
		}

		MetricConfiguration theTrueOotbMetricConfiguration = this.metricConfigurations
				.addOrGetMetricConfiguration(ootbMetricConfiguration);
		// Set only inside the lambda, which computeIfAbsent calls just for an absent key; a
		// repeated add leaves it false.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbMetricConfigurations.computeIfAbsent(
				theTrueOotbMetricConfiguration, k -> {
					this.all_OotbMetricConfigNames.add(k.getMetricConfigName());
					isNew.set(true);
					return k;
				});

		return isNew.get();
	}

	synchronized boolean addOotbMetricConfigName(String ootbMetricConfigName) {
		return (null != ootbMetricConfigName)
				&& this.all_OotbMetricConfigNames.add(ootbMetricConfigName);
	}

	synchronized boolean isOotbMetricConfiguration(String ootbMetricConfigName) {
		return null != ootbMetricConfigName
				&& this.all_OotbMetricConfigNames.contains(ootbMetricConfigName);
	}

	synchronized boolean isOotbMetricConfiguration(
			MetricConfiguration ootbMetricConfiguration) {
		return null != ootbMetricConfiguration
				&& this.all_OotbMetricConfigurations
						.containsKey(ootbMetricConfiguration);
	}

	synchronized Set<MetricConfiguration> getAllOotbMetricConfigurations() {
		// A sorted copy wrapped read-only, so callers can iterate it outside the lock.
		return Collections
				.unmodifiableSet(new TreeSet<>(this.all_OotbMetricConfigurations.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbMetricConfigurations.isEmpty();
	}

}
