/*
 * Holds a super metric: a UUID, a formula and a display name tied to a metric key. The metric
 * key's attribute text must contain the UUID. The formula and display name pass through a shared
 * Utility check before being stored. Equality and hashing use the UUID and display name. Ordering
 * is by display name and then UUID, so it agrees with equals.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;
import java.util.UUID;

/**
 * This class presents a vROps super metric.
 */
public final class SuperMetric implements Comparable<SuperMetric> {
    private final UUID superMetricUuid;
    private final String superMetricFormula;
    private final String superMetricDisplayName;
    private final MetricKey metricKey;

    public SuperMetric(final UUID superMetricUuid, final String superMetricDisplayName,
                       final String superMetricFormula, final MetricKey metricKey)
            throws NullPointerException, IllegalArgumentException {
        this.superMetricUuid = Objects.requireNonNull(superMetricUuid, "superMetricUuid must not be null.");

        // Stored in whatever form the Utility helper returns; its message names null, empty and
        // all-blank input as the rejected cases.
        this.superMetricFormula = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(
                superMetricFormula, "superMetricFormula must not be null, empty string, or all white spaces."
        );

        this.superMetricDisplayName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(
                superMetricDisplayName, "superMetricDisplayName must not be null, empty string, or all white spaces."
        );

        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");

        // Runs after every field is assigned so the message can read this.metricKey. The UUID text
        // is passed through MetricKey.normalize so it is tested against the attribute key's
        // normalized string in the same form.
        final String superMetricUuidStringNormalized = MetricKey.normalize(this.superMetricUuid.toString());
        // A plain substring test, so the UUID may appear anywhere inside the attribute key string;
        // a missing UUID throws IllegalArgumentException.
        if(!this.metricKey.getAttributeKey().getAttributeKeyStringNormalized().
                contains(superMetricUuidStringNormalized)) {
            throw new IllegalArgumentException(String.format(
                    "AttributeKey:%s must contain %s",
                    this.metricKey.getMetricKeyStringUnmodified(), superMetricUuidStringNormalized
                    )
            );
        }
    }

    public UUID getSuperMetricUuid() {
        return superMetricUuid;
    }

    public String getSuperMetricFormula() {
        return superMetricFormula;
    }

    public String getSuperMetricDisplayName() {
        return superMetricDisplayName;
    }

    public MetricKey getMetriceKey() {
        return metricKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuperMetric that = (SuperMetric) o;
        // Identity is the UUID and display name, as in compareTo; the formula and metric key do
        // not affect equals or hashCode.
        return Objects.equals(superMetricUuid, that.superMetricUuid)
                && Objects.equals(superMetricDisplayName, that.superMetricDisplayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(superMetricUuid, superMetricDisplayName);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SuperMetric{");
        sb.append("superMetricUuid=").append(superMetricUuid);
        sb.append(", superMetricFormula='").append(superMetricFormula).append('\'');
        sb.append(", superMetricDisplayName='").append(superMetricDisplayName).append('\'');
        sb.append(", metricKey=").append(metricKey);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(SuperMetric that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }

        // in ascending order
        final int displayNameCompare = this.superMetricDisplayName.compareTo(that.superMetricDisplayName);
        // String.compareTo is case-sensitive and works per UTF-16 code unit, so "Zeta" sorts
        // before "alpha"; only equal names fall through to the UUID.
        if(displayNameCompare != 0) {
            return displayNameCompare;
        }

        // in ascending order
        return this.superMetricUuid.compareTo(that.superMetricUuid);
    }
}
