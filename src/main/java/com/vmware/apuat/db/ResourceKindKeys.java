package com.vmware.apuat.db;

import com.vmware.apuat.model.ResourceKindKey;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <p> This is a database-like class. It contains the Resource Kind Key Objects. </p>
 * <p> Java String Objects are immutable, and thus can be used as TreeMap or HashMap keys safely. </p>
 * <p> The class methods are synchronized on this instance. </p>
 * <p> In theory, Resource Kind Keys with values of different cases or control characters are different Resource Kind
 * Keys. Although the case of the strings might be important, most use-cases of this application are case-insensitive.
 * </p>
 * <p> However, when storing data, it can be helpful to save the case of the strings. The <code>normalized</code> String
 * method in the {@link ResourceKindKey} class exists to facilitate such behavior. </p>
 */
final class ResourceKindKeys {

    /**
     * Key and value are the same instance, so any equal ResourceKindKey maps to the stored one.
     * Ordering and equality come from compareTo.
     */
    private final SortedMap<ResourceKindKey, ResourceKindKey> all_ResourceKindKeys;
    /**
     * put overwrites, so if two stored keys share a normalized string, this index keeps the one
     * added last.
     */
    private final SortedMap<String, ResourceKindKey> searchBy_ResourceKindKeyStringNormalized;
    /**
     * Adapter kind normalized, then resource kind normalized, leading to the key. Lookups must
     * normalize both parts the same way.
     */
    private final SortedMap<String, SortedMap<String, ResourceKindKey>> searchBy_AdapterKind_ResourceKind_NormalizedStrings;

    ResourceKindKeys() {
        this.all_ResourceKindKeys = new TreeMap<>();
        this.searchBy_ResourceKindKeyStringNormalized = new TreeMap<>();
        this.searchBy_AdapterKind_ResourceKind_NormalizedStrings = new TreeMap<>();
    }

    /**
     * If a Resource Kind Key corresponding to the input Resource Kind Key String does not already exist, this method
     * adds the given Resource Kind Key and returns the added Resource Kind Key.
     * <p>
     * If a Resource Kind Key corresponding to the input Resource Kind Key already exists, this method returns the
     * existing Resource Kind Key
     *
     * @param resourceKindKey a Resource Kind Key. Must not be null. This object can be unmodifiable or a defensive
     *                        copy. This object WILL NOT BE USED as the true object. If the true object needs to be
     *                        populated and/or modified, use {@link #createOrGetResourceKindKey(String, String)} .
     * @return a Resource Kind Key. Never null.
     * @throws NullPointerException     if the ResourceKindKey object is null.
     */
    synchronized ResourceKindKey addOrGetResourceKindKey(final ResourceKindKey resourceKindKey) {
        // Checked first so the failure carries a message.
        Objects.requireNonNull(resourceKindKey, "resourceKindKey must not be null.");

        return all_ResourceKindKeys.computeIfAbsent(
               /*
                * If an added Resource Kind Key is not already identical to an Resource Kind Key in this class, then this
                * entire lambda body is invoked.
                *
                * The lambda receives the added Resource Kind Key as an input. This Resource Kind Key is called the
                * theTrueImmutableResourceKindKey because it becomes the true object stored in this class.
                *
                * The given Resource Kind Key object is inserted into the search indexes and returned by the lambda. The
                * Resource Kind Key is then inserted as a key in the Map as well.
                */
               resourceKindKey,
               theTrueImmutableResourceKindKey -> {
                   // Runs only for a key not yet stored, so a repeated add leaves both indexes
                   // untouched.
                   searchBy_ResourceKindKeyStringNormalized
                           .put(theTrueImmutableResourceKindKey.getNormalizedToString(),
                                   theTrueImmutableResourceKindKey);

                   searchBy_AdapterKind_ResourceKind_NormalizedStrings
                           .computeIfAbsent(theTrueImmutableResourceKindKey.getAdapterKindNormalized(), k -> new TreeMap<>())
                           .put(theTrueImmutableResourceKindKey.getResourceKindNormalized(), theTrueImmutableResourceKindKey);

                   return theTrueImmutableResourceKindKey;
               });
    }

