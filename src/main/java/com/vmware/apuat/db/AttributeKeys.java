/*
 * Interns attribute keys and indexes them by normalized key string and by attribute name. Creating
 * a key first interns its name through the shared AttributeNames store, so keys are built around
 * one name instance; lookups by string normalize first and return null for blank input. All
 * methods lock this store, and creation also takes the name store's lock while holding it.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.AttributeKey;
import com.vmware.apuat.model.AttributeName;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class AttributeKeys {
    private final AttributeNames attributeNames;
    private final SortedMap<AttributeKey, AttributeKey> all_AttributeKeys;
    // Indexes into all_AttributeKeys.
    private final SortedMap<String, AttributeKey> searchBy_AttributeKeyStringNormalized;
    private final SortedMap<AttributeName, SortedSet<AttributeKey>> searchBy_AttributeName;

    AttributeKeys(AttributeNames attributeNames) throws NullPointerException {
        this.attributeNames = Objects.requireNonNull(attributeNames, "attributeNames must not be null.");

        this.all_AttributeKeys = new TreeMap<>();
        this.searchBy_AttributeKeyStringNormalized = new TreeMap<>();
        this.searchBy_AttributeName = new TreeMap<>();
    }



    synchronized AttributeKey addOrGetAttributeKey(AttributeKey attributeKey) {
        Objects.requireNonNull(attributeKey, "attributeKey must not be null.");

        // Runs only when no equal key is stored; the new key becomes the canonical instance and
        // both indexes are filled in the same locked step. The string index uses put, so if two
        // keys that compare unequal share a normalized string, the later one wins there.
        return all_AttributeKeys.computeIfAbsent(attributeKey, theTrueAttributeKey -> {

            // The metric key does not exist in the index map so
            // add it to the index map.

            searchBy_AttributeKeyStringNormalized.put(theTrueAttributeKey.getAttributeKeyStringNormalized(), theTrueAttributeKey);
            // Each name maps to a growing set of its keys; the set is created when the first key
            // for that name arrives.
            searchBy_AttributeName.computeIfAbsent(theTrueAttributeKey.getAttributeName(), k -> new TreeSet<>()).add(theTrueAttributeKey);

            // Must return 'theTrueAttributeKey'.
            return theTrueAttributeKey;

        });
    }

    synchronized AttributeKey createOrGetAttributeKey(String attributeKeyString, AttributeName attributeName) throws NullPointerException, IllegalArgumentException {
        // The name is interned before the key is built, so the key filed under
        // searchBy_AttributeName holds the stored name instance.
        return addOrGetAttributeKey(new AttributeKey(attributeKeyString, attributeNames.addOrGetAttributeName(attributeName)));
    }

    synchronized AttributeKey createOrGetAttributeKey(String attributeKeyString, String attributeNameString, String defaultDisplayName) throws NullPointerException, IllegalArgumentException {
        return createOrGetAttributeKey(attributeKeyString, attributeNames.createOrGetAttributeName(attributeNameString, defaultDisplayName));
    }

    synchronized AttributeKey findBy_AttributeKeyString(String attributeKeyString) {
        if (attributeKeyString == null) {
            return null;
        }
        // Normalizing before the emptiness check means an input that normalizes to empty returns
        // null instead of doing a lookup.
        attributeKeyString = AttributeKey.normalize(attributeKeyString);
        if (attributeKeyString.isEmpty()) {
            return null;
        }

        return searchBy_AttributeKeyStringNormalized.get(attributeKeyString);
    }


    synchronized SortedSet<AttributeKey> findBy_AttributeName(AttributeName attributeName) {
        if (attributeName == null) {
            return null;
        }

        final SortedSet<AttributeKey> found = searchBy_AttributeName.get(attributeName);
        if (found == null) {
            // Return: N/A: 'attributeName' is unknown.
            return null;
        }

        // Read-only copy taken under the lock, so a later add cannot disturb it. Unknown names give
        // null, not an empty set.
        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized SortedSet<AttributeKey> findBy_AttributeName(String attributeNameString) {
        // An unknown name string resolves to null in the name store, which the overload above then
        // turns into a null result.
        return findBy_AttributeName(attributeNames.findBy_AttributeNameString(attributeNameString));
    }

    synchronized boolean exists(AttributeKey attributeKey) {
        return (attributeKey != null) && (this.all_AttributeKeys.containsKey(attributeKey));
    }

    synchronized boolean isEmpty() {
        return all_AttributeKeys.isEmpty();
    }
}
