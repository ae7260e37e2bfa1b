/*
 * Records which reports are custom, as a sorted set whose entries are the instances the shared
 * Reports registry returns from addOrGetReport. All methods synchronize on this object, and an
 * addition touches the shared registry before the local map.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.Report;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class CustomReports
{
	private final Reports reports;

	private final SortedMap<Report, Report> all_CustomReports;

	CustomReports(Reports reports) throws NullPointerException
	{
		this.reports = Objects.requireNonNull(reports, "reports must not be null.");

		all_CustomReports = new TreeMap<>();
	}

	/**
	 * Null yields false; otherwise true only for the first addition of an equal report, with
	 * reports.addOrGetReport called either way.
	 */
	synchronized boolean addCustomReport(Report customReport)
	{
		if (customReport == null)
			return false;

		final Report theTrueCustomReport = reports.addOrGetReport(customReport);
		final Report thePreviouslyAddedCustomReport = all_CustomReports.putIfAbsent(theTrueCustomReport, theTrueCustomReport);

		return ((thePreviouslyAddedCustomReport == null));
	}

	synchronized Set<Report> getAllCustomReports()
	{
		return Collections.unmodifiableSet(new TreeSet<>(all_CustomReports.keySet()));
	}

	synchronized int size()
	{
		return all_CustomReports.size();
	}

	synchronized boolean isEmpty()
	{
		return all_CustomReports.isEmpty();
	}

	synchronized boolean exists(Report customReport)
	{
		return ((customReport != null) && all_CustomReports.containsKey(customReport));
	}
}
