package com.vmware.apuat.db;

import com.vmware.apuat.model.Report;
import com.vmware.apuat.model.Report_To_View_Relation;
import com.vmware.apuat.model.View;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds each relation once and indexes it by report and by view. Relations are only ever added, so
 * no index set is ever empty.
 */
final class Report_To_View_Relations {

  private final Reports reports;
  private final Views views;
  private final SortedMap<Report_To_View_Relation, Report_To_View_Relation> all_Report_To_View_Relations;
  private final SortedMap<Report, SortedSet<Report_To_View_Relation>> searchBy_Report;
  private final SortedMap<View, SortedSet<Report_To_View_Relation>> searchBy_View;

  Report_To_View_Relations(final Reports reports, final Views views) throws NullPointerException {
    this.reports = Objects.requireNonNull(reports, "reports must not be null.");
    this.views = Objects.requireNonNull(views, "views must not be null.");
    this.all_Report_To_View_Relations = new TreeMap<>();
    this.searchBy_Report = new TreeMap<>();
    this.searchBy_View = new TreeMap<>();
  }

  /**
   * If the specified report to view relation does not already exist within this {@link Report_To_View_Relations}, then "adds it", else "gets
   * the already-existing version of it". In either case, the true version of report to view relation which exists within this
   * {@link Report_To_View_Relations} is returned.
   * 
   * @param report_to_view_relation the report to view relation to try and add
   * @return an already-existing or newly-added true version of report to view relation
   * @throws NullPointerException if the specified report to view relation is {@code null}
   */
  synchronized Report_To_View_Relation addOrGetReport_To_View_Relation(final Report_To_View_Relation report_to_view_relation)
      throws NullPointerException {
    Objects.requireNonNull(report_to_view_relation, "report_to_view_relation must not be null.");
    // The body runs only for a relation not yet held. Its report and view are registered in
    // Reports and Views, and both indexes are filled under this object's lock. The lock order is
    // this object first, then Reports or Views.
    return this.all_Report_To_View_Relations.computeIfAbsent(report_to_view_relation, theTrueReport_To_View_Relation -> {
      final Report theTrueReport = this.reports.addOrGetReport(theTrueReport_To_View_Relation.getReport());
      final View theTrueView = this.views.addOrGetView(theTrueReport_To_View_Relation.getView());
      // The index keys are the instances Reports and Views return, which may differ from the equal
      // instances inside the stored relation.
      this.searchBy_Report.computeIfAbsent(theTrueReport, k -> new TreeSet<>()).add(theTrueReport_To_View_Relation);
      this.searchBy_View.computeIfAbsent(theTrueView, k -> new TreeSet<>()).add(theTrueReport_To_View_Relation);
      return theTrueReport_To_View_Relation;
    });
  }

  synchronized Report_To_View_Relation createOrGetReport_To_View_Relation(final Report report, final View view) throws NullPointerException {
    // Resolving the report and view first makes the new relation refer to the stored instances.
    // Null arguments throw from Reports or Views.
    return this.addOrGetReport_To_View_Relation(new Report_To_View_Relation(this.reports.addOrGetReport(report), this.views.addOrGetView(view)));
  }

  synchronized Set<Report_To_View_Relation> getAllReport_To_View_Relations() {
    return Collections.unmodifiableSet(new TreeSet<>(this.all_Report_To_View_Relations.keySet()));
  }

  synchronized Set<View> getAllReferencedViews() {
    // Lists only views that appear in some relation. This is a copy taken under the
    // lock.
    return Collections.unmodifiableSet(new TreeSet<>(this.searchBy_View.keySet()));
  }

  /**
   * Looks-up zero or more {@link Report_To_View_Relation}-s by the specified {@link Report}.
   * 
   * <p>
   * Whenever a non-{@code null} {@link SortedSet} object is returned, that {@link SortedSet} object is in an "unmodifiable" state.
   * </p>
   * 
   * @param report used to look-up the relation
   * @return all corresponding {@link Report_To_View_Relation}-s if any, else {@code null} if none
   */
  synchronized SortedSet<Report_To_View_Relation> findBy_Report(final Report report) {
    if (report == null) {
      return null;
    }
    final SortedSet<Report_To_View_Relation> found = this.searchBy_Report.get(report);
    // Gives null, never an empty set, when nothing matches.
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  /**
   * Looks-up zero or more {@link Report_To_View_Relation}-s by the specified {@link View}.
   * 
   * <p>
   * Whenever a non-{@code null} {@link SortedSet} object is returned, that {@link SortedSet} object is in an "unmodifiable" state.
   * </p>
   * 
   * @param view used to look-up the relation
   * @return all corresponding {@link Report_To_View_Relation}-s if any, else {@code null} if none
   */
  synchronized SortedSet<Report_To_View_Relation> findBy_View(final View view) {
    if (view == null) {
      return null;
    }
    final SortedSet<Report_To_View_Relation> found = this.searchBy_View.get(view);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  /**
   * Returns {@code true} when this {@link Report_To_View_Relations} contains no relations; else returns {@code false}.
   * 
   * @return {@code true} when this {@link Report_To_View_Relations} contains no relations; else returns {@code false}
   */
  synchronized boolean isEmpty() {
    return this.all_Report_To_View_Relations.isEmpty();
  }

  /**
   * Returns {@code true} when the specified relation is a non-{@code null} and pre-existing relation; else returns {@code false}.
   * 
   * @param report_to_view_relation for which to look-up a pre-existing relation
   * @return {@code true} when the specified relation is a non-{@code null} and pre-existing relation; else returns {@code false}
   */
  synchronized boolean exists(final Report_To_View_Relation report_to_view_relation) {
    return report_to_view_relation != null && this.all_Report_To_View_Relations.containsKey(report_to_view_relation);
  }

}
