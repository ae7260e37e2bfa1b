/*
 * Stores each distinct symptom definition once and sorts it into one of two groups by whether it
 * has a resource kind key. A symptom definition without one is indexed by its metric key alone.
 * For one with a resource kind key, that key and its metric key's attribute key form a
 * ResourceKindKeyAttributeKeyPair, which together with the metric key forms a
 * ResourceKindKeyMetricKeyPair. The symptom definition is indexed by that pair and the pair is
 * cached against it. Every symptom definition is also indexed by its id. Shared key registries
 * supply canonical instances, and all methods are synchronized on the instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.ResourceKindKey;
import com.vmware.apuat.model.ResourceKindKeyAttributeKeyPair;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.SymptomDefinition;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class SymptomDefinitions {
	private final MetricKeys metricKeys;
	private final ResourceKindKeys resourceKindKeys;
	private final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs;
	private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;
	/**
	 * Each stored symptom definition maps to itself, letting computeIfAbsent return the stored
	 * instance for an equal argument.
	 */
	private final SortedMap<SymptomDefinition, SymptomDefinition> all_SymptomDefinitions;
	private final SortedMap<String, SymptomDefinition> searchBy_SymptomDefinitionId;
	private final SortedMap<MetricKey, SortedSet<SymptomDefinition>> searchBy_SolelyDependentOn_MetricKey;
	private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<SymptomDefinition>> searchBy_ResourceKindKeyMetricKeyPair;
	/**
	 * Each stored symptom definition lands in exactly one of this set or the key set of
	 * cached_ResourceKindKeyMetricKeyPair, because the branch in addOrGetSymptomDefinition sends
	 * it to only one of them.
	 */
	private final SortedSet<SymptomDefinition> all_NullResourceKindKeySymptomDefinitions;
	private final SortedMap<SymptomDefinition, ResourceKindKeyMetricKeyPair> cached_ResourceKindKeyMetricKeyPair;

	SymptomDefinitions(final MetricKeys metricKeys, final ResourceKindKeys resourceKindKeys,
			final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs,
			final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs) {
		this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");
		this.resourceKindKeys = Objects.requireNonNull(resourceKindKeys, "resourceKindKeys must not be null");
		this.resourceKindKeyAttributeKeyPairs = Objects.requireNonNull(resourceKindKeyAttributeKeyPairs,
				"resourceKindKeyAttributeKeyPairs must not be null.");
		this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs,
				"resourceKindKeyMetricKeyPairs must not be null.");
		this.all_SymptomDefinitions = new TreeMap<>();
		this.searchBy_SymptomDefinitionId = new TreeMap<>();
		this.searchBy_SolelyDependentOn_MetricKey = new TreeMap<>();
		this.searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();
		this.all_NullResourceKindKeySymptomDefinitions = new TreeSet<>();
		this.cached_ResourceKindKeyMetricKeyPair = new TreeMap<>();
	}

	synchronized SymptomDefinition addOrGetSymptomDefinition(final SymptomDefinition symptomDefinition)
			throws NullPointerException {
		Objects.requireNonNull(symptomDefinition, "symptomDefinition must not be null.");

		// The lambda runs only for a symptom definition not yet stored; a repeat returns the first
		// instance with no index change.
		return this.all_SymptomDefinitions.computeIfAbsent(symptomDefinition, theTrueSymptomDefinition -> {
			// The metric key is registered in both branches, since both the metric-only index and
			// the pair building below need the canonical instance.
			final MetricKey theTrueMetricKey = this.metricKeys
					.addOrGetMetricKey(theTrueSymptomDefinition.getMetricKey());
			ResourceKindKey theTrueResourceKindKey = theTrueSymptomDefinition.getResourceKindKey();

			if (theTrueResourceKindKey == null) {
				this.all_NullResourceKindKeySymptomDefinitions.add(theTrueSymptomDefinition);
				this.searchBy_SolelyDependentOn_MetricKey
						.computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>())
						.add(theTrueSymptomDefinition);
			} else {
				// The resource kind key is replaced by the registry instance before it is used to
				// build pairs.
				theTrueResourceKindKey = this.resourceKindKeys.addOrGetResourceKindKey(theTrueResourceKindKey);
				// The attribute pair must be built first because the metric pair is built from it.
				// For example, resource kind R and a metric key with attribute A give the pair (R,
				// A), and then the pair ((R, A), metric key) used as the index key.
				final ResourceKindKeyAttributeKeyPair theTrueResourceKindKeyAttributeKeyPair = this.resourceKindKeyAttributeKeyPairs
						.createOrGetResourceKindKeyAttributeKeyPair(theTrueResourceKindKey,
								theTrueMetricKey.getAttributeKey());
				final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = this.resourceKindKeyMetricKeyPairs
						.createOrGetResourceKindKeyMetricKeyPair(theTrueResourceKindKeyAttributeKeyPair,
								theTrueMetricKey);
				this.searchBy_ResourceKindKeyMetricKeyPair
						.computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>())
						.add(theTrueSymptomDefinition);
				// Caching the pair lets getResourceKindKeyMetricKeyPairForSymptomDefinition answer
				// without building the pairs again.
				this.cached_ResourceKindKeyMetricKeyPair.putIfAbsent(theTrueSymptomDefinition,
						theTrueResourceKindKeyMetricKeyPair);
			}

			// putIfAbsent keeps the first symptom definition stored under an id, so a later
			// distinct one with the same id stays out of this index.
			this.searchBy_SymptomDefinitionId.putIfAbsent(theTrueSymptomDefinition.getSymptomDefinitionId(),
					theTrueSymptomDefinition);

			return theTrueSymptomDefinition;
		});
	}

	synchronized SymptomDefinition createOrGetSymptomDefinition(final String symptomDefinitionId,
			final String symptomName, final MetricKey metricKey,
			final ResourceKindKey resourceKindKey, final Map<String, String> localizedNames)
					throws NullPointerException {
		// The metric key and any non-null resource kind key are made canonical before the
		// SymptomDefinition is built, and a null resource kind key is passed through unchanged.
		return this.addOrGetSymptomDefinition(new SymptomDefinition(symptomDefinitionId, symptomName,
				this.metricKeys.addOrGetMetricKey(metricKey),
				(resourceKindKey == null) ? null : this.resourceKindKeys.addOrGetResourceKindKey(resourceKindKey),
				localizedNames));
	}

	synchronized Set<SymptomDefinition> getAllSymptomDefinitions() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_SymptomDefinitions.keySet()));
	}

	synchronized int size() {
		return this.all_SymptomDefinitions.size();
	}

	/**
	 * The id passes through Utility.trimAndNormalizeEmptyOrAllWhiteToNull, and a null result gives
	 * null; unlike display-name searches, it is not lowercased.
	 */
	synchronized SymptomDefinition findBy_SymptomDefinitionId(String symptomDefinitionId) {
		symptomDefinitionId = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(symptomDefinitionId);
		if (symptomDefinitionId == null) {
			return null;
		}
		return this.searchBy_SymptomDefinitionId.get(symptomDefinitionId);
	}

	/**
	 * Finds only symptom definitions stored without a resource kind key; returns null for a null
	 * key or no match, otherwise a read-only copy.
	 */
	synchronized SortedSet<SymptomDefinition> findBy_SolelyDependentOn_MetricKey(final MetricKey metricKey) {
		if (metricKey == null) {
			return null;
		}
		final SortedSet<SymptomDefinition> found = this.searchBy_SolelyDependentOn_MetricKey
				.get(metricKey);
		if (found == null) {
			return null;
		}

		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized SortedSet<SymptomDefinition> findBy_ResourceKindKeyMetricKeyPair(
			final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) {
		if (resourceKindKeyMetricKeyPair == null) {
			return null;
		}
		final SortedSet<SymptomDefinition> found = this.searchBy_ResourceKindKeyMetricKeyPair
				.get(resourceKindKeyMetricKeyPair);
		if (found == null) {
			return null;
		}

		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized Set<SymptomDefinition> getAllSymptomDefinitionsWithoutResourceKindKey() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_NullResourceKindKeySymptomDefinitions));
	}

	synchronized Set<SymptomDefinition> getAllSymptomDefinitionsWithResourceKindKey() {
		// The cache keys are exactly the symptom definitions that have a resource kind key, so no
		// separate set is kept for them.
		return Collections.unmodifiableSet(new TreeSet<>(this.cached_ResourceKindKeyMetricKeyPair.keySet()));
	}

	/**
	 * Returns null for a null argument, for a symptom definition without a resource kind key, or
	 * for one never stored.
	 */
	synchronized ResourceKindKeyMetricKeyPair getResourceKindKeyMetricKeyPairForSymptomDefinition(
			final SymptomDefinition symptomDefinition) {
		if (symptomDefinition == null) {
			return null;
		}

		return this.cached_ResourceKindKeyMetricKeyPair.get(symptomDefinition);
	}

	synchronized boolean isEmpty() {
		return this.all_SymptomDefinitions.isEmpty();
	}

	synchronized boolean exists(final SymptomDefinition symptomDefinition) {
		return (symptomDefinition != null) && this.all_SymptomDefinitions.containsKey(symptomDefinition);
	}
}
