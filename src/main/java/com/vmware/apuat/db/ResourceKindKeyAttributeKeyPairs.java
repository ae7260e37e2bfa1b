package com.vmware.apuat.db;

import com.vmware.apuat.model.AttributeKey;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.ResourceKindKey;
import com.vmware.apuat.model.ResourceKindKeyAttributeKeyPair;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds each resource kind key/attribute key pair once, under five indexes: normalized string,
 * resource kind key, attribute key, both keys together, and attribute name. This class does not
 * add the pair's keys to ResourceKindKeys or AttributeKeys; only the createOrGet methods do that.
 */
final class ResourceKindKeyAttributeKeyPairs {

  private final ResourceKindKeys resourceKindKeys;
  private final AttributeKeys attributeKeys;
  private final SortedMap<ResourceKindKeyAttributeKeyPair, ResourceKindKeyAttributeKeyPair> all_ResourceKindKeyAttributeKeyPairs;
  private final SortedMap<String, SortedSet<ResourceKindKeyAttributeKeyPair>> searchBy_ResourceKindKeyAttributeKeyPairNormalizedToString;
  private final SortedMap<ResourceKindKey, SortedSet<ResourceKindKeyAttributeKeyPair>> searchBy_ResourceKindKey;
  private final SortedMap<AttributeKey, SortedSet<ResourceKindKeyAttributeKeyPair>> searchBy_AttributeKey;
  private final SortedMap<ResourceKindKey, SortedMap<AttributeKey, ResourceKindKeyAttributeKeyPair>> searchBy_ResourceKindKey_AttributeKey;
  private final SortedMap<AttributeName, SortedSet<ResourceKindKeyAttributeKeyPair>> searchBy_AttributeName;

  ResourceKindKeyAttributeKeyPairs(final ResourceKindKeys resourceKindKeys, final AttributeKeys attributeKeys) throws NullPointerException {
    this.resourceKindKeys = Objects.requireNonNull(resourceKindKeys, "resourceKindKeys must not be null");
    this.attributeKeys = Objects.requireNonNull(attributeKeys, "attributeKeys must not be null.");
    this.all_ResourceKindKeyAttributeKeyPairs = new TreeMap<>();
    this.searchBy_ResourceKindKeyAttributeKeyPairNormalizedToString = new TreeMap<>();
    this.searchBy_ResourceKindKey = new TreeMap<>();
    this.searchBy_AttributeKey = new TreeMap<>();
    this.searchBy_ResourceKindKey_AttributeKey = new TreeMap<>();
    this.searchBy_AttributeName = new TreeMap<>();
  }

  /**
   * If the specified resource kind key/attribute key pair does not already exist within this {@link ResourceKindKeyAttributeKeyPairs}, then
   * "adds it", else "gets the already-existing version of it". In either case, the true version of resource kind key/attribute key pair which
   * exists within this {@link ResourceKindKeyAttributeKeyPairs} is returned.
   * 
   * @param resourceKindKeyAttributeKeyPair the resource kind key/attribute key pair to try and add
   * @return an already-existing or newly-added true version of resource kind key/attribute key pair
   * @throws NullPointerException if the specified resource kind key/attribute key pair is {@code null}
   */
  synchronized ResourceKindKeyAttributeKeyPair addOrGetResourceKindKeyAttributeKeyPair(
      final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair) throws NullPointerException {
    Objects.requireNonNull(resourceKindKeyAttributeKeyPair, "resourceKindKeyAttributeKeyPair must not be null.");
    // The body runs only for a new pair, so all five indexes gain it together and exactly once.
    return this.all_ResourceKindKeyAttributeKeyPairs.computeIfAbsent(resourceKindKeyAttributeKeyPair, theTrueResourceKindKeyAttributeKeyPair -> {

      // More than one pair may share a normalized string, so each string maps to a set.
      this.searchBy_ResourceKindKeyAttributeKeyPairNormalizedToString
          .computeIfAbsent(theTrueResourceKindKeyAttributeKeyPair.getNormalizedToString(), k -> new TreeSet<>())
          .add(theTrueResourceKindKeyAttributeKeyPair);

      this.searchBy_ResourceKindKey
          .computeIfAbsent(theTrueResourceKindKeyAttributeKeyPair.getResourceKindKey(), k -> new TreeSet<>())
          .add(theTrueResourceKindKeyAttributeKeyPair);

      this.searchBy_AttributeKey.computeIfAbsent(theTrueResourceKindKeyAttributeKeyPair.getAttributeKey(), k -> new TreeSet<>())
          .add(theTrueResourceKindKeyAttributeKeyPair);

      // Keeps one pair per resource kind key and attribute key. A later pair equal in both keys
      // but unequal under the ordering replaces the earlier one here, while the sets keep both.
      this.searchBy_ResourceKindKey_AttributeKey
          .computeIfAbsent(theTrueResourceKindKeyAttributeKeyPair.getResourceKindKey(), k -> new TreeMap<>())
          .put(theTrueResourceKindKeyAttributeKeyPair.getAttributeKey(), theTrueResourceKindKeyAttributeKeyPair);

      // Indexed by the attribute key's name alone, so a lookup by name finds pairs of every
      // resource kind.
      this.searchBy_AttributeName
          .computeIfAbsent(theTrueResourceKindKeyAttributeKeyPair.getAttributeKey().getAttributeName(), k -> new TreeSet<>())
          .add(theTrueResourceKindKeyAttributeKeyPair);

      return theTrueResourceKindKeyAttributeKeyPair;

    });
  }

