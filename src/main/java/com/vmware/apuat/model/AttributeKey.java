/*
 * Immutable attribute key that is checked against its AttributeName when built. The key text must
 * not contain a colon, and its normalized form must end with the name's normalized form. Equality,
 * hashing and ordering use only the normalized key string. So keys that differ only in case or
 * surrounding whitespace are equal, and the attribute name plays no part in comparison. The text
 * returned by the Utility check is kept as the unmodified form for display.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;

public final class AttributeKey
        implements Comparable<AttributeKey> {

    private final String ILLEGAL_CHARACTER = ":";
    private final String attributeKeyStringNormalized;
    private final String attributeKeyStringUnmodified;
    private final AttributeName attributeName;


    /**
     * <pre>
     * This method normalizes attribute key and attribute name. During normalization the string is remove of leading and
     * trailing whitespaces, by invoking the method {@link String#trim()} and then converted to lower case by invoking
     * the method {@link String#toLowerCase()}. If the parameter is null then null is returned.
     *</pre>
     *
     * @param string to be normalized
     * @return normalized string
     */
    public static String normalize(String string) {

        // Example: " CPU Usage " becomes "cpu usage"; null passes through as null.
        return (string == null) ? null : string.trim().toLowerCase();
    }


    public AttributeKey(final String attributeKeyString, final AttributeName attributeName)
            throws NullPointerException, IllegalArgumentException {
        super();

        final String attributeKeyStringUnmodifiedTemp = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(attributeKeyString, "attributeKeyString must not be null, empty string or all white spaces.");
        // This check runs before the attributeName null check, so a key containing ':' throws
        // IllegalArgumentException even when attributeName is null.
        if (attributeKeyStringUnmodifiedTemp.contains(ILLEGAL_CHARACTER)) {
            throw new IllegalArgumentException(String.format("attributeKeyString(%s) must not contain '%s'", attributeKeyStringUnmodifiedTemp, ILLEGAL_CHARACTER));
        }

        this.attributeName = Objects.requireNonNull(attributeName, "attributeName must not be null");


        final String attributeKeyNormalized = normalize(attributeKeyStringUnmodifiedTemp);

        // Example: the key "Host|Usage" normalizes to "host|usage" and passes for a name
        // normalized to "usage", but throws for "load".
        if (!attributeKeyNormalized.endsWith(attributeName.getAttributeNameNormalized())) {
            throw new IllegalArgumentException("!attributeKeyNormalized.endsWith(attributeName.getAttributeNameNormalized()): (" + attributeKeyNormalized + ", " + attributeName.getAttributeNameNormalized() + ")");
        }

        // Fields are assigned only after every check has passed.
        this.attributeKeyStringUnmodified = attributeKeyStringUnmodifiedTemp;
        this.attributeKeyStringNormalized = attributeKeyNormalized;
    }


    public String getAttributeKeyStringNormalized() {
        return attributeKeyStringNormalized;
    }


    public String getAttributeKeyStringUnmodified() {
        return attributeKeyStringUnmodified;
    }


    public AttributeName getAttributeName() {
        return attributeName;
    }


    /**
     * A null argument yields false rather than throwing; the match uses AttributeName equality,
     * which compares normalized names.
     */
    public boolean hasThisAttributeName(final AttributeName attributeName) {
        return ((attributeName != null) && this.attributeName.equals(attributeName));
    }


    @Override
    public int compareTo(final AttributeKey that) {
        if (that == null) return 1;

        if (this == that) return 0;

        // Lexicographic order on the normalized string, consistent with equals; a null argument
        // sorts before this key.
        return this.attributeKeyStringNormalized.compareTo(that.attributeKeyStringNormalized);
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final AttributeKey that = (AttributeKey) o;
        return Objects.equals(attributeKeyStringNormalized, that.attributeKeyStringNormalized);
    }


    @Override
    public int hashCode() {
        return Objects.hash(attributeKeyStringNormalized);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AttributeKey{");
        sb.append("attributeKeyStringNormalized='").append(attributeKeyStringNormalized).append('\'');
        sb.append(", attributeKeyStringUnmodified='").append(attributeKeyStringUnmodified).append('\'');
        sb.append(", attributeName=").append(attributeName);
        sb.append('}');
        return sb.toString();
    }
}
