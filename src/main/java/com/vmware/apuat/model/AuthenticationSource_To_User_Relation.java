/*
 * Immutable pair of an authentication source and a user that can serve as a map key or sit in a
 * sorted set. Equality and hashing take both parts, and ordering sorts by source and then by user.
 * User compares by UUID alone, so a user's name never affects where a relation sorts or whether
 * two relations match.
 */
package com.vmware.apuat.model;

import java.util.Objects;

/**
 * Links one authentication source to one user. Both are required, and equals, hashCode and
 * compareTo all delegate to the two parts.
 */
public final class AuthenticationSource_To_User_Relation implements Comparable<AuthenticationSource_To_User_Relation> {

  private final AuthenticationSource authenticationSource;
  private final User user;

  /**
   * Either null argument throws NullPointerException with its message, so every other method can
   * dereference both fields without checks.
   */
  public AuthenticationSource_To_User_Relation(AuthenticationSource authenticationSource, User user) throws NullPointerException {
    this.authenticationSource = Objects.requireNonNull(authenticationSource, "authenticationSource must not be null.");
    this.user = Objects.requireNonNull(user, "user must not be null.");
  }

  public AuthenticationSource getAuthenticationSource() {
    return authenticationSource;
  }

  public User getUser() {
    return user;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AuthenticationSource_To_User_Relation that = (AuthenticationSource_To_User_Relation) o;

    // Two relations with the same source whose users share a UUID but carry different names are
    // equal, since User.equals looks at the UUID only.
    if (!Objects.equals(authenticationSource, that.authenticationSource)) return false;
    return Objects.equals(user, that.user);
  }

  @Override
  public int hashCode() {
    return Objects.hash(authenticationSource, user);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("AuthenticationSource_To_User_Relation{");
    sb.append("authenticationSource=").append(authenticationSource);
    sb.append(", user=").append(user);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public int compareTo(AuthenticationSource_To_User_Relation that) {
    // A null argument sorts before any relation instead of throwing.
    if (that == null) return 1;
    if (this == that) return 0;
    // Grouped by source first. The user only decides between relations for the same source.
    final int authenticationSourceCompare = this.authenticationSource.compareTo(that.authenticationSource);
    if (authenticationSourceCompare != 0) return authenticationSourceCompare;
    return this.user.compareTo(that.user);
  }
}
