/*
 * Immutable pairing of a Report with a Dashboard, equal and ordered by both ends together. Report
 * compares by definition id and Dashboard by dashboard id, so the link's identity reduces to that
 * pair of ids; titles, names and owners do not matter.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class Report_To_Dashboard_Relation implements Comparable<Report_To_Dashboard_Relation> {

  private final Report report;
  private final Dashboard dashboard;

  public Report_To_Dashboard_Relation(Report report, Dashboard dashboard) throws NullPointerException {
    this.report = Objects.requireNonNull(report, "report must not be null.");
    this.dashboard = Objects.requireNonNull(dashboard, "dashboard must not be null.");
  }

  public Report getReport() {
    return report;
  }

  public Dashboard getDashboard() {
    return dashboard;
  }

  /**
   * Short-circuits on the report: the dashboards are compared only when the reports already match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Report_To_Dashboard_Relation that = (Report_To_Dashboard_Relation) o;

    if (!Objects.equals(report, that.report)) return false;
    return Objects.equals(dashboard, that.dashboard);
  }

  @Override
  public int hashCode() {
    return Objects.hash(report, dashboard);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Report_To_Dashboard_Relation{");
    sb.append("report=").append(report);
    sb.append(", dashboard=").append(dashboard);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Example: if report r1 orders before r2, then (r1, "zeta") sorts before (r2, "alpha");
   * dashboard ids break ties only under the same report.
   */
  @Override
  public int compareTo(Report_To_Dashboard_Relation that) {
    if (that == null) return 1;
    if (this == that) return 0;
    final int reportCompare = this.report.compareTo(that.report);
    if (reportCompare != 0) return reportCompare;
    return this.dashboard.compareTo(that.dashboard);
  }
}
