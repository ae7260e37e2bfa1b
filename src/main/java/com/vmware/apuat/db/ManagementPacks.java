/*
 * Holds each distinct management pack once, in natural order, plus an index from pak id to pack
 * that is filled when a pack is first stored. Callers hand in either a built pack or its fields,
 * and both paths end in addOrGetManagementPack, whose returned instance is the one to keep using.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ManagementPack;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class ManagementPacks {

	private final SortedMap<ManagementPack, ManagementPack> all_ManagementPacks;

	private final SortedMap<String, ManagementPack> searchBy_PakId;

	ManagementPacks() {
		this.all_ManagementPacks = new TreeMap<>();
		this.searchBy_PakId = new TreeMap<>();
	}

	synchronized ManagementPack addOrGetManagementPack(final ManagementPack managementPack) throws NullPointerException {
		Objects.requireNonNull(managementPack, "managementPack cannot be null.");
		// computeIfAbsent runs the lambda only for a pack not yet present, so the index is written
		// once per stored pack. For an equal existing pack, the stored one comes back and the
		// argument is dropped. Two packs that compare as different but share a pak id leave the
		// later one in the index.
		return this.all_ManagementPacks.computeIfAbsent(managementPack, theTrueManagementPack -> {
			this.searchBy_PakId.put(theTrueManagementPack.getPakId(),
				theTrueManagementPack);
			return theTrueManagementPack;
		});
	}

	synchronized ManagementPack createOrGetManagementPack(final String pakId,
			final String versionString,
			final Map<String, String> localizedDisplayNames,
			final Map<String, String> localizedVendorNames) throws NullPointerException {
		// Builds a fresh pack on every call. If an equal one already exists, that earlier instance
		// is returned instead.
		return (addOrGetManagementPack(
				new ManagementPack(pakId, versionString, localizedDisplayNames, localizedVendorNames)));
	}

	synchronized int size() {
		return this.all_ManagementPacks.size();
	}

	synchronized boolean isEmpty() {
		return this.all_ManagementPacks.isEmpty();
	}

	synchronized boolean exists(final ManagementPack managementPack) {
		return (managementPack != null)
				&& this.all_ManagementPacks.containsKey(managementPack);
	}

	synchronized Set<ManagementPack> getAllManagementPacks() {
		// The copy is taken under the lock, so later adds do not show in the returned set.
		return Collections.unmodifiableSet(new TreeSet<>(this.all_ManagementPacks.keySet()));
	}
}
