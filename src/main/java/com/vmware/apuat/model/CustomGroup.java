package com.vmware.apuat.model;

import java.util.Objects;
import java.util.UUID;

/**
 * Equality and hashing use only the id. Ordering sorts by name first and uses the id to break
 * ties. Two instances with the same id and different names are equal but compare as non-zero.
 */
public final class CustomGroup
        implements Comparable<CustomGroup> {

    private final UUID      customGroupId;
    private final String    customGroupName;

    public CustomGroup(final UUID customGroupId,
                       String customGroupName)
            throws NullPointerException, IllegalArgumentException {
        super();

        // The name is checked before the id, so when both are null the exception names
        // customGroupName. Trimming comes before the empty test, so "  " is rejected and " Prod "
        // is stored as "Prod".
        customGroupName = Objects.requireNonNull(customGroupName, "customGroupName must not be null.").trim();
        if (customGroupName.isEmpty()) {
            throw new IllegalArgumentException("customGroupName.trim().isEmpty()");
        }

        this.customGroupId = Objects.requireNonNull(customGroupId, "customGroupId must not be null.");

        this.customGroupName = customGroupName;
    }


    public UUID getCustomGroupId() {
        return customGroupId;
    }


    public String getCustomGroupName() {
        return customGroupName;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final CustomGroup that = (CustomGroup) o;
        return Objects.equals(customGroupId, that.customGroupId);
    }


    @Override
    public int hashCode() {
        return Objects.hash(customGroupId);
    }


    @Override
    public synchronized String toString() {
        final StringBuilder sb = new StringBuilder("CustomGroup{");
        sb.append("customGroupId=").append(customGroupId);
        sb.append(", customGroupName='").append(customGroupName).append('\'');
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final CustomGroup that) {
        // Null sorts before every group instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For CustomGroup this means order in customGroupName and customGroupId
        //

        final int groupNameCompare = this.customGroupName.compareTo(that.customGroupName);
        // The id breaks ties, so distinct groups sharing a name still order apart.
        if (groupNameCompare != 0) return groupNameCompare;

        return this.customGroupId.compareTo(that.customGroupId);
    }
}