  synchronized ResourceKindKeyAttributeKeyPair createOrGetResourceKindKeyAttributeKeyPair(final ResourceKindKey resourceKindKey,
      final AttributeKey attributeKey) throws NullPointerException {
    // The keys are resolved first, so the pair refers to the stored instances and both keys are
    // registered. Null keys throw from those registries.
    return this.addOrGetResourceKindKeyAttributeKeyPair(new ResourceKindKeyAttributeKeyPair(this.resourceKindKeys.addOrGetResourceKindKey(resourceKindKey),
        this.attributeKeys.addOrGetAttributeKey(attributeKey)));
  }

  synchronized ResourceKindKeyAttributeKeyPair createOrGetResourceKindKeyAttributeKeyPair(final ResourceKindKey resourceKindKey,
      final AttributeKey attributeKey, final Boolean onlyInstance) throws NullPointerException {
    // onlyInstance is passed through as given, null included.
    return this.addOrGetResourceKindKeyAttributeKeyPair(new ResourceKindKeyAttributeKeyPair(this.resourceKindKeys.addOrGetResourceKindKey(resourceKindKey),
        this.attributeKeys.addOrGetAttributeKey(attributeKey), onlyInstance));
  }

  /**
   * Looks-up zero or more {@link ResourceKindKeyAttributeKeyPair}-s by the specified resource kind key/attribute key pair string.
   * 
   * <p>
   * Whenever a non-{@code null} {@link SortedSet} object is returned, that {@link SortedSet} object is in an "unmodifiable" state.
   * </p>
   * 
   * @param resourceKindKeyAttributeKeyPairString resource kind key/attribute key pair string used to look-up a {@link ResourceKindKeyAttributeKeyPair}
   * @return all corresponding {@link ResourceKindKeyAttributeKeyPair}-s if any, else {@code null} if none
   */
  synchronized SortedSet<ResourceKindKeyAttributeKeyPair> findBy_ResourceKindKeyAttributeKeyPairString(String resourceKindKeyAttributeKeyPairString) {
    if (resourceKindKeyAttributeKeyPairString == null) {
      return null;
    }
    // The input is normalized the same way as the stored strings, so spelling variants match.
    // Input that normalizes to empty gives null.
    resourceKindKeyAttributeKeyPairString = ResourceKindKeyAttributeKeyPair.normalize(resourceKindKeyAttributeKeyPairString);
    if (resourceKindKeyAttributeKeyPairString.isEmpty()) {
      return null;
    }
    final SortedSet<ResourceKindKeyAttributeKeyPair> found = this.searchBy_ResourceKindKeyAttributeKeyPairNormalizedToString.get(resourceKindKeyAttributeKeyPairString);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  synchronized SortedSet<ResourceKindKeyAttributeKeyPair> findBy_ResourceKindKey(final ResourceKindKey resourceKindKey) {
    if (resourceKindKey == null) {
      return null;
    }
    final SortedSet<ResourceKindKeyAttributeKeyPair> found = this.searchBy_ResourceKindKey.get(resourceKindKey);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  synchronized SortedSet<ResourceKindKeyAttributeKeyPair> findBy_AttributeKey(final AttributeKey attributeKey) {
    if (attributeKey == null) {
      return null;
    }
    final SortedSet<ResourceKindKeyAttributeKeyPair> found = this.searchBy_AttributeKey.get(attributeKey);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  synchronized ResourceKindKeyAttributeKeyPair findBy_ResourceKindKey_AttributeKey(final ResourceKindKey resourceKindKey,
      final AttributeKey attributeKey) {
    // Both keys are needed; this is an exact lookup, not a partial one.
    if (resourceKindKey == null || attributeKey == null) {
      return null;
    }
    final SortedMap<AttributeKey, ResourceKindKeyAttributeKeyPair> by_AttributeKey = this.searchBy_ResourceKindKey_AttributeKey.get(resourceKindKey);
    if (by_AttributeKey == null) {
      return null;
    }
    // Null when this resource kind has no pair with that attribute key.
    return by_AttributeKey.get(attributeKey);
  }

  synchronized SortedSet<ResourceKindKeyAttributeKeyPair> findBy_AttributeName(final AttributeName attributeName) {
    if (attributeName == null) {
      return null;
    }
    final SortedSet<ResourceKindKeyAttributeKeyPair> found = this.searchBy_AttributeName.get(attributeName);
    if (found == null) {
      return null;
    } else {
      return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
  }

  /**
   * Returns {@code true} when the specified {@link ResourceKindKeyAttributeKeyPair} is a non-{@code null} and pre-existing {@link ResourceKindKeyAttributeKeyPair}; else returns {@code false}.
   * 
   * @param resourceKindKeyAttributeKeyPair for which to look-up a pre-existing {@link ResourceKindKeyAttributeKeyPair}
   * @return {@code true} when the specified {@link ResourceKindKeyAttributeKeyPair} is a non-{@code null} and pre-existing {@link ResourceKindKeyAttributeKeyPair}; else returns {@code false}
   */
  synchronized boolean exists(final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair) {
    return resourceKindKeyAttributeKeyPair != null && this.all_ResourceKindKeyAttributeKeyPairs.containsKey(resourceKindKeyAttributeKeyPair);
  }

  /**
   * Returns {@code true} when this {@link ResourceKindKeyAttributeKeyPairs} contains no {@link ResourceKindKeyAttributeKeyPair}-s; else returns {@code false}.
   * 
   * @return {@code true} when this {@link ResourceKindKeyAttributeKeyPairs} contains no {@link ResourceKindKeyAttributeKeyPair}-s; else returns {@code false}
   */
  synchronized boolean isEmpty() {
    return this.all_ResourceKindKeyAttributeKeyPairs.isEmpty();
  }

}
