/*
 * Tracks the out-of-the-box dashboards, holding the dashboard objects in a map and their ids in a
 * sorted set. addOotbDashboard routes each dashboard through the shared Dashboards first and
 * indexes the returned instance plus its id together; addOotbDashboardId adds an id with no
 * object, so the id set can be larger than the map. Every method locks on this instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.Dashboard;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbDashboards {

	private final Dashboards dashboards;

	private final SortedMap<Dashboard, Dashboard> all_OotbDashboards;

	private final SortedSet<String> all_OotbDashboardIds;

	OotbDashboards(Dashboards dashboards) throws NullPointerException {
		this.dashboards = Objects.requireNonNull(dashboards,
				"dashboards must not be null.");
		this.all_OotbDashboards = new TreeMap<>();
		this.all_OotbDashboardIds = new TreeSet<>();
	}

	synchronized boolean addOotbDashboard(Dashboard ootbDashboard) {
		if (ootbDashboard == null) {
			return false;
		}

		Dashboard theTrueOotbDashboard = this.dashboards
				.addOrGetDashboard(ootbDashboard);

		// True only if the lambda ran, meaning the dashboard was absent; duplicates and null give
		// false.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbDashboards.computeIfAbsent(theTrueOotbDashboard, k -> {
			this.all_OotbDashboardIds.add(k.getDashboardId());
			isNew.set(true);
			return k;
		});

		return isNew.get();
	}

	synchronized boolean addOotbDashboardId(String ootbDashboardId) {
		return null != ootbDashboardId
				&& this.all_OotbDashboardIds.add(ootbDashboardId);
	}

	/**
	 * Id lookups consult the id set, which also covers ids added without a dashboard.
	 */
	synchronized boolean isOotbDashboard(String ootbDashboardId) {
		return null != ootbDashboardId
				&& this.all_OotbDashboardIds.contains(ootbDashboardId);
	}

	synchronized boolean isOotbDashboard(Dashboard ootbDashboard) {
		return null != ootbDashboard
				&& this.all_OotbDashboards.containsKey(ootbDashboard);
	}

	synchronized Set<Dashboard> getAllOotbDashboards() {
		// Read-only copy of the key set, taken under the lock.
		return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbDashboards.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbDashboards.isEmpty();
	}

}
