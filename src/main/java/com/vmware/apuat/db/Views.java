package com.vmware.apuat.db;

import com.vmware.apuat.model.View;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Registry of distinct Views, indexed by definition id and by owner. Entries are never removed.
 */
final class Views {

	private final SortedMap<View, View> all_Views;

	private final SortedMap<UUID, View> searchBy_ViewDefinitionId;

	/**
	 * A TreeMap with natural ordering rejects null keys. Views without an owner are therefore kept
	 * apart in all_NullViewOwnerUuid.
	 */
	private final SortedMap<UUID, SortedSet<View>> searchBy_ViewOwnerUuid;

	private final SortedSet<View> all_NullViewOwnerUuid;

	Views() {

		super();

		this.all_Views = new TreeMap<>();
		this.searchBy_ViewDefinitionId = new TreeMap<>();
		this.searchBy_ViewOwnerUuid = new TreeMap<>();
		this.all_NullViewOwnerUuid = new TreeSet<>();

	}

	final synchronized View addOrGetView(
			final View view
	) throws NullPointerException {

		Objects.requireNonNull(
			view,
			"view must not be null."
		);

		// Only a View not yet present by compareTo is indexed. An equal View returns the stored
		// instance and leaves the indexes unchanged.
		return all_Views.computeIfAbsent(
			view,
			theTrueView -> {
				// put overwrites, so if two distinct Views share a definition id, a lookup by that
				// id finds the one added last.
				searchBy_ViewDefinitionId.put(
					theTrueView.getViewDefinitionId(),
					theTrueView
				);

				final UUID theTrueViewOwnerUuid = theTrueView.getViewOwnerUuid();
				if (theTrueViewOwnerUuid == null) {
					all_NullViewOwnerUuid.add(theTrueView);
				} else {
					searchBy_ViewOwnerUuid
						.computeIfAbsent(
							theTrueView.getViewOwnerUuid(),
							theViewOwnerUuid -> new TreeSet<>()
						)
						.add(view);
				}
				return theTrueView;
			}
		);
	}

	synchronized View createOrGetView(
			final UUID viewDefinitionId,
			final UUID viewOwnerUuid,
			final Map<String, String> viewTitles
	) throws NullPointerException {

		return addOrGetView(
			new View(
				viewDefinitionId,
				viewOwnerUuid,
				viewTitles
			)
		);

	}

	synchronized Set<View> getAllViews() {

		/* Copy the SortedMap.keySet() (i.e. the Set of Views) into an unmodifiable Set */
		return Collections.unmodifiableSet(
			new TreeSet<>(all_Views.keySet())
		);

	}

	/**
	 *
	 * @return the count of known views
	 */
	synchronized int size() {
		return all_Views.size();
	}

	/**
	 *
	 * @param viewDefinitionId the view definition UUID
	 * @return the {@link View} with the specified view definition UUID, or {@code null} if not found.
	 */
	synchronized View findBy_ViewDefinitionId(final UUID viewDefinitionId) {

		/* Java technically lets us use a null UUID reference */
		if (viewDefinitionId == null) return null;

		return searchBy_ViewDefinitionId.get(viewDefinitionId);

	}

	/**
	 * If viewOwnerUuid is null, returns a SortedSet of Views without an owner
	 * else returns a SortedSet of View's owned by that viewOwnerUuid
	 *
	 * @param viewOwnerUuid the owner UUID, or {@code null} for Views without an owner
	 * @return the {@link SortedSet} of matching Views, or {@code null} if none
	 */
	synchronized SortedSet<View> findBy_ViewOwnerUuid(final UUID viewOwnerUuid) {

		// Here a null owner is a valid query and returns the Views that have no owner.
		if (viewOwnerUuid == null) {

			// An empty result gives null, the same as an owner with no entry.
			if (all_NullViewOwnerUuid.isEmpty()) return null;

			return Collections.unmodifiableSortedSet(new TreeSet<>(all_NullViewOwnerUuid));

		}

		final SortedSet<View> found = searchBy_ViewOwnerUuid.get(viewOwnerUuid);

		if (found == null) return null;

		/* Copy the SortedSet<View> into an unmodifiable SortedSet<View> */
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));

	}

	synchronized boolean isEmpty() {

		return all_Views.isEmpty();

	}

	synchronized boolean exists(final View view) {

		/* Java technically lets us use a null View reference */
		if (view == null) return false;

		return all_Views.containsKey(view);

	}

}
