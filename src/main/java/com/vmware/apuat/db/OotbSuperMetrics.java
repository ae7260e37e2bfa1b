package com.vmware.apuat.db;

import com.vmware.apuat.model.SuperMetric;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Marks which super metrics are out-of-the-box and stores the instance returned by
 * addOrGetSuperMetric. Unlike the other out-of-the-box registries, it keeps no separate id or name
 * set, so every lookup needs a SuperMetric.
 */
final class OotbSuperMetrics {

	private final SuperMetrics superMetrics;

	/**
	 * Note: The key and value are always the same instance (<code>key == value</code>).
	 */
	private final SortedMap<SuperMetric, SuperMetric> all_OotbSuperMetrics;

	OotbSuperMetrics(SuperMetrics superMetrics) throws NullPointerException {
		this.superMetrics = Objects.requireNonNull(superMetrics,
				"superMetrics must not be null.");
		this.all_OotbSuperMetrics = new TreeMap<>();
	}

	synchronized boolean addOotbSuperMetric(SuperMetric ootbSuperMetric) {
		if (null == ootbSuperMetric) {
			return false;
		}

		// The instance is interned first so the map stores the shared instance, not necessarily
		// the argument.
		SuperMetric theTrueOotbSuperMetric = this.superMetrics
				.addOrGetSuperMetric(ootbSuperMetric);

		/*- If previous is null, then the object was newly put into this instance.
			If previous is not null, then the object was a duplicate and was not added again. */
		SuperMetric thePreviouslyAddedOotbSuperMetric = this.all_OotbSuperMetrics
				.putIfAbsent(theTrueOotbSuperMetric,
						theTrueOotbSuperMetric);
		return null == thePreviouslyAddedOotbSuperMetric;
	}

	synchronized Set<SuperMetric> getAllOotbSuperMetrics() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbSuperMetrics.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbSuperMetrics.isEmpty();
	}

	synchronized boolean isOotbSuperMetric(SuperMetric ootbSuperMetric) {
		return null != ootbSuperMetric
				&& this.all_OotbSuperMetrics.containsKey(ootbSuperMetric);
	}

}
