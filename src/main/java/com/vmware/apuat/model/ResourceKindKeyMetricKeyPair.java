/*
 * Binds a resource-kind/attribute pair to one metric key. The metric key's own attribute key must
 * equal the pair's attribute key. It precomputes a joined string from the resource kind and the
 * metric key. Equality and hashing use the nested pair and the metric key. Ordering sorts by the
 * nested pair, which is kind then attribute, and then by metric key.
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Wrapper for ResourceKindKey and MetricKey's pair
 */
public final class ResourceKindKeyMetricKeyPair implements Comparable<ResourceKindKeyMetricKeyPair> {
    // do NOT change delimiter!
    private final static String DELIMITER = "|";
    private final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair;
    private final MetricKey metricKey;
    private final String normalizedToString;

    public ResourceKindKeyMetricKeyPair(final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair,
                                        final MetricKey metricKey)
            throws NullPointerException, IllegalArgumentException {
        this.resourceKindKeyAttributeKeyPair = Objects.requireNonNull(resourceKindKeyAttributeKeyPair,
                "resourceKindKeyAttributeKeyPair must not be null.");
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");

        // Uses AttributeKey.equals to reject a metric whose attribute key differs from the pair's,
        // so both parts always report equal attribute keys and the pair's attribute need not
        // appear in the joined string.
        if(!resourceKindKeyAttributeKeyPair.getAttributeKey().equals(metricKey.getAttributeKey())) {
            throw new IllegalArgumentException(
                    "!resourceKindKeyAttributeKeyPair.getAttributeKey().equals(metricKey.getAttributeKey())"
            );
        }

        // Skips the pair's own joined string and takes only the resource kind part, followed by
        // "|" and the metric key's normalized string, giving "<kind>|<metric>".
        this.normalizedToString = resourceKindKeyAttributeKeyPair.getResourceKindKey().getNormalizedToString()
                + ResourceKindKeyMetricKeyPair.DELIMITER
                + metricKey.getMetricKeyStringNormalized();
    }

    public ResourceKindKeyAttributeKeyPair getResourceKindKeyAttributeKeyPair() {
        return resourceKindKeyAttributeKeyPair;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    public String getNormalizedToString() {
        return normalizedToString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResourceKindKeyMetricKeyPair that = (ResourceKindKeyMetricKeyPair) o;
        // The nested pair's equality ignores its instance flag, so that flag has no effect on
        // equality here either.
        return Objects.equals(resourceKindKeyAttributeKeyPair, that.resourceKindKeyAttributeKeyPair) &&
                Objects.equals(metricKey, that.metricKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceKindKeyAttributeKeyPair, metricKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResourceKindKeyMetricKeyPair{");
        sb.append("resourceKindKeyAttributeKeyPair=").append(resourceKindKeyAttributeKeyPair);
        sb.append(", metricKey=").append(metricKey);
        sb.append(", normalizedToString='").append(normalizedToString).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(ResourceKindKeyMetricKeyPair that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }

        // Delegates to the nested pair, so sort order runs resource kind, then attribute, then
        // metric key.
        final int resourceKindKeyAttributeKeyPairCompare = this.resourceKindKeyAttributeKeyPair.compareTo(that.resourceKindKeyAttributeKeyPair);
        if(resourceKindKeyAttributeKeyPairCompare != 0) {
            return resourceKindKeyAttributeKeyPairCompare;
        }
        // in ascending order
        return this.metricKey.compareTo(that.metricKey);
    }
}
