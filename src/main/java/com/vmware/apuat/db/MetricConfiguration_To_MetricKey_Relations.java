/*
 * Stores links between metric configurations and metric keys, with one index for lookup from each
 * side. Adding a link also registers both of its ends with the MetricConfigurations and MetricKeys
 * stores, and the indexes are keyed by the instances those stores return. Adds run inside this
 * object's lock and then call MetricConfigurations, whose methods also lock, so the lock order is
 * this object first. Lookups return copies, so callers neither see later changes nor alter the
 * indexes.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricConfiguration;
import com.vmware.apuat.model.MetricConfiguration_To_MetricKey_Relation;
import com.vmware.apuat.model.MetricKey;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class MetricConfiguration_To_MetricKey_Relations {
	
	private final MetricConfigurations metricConfigurations;
	
	private final MetricKeys metricKeys;
	
	/**
	 * Key and value are the same instance. This map is the master set that decides whether a link
	 * is new.
	 */
	private final SortedMap<MetricConfiguration_To_MetricKey_Relation, MetricConfiguration_To_MetricKey_Relation> all_MetricConfiguration_To_MetricKey_Relations;
	
	/**
	 * Each set holds every link whose configuration resolves to the key. A set is created on the
	 * first link for that configuration.
	 */
	private final SortedMap<MetricConfiguration, SortedSet<MetricConfiguration_To_MetricKey_Relation>> searchBy_MetricConfiguration;
	
	private final SortedMap<MetricKey, SortedSet<MetricConfiguration_To_MetricKey_Relation>> searchBy_MetricKey;
	
	MetricConfiguration_To_MetricKey_Relations(
			final MetricConfigurations metricConfigurations,
			final MetricKeys metricKeys) throws NullPointerException {
		this.metricConfigurations = Objects.requireNonNull(metricConfigurations, "metricConfigurations must not be null.");
		this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");
		this.all_MetricConfiguration_To_MetricKey_Relations = new TreeMap<>();
		this.searchBy_MetricConfiguration = new TreeMap<>();
		this.searchBy_MetricKey = new TreeMap<>();
	}
	
	synchronized MetricConfiguration_To_MetricKey_Relation addOrGetMetricConfiguration_To_MetricKey_Relation(
			final MetricConfiguration_To_MetricKey_Relation metricConfiguration_to_MetricKey_relation) throws NullPointerException {
		Objects.requireNonNull(metricConfiguration_to_MetricKey_relation, "metricConfiguration_to_MetricKey_relation must not be null.");
		// The lambda runs only for a link not yet stored, so each index set gains each link once.
		// If resolving an end throws, nothing is stored for the link, but a configuration
		// registered before the throw stays in its store.
		return this.all_MetricConfiguration_To_MetricKey_Relations.computeIfAbsent(metricConfiguration_to_MetricKey_relation, theTrueMetricConfiguration_To_MetricKey_Relation -> {
			// The stored link keeps the ends it was built with. Only the index keys are the
			// store-returned instances.
			final MetricConfiguration theTrueMetricConfiguration = this.metricConfigurations.addOrGetMetricConfiguration(theTrueMetricConfiguration_To_MetricKey_Relation.getMetricConfiguration());
			final MetricKey theTrueMetricKey = this.metricKeys.addOrGetMetricKey(theTrueMetricConfiguration_To_MetricKey_Relation.getMetricKey());
			this.searchBy_MetricConfiguration.computeIfAbsent(theTrueMetricConfiguration, k -> new TreeSet<>()).add(theTrueMetricConfiguration_To_MetricKey_Relation);
			this.searchBy_MetricKey.computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>()).add(theTrueMetricConfiguration_To_MetricKey_Relation);
			return theTrueMetricConfiguration_To_MetricKey_Relation;
		});
	}
	
	synchronized MetricConfiguration_To_MetricKey_Relation createOrGetMetricConfiguration_To_MetricKey_Relation(
			final MetricConfiguration metricConfiguration,
			final MetricKey metricKey) throws NullPointerException {
		// Resolves both ends before building the link, so a link made here already holds the
		// store-returned instances. A null configuration throws NullPointerException before any
		// link is built.
		return this.addOrGetMetricConfiguration_To_MetricKey_Relation(new MetricConfiguration_To_MetricKey_Relation(
				this.metricConfigurations.addOrGetMetricConfiguration(metricConfiguration),
				this.metricKeys.addOrGetMetricKey(metricKey)));
	}
	
	synchronized Set<MetricConfiguration_To_MetricKey_Relation> getAllMetricConfiguration_To_MetricKey_Relations() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_MetricConfiguration_To_MetricKey_Relations.keySet()));
	}
	
	/**
	 * A null argument and an unknown configuration both give null, not an empty set. A hit is a
	 * read-only copy of the index set.
	 */
	synchronized SortedSet<MetricConfiguration_To_MetricKey_Relation> findBy_MetricConfiguration(
			final MetricConfiguration metricConfiguration) {
		if (metricConfiguration == null) {
			return null;
		}
		final SortedSet<MetricConfiguration_To_MetricKey_Relation> found = 
				this.searchBy_MetricConfiguration.get(metricConfiguration);
		if (found == null) {
			return null;
		} else {
			return Collections.unmodifiableSortedSet(new TreeSet<>(found));
		}
	}
	
	/**
	 * Same contract as findBy_MetricConfiguration: a null or unknown key gives null, and a hit
	 * gives a sorted, read-only copy.
	 */
	synchronized SortedSet<MetricConfiguration_To_MetricKey_Relation> findBy_MetricKey(
			final MetricKey metricKey) {
		if (metricKey == null) {
			return null;
		}
		final SortedSet<MetricConfiguration_To_MetricKey_Relation> found = 
				this.searchBy_MetricKey.get(metricKey);
		if (found == null) {
			return null;
		} else {
			return Collections.unmodifiableSortedSet(new TreeSet<>(found));
		}
	}
	
	synchronized boolean isEmpty() {
		return this.all_MetricConfiguration_To_MetricKey_Relations.isEmpty();
	}
	
	synchronized boolean exists(
			final MetricConfiguration_To_MetricKey_Relation metricConfiguration_to_MetricKey_relation) {
		// Checks the master map only. The null check avoids the exception that containsKey(null)
		// raises on a natural-order TreeMap.
		return (metricConfiguration_to_MetricKey_relation != null)
				&& this.all_MetricConfiguration_To_MetricKey_Relations.containsKey(metricConfiguration_to_MetricKey_relation);
	}
}
