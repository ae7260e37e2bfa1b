/*
 * Registers widget types once and indexes them by fully qualified name, alias and short name, then
 * resolves a free-form name by trying those three keys in that order. Each add updates all three
 * indexes together under the instance lock, so a type in the master map can be reached through
 * every index. An alias or short name may be shared by several types, so those indexes keep sets
 * in the order the types were added, and the public finders return copies of those sets.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.WidgetType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

final class WidgetTypes {

	private final SortedMap<WidgetType, WidgetType> all_WidgetTypes;

	private final SortedMap<String, WidgetType> searchBy_FullyQualifiedName;

	/**
	 * LinkedHashSet keeps insertion order, so the first element of each set is the earliest added
	 * type with that alias. The first-match lookup relies on this.
	 */
	private final SortedMap<String, LinkedHashSet<WidgetType>> searchBy_Alias;

	private final SortedMap<String, LinkedHashSet<WidgetType>> searchBy_ShortName;

	WidgetTypes() {

		super();

		this.all_WidgetTypes = new TreeMap<>();

		this.searchBy_FullyQualifiedName = new TreeMap<>();

		this.searchBy_Alias = new TreeMap<>();

		this.searchBy_ShortName = new TreeMap<>();

	}

	final synchronized WidgetType addOrGetWidgetType(
			final WidgetType widgetType
	) throws NullPointerException {

		Objects.requireNonNull(
			widgetType,
			"widgetType must not be null."
		);

		return all_WidgetTypes.computeIfAbsent(
			widgetType,
			theTrueWidgetType -> {

				// This index holds one type per name. If a second, compare-unequal type has the
				// same fully qualified name, this put replaces the earlier entry, while the alias
				// and short-name sets keep both types.
				searchBy_FullyQualifiedName.put(
					theTrueWidgetType.getFullyQualifiedName(),
					theTrueWidgetType
				);

    			searchBy_Alias
    				.computeIfAbsent(
    					theTrueWidgetType.getAlias(),
    					k -> new LinkedHashSet<>()
    				)
    				.add(theTrueWidgetType);

    			searchBy_ShortName
    				.computeIfAbsent(
    					theTrueWidgetType.getShortName(),
    					k -> new LinkedHashSet<>()
    				)
    				.add(theTrueWidgetType);

    			return theTrueWidgetType;
			}
		);

	}

	synchronized WidgetType createOrGetWidgetType(
		final String fullyQualifiedName,
		final String shortName,
		final String alias
	) throws NullPointerException, IllegalArgumentException {

		return addOrGetWidgetType(
			new WidgetType(
				fullyQualifiedName,
				shortName,
				alias
			)
		);

	}

	synchronized WidgetType findBy_FullyQualifiedName(
			String fullyQualifiedName
	) {

		/* Lookups use the trimmed name; empty or all-white names are treated as null */
		fullyQualifiedName = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(fullyQualifiedName);

		if (fullyQualifiedName == null) return null;

		return searchBy_FullyQualifiedName.get(
			fullyQualifiedName
		);

	}

	synchronized Set<WidgetType> findBy_Alias(
		final String alias
	) {

		final Set<WidgetType> found = internal_findBy_Alias(alias);

		if (found == null) return null;

		/* Copy the LinkedHashSet<WidgetType> into an unmodifiable Set<WidgetType> */
		return Collections.unmodifiableSet(new LinkedHashSet<>(found));

	}

	synchronized Set<WidgetType> findBy_ShortName(
		final String shortName
	) {

		final Set<WidgetType> found = internal_findBy_ShortName(shortName);

		if (found == null) return null;

		/* Copy the LinkedHashSet<WidgetType> into an unmodifiable Set<WidgetType> */
		return Collections.unmodifiableSet(new LinkedHashSet<>(found));

	}

	/**
	 * Returns the live index set, for use inside this class only. Handing it out would let callers
	 * change the index, which is why findBy_Alias and findBy_ShortName return copies instead.
	 */
	private synchronized LinkedHashSet<WidgetType> internal_findBy_Alias(
		String alias
	) {

		alias = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(alias);

		if (alias == null) return null;

		final LinkedHashSet<WidgetType> found = searchBy_Alias.get(
			alias
		);

		if (found == null) return null;

		/* Return the actual LinkedHashSet<WidgetType>; public callers return an unmodifiable copy */
		return found;

	}

	private synchronized LinkedHashSet<WidgetType> internal_findBy_ShortName(
		String shortName
	) {

		shortName = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(shortName);

		if (shortName == null) return null;

		final LinkedHashSet<WidgetType> found = searchBy_ShortName.get(
			shortName
		);

		if (found == null) return null;

		/* Return the actual LinkedHashSet<WidgetType>; public callers return an unmodifiable copy */
		return found;

	}

	/**
	 * Example: take a name grid with no type of that fully qualified name but two types with alias
	 * grid. The one added first is returned, and the short-name index is never consulted. A name
	 * that equals one type's alias and another type's short name therefore resolves to the alias
	 * match.
	 */
	synchronized WidgetType findBy_FirstMatch_WidgetTypeName(
			final String widgetTypeName
	) {

		final String trimmedWidgetTypeName =
				Utility.trimAndNormalizeEmptyOrAllWhiteToNull(widgetTypeName);

		if (trimmedWidgetTypeName == null) return null;

		final WidgetType foundByFullyQualifiedName =
				findBy_FullyQualifiedName(trimmedWidgetTypeName);

		if (foundByFullyQualifiedName != null) return foundByFullyQualifiedName;

		final LinkedHashSet<WidgetType> foundByAlias =
				internal_findBy_Alias(trimmedWidgetTypeName);

		// The isEmpty check guards iterator().next(), which would throw NoSuchElementException on
		// an empty set.
		if (foundByAlias != null && !foundByAlias.isEmpty())
			return foundByAlias.iterator().next();

		final LinkedHashSet<WidgetType> foundByShortName =
				internal_findBy_ShortName(trimmedWidgetTypeName);

		if (foundByShortName != null && !foundByShortName.isEmpty())
			return foundByShortName.iterator().next();

		return null;

	}

	synchronized boolean exists(
			final WidgetType widgetType
	) {

		/* Java technically lets us use a null WidgetType reference */
		if (widgetType == null) return false;

		return all_WidgetTypes.containsKey(widgetType);

	}

	synchronized boolean isEmpty() {

		return all_WidgetTypes.isEmpty();

	}

}
