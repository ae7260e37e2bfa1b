package com.vmware.apuat.db;

import com.vmware.apuat.model.AlertDefinition;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Subset of alertDefinitions marked as custom. Everything added here is also registered in
 * alertDefinitions.
 */
final class CustomAlertDefinitions {

    private final AlertDefinitions alertDefinitions;

    private final SortedMap<AlertDefinition, AlertDefinition> all_CustomAlertDefinitions;

    CustomAlertDefinitions(AlertDefinitions alertDefinitions) throws NullPointerException {
        this.alertDefinitions = Objects.requireNonNull(alertDefinitions, "alertDefinitions must not be null.");

        this.all_CustomAlertDefinitions = new TreeMap<>();
    }

    /**
     * Add the passed customAlertDefinition to the database if not already
     * present. Return true if the customAlertDefinition was added successfully.
     * If the customAlertDefinition is already present then false is returned.
     * Also if customAlertDefinition is null then false is returned.
     */
    synchronized boolean addCustomAlertDefinition(AlertDefinition customAlertDefinition) {
        if (customAlertDefinition == null) {
            return false;
        }

        // Registration in alertDefinitions happens before the duplicate check, so it also happens
        // when false is returned. A definition already in alertDefinitions but not yet here is
        // still added and yields true.
        AlertDefinition theTrueCustomAlertDefinition = this.alertDefinitions
                .addOrGetAlertDefinition(customAlertDefinition);

        AlertDefinition thePreviouslyAddedCustomAlertDefinition = this.all_CustomAlertDefinitions
                .putIfAbsent(theTrueCustomAlertDefinition, theTrueCustomAlertDefinition);

        // putIfAbsent returns the earlier value for a duplicate and null for a new entry. Stored
        // values are never null, so null means the definition was added.
        return thePreviouslyAddedCustomAlertDefinition == null;
    }

    /**
     * Return an unmodifiable copy of the set of customAlertDefinitions contained within.
     */
    synchronized Set<AlertDefinition> getAllCustomAlertDefinitions() {
        return Collections.unmodifiableSet(new TreeSet<>(this.all_CustomAlertDefinitions.keySet()));
    }

    synchronized int size() {
        return this.all_CustomAlertDefinitions.size();
    }

    /**
     * Return true if there are no customAlertDefinitions within the database.
     */
    synchronized boolean isEmpty() {
        return this.all_CustomAlertDefinitions.isEmpty();
    }

    /**
     * Return true if the passed customAlertDefinition is present (exists)
     * within the database, else false.
     */
    synchronized boolean exists(AlertDefinition customAlertDefinition) {
        // Only the custom set is consulted, so a definition held only in alertDefinitions gives
        // false.
        return customAlertDefinition != null && this.all_CustomAlertDefinitions.containsKey(customAlertDefinition);
    }
}
