package com.vmware.apuat.db;

import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.ResourceKindKeyAttributeKeyPair;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Database-like store of ResourceKindKeyMetricKeyPair objects. Each stored pair is the one
 * canonical instance for its equal pairs, and it is also held in five search indexes. Every method
 * is synchronized on this instance, so the main map and all indexes change together as one step.
 */
final class ResourceKindKeyMetricKeyPairs {


    /**
     * The pair's parts are registered here and in metricKeys only by the createOrGet methods.
     * addOrGet stores whatever parts the given pair already holds.
     */
    private final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs;
    private final MetricKeys metricKeys;

    /**
     * Key and value are the same instance, so a lookup with any equal pair hands back the stored
     * one. Being a TreeMap, equality here means compareTo returns zero, not equals.
     */
    private final SortedMap<ResourceKindKeyMetricKeyPair, ResourceKindKeyMetricKeyPair> all_ResourceKindKeyMetricKeyPairs;
    /**
     * Two-level index, attribute pair then metric key. It mirrors the next field in the opposite
     * order, and both lead to the same stored pair.
     */
    private final SortedMap<ResourceKindKeyAttributeKeyPair, SortedMap<MetricKey, ResourceKindKeyMetricKeyPair>> searchBy_ResourceKindKeyAttributeKeyPair_MetricKey;
    private final SortedMap<MetricKey, SortedMap<ResourceKindKeyAttributeKeyPair, ResourceKindKeyMetricKeyPair>> searchBy_MetricKey_ResourceKindKeyAttributeKeyPair;
    private final SortedMap<MetricKey, SortedSet<ResourceKindKeyMetricKeyPair>> searchBy_MetricKey;
    private final SortedMap<ResourceKindKeyAttributeKeyPair, SortedSet<ResourceKindKeyMetricKeyPair>> searchBy_ResourceKindKeyAttributeKeyPair;
    /**
     * Keyed by the attribute name inside the metric key's attribute key. Pairs with different
     * metric keys that share a name all land in one set.
     */
    private final SortedMap<AttributeName, SortedSet<ResourceKindKeyMetricKeyPair>> searchBy_AttributeName;

    ResourceKindKeyMetricKeyPairs(final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs,
                                  final MetricKeys metricKeys)
            throws NullPointerException {
        this.resourceKindKeyAttributeKeyPairs = Objects.requireNonNull(resourceKindKeyAttributeKeyPairs,
                "resourceKindKeyAttributeKeyPairs must not be null.");
        this.metricKeys = Objects.requireNonNull(metricKeys,
                "metricKeys must not be null.");

        this.all_ResourceKindKeyMetricKeyPairs = new TreeMap<>();
        this.searchBy_ResourceKindKeyAttributeKeyPair_MetricKey = new TreeMap<>();
        this.searchBy_MetricKey_ResourceKindKeyAttributeKeyPair = new TreeMap<>();
        this.searchBy_MetricKey = new TreeMap<>();
        this.searchBy_ResourceKindKeyAttributeKeyPair = new TreeMap<>();
        this.searchBy_AttributeName = new TreeMap<>();
    }

