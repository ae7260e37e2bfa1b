/*
 * Interns authentication sources and indexes them by UUID. Adding returns the stored source that
 * compares equal, or stores the given one and indexes it; lookups take the UUID and return null
 * for null or unknown ids. Every method locks the instance, and the relation store calls it while
 * holding its own lock.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.AuthenticationSource;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

final class AuthenticationSources {
    private final SortedMap<AuthenticationSource, AuthenticationSource> all_AuthenticationSources;
    // Indexes into all_AuthenticationSources.
    private final SortedMap<UUID, AuthenticationSource> searchBy_AuthenticationSourceId;

    AuthenticationSources() {
        this.all_AuthenticationSources = new TreeMap<>();
        this.searchBy_AuthenticationSourceId = new TreeMap<>();
    }

    synchronized AuthenticationSource addOrGetAuthenticationSource(final AuthenticationSource authenticationSource) throws NullPointerException {

        Objects.requireNonNull(authenticationSource, "authenticationSource must not be null.");

        // The lambda runs only for a source not yet stored; an equal source already present is
        // returned as is.
        return this.all_AuthenticationSources.computeIfAbsent(authenticationSource, theTrueAuthenticationSource -> {

            // Uses put, so if two sources that compare unequal share a UUID, the later one is what
            // this index holds.
            searchBy_AuthenticationSourceId.put(theTrueAuthenticationSource.getAuthenticationSourceId(), theTrueAuthenticationSource);
            return theTrueAuthenticationSource;

        });

    }

    synchronized AuthenticationSource createOrGetAuthenticationSource(UUID authenticationSourceId, String authenticationSourceName) throws NullPointerException {
        // A fresh object is built on each call; when an equal source exists, the stored one is
        // returned and the new one discarded.
        return addOrGetAuthenticationSource(new AuthenticationSource(authenticationSourceId, authenticationSourceName));
    }

    synchronized AuthenticationSource findBy_AuthenticationSourceId(UUID authenticationSourceId) {
        if (authenticationSourceId == null) {
            return null;
        } else {
            return searchBy_AuthenticationSourceId.get(authenticationSourceId);
        }
    }

    synchronized boolean isEmpty() {
        return all_AuthenticationSources.isEmpty();
    }

    synchronized boolean exists(final AuthenticationSource authenticationSource) {
        return (authenticationSource != null) && (this.all_AuthenticationSources.containsKey(authenticationSource));
    }
}
