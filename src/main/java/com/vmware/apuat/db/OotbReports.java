/*
 * Tracks the out-of-the-box reports, holding report objects in a map and their report definition
 * ids, as UUIDs, in a sorted set. Each report is routed through the shared Reports first and the
 * returned instance is stored with its id; ids can also be added alone. All methods synchronize on
 * this instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.Report;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbReports {

	private final Reports reports;

	private final SortedMap<Report, Report> all_OotbReports;

	private final SortedSet<UUID> all_OotbReportDefinitionIds;

	OotbReports(Reports reports) throws NullPointerException {
		this.reports = Objects.requireNonNull(reports,
				"reports must not be null.");
		this.all_OotbReports = new TreeMap<>();
		this.all_OotbReportDefinitionIds = new TreeSet<>();
	}

	synchronized boolean addOotbReport(Report ootbReport) {
		if (ootbReport == null) {
			return false;
		}

		Report theTrueOotbReport = this.reports.addOrGetReport(ootbReport);

		// Turns true only when the lambda runs for a report not yet present, so null or duplicate
		// input yields false.
		AtomicBoolean isNew = new AtomicBoolean(false);
		this.all_OotbReports
				.computeIfAbsent(theTrueOotbReport, k -> {
					this.all_OotbReportDefinitionIds.add(k.getReportDefinitionId());
					isNew.set(true);
					return k;
				});

		return isNew.get();
	}

	synchronized boolean addOotbReportDefinitionId(
			UUID ootbReportDefinitionId) {
		return (null != ootbReportDefinitionId)
				&& this.all_OotbReportDefinitionIds.add(ootbReportDefinitionId);
	}

	/**
	 * Checks the id set, which includes ids added without a report object.
	 */
	synchronized boolean isOotbReport(UUID ootbReportDefinitionId) {
		return null != ootbReportDefinitionId
				&& this.all_OotbReportDefinitionIds.contains(ootbReportDefinitionId);
	}

	synchronized boolean isOotbReport(Report ootbReport) {
		return null != ootbReport && this.all_OotbReports.containsKey(ootbReport);
	}

	synchronized Set<Report> getAllOotbReports() {
		return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbReports.keySet()));
	}

	synchronized boolean isEmpty() {
		return this.all_OotbReports.isEmpty();
	}

}
