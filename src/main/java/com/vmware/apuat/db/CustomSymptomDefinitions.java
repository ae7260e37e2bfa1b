/*
 * Keeps the set of symptom definitions marked custom, sorted by their natural ordering. Each
 * definition is first passed to the shared SymptomDefinitions registry, and the instance it
 * returns is what goes into this map as both key and value. Every method synchronizes on this
 * object, so an addition and a snapshot never interleave.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.SymptomDefinition;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class CustomSymptomDefinitions
{
	private final SymptomDefinitions symptomDefinitions;

	private final SortedMap<SymptomDefinition, SymptomDefinition> all_CustomSymptomDefinitions;

	CustomSymptomDefinitions(SymptomDefinitions symptomDefinitions) throws NullPointerException
	{
		this.symptomDefinitions = Objects.requireNonNull(symptomDefinitions, "symptomDefinitions must not be null.");

		all_CustomSymptomDefinitions = new TreeMap<>();
	}

	/**
	 * Returns true only when an equal definition was not yet custom; null returns false without
	 * touching the shared registry, while any other input registers there before the local
	 * putIfAbsent.
	 */
	synchronized boolean addCustomSymptomDefinition(SymptomDefinition customSymptomDefinition)
	{
		if (customSymptomDefinition == null)
			return false;

		final SymptomDefinition theTrueCustomSymptomDefinition = symptomDefinitions.addOrGetSymptomDefinition(customSymptomDefinition);
		final SymptomDefinition thePreviouslyAddedCustomSymptomDefinition = all_CustomSymptomDefinitions.putIfAbsent(theTrueCustomSymptomDefinition, theTrueCustomSymptomDefinition);

		return ((thePreviouslyAddedCustomSymptomDefinition == null));
	}

	synchronized Set<SymptomDefinition> getAllCustomSymptomDefinitions()
	{
		// The copy is built under the lock, so it never reflects a half-finished addition.
		return Collections.unmodifiableSet(new TreeSet<>(all_CustomSymptomDefinitions.keySet()));
	}

	synchronized int size()
	{
		return all_CustomSymptomDefinitions.size();
	}

	synchronized boolean isEmpty()
	{
		return all_CustomSymptomDefinitions.isEmpty();
	}

	synchronized boolean exists(SymptomDefinition customSymptomDefinition)
	{
		// Null gives false; otherwise membership is by the definition's ordering, not by identity.
		return ((customSymptomDefinition != null) && all_CustomSymptomDefinitions.containsKey(customSymptomDefinition));
	}
}
