/*
 * Parses a dotted version string into unsigned int parts and orders versions part by part. Either
 * the parsing constructor or the copy constructor fills the single parts array, which compareTo,
 * equals, hashCode and toString then read. greaterThan and the other three predicates only test
 * the sign that compareTo returns.
 */
package com.vmware.apuat.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Dotted numeric version held as an int array of unsigned values. For example, " 1.10.2 " becomes
 * [1, 10, 2].
 */
public final class Version implements Comparable<Version> {
    //
    // state
    //
    private final int[] parts;

    //
    // constructor(s)
    //
    public Version(String versionString) throws IllegalArgumentException, NullPointerException {
        Objects.requireNonNull(versionString, "versionString must not be null.");
        // trim leading and trailing white spaces
        versionString = versionString.trim();
        // A null string has already failed above with a NullPointerException, and an empty or
        // all-blank string fails here.
        if (versionString.isEmpty()) {
            throw new IllegalArgumentException("Not a valid version string: " + versionString);
        }
        // Pattern.quote is needed because split takes a regular expression, in which a bare dot
        // matches any character. split also drops trailing empty pieces, so "1.2." yields two
        // pieces.
        final String[] versionStringParts = versionString.split(Pattern.quote("."));
        // Reached when every piece is trailing empty text, as with "." or "..", because split then
        // returns an empty array.
        if (versionStringParts.length < 1) {
            throw new IllegalArgumentException("Not a valid version string: " + versionString);
        }
        final ArrayList<Integer> versionParts = new ArrayList<>(versionStringParts.length);
        // Blank pieces are skipped, so "1. .3" becomes [1, 3]. parseUnsignedInt throws
        // NumberFormatException, which is an IllegalArgumentException, for text such as "2a" or
        // "-1". It accepts values up to 4294967295, and values above the int range are stored as
        // negative ints.
        for (String partString : versionStringParts) {
            if (null != partString) {
                partString = partString.trim();
                if (!partString.isEmpty()) {
                    final Integer part = Integer.parseUnsignedInt(partString);
                    versionParts.add(part);
                }
            }
        }
        // Catches input whose pieces were all blank. For example, ". ." splits into "" and " ",
        // and both are skipped.
        if (versionParts.isEmpty()) {
            throw new IllegalArgumentException("Not a valid version string: " + versionString);
        }
        final int[] stageParts = new int[versionParts.size()];
        int index = 0;
        for (Integer part : versionParts) {
            stageParts[index++] = part;
        }
        this.parts = stageParts;
    }

    /**
     * Copy constructor that gives the new version its own array, so the two versions never share
     * parts.
     */
    public Version(Version source) throws NullPointerException {
        Objects.requireNonNull(source, "source cannot be null.");
        Objects.requireNonNull(source.parts, "source.parts cannot be null.");
        this.parts = Arrays.copyOf(source.parts, source.parts.length);
    }

    //
    // override(s) from Comparable
    //
    @Override
    public int compareTo(Version that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        final int thisPartsLength = (null == this.parts ? 0 : this.parts.length);
        final int thatPartsLength = (null == that.parts ? 0 : that.parts.length);
        // Walks the parts the two versions have in common, comparing them as unsigned values so
        // that a part parsed from 4294967295 ranks above 1. If this version still has parts once
        // that one runs out, this version is the larger.
        for (int i = 0; i < thisPartsLength; ++i) {
            if (i >= thatPartsLength) {
                return 1;
            }
            final int thisPart = this.parts[i];
            final int thatPart = that.parts[i];
            if (Integer.compareUnsigned(thisPart, thatPart) > 0) {
                return 1;
            }
            if (Integer.compareUnsigned(thisPart, thatPart) < 0) {
                return -1;
            }
        }
        // Only that version has parts left, as with 1.2 against 1.2.0, so this version is the
        // smaller. Trailing zeros therefore count.
        if (thisPartsLength < thatPartsLength) {
            return -1;
        }
        return 0;
    }

    //
    // wrapper method(s) for compareTo(Version)
    //
    public boolean greaterThan(Version that) {
        return (this.compareTo(that) > 0);
    }

    public boolean greaterThanOrEqualTo(Version that) {
        return (this.compareTo(that) >= 0);
    }

    public boolean lessThan(Version that) {
        return (this.compareTo(that) < 0);
    }

    public boolean lessThanOrEqualTo(Version that) {
        return (this.compareTo(that) <= 0);
    }

    //
    // override(s) from Object
    //
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final Version version = (Version) o;
        // Compares the whole arrays, so 1.2 and 1.2.0 are not equal, in line with compareTo, which
        // ranks them apart.
        return Arrays.equals(this.parts, version.parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.parts);
    }

    @Override
    public String toString() {
        // Rejoins the parts with dots and prints each one as unsigned, so new Version(" 01 . 2")
        // prints "1.2".
        if (null == this.parts) {
            return null;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        boolean addedOne = false;
        for (int part : this.parts) {
            if (addedOne) {
                stringBuilder.append(".");
            } else {
                addedOne = true;
            }
            stringBuilder.append(Integer.toUnsignedString(part));
        }
        return stringBuilder.toString();
    }
}
