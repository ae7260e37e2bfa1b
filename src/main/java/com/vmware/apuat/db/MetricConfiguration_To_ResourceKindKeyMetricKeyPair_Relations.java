/*
 * Records links between a metric configuration and a resource-kind/metric-key pair, indexed from
 * both sides for lookup. Each new link first has its configuration resolved through
 * MetricConfigurations and its pair through ResourceKindKeyMetricKeyPairs, and both index maps are
 * keyed by the instances those stores return. Every method holds this object's lock, and adds also
 * enter MetricConfigurations, which locks too, so the lock order is this object, then that store.
 * Lookups and listings hand out copies made under the lock.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricConfiguration;
import com.vmware.apuat.model.MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations {

	private final MetricConfigurations metricConfigurations;
	
	private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;
	
	/**
	 * Acts as the master set: each link maps to itself, and computeIfAbsent on it decides whether
	 * the index maps get updated.
	 */
	private final SortedMap<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation, MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> all_MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations;
	
	/**
	 * Links grouped by resolved configuration. A set appears only once its first link is added,
	 * and no set is removed or left empty.
	 */
	private final SortedMap<MetricConfiguration, SortedSet<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_MetricConfiguration;
	
	/**
	 * Links grouped by resolved pair. Sets are created on first use just as in the configuration
	 * index.
	 */
	private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_ResourceKindKeyMetricKeyPair;

	MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations(
			final MetricConfigurations metricConfigurations,
			final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs) throws NullPointerException {
		this.metricConfigurations = Objects.requireNonNull(metricConfigurations, "metricConfigurations must not be null.");
		this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs, "resourceKindKeyMetricKeyPairs must not be null.");
		this.all_MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations = new TreeMap<>();
		this.searchBy_MetricConfiguration = new TreeMap<>();
		this.searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();
	}
	
	synchronized MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation addOrGetMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation(
			final MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation metricConfiguration_to_resourceKindKeyMetricKeyPair_relation) throws NullPointerException {
		Objects.requireNonNull(metricConfiguration_to_resourceKindKeyMetricKeyPair_relation, "metricConfiguration_to_resourceKindKeyMetricKeyPair_relation must not be null.");
		// The lambda runs only when no equal link is stored, so an equal second add returns the
		// first instance and leaves both indexes unchanged.
		return this.all_MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(metricConfiguration_to_resourceKindKeyMetricKeyPair_relation, theTrueMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation -> {
			// If this throws, for example on a null configuration, no link is stored and neither
			// index changes. If the pair lookup on the next line throws, the configuration
			// registered here stays in MetricConfigurations.
			final MetricConfiguration theTrueMetricConfiguration = this.metricConfigurations.addOrGetMetricConfiguration(theTrueMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation.getMetricConfiguration());
			final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = this.resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(theTrueMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation.getResourceKindKeyMetricKeyPair());
			// The configuration index is written before the pair index. Both are written only
			// after both ends resolved, so a failing end never leaves a link in just one index.
			this.searchBy_MetricConfiguration.computeIfAbsent(theTrueMetricConfiguration, k -> new TreeSet<>()).add(theTrueMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation);
			this.searchBy_ResourceKindKeyMetricKeyPair.computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>()).add(theTrueMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation);
			return theTrueMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation;
		});
	}
	
	synchronized MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation createOrGetMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation(
			final MetricConfiguration metricConfiguration,
			final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) throws NullPointerException {
		// Resolves both ends before the link exists, so its fields are the store-returned
		// instances. The add then resolves them again and gets the same instances back.
		return this.addOrGetMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation(new MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation(
				this.metricConfigurations.addOrGetMetricConfiguration(metricConfiguration),
				this.resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)));
	}
	
	synchronized Set<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> getAllMetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations() {
		// The copy is taken under the lock, so adds made after the call do not show in the
		// returned set.
		return Collections.unmodifiableSet(new TreeSet<>(this.all_MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations.keySet()));
	}
	
	/**
	 * Returns null for a null argument or an unknown configuration, never an empty set. A hit is a
	 * read-only copy, taken under the lock.
	 */
	synchronized SortedSet<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> findBy_MetricConfiguration(
			final MetricConfiguration metricConfiguration) {
		if (metricConfiguration == null) {
			return null;
		}
		final SortedSet<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> found = 
				this.searchBy_MetricConfiguration.get(metricConfiguration);
		if (found == null) {
			return null;
		} else {
			return Collections.unmodifiableSortedSet(new TreeSet<>(found));
		}
	}
	
	/**
	 * Mirrors findBy_MetricConfiguration: null or an unknown pair gives null, and a hit gives a
	 * sorted, read-only copy that later adds do not change.
	 */
	synchronized SortedSet<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> findBy_ResourceKindKeyMetricKeyPair(
			final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) {
		if (resourceKindKeyMetricKeyPair == null) {
			return null;
		}
		final SortedSet<MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation> found = 
				this.searchBy_ResourceKindKeyMetricKeyPair.get(resourceKindKeyMetricKeyPair);
		if (found == null) {
			return null;
		} else {
			return Collections.unmodifiableSortedSet(new TreeSet<>(found));
		}
	}
	
	synchronized boolean isEmpty() {
		return this.all_MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();
	}
	
	synchronized boolean exists(
			final MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relation metricConfiguration_to_resourceKindKeyMetricKeyPair_relation) {
		// A null argument gives false, since containsKey(null) on a natural-order TreeMap would
		// throw.
		return (metricConfiguration_to_resourceKindKeyMetricKeyPair_relation != null)
				&& this.all_MetricConfiguration_To_ResourceKindKeyMetricKeyPair_Relations.containsKey(metricConfiguration_to_resourceKindKeyMetricKeyPair_relation);
	}
}
