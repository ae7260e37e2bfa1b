/*
 * Holds the distinct custom groups in sorted order, indexed by id and by name. addOrGetCustomGroup
 * is the only method that writes the three maps, so they change together under this object's lock;
 * finders return stored instances or read-only copies, and null when nothing matches.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.CustomGroup;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class CustomGroups
{
	/**
	 * Key and value are the same object, which lets an equal group resolve to the first one
	 * stored.
	 */
	private final SortedMap<CustomGroup, CustomGroup> all_CustomGroups;
	private final SortedMap<UUID, CustomGroup> searchBy_CustomGroupId;
	private final SortedMap<String, SortedSet<CustomGroup>> searchBy_CustomGroupName;

	CustomGroups()
	{
		all_CustomGroups = new TreeMap<>();
		searchBy_CustomGroupId = new TreeMap<>();
		searchBy_CustomGroupName = new TreeMap<>();
	}

	/**
	 * Both indexes are filled only when the group is new. If two groups that compare unequal share
	 * an id, the later one replaces the earlier in searchBy_CustomGroupId while both stay in
	 * all_CustomGroups.
	 */
	synchronized CustomGroup addOrGetCustomGroup(CustomGroup customGroup) throws NullPointerException
	{
		Objects.requireNonNull(customGroup, "customGroup must not be null.");

		return all_CustomGroups.computeIfAbsent(customGroup, theTrueCustomGroup ->
		{
			searchBy_CustomGroupId.put(theTrueCustomGroup.getCustomGroupId(), theTrueCustomGroup);
			searchBy_CustomGroupName.computeIfAbsent(theTrueCustomGroup.getCustomGroupName(),
					customGroupName -> new TreeSet<>()).add(theTrueCustomGroup);

			return theTrueCustomGroup;
		});
	}

	synchronized CustomGroup createOrGetCustomGroup(UUID customGroupId, String customGroupName) throws NullPointerException, IllegalArgumentException
	{
		return addOrGetCustomGroup(new CustomGroup(customGroupId, customGroupName));
	}

	synchronized int size()
	{
		return all_CustomGroups.size();
	}

	synchronized CustomGroup findBy_CustomGroupId(UUID customGroupId)
	{
		if (customGroupId == null)
			return null;

		return searchBy_CustomGroupId.get(customGroupId);
	}

	/**
	 * The name is trimmed before lookup, so "  Ops  " finds groups stored under "Ops"; null or
	 * all-blank input returns null, as does a name with no groups.
	 */
	synchronized SortedSet<CustomGroup> findBy_CustomGroupName(String customGroupName)
	{
		if (customGroupName == null)
			return null;

		customGroupName = customGroupName.trim();
		if (customGroupName.isEmpty())
			return null;

		final SortedSet<CustomGroup> found = searchBy_CustomGroupName.get(customGroupName);
		if (found == null)
			return null;

		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized boolean exists(CustomGroup customGroup)
	{
		return ((customGroup != null) && all_CustomGroups.containsKey(customGroup));
	}

	synchronized boolean isEmpty()
	{
		return all_CustomGroups.isEmpty();
	}
}
