package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;

/**
 * Identity is the normalized name. "CPU" and " cpu " are equal, hash alike and compare as 0. The
 * unmodified spelling and the display name are ignored.
 */
public final class AttributeName
        implements Comparable<AttributeName> {

    private final String ILLEGAL_CHARACTER = ":";
    private final String attributeNameUnmodified;
    private final String attributeNameNormalized;
    private final String defaultDisplayName;


    /**
     * <pre>
     * This method normalizes an attribute name. During normalization the string is remove of leading and
     * trailing whitespaces, by invoking the method {@link String#trim()} and then converted to lower case by invoking
     * the method {@link String#toLowerCase()}. If the parameter is null then null is returned.
     *</pre>
     *
     * @param string to be normalized
     * @return normalized string
     */
    public static String normalize(String string) {

        // Lower-casing uses the default locale. Example: " CpuUsage " becomes "cpuusage".
        return (string == null) ? null : string.trim().toLowerCase();
    }


    public AttributeName(final String attributeNameUnmodified,
                         final String defaultDisplayName)
            throws NullPointerException, IllegalArgumentException {
        super();

        final String attributeNameUnmodifiedTemp = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(attributeNameUnmodified, "attributeNameUnmodified must not be null, empty string or all spaces.");
        // Any colon in the name is rejected, whatever its position.
        if (attributeNameUnmodifiedTemp.contains(ILLEGAL_CHARACTER)) {
            throw new IllegalArgumentException(String.format("attributeNameUnmodified(%s) must not contain '%s'", attributeNameUnmodifiedTemp, ILLEGAL_CHARACTER));
        }

        // A null or blank display name is not an error. It becomes null here and is replaced
        // below.
        final String defaultDisplayNameTemp = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(defaultDisplayName);

        this.attributeNameUnmodified = attributeNameUnmodifiedTemp;
        this.attributeNameNormalized = normalize(attributeNameUnmodifiedTemp);
        // The fallback is the checked name as given, not the normalized one. Example: the name
        // "CpuUsage" with the display "  " gives the display name "CpuUsage".
        this.defaultDisplayName = (defaultDisplayNameTemp == null) ? attributeNameUnmodifiedTemp : defaultDisplayNameTemp;
    }


    public String getAttributeNameUnmodified() {
        return attributeNameUnmodified;
    }


    public String getAttributeNameNormalized() {
        return attributeNameNormalized;
    }


    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final AttributeName that = (AttributeName) o;
        return Objects.equals(attributeNameNormalized, that.attributeNameNormalized);
    }


    @Override
    public int hashCode() {
        return Objects.hash(attributeNameNormalized);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AttributeName{");
        sb.append("attributeNameUnmodified='").append(attributeNameUnmodified).append('\'');
        sb.append(", attributeNameNormalized='").append(attributeNameNormalized).append('\'');
        sb.append(", defaultDisplayName='").append(defaultDisplayName).append('\'');
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final AttributeName that) {
        // Null sorts before every name.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For AttributeName this means order in attributeNameNormalized
        //

        return this.attributeNameNormalized.compareTo(that.attributeNameNormalized);
    }
}
