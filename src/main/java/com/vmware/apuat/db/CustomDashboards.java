package com.vmware.apuat.db;

import com.vmware.apuat.model.Dashboard;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Subset of dashboards marked as custom. Every entry is also registered in dashboards, under the
 * same stored instance.
 */
final class CustomDashboards {

    private final Dashboards dashboards;

    private final SortedMap<Dashboard, Dashboard> all_CustomDashboards;

    CustomDashboards(Dashboards dashboards) throws NullPointerException {
        this.dashboards = Objects.requireNonNull(dashboards, "dashboards must not be null.");

        this.all_CustomDashboards = new TreeMap<>();
    }

    /**
     * Add the passed customDashboard to the database if not already present.
     * Return true if the customDashboard was added successfully. If the
     * customDashboard is already present then false is returned. Also if
     * customDashboard is null then false is returned.
     */
    synchronized boolean addCustomDashboard(Dashboard customDashboard) {
        if (customDashboard == null) {
            return false;
        }

        // Registration in dashboards happens first and takes place even when this call returns
        // false for a duplicate.
        Dashboard theTrueCustomDashboard = this.dashboards.addOrGetDashboard(customDashboard);

        Dashboard thePreviouslyAddedCustomDashboard = this.all_CustomDashboards
                .putIfAbsent(theTrueCustomDashboard, theTrueCustomDashboard);

        // Values stored by putIfAbsent are never null, so a null result means the dashboard was
        // newly added.
        return thePreviouslyAddedCustomDashboard == null;
    }

    /**
     * Return an unmodifiable copy of the set of customDashboards contained within.
     */
    synchronized Set<Dashboard> getAllCustomDashboards() {
        return Collections.unmodifiableSet(new TreeSet<>(this.all_CustomDashboards.keySet()));
    }

    synchronized int size() {
        return this.all_CustomDashboards.size();
    }

    /**
     * Return true if there are no customDashboards within the database.
     */
    synchronized boolean isEmpty() {
        return this.all_CustomDashboards.isEmpty();
    }

    /**
     * Return true if the passed customDashboard is present (exists) within the
     * database, else false.
     */
    synchronized boolean exists(Dashboard customDashboard) {
        // Checks the custom set only; a dashboard held only in dashboards gives false.
        return customDashboard != null && this.all_CustomDashboards.containsKey(customDashboard);
    }
}
