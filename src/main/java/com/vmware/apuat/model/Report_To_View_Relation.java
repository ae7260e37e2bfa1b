/*
 * Immutable pairing of a Report with a View, handled as a single value whose equality, hash and
 * order take both ends into account. The report side is matched by its definition id, and the view
 * side by View's own equals and compareTo.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class Report_To_View_Relation implements Comparable<Report_To_View_Relation> {

  private final Report report;
  private final View view;

  /**
   * Both ends are required and the report is checked first; a null throws NullPointerException
   * naming that argument.
   */
  public Report_To_View_Relation(Report report, View view) throws NullPointerException {
    this.report = Objects.requireNonNull(report, "report must not be null.");
    this.view = Objects.requireNonNull(view, "view must not be null.");
  }

  public Report getReport() {
    return report;
  }

  public View getView() {
    return view;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Report_To_View_Relation that = (Report_To_View_Relation) o;

    if (!Objects.equals(report, that.report)) return false;
    return Objects.equals(view, that.view);
  }

  @Override
  public int hashCode() {
    return Objects.hash(report, view);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Report_To_View_Relation{");
    sb.append("report=").append(report);
    sb.append(", view=").append(view);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Orders by report definition id and consults the view only when two links share the same
   * report.
   */
  @Override
  public int compareTo(Report_To_View_Relation that) {
    if (that == null) return 1;
    if (this == that) return 0;
    final int reportCompare = this.report.compareTo(that.report);
    if (reportCompare != 0) return reportCompare;
    return this.view.compareTo(that.view);
  }
}
