/*
 * Interns alert definitions: adding returns the first stored instance that compares equal, so
 * equal definitions share one object, and a second map finds definitions by id. Every method locks
 * the instance, so the map and its index change together.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.AlertDefinition;

import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

final class AlertDefinitions {
    private final SortedMap<AlertDefinition, AlertDefinition> all_AlertDefinitions;
    // Indexes into all_AlertDefinitions.
    private final SortedMap<String, AlertDefinition> searchBy_AlertDefinitionId;

    AlertDefinitions() {
        this.all_AlertDefinitions = new TreeMap<>();
        this.searchBy_AlertDefinitionId = new TreeMap<>();
    }

    synchronized AlertDefinition addOrGetAlertDefinition(final AlertDefinition alertDefinition) throws NullPointerException {

        Objects.requireNonNull(alertDefinition, "alertDefinition must not be null.");

        // TreeMap matches by compareTo; when an equal definition is already present the lambda is
        // skipped and the stored one is returned, leaving the index untouched.
        return all_AlertDefinitions.computeIfAbsent(alertDefinition, theTrueAlertDefinition -> {

            // putIfAbsent keeps the first definition for an id, so a later definition that
            // compares unequal but shares the id is stored in the main map yet is not reachable
            // through this index.
            searchBy_AlertDefinitionId.putIfAbsent(theTrueAlertDefinition.getAlertDefinitionId(), theTrueAlertDefinition);
            return theTrueAlertDefinition;

        });

    }

    synchronized AlertDefinition createOrGetAlertDefinition(String alertDefinitionId, String alertName, Map<String, String> localizedNames) throws NullPointerException {
        return addOrGetAlertDefinition(new AlertDefinition(alertDefinitionId, alertName, localizedNames));
    }

    synchronized int size() {
        return this.all_AlertDefinitions.size();
    }

    synchronized AlertDefinition findBy_AlertDefinitionId(String alertDefinitionId) {
        // The lookup id is trimmed first; a blank or null id gives null without touching the
        // index.
        alertDefinitionId = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(alertDefinitionId);

        if (alertDefinitionId == null) {
            return null;
        }

        return searchBy_AlertDefinitionId.get(alertDefinitionId);
    }

    synchronized boolean isEmpty() {
        return all_AlertDefinitions.isEmpty();
    }

    synchronized boolean exists(final AlertDefinition alertDefinition) {
        return (alertDefinition != null) && (this.all_AlertDefinitions.containsKey(alertDefinition));
    }
}
