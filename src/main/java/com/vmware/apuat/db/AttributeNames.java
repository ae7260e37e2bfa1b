/*
 * Interns attribute names: adding returns the stored name that compares equal, or stores the given
 * one, and a second map finds names by their normalized string. Every method locks the instance;
 * AttributeKeys calls into it to canonicalize names before building keys.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.AttributeName;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

final class AttributeNames {
    private final SortedMap<AttributeName, AttributeName> all_AttributeNames;
    // Indexes into all_AttributeNames.
    private final SortedMap<String, AttributeName> searchBy_NormalizedAttributeName;

    AttributeNames() {
        this.all_AttributeNames = new TreeMap<>();
        this.searchBy_NormalizedAttributeName = new TreeMap<>();
    }

    synchronized AttributeName addOrGetAttributeName(AttributeName attributeName) throws NullPointerException {
        Objects.requireNonNull(attributeName, "attributeName cannot be null.");

        return all_AttributeNames.computeIfAbsent(attributeName, theTrueAttributeName -> {

            // Uses put, so if two names that compare unequal normalize to the same string, the
            // later one replaces the earlier in this index.
            searchBy_NormalizedAttributeName.put(theTrueAttributeName.getAttributeNameNormalized(), theTrueAttributeName);

            // Must return 'theTrueAttributeName'.
            return theTrueAttributeName;

        });
    }

    synchronized AttributeName createOrGetAttributeName(String attributeNameString, String defaultDisplayName) throws NullPointerException, IllegalArgumentException {
        // Builds a candidate each call; when an equal name is already stored, that one is returned
        // and the new object is discarded.
        return addOrGetAttributeName(new AttributeName(attributeNameString, defaultDisplayName));
    }

    synchronized AttributeName findBy_AttributeNameString(String attributeNameString) {
        if (attributeNameString == null) {
            return null;
        }
        // Input is normalized before the emptiness check, so a string that normalizes to empty
        // returns null.
        attributeNameString = AttributeName.normalize(attributeNameString);
        if (attributeNameString.isEmpty()) {
            return null;
        }
        return searchBy_NormalizedAttributeName.get(attributeNameString);
    }

    synchronized boolean exists(AttributeName attributeName) {
        return (attributeName != null) && (this.all_AttributeNames.containsKey(attributeName));
    }

    synchronized boolean isEmpty() {
        return all_AttributeNames.isEmpty();
    }
}
