/*
 * Records which alert definitions count as out-of-the-box, keeping the definition objects in a map
 * and their ids in a sorted set. A definition is first passed to the shared AlertDefinitions, and
 * the instance returned is what gets stored, as both key and value. Ids may also be registered
 * alone, so the id set can hold ids with no stored definition. All methods synchronize on this
 * instance, so the map and id set change together.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.AlertDefinition;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbAlertDefinitions {

	private final AlertDefinitions alertDefinitions;

	/**
	 * Note: The key and value are always the same instance (key == value).
	 */
	private final SortedMap<AlertDefinition, AlertDefinition> all_OotbAlertDefinitions;

	private final SortedSet<String> all_OotbAlertDefinitionIds;

	OotbAlertDefinitions(AlertDefinitions alertDefinitions)
			throws NullPointerException {
		this.alertDefinitions = Objects.requireNonNull(alertDefinitions,
				"alertDefinitions must not be null.");
		this.all_OotbAlertDefinitions = new TreeMap<>();
		this.all_OotbAlertDefinitionIds = new TreeSet<>();
	}

	synchronized boolean addOotbAlertDefinition(
			AlertDefinition ootbAlertDefinition) {
		if (null == ootbAlertDefinition) {
			return false;
		}

		AlertDefinition theTrueOotbAlertDefinition = this.alertDefinitions
				.addOrGetAlertDefinition(ootbAlertDefinition);
		// Set only inside the lambda, which runs just when the key is absent, so re-adding the
		// same definition returns false.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbAlertDefinitions.computeIfAbsent(theTrueOotbAlertDefinition,
				k -> {
					this.all_OotbAlertDefinitionIds.add(k.getAlertDefinitionId());
					isNew.set(true);
					return k;
				});

		return isNew.get();
	}

	synchronized boolean addOotbAlertDefinitionId(String ootbAlertDefinitionId) {
		// A null result from the utility is rejected; isOotbAlertDefinition(String) matches the
		// string exactly as given.
		ootbAlertDefinitionId = Utility
				.trimAndNormalizeEmptyOrAllWhiteToNull(ootbAlertDefinitionId);
		return null != ootbAlertDefinitionId
				&& this.all_OotbAlertDefinitionIds.add(ootbAlertDefinitionId);
	}

	synchronized boolean isOotbAlertDefinition(String ootbAlertDefinitionId) {
		return null != ootbAlertDefinitionId
				&& this.all_OotbAlertDefinitionIds.contains(ootbAlertDefinitionId);
	}

	synchronized boolean isOotbAlertDefinition(AlertDefinition ootbAlertDefinition) {
		return null != ootbAlertDefinition
				&& this.all_OotbAlertDefinitions.containsKey(ootbAlertDefinition);
	}

	synchronized Set<AlertDefinition> getAllOotbAlertDefinitions() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbAlertDefinitions.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbAlertDefinitions.isEmpty();
	}

}
