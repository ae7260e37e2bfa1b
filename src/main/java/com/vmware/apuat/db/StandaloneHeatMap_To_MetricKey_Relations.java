package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.StandaloneHeatMap;
import com.vmware.apuat.model.StandaloneHeatMap_To_MetricKey_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p> This is a database-like class. It contains StandaloneHeatMap_To_MetricKey_Relation Objects. </p>
 * <p> The class methods are synchronized on this instance. </p>
 * <p> Relations are indexed by their MetricKey and by their StandaloneHeatMap. The referenced objects are kept in
 * the {@link StandaloneHeatMaps} and {@link MetricKeys} classes. </p>
 */
final class StandaloneHeatMap_To_MetricKey_Relations {

    /**
     * The other stores from which the canonical MetricKey and StandaloneHeatMap are obtained for
     * indexing and creation.
     */
    private final StandaloneHeatMaps standaloneHeatMaps;
    private final MetricKeys metricKeys;

    /**
     * Key and value are the same instance, so an equal relation always resolves to the stored one.
     */
    private final SortedMap<StandaloneHeatMap_To_MetricKey_Relation, StandaloneHeatMap_To_MetricKey_Relation> all_StandaloneHeatMap_To_MetricKey_Relations;
    /**
     * Keyed by the MetricKey that metricKeys returns, which may be a different instance from the
     * one the relation itself holds.
     */
    private final SortedMap<MetricKey, SortedSet<StandaloneHeatMap_To_MetricKey_Relation>> searchBy_MetricKey;
    /**
     * Keyed by the StandaloneHeatMap that standaloneHeatMaps returns, for the same reason as
     * searchBy_MetricKey.
     */
    private final SortedMap<StandaloneHeatMap, SortedSet<StandaloneHeatMap_To_MetricKey_Relation>> searchBy_StandaloneHeatMap;

    StandaloneHeatMap_To_MetricKey_Relations(final StandaloneHeatMaps standaloneHeatMaps,
                                             final MetricKeys metricKeys)
            throws NullPointerException {
        this.standaloneHeatMaps = Objects.requireNonNull(standaloneHeatMaps, "standaloneHeatMaps must not be null.");
        this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");

        this.all_StandaloneHeatMap_To_MetricKey_Relations = new TreeMap<>();
        this.searchBy_MetricKey = new TreeMap<>();
        this.searchBy_StandaloneHeatMap = new TreeMap<>();
    }

