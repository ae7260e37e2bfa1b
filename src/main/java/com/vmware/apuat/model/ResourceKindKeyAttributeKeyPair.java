/*
 * Pairs one resource kind key with one attribute key as an immutable value. It precomputes a
 * joined string from the two keys' normalized forms. Equality, hashing and ordering use only the
 * two keys, ordering by resource kind key first and attribute key second. The instance flag and
 * the joined string play no part in any of them. Both constructors reject a null key with
 * NullPointerException.
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Wrapper for ResourceKindKey and AttributeKey's pair
 */
public final class ResourceKindKeyAttributeKeyPair implements Comparable<ResourceKindKeyAttributeKeyPair> {
    // do NOT change delimiter!
    private final static String DELIMITER = "|";
    private final ResourceKindKey resourceKindKey;
    private final AttributeKey attributeKey;
    private final String normalizedToString;
    private final Boolean onlyInstance;

    /**
     * Trims and then lowercases, so "  CPU " becomes "cpu"; a null input returns null instead of
     * throwing.
     */
    public static String normalize(String str) {
        return str == null ? null : str.trim().toLowerCase();
    }

    public ResourceKindKeyAttributeKeyPair(ResourceKindKey resourceKindKey, AttributeKey attributeKey)
            throws NullPointerException {
        this.resourceKindKey = Objects.requireNonNull(resourceKindKey, "resourceKindKey must not be null.");
        this.attributeKey = Objects.requireNonNull(attributeKey, "attributeKey must not be null.");
        // Computed once here so getNormalizedToString is a plain field read; the exact text
        // depends on how each key normalizes itself, joined as "<kind>|<attribute>".
        this.normalizedToString = resourceKindKey.getNormalizedToString()
                + ResourceKindKeyAttributeKeyPair.DELIMITER
                + attributeKey.getAttributeKeyStringNormalized();
        // The two-argument form always stores false for the flag.
        this.onlyInstance = false;
    }

    public ResourceKindKeyAttributeKeyPair(ResourceKindKey resourceKindKey, AttributeKey attributeKey, Boolean onlyInstance)
            throws NullPointerException {
        this.resourceKindKey = Objects.requireNonNull(resourceKindKey, "resourceKindKey must not be null.");
        this.attributeKey = Objects.requireNonNull(attributeKey, "attributeKey must not be null.");
        this.normalizedToString = resourceKindKey.getNormalizedToString()
                + ResourceKindKeyAttributeKeyPair.DELIMITER
                + attributeKey.getAttributeKeyStringNormalized();
        // The boxed flag is stored exactly as given, so this constructor can leave it null.
        this.onlyInstance = onlyInstance;
    }

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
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
        ResourceKindKeyAttributeKeyPair that = (ResourceKindKeyAttributeKeyPair) o;
        // onlyInstance is left out here and in hashCode, so two pairs that differ only in that
        // flag are equal and collide as set or map keys.
        return Objects.equals(resourceKindKey, that.resourceKindKey) &&
                Objects.equals(attributeKey, that.attributeKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceKindKey, attributeKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResourceKindKeyAttributeKeyPair{");
        sb.append("resourceKindKey=").append(resourceKindKey);
        sb.append(", attributeKey=").append(attributeKey);
        sb.append(", normalizedToString='").append(normalizedToString).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(ResourceKindKeyAttributeKeyPair that) {
        // A null argument counts as smaller than this instead of throwing, so this sorts after
        // null.
        if(that == null) {
            return 1;
        }

        if(this == that) {
            return 0;
        }

        // in ascending order
        final int resourceKindKeyCompare = this.resourceKindKey.compareTo(that.resourceKindKey);
        if(resourceKindKeyCompare != 0) {
            return resourceKindKeyCompare;
        }
        // in ascending order
        return this.attributeKey.compareTo(that.attributeKey);
    }

    public Boolean getOnlyInstance() {
        return onlyInstance;
    }
}
