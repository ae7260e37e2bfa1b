/*
 * Keeps an in-memory, sorted registry of links between custom groups and resource-kind/metric key
 * pairs, with two reverse indexes so a link can be found from either end. Adding a new link first
 * passes both ends to the shared CustomGroups and ResourceKindKeyMetricKeyPairs registries, then
 * files the link under the instances those registries return. Every method synchronizes on this
 * object, and lookups return copies, so callers never hold the internal sets.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.CustomGroup;
import com.vmware.apuat.model.CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations
{
	/**
	 * Shared with other registries; the group end of each new relation is registered here as well.
	 */
	private final CustomGroups customGroups;
	private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;

	/**
	 * Key and value are the same relation object, so looking up an equal relation yields the one
	 * stored first; equality is decided by the relation's ordering, as in any TreeMap.
	 */
	private final SortedMap<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation, CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> all_CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations;
	/**
	 * Each set holds the stored relations whose group, as returned by customGroups, compares equal
	 * to the key; a key is created only when a relation for it is added, so no set here is empty.
	 */
	private final SortedMap<CustomGroup, SortedSet<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_CustomGroup;
	private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_ResourceKindKeyMetricKeyPair;

	CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations(CustomGroups customGroups, ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs) throws NullPointerException
	{
		this.customGroups = Objects.requireNonNull(customGroups, "customGroups must not be null.");
		this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs, "resourceKindKeyMetricKeyPairs must not be null.");

		all_CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations = new TreeMap<>();
		searchBy_CustomGroup = new TreeMap<>();
		searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();
	}

	/**
	 * Returns the stored relation equal to the argument if there is one, otherwise stores the
	 * argument itself and returns it; for example, adding two equal but distinct relation objects
	 * returns the first object both times and indexes it once.
	 */
	synchronized CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation addOrGetCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation(CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation customGroup_to_resourceKindKeyMetricKeyPair_relation) throws NullPointerException
	{
		Objects.requireNonNull(customGroup_to_resourceKindKeyMetricKeyPair_relation, "customGroup_to_resourceKindKeyMetricKeyPair_relation must not be null.");

		// The lambda runs only for a relation not yet stored, so ends are registered and indexes
		// grow only on first insertion; this holds this object's lock and then takes the
		// customGroups lock inside it.
		return all_CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(customGroup_to_resourceKindKeyMetricKeyPair_relation, theTrueCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation ->
		{
			final CustomGroup theTrueCustomGroup = customGroups.addOrGetCustomGroup(theTrueCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation.getCustomGroup());
			final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(theTrueCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation.getResourceKindKeyMetricKeyPair());

			// The index keys are the registry-returned ends, but the relation placed in each set
			// is the argument object as given.
			searchBy_CustomGroup.computeIfAbsent(theTrueCustomGroup, k -> new TreeSet<>()).add(theTrueCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation);
			searchBy_ResourceKindKeyMetricKeyPair.computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>()).add(theTrueCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation);

			return theTrueCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation;
		});
	}

	/**
	 * Registers both ends before building the relation, so its fields refer to the instances the
	 * registries return; they are registered even when an equal relation already exists, and a
	 * null group makes CustomGroups throw NullPointerException.
	 */
	synchronized CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation createOrGetCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation(CustomGroup customGroup, ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) throws NullPointerException
	{
		return addOrGetCustomGroup_To_ResourceKindKeyMetricKeyPair_Relation(new CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation(
				customGroups.addOrGetCustomGroup(customGroup),
				resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)
		));
	}

	/**
	 * A read-only copy, taken under the lock.
	 */
	synchronized Set<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> getAllCustomGroup_To_ResourceKindKeyMetricKeyPair_Relations()
	{
		return Collections.unmodifiableSet(new TreeSet<>(all_CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations.keySet()));
	}

	/**
	 * Returns null, not an empty set, for a null group or one with no relations. The result is a
	 * read-only copy of the index set.
	 */
	synchronized SortedSet<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> findBy_CustomGroup(CustomGroup customGroup)
	{
		if (customGroup == null)
			return null;

		final SortedSet<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> found = searchBy_CustomGroup.get(customGroup);
		if (found == null)
			return null;

		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	/**
	 * Same contract as findBy_CustomGroup: a null argument or an unknown pair gives null,
	 * otherwise a read-only copy of the relations indexed under that pair.
	 */
	synchronized SortedSet<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> findBy_ResourceKindKeyMetricKeyPair(ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
	{
		if (resourceKindKeyMetricKeyPair == null)
			return null;

		final SortedSet<CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation> found = searchBy_ResourceKindKeyMetricKeyPair.get(resourceKindKeyMetricKeyPair);
		if (found == null)
			return null;

		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	/**
	 * Null gives false rather than throwing.
	 */
	synchronized boolean exists(CustomGroup_To_ResourceKindKeyMetricKeyPair_Relation customGroup_to_resourceKindKeyMetricKeyPair_relation)
	{
		return ((customGroup_to_resourceKindKeyMetricKeyPair_relation != null) && all_CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations.containsKey(customGroup_to_resourceKindKeyMetricKeyPair_relation));
	}

	synchronized boolean isEmpty()
	{
		return all_CustomGroup_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();
	}
}
