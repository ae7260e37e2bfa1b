package com.vmware.apuat.model;

import java.util.Objects;

/**
 * A pair identified by both members: it is equal to another only when both the group and the
 * metric key match. Ordering follows the group's order (name, then id) first, then the metric key.
 */
public final class CustomGroup_To_MetricKey_Relation
        implements Comparable<CustomGroup_To_MetricKey_Relation> {

    private final CustomGroup   customGroup;
    private final MetricKey     metricKey;

    public CustomGroup_To_MetricKey_Relation(final CustomGroup customGroup,
                                             final MetricKey metricKey)
            throws NullPointerException {
        super();

        // Both members are required, because compareTo dereferences each one.
        this.customGroup = Objects.requireNonNull(customGroup, "customGroup must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
    }

    public CustomGroup getCustomGroup() {
        return customGroup;
    }


    public MetricKey getMetricKey() {
        return metricKey;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final CustomGroup_To_MetricKey_Relation that = (CustomGroup_To_MetricKey_Relation) o;
        return Objects.equals(customGroup, that.customGroup) &&
               Objects.equals(metricKey, that.metricKey);
    }


    @Override
    public int hashCode() {
        return Objects.hash(customGroup, metricKey);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CustomGroup_To_MetricKey_Relation{");
        sb.append("customGroup=").append(customGroup);
        sb.append(", metricKey=").append(metricKey);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final CustomGroup_To_MetricKey_Relation that) {
        // Null sorts before every relation instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For CustomGroup_To_MetricKey_Relation this means order in customGroup & metricKey
        //

        final int customGroupCompare = this.customGroup.compareTo(that.customGroup);
        // The metric key is consulted only when the groups tie.
        if (customGroupCompare != 0) return customGroupCompare;

        return this.metricKey.compareTo(that.metricKey);
    }
}