    /**
     * If an Immutable Resource Kind Key Metric Key Pair corresponding to the input Resource Kind Key Metric Key Pair
     * does not already exist, this method adds the given Resource Kind Key Metric Key Pair and returns the added
     * Resource Kind Key Metric Key Pair.
     * <p>
     * If a Resource Kind Key Metric Key Pair corresponding to the input Resource Kind Key Metric Key Pair already exists,
     * this method returns the existing Resource Kind Key Metric Key Pair
     *
     * @param resourceKindKeyMetricKeyPair , must not be null. A Resource Kind Key Metric Key Pair Relation.
     *                                     This object can be unmodifiable or a defensive copy. This object WILL NOT
     *                                     BE USED as the true object. If the true object needs to be populated and/or
     *                                     modified, use {@link #createOrGetResourceKindKeyMetricKeyPair( ResourceKindKeyAttributeKeyPair, MetricKey )}.
     * @return a ResourceKindKeyMetricKeyPair. Never null.
     * @throws NullPointerException if the ResourceKindKeyMetricKeyPair object is null.
     */
    synchronized ResourceKindKeyMetricKeyPair addOrGetResourceKindKeyMetricKeyPair(
            final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
            throws NullPointerException {
        // Checked first so the failure carries a message, before computeIfAbsent is reached.
        Objects.requireNonNull(resourceKindKeyMetricKeyPair, "resourceKindKeyMetricKeyPair must not be null.");

        return all_ResourceKindKeyMetricKeyPairs
                .computeIfAbsent(
                        /*
                         * If an added Resource Kind Key Metric Key Pair is not already identical to a Resource Kind
                         * Key Metric Key Pair in this class, then this entire lambda body is invoked.
                         *
                         * The lambda receives the added Resource Kind Key Metric Key Pair as an input. This pair is
                         * called the theTrueResourceKindKeyInstancedMetricKeyPair because it becomes the true object
                         * stored in this class.
                         *
                         * The pair is inserted into the search indexes and returned by the lambda. It is then
                         * inserted as a key in the Map as well.
                         */
                        resourceKindKeyMetricKeyPair,
                        theTrueResourceKindKeyInstancedMetricKeyPair -> {
                            // The index updates run only when the pair is new. Each index
                            // therefore holds exactly the instances that end up as keys in the
                            // main map, and a repeated add touches no index.
                            searchBy_ResourceKindKeyAttributeKeyPair_MetricKey
                                    .computeIfAbsent(theTrueResourceKindKeyInstancedMetricKeyPair.getResourceKindKeyAttributeKeyPair(),
                                            k -> new TreeMap<>())
                                    .put(theTrueResourceKindKeyInstancedMetricKeyPair.getMetricKey(),
                                            theTrueResourceKindKeyInstancedMetricKeyPair);

                            searchBy_MetricKey_ResourceKindKeyAttributeKeyPair
                                    .computeIfAbsent(theTrueResourceKindKeyInstancedMetricKeyPair.getMetricKey(),
                                            k -> new TreeMap<>())
                                    .put(theTrueResourceKindKeyInstancedMetricKeyPair.getResourceKindKeyAttributeKeyPair(),
                                            theTrueResourceKindKeyInstancedMetricKeyPair);

                            searchBy_MetricKey
                                    .computeIfAbsent(theTrueResourceKindKeyInstancedMetricKeyPair.getMetricKey(),
                                            k -> new TreeSet<>())
                                    .add(theTrueResourceKindKeyInstancedMetricKeyPair);

                            searchBy_ResourceKindKeyAttributeKeyPair
                                    .computeIfAbsent(theTrueResourceKindKeyInstancedMetricKeyPair.getResourceKindKeyAttributeKeyPair(),
                                            k -> new TreeSet<>())
                                    .add(theTrueResourceKindKeyInstancedMetricKeyPair);

                            searchBy_AttributeName
                                    .computeIfAbsent(theTrueResourceKindKeyInstancedMetricKeyPair
                                                    .getMetricKey().getAttributeKey().getAttributeName(),
                                            k -> new TreeSet<>())
                                    .add(theTrueResourceKindKeyInstancedMetricKeyPair);

                            return theTrueResourceKindKeyInstancedMetricKeyPair;
                        });
    }

    /**
     * If an Immutable Resource Kind Key Metric Key Pair corresponding to the input Resource Kind Key Metric Key Pair
     * does already exist, this method returns the existing Resource Kind Key Metric Key Pair
     * <p>
     * If a Resource Kind Key Metric Key Pair corresponding to the input Resource Kind Key Metric Key Pair does not
     * already exist, this method creates a new Resource Kind Key Metric Key Pair from the inputs and adds them to the
     * data structures, then returns the created Resource Kind Key Metric Key Pair.
     *
     * @param resourceKindKeyAttributeKeyPair , must not be null. The Resource Kind Key Attribute Key Pair; it is
     *                                        registered in the Resource Kind Key Attribute Key Pairs first.
     * @param metricKey                       , must not be null. The Metric Key; it is registered in the Metric Keys
     *                                        first.
     * @return a ResourceKindKeyMetricKeyPair. Never null.
     * @throws NullPointerException     if any of the inputs are null.
     * @throws IllegalArgumentException if the inputs are rejected while creating the pair.
     */
    synchronized ResourceKindKeyMetricKeyPair createOrGetResourceKindKeyMetricKeyPair(
            final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair,
            final MetricKey metricKey)
            throws NullPointerException, IllegalArgumentException {

        // The parts are registered first, so a new pair is built from the stored part instances.
        // When an equal pair already exists, the parts are still registered and the freshly built
        // pair is discarded. Exceptions from the pair's constructor come before anything is added
        // to this store.
        return addOrGetResourceKindKeyMetricKeyPair(
                new ResourceKindKeyMetricKeyPair(
                        resourceKindKeyAttributeKeyPairs.addOrGetResourceKindKeyAttributeKeyPair(
                                resourceKindKeyAttributeKeyPair),
                        metricKeys.addOrGetMetricKey(metricKey)));
    }


    /**
     * If an Immutable Resource Kind Key Metric Key Pair corresponding to the input Resource Kind Key Metric Key Pair
     * does already exist, this method returns the existing Resource Kind Key Metric Key Pair
     * <p>
     * If a Resource Kind Key Metric Key Pair corresponding to the input Resource Kind Key Metric Key Pair does not
     * already exist, this method creates a new Resource Kind Key Metric Key Pair from the inputs and adds them to the
     * data structures, then returns the created Resource Kind Key Metric Key Pair.
     * <p>
     * The Metric Key is created or looked up from the Attribute Key of the given pair.
     *
     * @param resourceKindKeyAttributeKeyPair , must not be null. The Resource Kind Key Attribute Key Pair.
     * @return a ResourceKindKeyMetricKeyPair. Never null.
     * @throws NullPointerException     if the input is null.
     * @throws IllegalArgumentException if the inputs are rejected while creating the pair.
     */
    synchronized ResourceKindKeyMetricKeyPair createOrGetResourceKindKeyMetricKeyPair(
            ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair)
            throws NullPointerException, IllegalArgumentException {
        // The parameter is replaced by the stored instance, so the metric key below comes from the
        // stored attribute key.
        resourceKindKeyAttributeKeyPair = resourceKindKeyAttributeKeyPairs
                .addOrGetResourceKindKeyAttributeKeyPair(resourceKindKeyAttributeKeyPair);
        final MetricKey metricKey = metricKeys.createOrGetMetricKey(resourceKindKeyAttributeKeyPair.getAttributeKey());

        // The two-argument overload registers both parts again before adding the pair.
        return createOrGetResourceKindKeyMetricKeyPair(resourceKindKeyAttributeKeyPair, metricKey);
    }

    /**
     * Read-only copy, taken under the lock. It is ordered by the pair's compareTo.
     */
    synchronized Set<ResourceKindKeyMetricKeyPair> getAllResourceKindKeyMetricKeyPairs() {
        return Collections.unmodifiableSet(new TreeSet<>(all_ResourceKindKeyMetricKeyPairs.keySet()));
    }

    /**
     * Returns null for a null argument, an unknown attribute pair, or a known attribute pair
     * without this metric key. It never throws for nulls.
     */
    synchronized ResourceKindKeyMetricKeyPair findBy_ResourceKindKeyAttributeKeyPair_MetricKey(
            final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair,
            final MetricKey metricKey) {

        if (resourceKindKeyAttributeKeyPair == null
                || metricKey == null) {
            return null;
        }

        final SortedMap<MetricKey, ResourceKindKeyMetricKeyPair> by_MetricKey
                = searchBy_ResourceKindKeyAttributeKeyPair_MetricKey.get(resourceKindKeyAttributeKeyPair);
        if (by_MetricKey == null) {
            return null;
        }

        return by_MetricKey.get(metricKey);
    }

    /**
     * Same result as findBy_ResourceKindKeyAttributeKeyPair_MetricKey, reached through the
     * metric-key-first index.
     */
    synchronized ResourceKindKeyMetricKeyPair findBy_MetricKey_ResourceKindKeyAttributeKeyPair(final MetricKey metricKey,
                                                                                               final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair) {
        if (metricKey == null
                || resourceKindKeyAttributeKeyPair == null) {
            return null;
        }

        final SortedMap<ResourceKindKeyAttributeKeyPair, ResourceKindKeyMetricKeyPair> by_ResourceKindKeyAttributeKeyPair
                = searchBy_MetricKey_ResourceKindKeyAttributeKeyPair.get(metricKey);
        if (by_ResourceKindKeyAttributeKeyPair == null) {
            return null;
        }

        return by_ResourceKindKeyAttributeKeyPair.get(resourceKindKeyAttributeKeyPair);
    }

    /**
     * Returns null, not an empty set, when the key is null or nothing is indexed under it. A found
     * set comes back as a read-only copy.
     */
    synchronized SortedSet<ResourceKindKeyMetricKeyPair> findBy_MetricKey(final MetricKey metricKey) {
        if (metricKey == null) {
            return null;
        }

        final SortedSet<ResourceKindKeyMetricKeyPair> found = searchBy_MetricKey.get(metricKey);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Same contract as findBy_MetricKey: null when absent, otherwise a read-only copy.
     */
    synchronized SortedSet<ResourceKindKeyMetricKeyPair> findBy_ResourceKindKeyAttributeKeyPair(final ResourceKindKeyAttributeKeyPair resourceKindKeyAttributeKeyPair) {
        if (resourceKindKeyAttributeKeyPair == null) {
            return null;
        }

        final SortedSet<ResourceKindKeyMetricKeyPair> found = searchBy_ResourceKindKeyAttributeKeyPair
                .get(resourceKindKeyAttributeKeyPair);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }


    /**
     * Matches on the attribute name alone, so the set can span several metric keys and resource
     * kinds.
     */
    synchronized SortedSet<ResourceKindKeyMetricKeyPair> findBy_AttributeName(final AttributeName attributeName) {
        if (attributeName == null) {
            return null;
        }

        final SortedSet<ResourceKindKeyMetricKeyPair> found = searchBy_AttributeName.get(attributeName);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Membership is decided by compareTo equality, not by identity with the stored instance.
     */
    synchronized boolean exists(final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair) {
        return resourceKindKeyMetricKeyPair != null
                && all_ResourceKindKeyMetricKeyPairs.containsKey(resourceKindKeyMetricKeyPair);
    }

    synchronized boolean isEmpty() {
        return all_ResourceKindKeyMetricKeyPairs.isEmpty();
    }

}
