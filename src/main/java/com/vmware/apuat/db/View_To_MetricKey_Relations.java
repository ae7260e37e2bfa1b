/*
 * Records which metric keys each view uses and indexes each relation by view and by metric key. A
 * relation is stored once; when it is new, its view and metric key are registered in the shared
 * Views and MetricKeys registries, and the registry instances become the index keys. Lookups
 * return read-only copies. All methods are synchronized on the instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.View;
import com.vmware.apuat.model.View_To_MetricKey_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class View_To_MetricKey_Relations {
	private final Views views;
	private final MetricKeys metricKeys;
	/**
	 * Each stored relation maps to itself, letting computeIfAbsent return the stored instance for
	 * an equal argument.
	 */
	private final SortedMap<View_To_MetricKey_Relation, View_To_MetricKey_Relation> all_View_To_MetricKey_Relations;
	private final SortedMap<View, SortedSet<View_To_MetricKey_Relation>> searchBy_View;
	private final SortedMap<MetricKey, SortedSet<View_To_MetricKey_Relation>> searchBy_MetricKey;

	View_To_MetricKey_Relations(final Views views, final MetricKeys metricKeys) throws NullPointerException {
		this.views = Objects.requireNonNull(views, "views must not be null.");
		this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");

		this.all_View_To_MetricKey_Relations = new TreeMap<>();
		this.searchBy_View = new TreeMap<>();
		this.searchBy_MetricKey = new TreeMap<>();
	}

	synchronized View_To_MetricKey_Relation addOrGetView_To_MetricKey_Relation(
			final View_To_MetricKey_Relation view_to_MetricKey_relation) throws NullPointerException {
		Objects.requireNonNull(view_to_MetricKey_relation, "view_to_MetricKey_relation must not be null.");

		// The lambda runs only for a relation not yet stored; a repeat returns the first instance
		// and leaves both indexes unchanged.
		return this.all_View_To_MetricKey_Relations.computeIfAbsent(view_to_MetricKey_relation,
				theTrueView_To_MetricKey_Relation -> {
					// Registering both sides first makes the index keys the registry instances;
					// the relation itself is stored as given.
					final View theTrueView = this.views.addOrGetView(theTrueView_To_MetricKey_Relation.getView());
					final MetricKey theTrueMetricKey = this.metricKeys
							.addOrGetMetricKey(theTrueView_To_MetricKey_Relation.getMetricKey());

					this.searchBy_View.computeIfAbsent(theTrueView, k -> new TreeSet<>())
							.add(theTrueView_To_MetricKey_Relation);
					this.searchBy_MetricKey.computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>())
							.add(theTrueView_To_MetricKey_Relation);

					return theTrueView_To_MetricKey_Relation;
				});
	}

	synchronized View_To_MetricKey_Relation createOrGetView_To_MetricKey_Relation(final View view,
			final MetricKey metricKey) throws NullPointerException {
		// The view and metric key are made canonical before the relation is built, so a newly
		// stored relation refers to the registry instances.
		return this.addOrGetView_To_MetricKey_Relation(new View_To_MetricKey_Relation(
				this.views.addOrGetView(view), this.metricKeys.addOrGetMetricKey(metricKey)));
	}

	/**
	 * Read-only copy, taken under the lock.
	 */
	synchronized Set<View_To_MetricKey_Relation> getAllView_To_MetricKey_Relations() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_View_To_MetricKey_Relations.keySet()));
	}

	/**
	 * Returns null, not an empty set, for a null or unknown view. The set returned is a read-only
	 * copy of the index set.
	 */
	synchronized SortedSet<View_To_MetricKey_Relation> findBy_View(final View view) {
		if (view == null) {
			return null;
		}
		final SortedSet<View_To_MetricKey_Relation> found = this.searchBy_View.get(view);
		if (found == null) {
			return null;
		}
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	/**
	 * Returns null for a null or unused metric key, otherwise a read-only copy of every relation
	 * naming it.
	 */
	synchronized SortedSet<View_To_MetricKey_Relation> findBy_MetricKey(final MetricKey metricKey) {
		if (metricKey == null) {
			return null;
		}
		final SortedSet<View_To_MetricKey_Relation> found = this.searchBy_MetricKey.get(metricKey);
		if (found == null) {
			return null;
		}
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized boolean isEmpty() {
		return this.all_View_To_MetricKey_Relations.isEmpty();
	}

	synchronized boolean exists(final View_To_MetricKey_Relation view_to_MetricKey_relation) {
		// Membership follows the relation ordering, and a null argument gives false.
		return (view_to_MetricKey_relation != null)
				&& this.all_View_To_MetricKey_Relations.containsKey(view_to_MetricKey_relation);
	}
}
