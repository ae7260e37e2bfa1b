/*
 * Tracks the out-of-the-box management packs as a map of pack objects and a sorted set of pack
 * ids. A pack is first passed to the shared ManagementPacks and the returned instance is stored as
 * both key and value, with its id from getPakId added in the same step. Ids can also be registered
 * alone. All methods synchronize on this instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ManagementPack;

import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbManagementPacks {

	private final ManagementPacks managementPacks;

	private final SortedMap<ManagementPack, ManagementPack> all_OotbManagementPacks;

	private final SortedSet<String> all_OotbManagementPackIds;

	OotbManagementPacks(ManagementPacks managementPacks)
			throws NullPointerException {
		this.managementPacks = Objects.requireNonNull(managementPacks,
				"managementPacks must not be null.");
		this.all_OotbManagementPacks = new TreeMap<>();
		this.all_OotbManagementPackIds = new TreeSet<>();
	}

	synchronized boolean addOotbManagementPack(
			ManagementPack ootbManagementPack) {
		if (null == ootbManagementPack) {
			return false;
		}

		ManagementPack theTrueOotbManagementPack = this.managementPacks
				.addOrGetManagementPack(ootbManagementPack);
		// Becomes true only when computeIfAbsent runs the lambda for an absent pack, so duplicates
		// return false.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbManagementPacks.computeIfAbsent(theTrueOotbManagementPack, k -> {
			this.all_OotbManagementPackIds.add(k.getPakId());
			isNew.set(true);
			return k;
		});

		return isNew.get();
	}

	synchronized boolean addOotbManagementPackId(String managementPackId) {
		// TreeSet.add returns false when the id is already present.
		return (null != managementPackId)
				&& this.all_OotbManagementPackIds.add(managementPackId);
	}

	synchronized boolean isOotbManagementPack(String ootbManagementPackId) {
		return null != ootbManagementPackId
				&& this.all_OotbManagementPackIds.contains(ootbManagementPackId);
	}

	synchronized boolean isOotbManagementPack(ManagementPack ootbManagementPack) {
		return null != ootbManagementPack
				&& this.all_OotbManagementPacks.containsKey(ootbManagementPack);
	}

	synchronized boolean isEmpty() {
		return this.all_OotbManagementPacks.isEmpty();
	}

}
