/*
 * Follows the same pattern for widget types. Each added type is first resolved through
 * WidgetTypes, and the returned instance is recorded once in a sorted map guarded by this object's
 * lock.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.WidgetType;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class DeprecatedWidgetTypes {

	private final WidgetTypes widgetTypes;

	private final SortedMap<WidgetType, WidgetType> all_DeprecatedWidgetTypes;

	DeprecatedWidgetTypes(final WidgetTypes widgetTypes) {
		this.widgetTypes = Objects.requireNonNull(widgetTypes, "widgetTypes must not be null.");
		this.all_DeprecatedWidgetTypes = new TreeMap<>();
	}

	synchronized boolean addDeprecatedWidgetType(final WidgetType deprecatedWidgetType) {
		if (deprecatedWidgetType == null) {
			return false;
		}
		// Called before the duplicate check, so WidgetTypes receives the type on every non-null
		// add.
		final WidgetType theTrueDeprecatedWidgetType = 
				this.widgetTypes.addOrGetWidgetType(deprecatedWidgetType);
		final WidgetType thePreviouslyAddedDeprecatedWidgetType = 
				this.all_DeprecatedWidgetTypes.putIfAbsent(theTrueDeprecatedWidgetType, theTrueDeprecatedWidgetType);
		// A null argument gives false without touching WidgetTypes, and a repeat of an equal type
		// gives false.
		return thePreviouslyAddedDeprecatedWidgetType == null;
	}

	/**
	 * Read-only copy, taken under the lock.
	 */
	synchronized Set<WidgetType> getAllDeprecatedWidgetTypes() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_DeprecatedWidgetTypes.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_DeprecatedWidgetTypes.isEmpty();
	}

	synchronized boolean exists(final WidgetType deprecatedWidgetType) {
		// The guard is required because containsKey(null) on a natural-order TreeMap throws
		// NullPointerException.
		return (deprecatedWidgetType != null
				&& this.all_DeprecatedWidgetTypes.containsKey(deprecatedWidgetType));
	}
}
