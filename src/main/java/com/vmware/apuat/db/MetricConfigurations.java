/*
 * Keeps each distinct metric configuration once, in natural order, plus an index from
 * configuration name to configuration that is filled when a configuration is first stored. The
 * relation stores and direct callers both go through addOrGetMetricConfiguration, so the instance
 * it returns is the shared one. All methods lock on this object.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricConfiguration;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class MetricConfigurations {
	
	private final SortedMap<MetricConfiguration, MetricConfiguration> all_MetricConfigurations;
	
	private final SortedMap<String, MetricConfiguration> searchBy_MetricConfigurationName;
	
	MetricConfigurations() {
		this.all_MetricConfigurations = new TreeMap<>();
		this.searchBy_MetricConfigurationName = new TreeMap<>();
	}
	
	synchronized MetricConfiguration addOrGetMetricConfiguration(final MetricConfiguration metricConfiguration) throws NullPointerException {
		Objects.requireNonNull(metricConfiguration, "metricConfiguration must not be null.");
		// Only a configuration not yet present reaches the lambda. An equal one returns the
		// earlier instance and leaves the name index untouched. Two configurations that compare as
		// different but share a name leave the later one in the index.
		return this.all_MetricConfigurations.computeIfAbsent(metricConfiguration, theTrueMetricConfiguration -> {
			this.searchBy_MetricConfigurationName.put(theTrueMetricConfiguration.getMetricConfigName(), theTrueMetricConfiguration);
			return theTrueMetricConfiguration;
		});
	}
	
	synchronized MetricConfiguration createOrGetMetricConfiguration(final String metricConfigurationName) throws NullPointerException {
		// A null name fails here with NullPointerException before the constructor runs. An equal
		// existing configuration is returned in place of the new one.
		return this.addOrGetMetricConfiguration(new MetricConfiguration(Objects.requireNonNull(metricConfigurationName, "metricConfigurationName must not be null, empty string or all white spaces.")));
	}
	
	synchronized Set<MetricConfiguration> getAllMetricConfigurations() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_MetricConfigurations.keySet()));
	}
	
	synchronized int size() {
		return this.all_MetricConfigurations.size();
	}
	
	synchronized MetricConfiguration findBy_MetricConfigurationName(final String metricConfigurationName) {
		// TreeMap.get(null) throws under natural ordering, so a null name is answered as not
		// found.
		if (metricConfigurationName == null) {
			return null;
		} else {
			return this.searchBy_MetricConfigurationName.get(metricConfigurationName);
		}
	}
	
	synchronized boolean isEmpty() {
		return this.all_MetricConfigurations.isEmpty();
	}
	
	synchronized boolean exists(final MetricConfiguration metricConfiguration) {
		// Same null guard as the name lookup: a null argument gives false instead of the exception
		// containsKey(null) would raise.
		return (metricConfiguration != null) &&
				this.all_MetricConfigurations.containsKey(metricConfiguration);
	}
}
