package com.vmware.apuat.db;

import com.vmware.apuat.model.CustomGroup;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Subset of customGroups marked as custom dynamic groups. Every entry is also registered in
 * customGroups.
 */
final class CustomDynamicCustomGroups {

    private final CustomGroups customGroups;

    /**
     * Keyed by the instance returned from customGroups, so an equal group passed in later resolves
     * to the same entry.
     */
    private final SortedMap<CustomGroup, CustomGroup> all_CustomDynamicCustomGroups;

    CustomDynamicCustomGroups(CustomGroups customGroups) throws NullPointerException {
        this.customGroups = Objects.requireNonNull(customGroups, "customGroups must not be null.");

        this.all_CustomDynamicCustomGroups = new TreeMap<>();
    }

    /**
     * Add the passed customDynamicCustomGroup to the database if not already
     * present. Return true if the customDynamicCustomGroup was added
     * successfully. If the customDynamicCustomGroup is already present then
     * false is returned. Also if customDynamicCustomGroup is null then false is
     * returned.
     */
    synchronized boolean addCustomDynamicCustomGroup(CustomGroup customDynamicCustomGroup) {

        if (customDynamicCustomGroup == null) {
            return false;
        }

        // The group is registered in customGroups before the duplicate check, so this happens even
        // when false is returned.
        CustomGroup theTrueCustomDynamicCustomGroup = this.customGroups
                .addOrGetCustomGroup(customDynamicCustomGroup);

        CustomGroup thePreviouslyAddedCustomDynamicCustomGroup = this.all_CustomDynamicCustomGroups
                .putIfAbsent(theTrueCustomDynamicCustomGroup, theTrueCustomDynamicCustomGroup);

        // putIfAbsent gives null only for a new entry, because stored values are never null.
        return thePreviouslyAddedCustomDynamicCustomGroup == null;
    }

    /**
     * Return an unmodifiable copy of the set of customDynamicCustomGroups
     * contained within.
     */
    synchronized Set<CustomGroup> getAllCustomDynamicCustomGroups() {
        return Collections.unmodifiableSet(new TreeSet<>(this.all_CustomDynamicCustomGroups.keySet()));
    }

    synchronized int size() {
        return this.all_CustomDynamicCustomGroups.size();
    }

    /**
     * Return true if there are no customDynamicCustomGroups within the database.
     */
    synchronized boolean isEmpty() {
        return this.all_CustomDynamicCustomGroups.isEmpty();
    }

    /**
     * Return true if the passed customDynamicCustomGroup is present (exists)
     * within the database, else false.
     */
    synchronized boolean exists(CustomGroup customDynamicCustomGroup) {
        // Checks this subset only; a group held only in customGroups gives false.
        return customDynamicCustomGroup != null && this.all_CustomDynamicCustomGroups.containsKey(customDynamicCustomGroup);
    }
}