    /**
     * If an Immutable StandaloneHeatMap_To_MetricKey_Relation corresponding to the input StandaloneHeatMap_To_MetricKey_Relations
     * does not already exist, this method adds the given StandaloneHeatMap_To_MetricKey_Relations and returns the
     * added StandaloneHeatMap_To_MetricKey_Relations.
     * <p>
     * If a StandaloneHeatMap_To_MetricKey_Relations corresponding to the input StandaloneHeatMap_To_MetricKey_Relations
     * already exists, this method returns the existing StandaloneHeatMap_To_MetricKey_Relations
     *
     * @param standaloneHeatMap_to_metricKey_relation, must not be null. A StandaloneHeatMap_To_MetricKey_Relation.
     *                                                This object can be unmodifiable or a defensive copy. This object
     *                                                WILL NOT BE USED as the true object. If the true object needs to
     *                                                be populated and/or modified,
     *                                                use {@link #createOrGetStandaloneHeatMap_To_MetricKey_Relation(StandaloneHeatMap, MetricKey)}.
     * @return a StandaloneHeatMap_To_MetricKey_Relation. Never null.
     * @throws NullPointerException     if the StandaloneHeatMap_To_MetricKey_Relation object is null.
     */
    synchronized StandaloneHeatMap_To_MetricKey_Relation addOrGetStandaloneHeatMap_To_MetricKey_Relation(
            final StandaloneHeatMap_To_MetricKey_Relation standaloneHeatMap_to_metricKey_relation)
            throws NullPointerException {
        // Checked first so the failure carries a message.
        Objects.requireNonNull(standaloneHeatMap_to_metricKey_relation,
                "standaloneHeatMap_to_metricKey_relation must not be null.");

        return all_StandaloneHeatMap_To_MetricKey_Relations.computeIfAbsent(
                    /*
                     * If an added StandaloneHeatMap_To_MetricKey_Relation is not already identical to an
                     * StandaloneHeatMap_To_MetricKey_Relation in this class, then this entire lambda body is invoked.
                     *
                     * The lambda receives the added StandaloneHeatMap_To_MetricKey_Relation as an input. This
                     * StandaloneHeatMap_To_MetricKey_Relation is called the theTrueStandaloneHeatMap_To_MetricKey_Relation
                     * because it becomes the true object stored in this class.
                     *
                     * The relation is indexed under the true MetricKey and the true StandaloneHeatMap and returned by
                     * the lambda. The StandaloneHeatMap_To_MetricKey_Relation is then inserted as a key in the Map as
                     * well.
                     */
                        standaloneHeatMap_to_metricKey_relation,
                        theTrueStandaloneHeatMap_To_MetricKey_Relation -> {
                            // The parts are registered in their own stores only when the relation
                            // is new. Index keys use the returned instances, while the stored
                            // relation keeps the references it was built with.
                            final MetricKey theTrueMetricKey = metricKeys.addOrGetMetricKey(
                                    theTrueStandaloneHeatMap_To_MetricKey_Relation.getMetricKey());
                            final StandaloneHeatMap theTrueStandaloneHeatMap = standaloneHeatMaps.addOrGetStandaloneHeatMap(
                                    theTrueStandaloneHeatMap_To_MetricKey_Relation.getStandaloneHeatMap());

                            // Several relations can share one MetricKey, so each index value is a
                            // set ordered by the relation's compareTo.
                            searchBy_MetricKey
                                    .computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>())
                                    .add(theTrueStandaloneHeatMap_To_MetricKey_Relation);

                            searchBy_StandaloneHeatMap
                                    .computeIfAbsent(theTrueStandaloneHeatMap, k -> new TreeSet<>())
                                    .add(theTrueStandaloneHeatMap_To_MetricKey_Relation);

                            return theTrueStandaloneHeatMap_To_MetricKey_Relation;
                        });
    }


    /**
     * If a StandaloneHeatMap_To_MetricKey_Relations corresponding to the input StandaloneHeatMap_To_MetricKey_Relations
     * does already exist, this method returns the existing StandaloneHeatMap_To_MetricKey_Relations.
     * <p>
     * If a StandaloneHeatMap_To_MetricKey_Relations corresponding to the input StandaloneHeatMap_To_MetricKey_Relations
     * does not already exist, this method creates a new StandaloneHeatMap_To_MetricKey_Relations from the inputs and
     * adds them to the data structures, then returns the created StandaloneHeatMap_To_MetricKey_Relations.
     *
     * @param standaloneHeatMap , must not be null.
     * @param metricKey         , must not be null.
     * @return a StandaloneHeatMap_To_MetricKey_Relation. Never null.
     * @throws NullPointerException     if any of the inputs are null.
     */
    synchronized StandaloneHeatMap_To_MetricKey_Relation createOrGetStandaloneHeatMap_To_MetricKey_Relation(
            final StandaloneHeatMap standaloneHeatMap,
            final MetricKey metricKey)
            throws NullPointerException {

        // The parts are resolved before the relation is built, so a relation created here refers
        // to the stored parts. The lambda resolves them a second time when the relation is new. If
        // an equal relation already exists, the parts are still registered and the built relation
        // is discarded.
        return addOrGetStandaloneHeatMap_To_MetricKey_Relation(
                new StandaloneHeatMap_To_MetricKey_Relation(
                        standaloneHeatMaps.addOrGetStandaloneHeatMap(standaloneHeatMap),
                        metricKeys.addOrGetMetricKey(metricKey)));
    }

    /**
     * Read-only copy of the stored relations, taken under the lock.
     */
    synchronized Set<StandaloneHeatMap_To_MetricKey_Relation> getAllStandaloneHeatMap_To_MetricKey_Relations() {
        return Collections.unmodifiableSet(new TreeSet<>(all_StandaloneHeatMap_To_MetricKey_Relations.keySet()));
    }

    /**
     * Returns null, not an empty set, when the key is null or unknown. A found set is a read-only
     * copy.
     */
    synchronized SortedSet<StandaloneHeatMap_To_MetricKey_Relation> findBy_MetricKey(final MetricKey metricKey) {
        if (metricKey == null) {
            return null;
        }

        final SortedSet<StandaloneHeatMap_To_MetricKey_Relation> found = searchBy_MetricKey.get(metricKey);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    /**
     * Same contract as findBy_MetricKey, keyed by the stored StandaloneHeatMap.
     */
    synchronized SortedSet<StandaloneHeatMap_To_MetricKey_Relation> findBy_StandaloneHeatMap(final StandaloneHeatMap standaloneHeatMap) {
        if (standaloneHeatMap == null) {
            return null;
        }

        final SortedSet<StandaloneHeatMap_To_MetricKey_Relation> found = searchBy_StandaloneHeatMap
                .get(standaloneHeatMap);
        if (found == null) {
            return null;
        }

        return Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized boolean isEmpty() {
        return all_StandaloneHeatMap_To_MetricKey_Relations.isEmpty();
    }

    /**
     * A null argument gives false. Otherwise membership is decided by compareTo equality.
     */
    synchronized boolean exists(final StandaloneHeatMap_To_MetricKey_Relation standaloneHeatMap_to_metricKey_relation) {
        return standaloneHeatMap_to_metricKey_relation != null
                && all_StandaloneHeatMap_To_MetricKey_Relations.containsKey(standaloneHeatMap_to_metricKey_relation);
    }
}
