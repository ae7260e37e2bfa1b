/*
 * Names a widget type by a fully qualified name, a short name and an alias. At construction it
 * checks that both the full name and the alias end with a dot followed by the short name. Identity
 * and order use the full name and the alias.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;

public final class WidgetType implements Comparable<WidgetType> {

    //
    // state
    //

    private final String fullyQualifiedName;
    private final String shortName;
    private final String alias;

    //
    // constructor(s)
    //

    public WidgetType(
            String fullyQualifiedName,
            String shortName,
            String alias)
            throws NullPointerException,
            IllegalArgumentException {
        // Each argument is replaced by what the Utility call returns. The suffix checks below run
        // on those returned values, so the stored fields are exactly the ones that passed the
        // checks.
        fullyQualifiedName
                = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(fullyQualifiedName,
                                                                                         "fullyQualifiedName must not be null, empty string or all white space.");
        shortName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(shortName,
                                                                                           "shortName must not be null, empty string or all white space.");
        alias = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(alias,
                                                                                       "alias must not be null, empty string or all white space.");
        // For the short name "Chart" this is ".Chart", so the full name "a.b.Chart" with the alias
        // "x.Chart" passes. "a.bChart" fails because the dot is required, and so does a full name
        // that is just "Chart".
        final String dotShortName = "." + shortName;
        if (!fullyQualifiedName.endsWith(dotShortName)) {
            // The message quotes the failed test, for example !'a.bChart'.endsWith('.Chart').
            throw new IllegalArgumentException(String.format("!'%s'.endsWith('%s')", fullyQualifiedName, dotShortName));
        }
        if (!alias.endsWith(dotShortName)) {
            throw new IllegalArgumentException(String.format("!'%s'.endsWith('%s')", alias, dotShortName));
        }
        this.fullyQualifiedName = fullyQualifiedName;
        this.shortName = shortName;
        this.alias = alias;
    }

    //
    // accessor(s)
    //

    public String getFullyQualifiedName() {
        return this.fullyQualifiedName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getAlias() {
        return alias;
    }

    //
    // override(s) from Object
    //

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WidgetType{");
        sb.append("fullyQualifiedName='").append(this.fullyQualifiedName).append('\'');
        sb.append(", shortName='").append(this.shortName).append('\'');
        sb.append(", alias='").append(this.alias).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (null == object || getClass() != object.getClass()) {
            return false;
        }
        final WidgetType widgetType = (WidgetType) object;
        // Equality and hashing use the fully qualified name and the alias, as compareTo does; the
        // short name is ignored.
        return Objects.equals(this.fullyQualifiedName, widgetType.fullyQualifiedName)
                && Objects.equals(this.alias, widgetType.alias);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal types hash alike.
        return Objects.hash(this.fullyQualifiedName, this.alias);
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(WidgetType that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // Ordering consults the alias when fully qualified names tie, as equals does.
        int compare = this.fullyQualifiedName.compareTo(that.fullyQualifiedName);
        if (compare == 0) {
            // For example, "a.Chart" with the alias "x.Chart" sorts before "a.Chart" with the
            // alias "y.Chart". A null argument ranks this type after it.
            compare = alias.compareTo(that.alias);
        }
        return compare;
    }

}