    /**
     * <p>
     * If a Resource Kind Key corresponding to the input Resource Kind Key String does already exist, this method
     * returns the existing Resource Kind Key.
     * </p>
     * <p>
     * If a Resource Kind Key corresponding to the inputs does not already exist, this method creates a new Resource
     * Kind Key from the inputs and adds it to the data structures, then returns the created Resource Kind Key.
     * </p>
     *
     * @param adapterKindUnmodified , must not be null. The Adapter Kind string.
     * @param resourceKindUnmodified , must not be null. The Resource Kind string.
     * @return a ResourceKindKey. Never null.
     * @throws NullPointerException     if any of the inputs are null.
     * @throws IllegalArgumentException if the inputs are rejected while creating the Resource Kind Key.
     */
    synchronized ResourceKindKey createOrGetResourceKindKey(final String adapterKindUnmodified,
                                                            final String resourceKindUnmodified)
            throws NullPointerException, IllegalArgumentException {
        // A new key is built on every call and discarded when an equal one is already stored.
        // Exceptions from its constructor come before anything is stored.
        return addOrGetResourceKindKey(
                new ResourceKindKey(adapterKindUnmodified, resourceKindUnmodified));
    }

    /**
     * Finds a Resource Kind Key corresponding to the Resource Kind Key's String. Search is normalized to account for
     * casing and extra control characters.
     *
     * @param resourceKindKeyString a Resource Kind Key string. May be null. Can have any type of case or control
     *                              characters.
     * @return If found, the found Resource Kind Key, otherwise null
     */
    synchronized ResourceKindKey findBy_ResourceKindKeyString(final String resourceKindKeyString) {
        if (resourceKindKeyString == null) {
            return null;
        }

        // The input is normalized the same way the index keys were, so case and control characters
        // in the argument do not affect the match.
        final String resourceKindKeyStringNormalized = ResourceKindKey.normalize(resourceKindKeyString);
        // A string that normalizes to nothing matches no key and returns null without a lookup.
        if (resourceKindKeyStringNormalized.isEmpty()) {
            return null;
        }

        return searchBy_ResourceKindKeyStringNormalized.get(resourceKindKeyStringNormalized);
    }


    /**
     * Finds a Resource Kind Key corresponding to the Adapter Kind string and Resource Kind string. Search is normalized
     * to account for casing and extra control characters.
     *
     * @param adapterKindString a Adapter Kind string. May be null. Can have any type of case or control
     *                          characters.
     * @param resourceKindString a Resource Kind string. May be null.
     * @return If found, the found Resource Kind Key, otherwise null
     */
    synchronized ResourceKindKey findBy_AdapterKindAndResourceKindStrings(
            final String  adapterKindString,
            final String resourceKindString) {
        if (adapterKindString  == null
                || resourceKindString == null) {
            return null;
        }

        // Each part must be non-null and must normalize to a non-empty string. Otherwise the
        // result is null.
        final String adapterKindNormalized = ResourceKindKey.normalize(adapterKindString);
        if (adapterKindNormalized.isEmpty()) {
            return null;
        }

        final String resourceKindNormalized = ResourceKindKey.normalize(resourceKindString);
        if (resourceKindNormalized.isEmpty()) {
            return null;
        }

        final SortedMap<String, ResourceKindKey> by_ResourceKind = searchBy_AdapterKind_ResourceKind_NormalizedStrings.get(
                adapterKindNormalized);
        if (by_ResourceKind == null) {
            return null;
        }

        // Null when the adapter kind is known but has no such resource kind.
        return by_ResourceKind.get(resourceKindNormalized);
    }


    /**
     * @param resourceKindKey a Resource Kind Key. May be null.
     * @return true if an equal Resource Kind Key exists in this class
     */
    synchronized boolean exists(final ResourceKindKey resourceKindKey) {
        // A null argument gives false rather than an exception.
        return resourceKindKey != null
                && all_ResourceKindKeys.containsKey(resourceKindKey);
    }

    synchronized boolean isEmpty() {
        return all_ResourceKindKeys.isEmpty();
    }
}
