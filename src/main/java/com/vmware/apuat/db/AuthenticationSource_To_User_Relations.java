/*
 * Stores links between authentication sources and users, allowing each user at most one source.
 * Adding a relation interns its source and user in their own stores, then records the relation in
 * a per-user map, which enforces the limit, and in a per-source set. Lookups return the single
 * relation for a user, or a read-only copy of a source's relations. All methods lock this store
 * and call the source and user stores while holding that lock.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.AuthenticationSource;
import com.vmware.apuat.model.AuthenticationSource_To_User_Relation;
import com.vmware.apuat.model.User;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class AuthenticationSource_To_User_Relations {
    private final AuthenticationSources authenticationSources;
    private final Users users;

    private final SortedMap<AuthenticationSource_To_User_Relation, AuthenticationSource_To_User_Relation> all_AuthenticationSource_To_User_Relations;
    // Indexes into all_AuthenticationSource_To_User_Relations.
    private final SortedMap<AuthenticationSource, SortedSet<AuthenticationSource_To_User_Relation>> searchBy_AuthenticationSource;
    // ENFORCE Constraint: Only ONE association per User (so can't just rely on searchBy_AuthenticationSource).
    private final SortedMap<User, AuthenticationSource_To_User_Relation> searchBy_User;

    AuthenticationSource_To_User_Relations(AuthenticationSources authenticationSources, Users users) throws NullPointerException {
        this.authenticationSources = Objects.requireNonNull(authenticationSources, "authenticationSources must not be null.");
        this.users = Objects.requireNonNull(users, "users must not be null.");

        this.all_AuthenticationSource_To_User_Relations = new TreeMap<>();
        this.searchBy_AuthenticationSource = new TreeMap<>();
        this.searchBy_User = new TreeMap<>();
    }

    synchronized AuthenticationSource_To_User_Relation addOrGetAuthenticationSource_To_User_Relation(final AuthenticationSource_To_User_Relation authenticationSource_to_user_relation)
            throws NullPointerException, IllegalArgumentException {
        Objects.requireNonNull(authenticationSource_to_user_relation, "authenticationSource_to_user_relation must not be null.");

        // Re-adding a relation that compares equal to a stored one returns the stored one without
        // reaching the one-per-user check, so that case never throws.
        return all_AuthenticationSource_To_User_Relations.computeIfAbsent(authenticationSource_to_user_relation, theTrueAuthenticationSource_To_User_Relation -> {

            // These two calls run before the constraint check, so on rejection the source and user
            // stay registered in their stores.
            final AuthenticationSource theTrueAuthenticationSource = authenticationSources.addOrGetAuthenticationSource(theTrueAuthenticationSource_To_User_Relation.getAuthenticationSource());
            final User theTrueUser = users.addOrGetUser(theTrueAuthenticationSource_To_User_Relation.getUser());

            // putIfAbsent both tests and claims the user slot; it stores only when the slot is
            // empty and the throw happens only when it is taken, so a rejected relation leaves all
            // three maps of this store as they were.
            final AuthenticationSource_To_User_Relation preExistingAuthenticationSource_To_User_Relation = searchBy_User.putIfAbsent(theTrueUser,
                theTrueAuthenticationSource_To_User_Relation);
            if (preExistingAuthenticationSource_To_User_Relation != null) {
                // Example: with user U linked to source A, adding U with source B throws here;
                // TreeMap.computeIfAbsent passes the exception on and stores no mapping.
                throw new IllegalArgumentException(String.format(
                    "Constraint: One AuthenticationSource per User: Failed to add '%s' when there already exists: '%s'", theTrueAuthenticationSource_To_User_Relation,
                    preExistingAuthenticationSource_To_User_Relation));
            }

            // The relation does not exist in the index map so
            // add it to the index map.

            searchBy_AuthenticationSource.computeIfAbsent(theTrueAuthenticationSource, k -> new TreeSet<>()).add(theTrueAuthenticationSource_To_User_Relation);

            // Must return 'theTrueAuthenticationSource_To_User_Relation'.
            return theTrueAuthenticationSource_To_User_Relation;

        });
    }

    synchronized AuthenticationSource_To_User_Relation createOrGetAuthenticationSource_To_User_Relation(AuthenticationSource authenticationSource, User user)
            throws NullPointerException, IllegalArgumentException {
        // Source and user are interned before the relation is built, so the stored relation refers
        // to the canonical instances.
        return addOrGetAuthenticationSource_To_User_Relation(new AuthenticationSource_To_User_Relation(authenticationSources.addOrGetAuthenticationSource(authenticationSource), users.addOrGetUser(user)));
    }

    synchronized SortedSet<AuthenticationSource_To_User_Relation> findBy_AuthenticationSource(AuthenticationSource authenticationSource) {
        if (authenticationSource == null) {
            return null;
        }

        final SortedSet<AuthenticationSource_To_User_Relation> found = searchBy_AuthenticationSource.get(authenticationSource);
        if (found == null) {
            // Return: N/A: 'authenticationSource' is unknown.
            return null;
        }

        // Read-only copy; an unknown source gives null rather than an empty set.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized AuthenticationSource_To_User_Relation findBy_User(User user) {
        if (user == null) {
            return null;
        }

        // A user has at most one relation, so this returns a single value rather than a set;
        // unknown users give null.
        return searchBy_User.get(user);
    }

    synchronized boolean isEmpty() {
        return all_AuthenticationSource_To_User_Relations.isEmpty();
    }

    synchronized boolean exists(final AuthenticationSource_To_User_Relation authenticationSource_to_user_relation) {
        return (authenticationSource_to_user_relation != null) && (this.all_AuthenticationSource_To_User_Relations.containsKey(authenticationSource_to_user_relation));
    }
}
