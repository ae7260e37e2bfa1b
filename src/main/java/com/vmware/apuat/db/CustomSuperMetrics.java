/*
 * Marks super metrics as custom by keeping a sorted subset drawn from the shared SuperMetrics
 * registry. An addition registers the metric there, then stores the returned instance here as both
 * key and value. Every method locks this object.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.SuperMetric;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class CustomSuperMetrics
{
	private final SuperMetrics superMetrics;

	private final SortedMap<SuperMetric, SuperMetric> all_CustomSuperMetrics;

	CustomSuperMetrics(SuperMetrics superMetrics) throws NullPointerException
	{
		this.superMetrics = Objects.requireNonNull(superMetrics, "superMetrics must not be null.");

		all_CustomSuperMetrics = new TreeMap<>();
	}

	/**
	 * True means newly marked custom; false means null input or an equal metric already present,
	 * and superMetrics.addOrGetSuperMetric runs in every non-null case.
	 */
	synchronized boolean addCustomSuperMetric(SuperMetric customSuperMetric)
	{
		if (customSuperMetric == null)
			return false;

		final SuperMetric theTrueCustomSuperMetric = superMetrics.addOrGetSuperMetric(customSuperMetric);
		final SuperMetric thePreviouslyAddedCustomSuperMetric = all_CustomSuperMetrics.putIfAbsent(theTrueCustomSuperMetric, theTrueCustomSuperMetric);

		return ((thePreviouslyAddedCustomSuperMetric == null));
	}

	synchronized Set<SuperMetric> getAllCustomSuperMetrics()
	{
		// A read-only snapshot taken under the lock; later additions do not appear in it.
		return Collections.unmodifiableSet(new TreeSet<>(all_CustomSuperMetrics.keySet()));
	}

	synchronized int size()
	{
		return all_CustomSuperMetrics.size();
	}

	synchronized boolean isEmpty()
	{
		return all_CustomSuperMetrics.isEmpty();
	}

	synchronized boolean exists(SuperMetric customSuperMetric)
	{
		return ((customSuperMetric != null) && all_CustomSuperMetrics.containsKey(customSuperMetric));
	}
}
