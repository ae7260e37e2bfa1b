/*
 * Records which symptom definitions count as out-of-the-box, keeping the definition objects in a
 * map and their ids in a sorted set. A definition is first passed to the shared
 * SymptomDefinitions, and the instance it returns is stored as key and value, with its id added in
 * the same step. Ids can also be registered alone, after passing through the utility, so the id
 * set may hold ids with no stored definition. Every method locks on this instance, so the map and
 * id set change together.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.SymptomDefinition;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbSymptomDefinitions {

	private final SymptomDefinitions symptomDefinitions;

	/**
	 * Note: The key and value are always the same instance (key == value).
	 */
	private final SortedMap<SymptomDefinition, SymptomDefinition> all_OotbSymptomDefinitions;

	private final SortedSet<String> all_OotbSymptomDefinitionIds;

	OotbSymptomDefinitions(SymptomDefinitions symptomDefinitions)
			throws NullPointerException {
		this.symptomDefinitions = Objects.requireNonNull(symptomDefinitions,
				"symptomDefinitions must not be null.");
		this.all_OotbSymptomDefinitions = new TreeMap<>();
		this.all_OotbSymptomDefinitionIds = new TreeSet<>();
	}

	synchronized boolean addOotbSymptomDefinition(
			SymptomDefinition ootbSymptomDefinition) {
		if (null == ootbSymptomDefinition) {
			return false;
		}

		SymptomDefinition theTrueOotbSymptomDefinition = this.symptomDefinitions
				.addOrGetSymptomDefinition(ootbSymptomDefinition);
		// Set only by the lambda, which runs just for an absent key; re-adding the same definition
		// returns false.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbSymptomDefinitions.computeIfAbsent(theTrueOotbSymptomDefinition, k -> {
			this.all_OotbSymptomDefinitionIds.add(k.getSymptomDefinitionId());
			isNew.set(true);
			return k;
		});

		return isNew.get();
	}

	synchronized boolean addOotbSymptomDefinitionId(String ootbSymptomDefinitionId) {
		// A null result from the utility means the id is rejected; lookups by id use their
		// argument unchanged.
		ootbSymptomDefinitionId = Utility
				.trimAndNormalizeEmptyOrAllWhiteToNull(ootbSymptomDefinitionId);
		return null != ootbSymptomDefinitionId
				&& this.all_OotbSymptomDefinitionIds.add(ootbSymptomDefinitionId);
	}

	synchronized boolean isOotbSymptomDefinition(String ootbSymptomDefinitionId) {
		return null != ootbSymptomDefinitionId
				&& this.all_OotbSymptomDefinitionIds.contains(ootbSymptomDefinitionId);
	}

	synchronized boolean isOotbSymptomDefinition(
			SymptomDefinition ootbSymptomDefinition) {
		return null != ootbSymptomDefinition
				&& this.all_OotbSymptomDefinitions.containsKey(ootbSymptomDefinition);
	}

	synchronized Set<SymptomDefinition> getAllOotbSymptomDefinitions() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbSymptomDefinitions.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbSymptomDefinitions.isEmpty();
	}

}
