package com.vmware.apuat.db;

import com.vmware.apuat.model.Report;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class Reports {

  /* all "add" methods are write/modify methods */

  private final SortedMap<Report, Report> all_Reports;
  /**
   * Holds one report per definition id. A later report with the same id but unequal under the
   * ordering replaces the earlier one here, while both stay in all_Reports.
   */
  private final SortedMap<UUID, Report> searchBy_ReportDefinitionId;
  private final SortedMap<UUID, SortedSet<Report>> searchBy_ReportOwnerUuid;
  /**
   * Reports without an owner are kept apart because a TreeMap with natural ordering rejects null
   * keys.
   */
  private final SortedSet<Report> all_NullReportOwnerUuid;

  Reports() {
    this.all_Reports = new TreeMap<>();
    this.searchBy_ReportDefinitionId = new TreeMap<>();
    this.searchBy_ReportOwnerUuid = new TreeMap<>();
    this.all_NullReportOwnerUuid = new TreeSet<>();
  }

  /**
   * If the specified report does not already exist within this {@link Reports}, then "adds it", else "gets the already-existing version of
   * it". In either case, the true version of report which exists within this {@link Reports} is returned.
   * 
   * @param report the report to try and add
   * @return an already-existing or newly-added true version of report
   * @throws NullPointerException if the specified report is {@code null}
   */
  synchronized Report addOrGetReport(final Report report) throws NullPointerException {
    Objects.requireNonNull(report, "report must not be null.");
    // The index updates run only when the report is new, so each report is indexed once.
    return this.all_Reports.computeIfAbsent(report, theTrueReport -> {

      this.searchBy_ReportDefinitionId.put(theTrueReport.getReportDefinitionId(), theTrueReport);

      final UUID reportOwnerUuid = theTrueReport.getReportOwnerUuid();
      if (reportOwnerUuid == null) {
        this.all_NullReportOwnerUuid.add(theTrueReport);
      } else {
        this.searchBy_ReportOwnerUuid.computeIfAbsent(reportOwnerUuid, k -> new TreeSet<>()).add(theTrueReport);
      }
      return theTrueReport;
    });
  }

  synchronized Report createOrGetReport(final UUID reportDefinitionId, final UUID reportOwnerUuid, final Map<String, String> reportTitles)
      throws NullPointerException {
    return this.addOrGetReport(new Report(reportDefinitionId, reportOwnerUuid, reportTitles));
  }

  synchronized int size() {
    return this.all_Reports.size();
  }

  synchronized Report findBy_ReportDefinitionId(final UUID reportDefinitionId) {
    if (reportDefinitionId == null) {
      return null;
    }
    return this.searchBy_ReportDefinitionId.get(reportDefinitionId);
  }

  synchronized SortedSet<Report> findBy_ReportOwnerUuid(final UUID reportOwnerUuid) {
    if (reportOwnerUuid == null) {
      // A null owner looks up the ownerless reports. Like the other branch, it gives null instead
      // of an empty set.
      if (this.all_NullReportOwnerUuid.isEmpty()) {
        return null;
      } else {
        // The wrapper holds a copy taken under the lock.
        return Collections.unmodifiableSortedSet(new TreeSet<>(this.all_NullReportOwnerUuid));
      }
    }
    final SortedSet<Report> found = this.searchBy_ReportOwnerUuid.get(reportOwnerUuid);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  /**
   * Returns {@code true} when this {@link Reports} contains no {@link Report}-s; else returns {@code false}.
   * 
   * @return {@code true} when this {@link Reports} contains no {@link Report}-s; else returns {@code false}
   */
  synchronized boolean isEmpty() {
    return this.all_Reports.isEmpty();
  }

  /**
   * Returns {@code true} when the specified {@link Report} is a non-{@code null} and pre-existing {@link Report}; else returns {@code false}.
   * 
   * @param report for which to look-up a pre-existing {@link Report}
   * @return {@code true} when the specified {@link Report} is a non-{@code null} and pre-existing {@link Report}; else returns {@code false}
   */
  synchronized boolean exists(final Report report) {
    return report != null && this.all_Reports.containsKey(report);
  }

}
