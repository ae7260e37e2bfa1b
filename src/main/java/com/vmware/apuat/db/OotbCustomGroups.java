/*
 * Tracks the out-of-the-box custom groups as a map of group objects plus a sorted set of group
 * names. Adding a group first registers it with the shared CustomGroups and stores the returned
 * instance, recording its name in the same step; names can also be added alone, so the name set
 * may hold names with no stored group. All methods synchronize on this instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.CustomGroup;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbCustomGroups {

	private final CustomGroups customGroups;

	private final SortedMap<CustomGroup, CustomGroup> all_OotbCustomGroups;

	private final SortedSet<String> all_OotbCustomGroupNames;

	OotbCustomGroups(CustomGroups customGroups) throws NullPointerException {
		this.customGroups = Objects.requireNonNull(customGroups,
				"customGroups must not be null.");
		this.all_OotbCustomGroups = new TreeMap<>();
		this.all_OotbCustomGroupNames = new TreeSet<>();
	}

	synchronized boolean addOotbCustomGroup(CustomGroup ootbCustomGroup) {
		if (null == ootbCustomGroup) {
			return false;
		}

		CustomGroup theTrueOotbCustomGroup = this.customGroups
				.addOrGetCustomGroup(ootbCustomGroup);
		// Flips to true only when computeIfAbsent runs the lambda, so the method returns false for
		// null or for a group already present.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbCustomGroups.computeIfAbsent(theTrueOotbCustomGroup, k -> {
			this.all_OotbCustomGroupNames.add(k.getCustomGroupName());
			isNew.set(true);
			return k;
		});

		return isNew.get();
	}

	synchronized Set<CustomGroup> getAllOotbCustomGroups() {
		// Returns a sorted, read-only copy, so later additions do not show in it.
		return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbCustomGroups.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbCustomGroups.isEmpty();
	}

	synchronized boolean isOotbCustomGroup(CustomGroup ootbCustomGroup) {
		return null != ootbCustomGroup
				&& this.all_OotbCustomGroups.containsKey(ootbCustomGroup);
	}

	synchronized boolean isOotbCustomGroupName(String ootbCustomGroupName) {
		return null != ootbCustomGroupName
				&& this.all_OotbCustomGroupNames.contains(ootbCustomGroupName);
	}

	synchronized boolean addOotbCustomGroupName(String ootbCustomGroupName) {
		return (null != ootbCustomGroupName)
				&& this.all_OotbCustomGroupNames.add(ootbCustomGroupName);
	}

}
