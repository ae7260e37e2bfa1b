/*
 * Keeps the set of resource-kind/attribute-key pairs marked as deprecated, each first passed
 * through the shared ResourceKindKeyAttributeKeyPairs store so that the stored key is the instance
 * that store returns. Entries can be added but not removed. Every method locks on this object, and
 * reads return copies or booleans rather than the live map.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ResourceKindKeyAttributeKeyPair;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class DeprecatedResourceKindKeyAttributeKeyPairs {

	private final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs;

	/**
	 * Used as a sorted set: key and value are the same instance, so putIfAbsent can report whether
	 * an equal pair was already marked.
	 */
	private final SortedMap<ResourceKindKeyAttributeKeyPair, ResourceKindKeyAttributeKeyPair> all_DeprecatedResourceKindKeyAttributeKeyPairs;

	DeprecatedResourceKindKeyAttributeKeyPairs(final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs) {
		this.resourceKindKeyAttributeKeyPairs = Objects.requireNonNull(resourceKindKeyAttributeKeyPairs,
			"resourceKindKeyAttributeKeyPairs must not be null.");
		this.all_DeprecatedResourceKindKeyAttributeKeyPairs = new TreeMap<>();
	}

	synchronized boolean addDeprecatedResourceKindKeyAttributeKeyPair(
			final ResourceKindKeyAttributeKeyPair deprecatedResourceKindKeyAttributeKeyPair) {
		if (deprecatedResourceKindKeyAttributeKeyPair == null) {
			return false;
		}
		// Runs before the duplicate check, so the shared store is called on every non-null add,
		// even when the pair is already marked deprecated here.
		final ResourceKindKeyAttributeKeyPair theTrueDeprecatedResourceKindKeyAttributeKeyPair = 
				this.resourceKindKeyAttributeKeyPairs.addOrGetResourceKindKeyAttributeKeyPair(
					deprecatedResourceKindKeyAttributeKeyPair);
		final ResourceKindKeyAttributeKeyPair thePreviouslyAddedDeprecatedResourceKindKeyAttributeKeyPair = 
				this.all_DeprecatedResourceKindKeyAttributeKeyPairs.putIfAbsent(theTrueDeprecatedResourceKindKeyAttributeKeyPair,
					theTrueDeprecatedResourceKindKeyAttributeKeyPair);
		// True only on the first add of a pair: adding an equal pair twice gives true, then false.
		// A null argument gives false without reaching the shared store.
		return thePreviouslyAddedDeprecatedResourceKindKeyAttributeKeyPair == null;
	}

	synchronized Set<ResourceKindKeyAttributeKeyPair> getAllDeprecatedResourceKindKeyAttributeKeyPairs() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_DeprecatedResourceKindKeyAttributeKeyPairs.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_DeprecatedResourceKindKeyAttributeKeyPairs.isEmpty();
	}

	synchronized boolean exists(final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair) {
		// The null check matters because a natural-order TreeMap throws NullPointerException on
		// containsKey(null).
		return (resourceKindKeyAttributeKeyPair != null
				&& this.all_DeprecatedResourceKindKeyAttributeKeyPairs.containsKey(resourceKindKeyAttributeKeyPair));
	}
}
