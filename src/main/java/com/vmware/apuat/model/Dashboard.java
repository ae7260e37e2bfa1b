/*
 * Immutable value for a dashboard whose identity is its id alone. equals, hashCode and compareTo
 * read only dashboardId, so the name, owner and template flag travel along as data but never
 * decide equality or order. The constructor validates the id and name through Utility and accepts
 * a null owner.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;
import java.util.UUID;

public final class Dashboard implements Comparable<Dashboard> {

  private final String dashboardId;
  private final String dashboardName;
  private final UUID dashboardOwnerUuid;
  private final boolean isTemplate;

  /**
   * The id and the name each pass through the Utility check, and the value it returns is what gets
   * stored; the constructor declares NullPointerException for a rejected value.
   */
  public Dashboard(String dashboardId, String dashboardName, UUID dashboardOwnerUuid, boolean isTemplate) throws NullPointerException {
    this.dashboardId = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(dashboardId, "dashboardId must not be null, empty string or all white spaces.");
    this.dashboardName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(dashboardName, "dashboardName must not be null, empty string or all white spaces.");
    this.dashboardOwnerUuid = dashboardOwnerUuid; // Can be null
    this.isTemplate = isTemplate;
  }

  public String getDashboardId() {
    return dashboardId;
  }

  public String getDashboardName() {
    return dashboardName;
  }

  public UUID getDashboardOwnerUuid() {
    return dashboardOwnerUuid;
  }

  public boolean isTemplate() {
    return isTemplate;
  }

  /**
   * Two dashboards with id "d1" but names "Ops" and "Capacity" are equal, so a HashSet keeps only
   * the first one added.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Dashboard dashboard = (Dashboard) o;
    return Objects.equals(dashboardId, dashboard.dashboardId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dashboardId);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Dashboard{");
    sb.append("dashboardId='").append(dashboardId).append('\'');
    sb.append(", dashboardName='").append(dashboardName).append('\'');
    sb.append(", dashboardOwnerUuid=").append(dashboardOwnerUuid);
    sb.append(", isTemplate=").append(isTemplate);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Orders with String.compareTo on the id, which matches equals; a null argument returns 1
   * instead of throwing.
   */
  @Override
  public int compareTo(Dashboard that) {
    if (that == null) return 1;
    if (this == that) return 0;
    return this.dashboardId.compareTo(that.dashboardId);
  }
}
