package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;
import java.util.UUID;

/**
 * Identity is the UUID only. The name takes no part in equals, hashCode or compareTo, but it is
 * required and kept trimmed, since Users indexes users by name.
 */
public final class User
        implements Comparable<User> {

    private final UUID userId;
    private final String userName;

    public User(final UUID userId,
                final String userName)
            throws NullPointerException {
        super();

        this.userId = Objects.requireNonNull(userId, "userId must not be null.");
        this.userName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(userName, "userName must not be null or blank.");
    }


    public UUID getUserId() {
        return userId;
    }


    public String getUserName() {
        return userName;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final User that = (User) o;
        return Objects.equals(userId, that.userId);
    }


    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("User{");
        sb.append("userId=").append(userId);
        sb.append(", userName='").append(userName).append('\'');
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final User that) {
        // Null sorts before every user instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        return this.userId.compareTo(that.userId);
    }
}
