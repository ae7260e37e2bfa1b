/*
 * Keeps a many-to-many link store between View and ResourceKindKeyMetricKeyPair objects, with one
 * master map and one lookup index for each side. Adding a relation first registers both of its
 * ends in the shared Views and ResourceKindKeyMetricKeyPairs stores, then files the relation under
 * each end, so every relation in the master map can be found from either index. All methods lock
 * this instance, and lookups return sorted read-only copies rather than the live index sets.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.View;
import com.vmware.apuat.model.View_To_ResourceKindKeyMetricKeyPair_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class View_To_ResourceKindKeyMetricKeyPair_Relations {

	private final Views views;
	private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;

	/**
	 * Maps each relation to itself so that a compare-equal relation passed in later resolves to
	 * the instance stored first. TreeMap uses natural ordering, so compareTo rather than equals
	 * decides what counts as a duplicate.
	 */
	private final SortedMap<View_To_ResourceKindKeyMetricKeyPair_Relation, View_To_ResourceKindKeyMetricKeyPair_Relation> all_View_To_ResourceKindKeyMetricKeyPair_Relations;

	/**
	 * Each set holds every relation whose view side is that key. A key is created only when its
	 * first relation arrives, so no key maps to an empty set.
	 */
	private final SortedMap<View, SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_View;
	private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation>> searchBy_ResourceKindKeyMetricKeyPair;

	View_To_ResourceKindKeyMetricKeyPair_Relations(
			final Views views,
			final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs
	) throws NullPointerException {

		this.views = Objects.requireNonNull(
			views,
			"views must not be null."
		);

		this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(
			resourceKindKeyMetricKeyPairs,
			"resourceKindKeyMetricKeyPairs must not be null."
		);

		this.all_View_To_ResourceKindKeyMetricKeyPair_Relations = new TreeMap<>();

		this.searchBy_View = new TreeMap<>();
		this.searchBy_ResourceKindKeyMetricKeyPair = new TreeMap<>();

	}

	/**
	 * Returns the already stored relation when one compares equal to the argument, and leaves the
	 * indexes untouched. Otherwise the lambda runs once, updates both indexes, and its return
	 * value becomes the stored entry. This lock is held while the Views and pairs stores take
	 * their own locks, so here the relation store is always locked before them.
	 */
	final synchronized View_To_ResourceKindKeyMetricKeyPair_Relation addOrGetView_To_ResourceKindKeyMetricKeyPair_Relation(
			final View_To_ResourceKindKeyMetricKeyPair_Relation view_to_resourceKindKeyMetricKeyPair_relation
	) throws NullPointerException {

		Objects.requireNonNull(
			view_to_resourceKindKeyMetricKeyPair_relation,
			"view_to_resourceKindKeyMetricKeyPair_relation must not be null."
		);

		return all_View_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(
			view_to_resourceKindKeyMetricKeyPair_relation,
			theTrueView_To_ResourceKindKeyMetricKeyPair_Relation -> {

				// The index key is the instance the Views store returns, which is the earlier
				// instance when a compare-equal View is already held there. Later lookups with any
				// equal View therefore land on the same entry.
				final View theTrueView =
						views.addOrGetView(theTrueView_To_ResourceKindKeyMetricKeyPair_Relation.getView());

				final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair =
						resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(theTrueView_To_ResourceKindKeyMetricKeyPair_Relation
							.getResourceKindKeyMetricKeyPair());

				searchBy_View
					.computeIfAbsent(
						theTrueView,
						k -> new TreeSet<>()
					)
					.add(theTrueView_To_ResourceKindKeyMetricKeyPair_Relation);

				searchBy_ResourceKindKeyMetricKeyPair
					.computeIfAbsent(
						theTrueResourceKindKeyMetricKeyPair,
						k -> new TreeSet<>()
					)
					.add(theTrueView_To_ResourceKindKeyMetricKeyPair_Relation);

				return theTrueView_To_ResourceKindKeyMetricKeyPair_Relation;

			}
		);
	}

	synchronized View_To_ResourceKindKeyMetricKeyPair_Relation createOrGetView_To_ResourceKindKeyMetricKeyPair_Relation(
			final View view,
			final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair
	) throws NullPointerException {

		// Both ends are registered before the relation is built, and the add step registers them
		// again. For the view, that second registration finds it already present and changes
		// nothing.
		return addOrGetView_To_ResourceKindKeyMetricKeyPair_Relation(
			new View_To_ResourceKindKeyMetricKeyPair_Relation(
				views.addOrGetView(view),
				resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)
			)
		);

	}

	/**
	 * The result is a read-only copy taken under the lock, so a caller may iterate it while
	 * another thread adds.
	 */
	synchronized Set<View_To_ResourceKindKeyMetricKeyPair_Relation> getAllView_To_ResourceKindKeyMetricKeyPair_Relations() {

		/* Copy the SortedMap.keySet() (i.e. the Set of View_To_ResourceKindKeyMetricKeyPair_Relations)
		   into an unmodifiable Set */
		return Collections.unmodifiableSet(
			new TreeSet<>(all_View_To_ResourceKindKeyMetricKeyPair_Relations.keySet())
		);

	}

	/**
	 * Returns null rather than an empty set, both for a null argument and for a View with no
	 * relations, so callers must check for null.
	 */
	synchronized SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> findBy_View(
			final View view
	) {

		/* Java technically lets us use a null View reference */
		if (view == null) return null;

		final SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> found =
				searchBy_View.get(view);

		if (found == null) return null;

		/* Copy the SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> into an unmodifiable
		   SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> */
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));

	}

	synchronized SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> findBy_ResourceKindKeyMetricKeyPair(
			final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair
	) {

		/* Java technically lets us use a null ResourceKindKeyMetricKeyPair reference */
		if (resourceKindKeyMetricKeyPair == null) return null;

		final SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> found =
				searchBy_ResourceKindKeyMetricKeyPair.get(resourceKindKeyMetricKeyPair);

		if (found == null) return null;

		/* Copy the SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> into an unmodifiable
 		   SortedSet<View_To_ResourceKindKeyMetricKeyPair_Relation> */
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));

	}

	/**
	 * True until the first successful add. Nothing in this class removes entries, so once this is
	 * false it stays false.
	 */
	synchronized boolean isEmpty() {

		return all_View_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();

	}

	/**
	 * Membership is decided by compareTo against the stored relations, not by identity.
	 */
	synchronized boolean exists(
			final View_To_ResourceKindKeyMetricKeyPair_Relation view_to_resourceKindKeyMetricKeyPair_relation
	) {

		/* Java technically lets us use a null View_To_ResourceKindKeyMetricKeyPair_Relation reference */
		if (view_to_resourceKindKeyMetricKeyPair_relation == null) return false;

		return all_View_To_ResourceKindKeyMetricKeyPair_Relations.containsKey(
			view_to_resourceKindKeyMetricKeyPair_relation
		);

	}

}
