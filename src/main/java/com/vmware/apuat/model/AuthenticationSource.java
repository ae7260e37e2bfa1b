package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Objects;
import java.util.UUID;

/**
 * Identity is the UUID only. The name takes no part in equals, hashCode or compareTo. UUID
 * ordering compares the high and then the low 64 bits as signed values, so it can differ from the
 * order of the UUID strings.
 */
public final class AuthenticationSource
        implements Comparable<AuthenticationSource> {

    private final UUID authenticationSourceId;
    private final String authenticationSourceName;

    public AuthenticationSource(final UUID authenticationSourceId,
                                final String authenticationSourceName)
            throws NullPointerException {
        super();

        this.authenticationSourceId = Objects.requireNonNull(authenticationSourceId, "authenticationSourceId must not be null.");
        // Unlike the id, the name is optional and is not rejected when null or blank.
        this.authenticationSourceName = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(authenticationSourceName);
    }


    public UUID getAuthenticationSourceId() {
        return authenticationSourceId;
    }


    public String getAuthenticationSourceName() {
        return authenticationSourceName;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final AuthenticationSource that = (AuthenticationSource) o;
        return Objects.equals(authenticationSourceId, that.authenticationSourceId);
    }


    @Override
    public int hashCode() {
        return Objects.hash(authenticationSourceId);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AuthenticationSource{");
        sb.append("authenticationSourceId=").append(authenticationSourceId);
        sb.append(", authenticationSourceName='").append(authenticationSourceName).append('\'');
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final AuthenticationSource that) {
        // Null sorts before every source instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For AuthenticationSource this means order in authenticationSourceId
        //

        return this.authenticationSourceId.compareTo(that.authenticationSourceId);
    }
}
