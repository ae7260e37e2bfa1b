/*
 * Registers dashboards in sorted order and indexes them by id, owner UUID and name, all written
 * together in addOrGetDashboard under this object's lock. Dashboards without an owner go to a
 * separate set, because a naturally ordered TreeMap rejects null keys. Finders return stored
 * instances or read-only copies, and null when nothing matches.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.Dashboard;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class Dashboards
{
	private final SortedMap<Dashboard, Dashboard> all_Dashboards;
	/**
	 * If two dashboards that compare unequal share an id, the later one replaces the earlier here
	 * while both stay in all_Dashboards.
	 */
	private final SortedMap<String, Dashboard> searchBy_DashboardId;
	private final SortedMap<UUID, SortedSet<Dashboard>> searchBy_DashboardOwnerUuid;

	// Dashboards without an owner UUID, kept apart from searchBy_DashboardOwnerUuid.
	private final SortedSet<Dashboard> all_NullDashboardOwnerUuid;

	private final SortedMap<String, SortedSet<Dashboard>> searchBy_DashboardName;

	Dashboards()
	{
		all_Dashboards = new TreeMap<>();
		searchBy_DashboardId = new TreeMap<>();
		searchBy_DashboardOwnerUuid = new TreeMap<>();
		all_NullDashboardOwnerUuid = new TreeSet<>();
		searchBy_DashboardName = new TreeMap<>();
	}

	/**
	 * Returns the stored dashboard equal to the argument, or stores and indexes the argument
	 * itself; the indexes change only on that first insertion.
	 */
	synchronized Dashboard addOrGetDashboard(Dashboard dashboard) throws NullPointerException
	{
		Objects.requireNonNull(dashboard, "dashboard must not be null.");

		return all_Dashboards.computeIfAbsent(dashboard, theTrueDashboard ->
		{
			searchBy_DashboardId.put(theTrueDashboard.getDashboardId(), theTrueDashboard);

			final UUID theTrueDashboardOwnerUuid = theTrueDashboard.getDashboardOwnerUuid();
			// A dashboard with a null owner lands in all_NullDashboardOwnerUuid and is found by
			// findBy_DashboardOwnerUuid(null).
			if (theTrueDashboardOwnerUuid == null)
				all_NullDashboardOwnerUuid.add(theTrueDashboard);
			else
				searchBy_DashboardOwnerUuid.computeIfAbsent(theTrueDashboardOwnerUuid, k -> new TreeSet<>()).add(theTrueDashboard);

			// The name is used as returned by getDashboardName, with no trimming here.
			searchBy_DashboardName.computeIfAbsent(theTrueDashboard.getDashboardName(), k -> new TreeSet<>()).add(theTrueDashboard);

			return theTrueDashboard;
		});
	}

	synchronized Dashboard createOrGetDashboard(String dashboardId, String dashboardName, UUID dashboardOwnerUuid, boolean isTemplate) throws NullPointerException
	{
		return addOrGetDashboard(new Dashboard(dashboardId, dashboardName, dashboardOwnerUuid, isTemplate));
	}

	synchronized Set<Dashboard> getAllDashboards()
	{
		return Collections.unmodifiableSet(new TreeSet<>(all_Dashboards.keySet()));
	}

	synchronized int size()
	{
		return all_Dashboards.size();
	}

	synchronized Dashboard findBy_DashboardId(String dashboardId)
	{
		// The id goes through Utility.trimAndNormalizeEmptyOrAllWhiteToNull before lookup; a null
		// result ends the search with null.
		dashboardId = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(dashboardId);
		if (dashboardId == null)
			return null;

		return searchBy_DashboardId.get(dashboardId);
	}

	synchronized SortedSet<Dashboard> findBy_DashboardOwnerUuid(UUID dashboardOwnerUuid)
	{
		// A null owner selects the ownerless set; if that set is empty the result is null,
		// matching the not-found case below.
		if (dashboardOwnerUuid == null)
		{
			if (all_NullDashboardOwnerUuid.isEmpty())
				return null;

			return Collections.unmodifiableSortedSet(new TreeSet<>(all_NullDashboardOwnerUuid));
		}

		final SortedSet<Dashboard> found = searchBy_DashboardOwnerUuid.get(dashboardOwnerUuid);
		if (found == null)
			return null;

		// A read-only copy of the index set, taken under the lock.
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized boolean isEmpty()
	{
		return all_Dashboards.isEmpty();
	}

	synchronized boolean exists(Dashboard dashboard)
	{
		return ((dashboard != null) && all_Dashboards.containsKey(dashboard));
	}
}
