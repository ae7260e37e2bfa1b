/*
 * Immutable report definition identified by its reportDefinitionId UUID, with an optional owner
 * UUID and a map of titles held as a read-only view. Only the definition id feeds equals, hashCode
 * and compareTo.
 */
package com.vmware.apuat.model;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class Report implements Comparable<Report> {

  private final UUID reportDefinitionId;
  private final UUID reportOwnerUuid;
  private final Map<String, String> reportTitles;

  /**
   * reportTitles is null-checked first, so when both it and the id are null the message names
   * reportTitles. Collections.unmodifiableMap wraps the map rather than copying it: callers cannot
   * write through getReportTitles, but edits to the map passed in remain visible.
   */
  public Report(UUID reportDefinitionId, UUID reportOwnerUuid, Map<String, String> reportTitles) throws NullPointerException {
    reportTitles = Objects.requireNonNull(reportTitles, "reportTitles must not be null.");
    this.reportDefinitionId = Objects.requireNonNull(reportDefinitionId, "reportDefinitionId must not be null.");
    this.reportOwnerUuid = reportOwnerUuid; // Can be null
    this.reportTitles = Collections.unmodifiableMap(reportTitles);
  }

  public UUID getReportDefinitionId() {
    return reportDefinitionId;
  }

  public UUID getReportOwnerUuid() {
    return reportOwnerUuid;
  }

  public Map<String, String> getReportTitles() {
    return reportTitles;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Report report = (Report) o;
    return Objects.equals(reportDefinitionId, report.reportDefinitionId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(reportDefinitionId);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Report{");
    sb.append("reportDefinitionId=").append(reportDefinitionId);
    sb.append(", reportOwnerUuid=").append(reportOwnerUuid);
    sb.append(", reportTitles=").append(reportTitles);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Uses UUID.compareTo, which orders by the UUID's numeric halves and can differ from sorting the
   * text forms.
   */
  @Override
  public int compareTo(Report that) {
    if (that == null) return 1;
    if (this == that) return 0;
    return this.reportDefinitionId.compareTo(that.reportDefinitionId);
  }
}
