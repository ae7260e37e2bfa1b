package com.vmware.apuat.db;

import com.vmware.apuat.model.Dashboard;
import com.vmware.apuat.model.Report;
import com.vmware.apuat.model.Report_To_Dashboard_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds each relation once and indexes it by report and by dashboard. Relations are only ever
 * added, so every index entry holds at least one relation.
 */
final class Report_To_Dashboard_Relations {

  private final Reports reports;
  private final Dashboards dashboards;
  private final SortedMap<Report_To_Dashboard_Relation, Report_To_Dashboard_Relation> all_Report_To_Dashboard_Relations;
  private final SortedMap<Report, SortedSet<Report_To_Dashboard_Relation>> searchBy_Report;
  private final SortedMap<Dashboard, SortedSet<Report_To_Dashboard_Relation>> searchBy_Dashboard;

  public Report_To_Dashboard_Relations(final Reports reports, final Dashboards dashboards) throws NullPointerException {
    this.reports = Objects.requireNonNull(reports, "reports must not be null.");
    this.dashboards = Objects.requireNonNull(dashboards, "dashboards must not be null.");
    this.all_Report_To_Dashboard_Relations = new TreeMap<>();
    this.searchBy_Report = new TreeMap<>();
    this.searchBy_Dashboard = new TreeMap<>();
  }

  /**
   * If the specified report to dashboard relation does not already exist within this {@link Report_To_Dashboard_Relations}, then "adds it",
   * else "gets the already-existing version of it". In either case, the true version of report to dashboard relation which exists within this
   * {@link Report_To_Dashboard_Relations} is returned.
   * 
   * @param report_to_dashboard_relation the report to dashboard relation to try and add
   * @return an already-existing or newly-added true version of report to dashboard relation
   * @throws NullPointerException if the specified report to dashboard relation is {@code null}
   */
  synchronized Report_To_Dashboard_Relation addOrGetReport_To_Dashboard_Relation(
      final Report_To_Dashboard_Relation report_to_dashboard_relation) throws NullPointerException {
    Objects.requireNonNull(report_to_dashboard_relation, "report_to_dashboard_relation must not be null.");
    // The body runs only for a relation not yet held. Its report and dashboard are registered in
    // Reports and Dashboards, and both indexes are filled under this object's lock. The lock order
    // is this object first, then Reports or Dashboards.
    return this.all_Report_To_Dashboard_Relations.computeIfAbsent(report_to_dashboard_relation, theTrueReport_To_Dashboard_Relation -> {
      final Report theTrueReport = this.reports.addOrGetReport(theTrueReport_To_Dashboard_Relation.getReport());
      final Dashboard theTrueDashboard = this.dashboards.addOrGetDashboard(theTrueReport_To_Dashboard_Relation.getDashboard());
      // The index keys are the instances Reports and Dashboards return. The stored relation is the
      // one passed in, so its own report and dashboard may be other, equal instances.
      this.searchBy_Report.computeIfAbsent(theTrueReport, k -> new TreeSet<>()).add(theTrueReport_To_Dashboard_Relation);
      this.searchBy_Dashboard.computeIfAbsent(theTrueDashboard, k -> new TreeSet<>()).add(theTrueReport_To_Dashboard_Relation);
      return theTrueReport_To_Dashboard_Relation;
    });
  }

  synchronized Report_To_Dashboard_Relation createOrGetReport_To_Dashboard_Relation(final Report report, final Dashboard dashboard)
      throws NullPointerException {
    // The report and dashboard are resolved before the relation is built, so the new relation
    // refers to the stored instances. Null arguments throw from Reports or Dashboards.
    return this.addOrGetReport_To_Dashboard_Relation(
        new Report_To_Dashboard_Relation(this.reports.addOrGetReport(report), this.dashboards.addOrGetDashboard(dashboard)));
  }

  synchronized Set<Report_To_Dashboard_Relation> getAllReport_To_Dashboard_Relations() {
    return Collections.unmodifiableSet(new TreeSet<>(this.all_Report_To_Dashboard_Relations.keySet()));
  }

  synchronized Set<Dashboard> getAllReferencedDashboards() {
    // Only dashboards that appear in at least one relation are listed. This is a copy of the
    // index keys, taken under the lock.
    return Collections.unmodifiableSet(new TreeSet<>(this.searchBy_Dashboard.keySet()));
  }

  /**
   * Looks-up zero or more {@link Report_To_Dashboard_Relation}-s by the specified {@link Report}.
   * 
   * <p>
   * Whenever a non-{@code null} {@link SortedSet} object is returned, that {@link SortedSet} object is in an "unmodifiable" state.
   * </p>
   * 
   * @param report used to look-up the relation
   * @return all corresponding {@link Report_To_Dashboard_Relation}-s if any, else {@code null} if none
   */
  synchronized SortedSet<Report_To_Dashboard_Relation> findBy_Report(final Report report) {
    if (report == null) {
      return null;
    }
    final SortedSet<Report_To_Dashboard_Relation> found = this.searchBy_Report.get(report);
    // Gives null, never an empty set, when the report has no relations.
    if (found == null) {
      return null;
    } else {
      // The wrapper holds a copy taken under the lock.
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  /**
   * Looks-up zero or more {@link Report_To_Dashboard_Relation}-s by the specified {@link Dashboard}.
   * 
   * <p>
   * Whenever a non-{@code null} {@link SortedSet} object is returned, that {@link SortedSet} object is in an "unmodifiable" state.
   * </p>
   * 
   * @param dashboard used to look-up the relation
   * @return all corresponding {@link Report_To_Dashboard_Relation}-s if any, else {@code null} if none
   */
  synchronized SortedSet<Report_To_Dashboard_Relation> findBy_Dashboard(final Dashboard dashboard) {
    if (dashboard == null) {
      return null;
    }
    final SortedSet<Report_To_Dashboard_Relation> found = this.searchBy_Dashboard.get(dashboard);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  /**
   * Returns {@code true} when this {@link Report_To_Dashboard_Relations} contains no relations; else returns {@code false}.
   * 
   * @return {@code true} when this {@link Report_To_Dashboard_Relations} contains no relations; else returns {@code false}
   */
  synchronized boolean isEmpty() {
    return this.all_Report_To_Dashboard_Relations.isEmpty();
  }

  /**
   * Returns {@code true} when the specified relation is a non-{@code null} and pre-existing relation; else returns {@code false}.
   * 
   * @param report_to_dashboard_relation for which to look-up a pre-existing relation
   * @return {@code true} when the specified relation is a non-{@code null} and pre-existing relation; else returns {@code false}
   */
  synchronized boolean exists(final Report_To_Dashboard_Relation report_to_dashboard_relation) {
    return report_to_dashboard_relation != null && this.all_Report_To_Dashboard_Relations.containsKey(report_to_dashboard_relation);
  }

}
