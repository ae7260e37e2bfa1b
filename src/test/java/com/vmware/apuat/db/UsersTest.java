/*
 * Checks that creating a relation through AuthenticationSource_To_User_Relations registers both
 * ends in the source and user registries it was built with, and that a user belongs to only one
 * authentication source. Lookups are run by id, by a padded name, and by a user object that
 * carries another name. A second create for the same pair returns the existing relation. A create
 * with another source throws and leaves the first relation in place.
 */
package com.vmware.apuat.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vmware.apuat.model.AuthenticationSource;
import com.vmware.apuat.model.AuthenticationSource_To_User_Relation;
import com.vmware.apuat.model.User;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class UsersTest {
    private final AuthenticationSources authenticationSources = new AuthenticationSources();
    private final Users users = new Users();
    private final AuthenticationSource_To_User_Relations relations = new AuthenticationSource_To_User_Relations(authenticationSources, users);

    @Test
    void oneAuthenticationSourcePerUser() {
        AuthenticationSource ldap = new AuthenticationSource(UUID.randomUUID(), "LDAP");
        AuthenticationSource local = new AuthenticationSource(UUID.randomUUID(), "Local");
        UUID userId = UUID.randomUUID();
        // The padded user is handed only to the relations registry, so finding it in users below
        // shows that the relation call registered it there.
        AuthenticationSource_To_User_Relation relation = relations.createOrGetAuthenticationSource_To_User_Relation(ldap, new User(userId, " alice "));

        User alice = users.findBy_UserId(userId);
        // The stored name has lost its surrounding spaces, and the name lookup also matches "
        // alice" with two leading spaces.
        assertEquals("alice", alice.getUserName());
        assertEquals(Set.of(alice), users.findBy_UserName("  alice"));
        assertSame(ldap, authenticationSources.findBy_AuthenticationSourceId(ldap.getAuthenticationSourceId()));
        // A new User with the same id but another name still finds the relation, so lookup by user
        // matches on the id.
        assertSame(relation, relations.findBy_User(new User(userId, "other name")));
        assertEquals(Set.of(relation), relations.findBy_AuthenticationSource(ldap));
        assertSame(relation, relations.createOrGetAuthenticationSource_To_User_Relation(ldap, alice));

        // A second source for the same user is refused; afterwards local has no relations and the
        // LDAP relation is unchanged.
        assertThrows(IllegalArgumentException.class, () -> relations.createOrGetAuthenticationSource_To_User_Relation(local, alice));
        assertNull(relations.findBy_AuthenticationSource(local));
        assertSame(relation, relations.findBy_User(alice));
    }
}
