/*
 * Keeps a registry of deprecated attribute names and records which metric keys,
 * resource-kind/metric-key pairs and content objects depend on them, directly or through a chain.
 * Names are registered first with addDeprecatedAttributeName. addIfDirectlyImpacted then seeds
 * metric keys and pairs whose own attribute name is deprecated. Each addIfImpacted overload copies
 * the deprecated names already recorded for an impacted source onto a dependent item, so a source
 * must be seeded or reached before its dependents are offered, or the call returns false. Objects
 * pass through the shared registries given to the constructor before being stored, and every
 * method synchronizes on this instance; clearImpactData drops impact data but keeps the names.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.AlertDefinition;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.ComputedMetric;
import com.vmware.apuat.model.CustomGroup;
import com.vmware.apuat.model.Dashboard;
import com.vmware.apuat.model.MetricConfiguration;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.Report;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.StandaloneHeatMap;
import com.vmware.apuat.model.SuperMetric;
import com.vmware.apuat.model.SymptomDefinition;
import com.vmware.apuat.model.View;
import com.vmware.apuat.model.Widget;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

final class DeprecatedAttributeNames {

    /**
     * Shared name registry; incoming names are swapped for the instance it returns before being
     * stored here.
     */
    private final AttributeNames attributeNames;
    /**
     * Shared metric-key registry; every metric key, whether source or impacted, passes through
     * addOrGetMetricKey before it is used as a map key or element.
     */
    private final MetricKeys metricKeys;
    /**
     * Shared pair registry; used both to canonicalize pairs and, in the metric-key helper, to find
     * every pair that carries an impacted metric key.
     */
    private final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs;
    /**
     * This and the following content registries are each used by only one associate helper to
     * canonicalize the impacted object; computedMetrics and superMetrics are only queried by
     * metric key, never added to.
     */
    private final AlertDefinitions alertDefinitions;
    private final ComputedMetrics computedMetrics;
    private final CustomGroups customGroups;
    private final Dashboards dashboards;
    private final MetricConfigurations metricConfigurations;
    private final Reports reports;
    private final StandaloneHeatMaps standaloneHeatMaps;
    private final SuperMetrics superMetrics;
    private final SymptomDefinitions symptomDefinitions;
    private final Views views;
    private final Widgets widgets;

    /**
     * Used as an ordered set: key and value are the same canonical instance, and membership here
     * is what makes a name count as deprecated in every other method.
     */
    private final SortedMap<AttributeName, AttributeName> all_DeprecatedAttributeNames;

    /**
     * Reverse index from an impacted metric key to the deprecated names it depends on; the
     * addIfImpacted overloads with a MetricKey source read their source names from here.
     */
    private final SortedMap<MetricKey, SortedSet<AttributeName>> all_AttributeNamesByImpactedMetricKey;

    /**
     * Reverse index from an impacted pair to its deprecated names; the addIfImpacted overloads
     * with a pair source read their source names from here.
     */
    private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<AttributeName>> all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs;

    /**
     * Forward index from a deprecated name to impacted metric keys; an entry is written to the
     * reverse index only when the add here returns true, which keeps the two indexes in step.
     */
    private final SortedMap<AttributeName, SortedSet<MetricKey>> all_ImpactedMetricKeysByAttributeName;

    /**
     * Forward index from a deprecated name to impacted pairs, kept in step with the pair reverse
     * index the same way.
     */
    private final SortedMap<AttributeName, SortedSet<ResourceKindKeyMetricKeyPair>> all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName;

    /**
     * From here on, forward-only indexes from a deprecated name to impacted content; no reverse
     * index exists for these kinds, so none of them can serve as an impact source.
     */
    private final SortedMap<AttributeName, SortedSet<AlertDefinition>> all_ImpactedAlertDefinitionsByAttributeName;

    /**
     * Filled only when an impacted metric key has a computed metric registered for it in
     * computedMetrics.
     */
    private final SortedMap<AttributeName, SortedSet<ComputedMetric>> all_ImpactedComputedMetricsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<CustomGroup>> all_ImpactedCustomGroupsByAttributeName;

    /**
     * Written both when a dashboard is impacted directly and when one of its widgets is impacted.
     */
    private final SortedMap<AttributeName, SortedSet<Dashboard>> all_ImpactedDashboardsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<MetricConfiguration>> all_ImpactedMetricConfigurationsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<Report>> all_ImpactedReportsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<StandaloneHeatMap>> all_ImpactedStandaloneHeatMapsByAttributeName;

    /**
     * Filled only when an impacted metric key has a super metric registered for it in
     * superMetrics.
     */
    private final SortedMap<AttributeName, SortedSet<SuperMetric>> all_ImpactedSuperMetricsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<SymptomDefinition>> all_ImpactedSymptomDefinitionsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<View>> all_ImpactedViewsByAttributeName;

    private final SortedMap<AttributeName, SortedSet<Widget>> all_ImpactedWidgetsByAttributeName;

    /**
     * Lookup from a normalized name string to the canonical deprecated name; written only when a
     * name is first marked deprecated.
     */
    private final SortedMap<String, AttributeName> searchBy_NormalizedDeprecatedAttributeName;

    /**
     * All fourteen registries are required; there is no default for any of them.
     */
    DeprecatedAttributeNames(
            final AttributeNames attributeNames,
            final MetricKeys metricKeys,
            final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs,
            final AlertDefinitions alertDefinitions,
            final ComputedMetrics computedMetrics,
            final CustomGroups customGroups,
            final Dashboards dashboards,
            final MetricConfigurations metricConfigurations,
            final Reports reports,
            final StandaloneHeatMaps standaloneHeatMaps,
            final SuperMetrics superMetrics,
            final SymptomDefinitions symptomDefinitions,
            final Views views,
            final Widgets widgets
    ) throws NullPointerException {

        // Each argument is checked in order, so the first null one raises a NullPointerException
        // whose message names it, before any field of the object is usable.
        this.attributeNames = Objects.requireNonNull(attributeNames, "attributeNames must not be null.");
        this.metricKeys = Objects.requireNonNull(metricKeys, "metricKeys must not be null.");
        this.resourceKindKeyMetricKeyPairs = Objects.requireNonNull(resourceKindKeyMetricKeyPairs, "resourceKindKeyMetricKeyPairs must not be null.");
        this.alertDefinitions = Objects.requireNonNull(alertDefinitions, "alertDefinitions must not be null.");
        this.computedMetrics = Objects.requireNonNull(computedMetrics, "computedMetrics must not be null.");
        this.customGroups = Objects.requireNonNull(customGroups, "customGroups must not be null.");
        this.dashboards = Objects.requireNonNull(dashboards, "dashboards must not be null.");
        this.metricConfigurations = Objects.requireNonNull(metricConfigurations, "metricConfigurations must not be null.");
        this.reports = Objects.requireNonNull(reports, "reports must not be null.");
        this.standaloneHeatMaps = Objects.requireNonNull(standaloneHeatMaps, "standaloneHeatMaps must not be null.");
        this.superMetrics = Objects.requireNonNull(superMetrics, "superMetrics must not be null.");
        this.symptomDefinitions = Objects.requireNonNull(symptomDefinitions, "symptomDefinitions must not be null.");
        this.views = Objects.requireNonNull(views, "views must not be null.");
        this.widgets = Objects.requireNonNull(widgets, "widgets must not be null");

        // Every index is a TreeMap with natural ordering, so keys must be mutually comparable and
        // iteration, including the loops over source names, follows their sort order.
        all_DeprecatedAttributeNames = new TreeMap<>();
        all_AttributeNamesByImpactedMetricKey = new TreeMap<>();
        all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs = new TreeMap<>();
        all_ImpactedMetricKeysByAttributeName = new TreeMap<>();
        all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName = new TreeMap<>();
        all_ImpactedAlertDefinitionsByAttributeName = new TreeMap<>();
        all_ImpactedComputedMetricsByAttributeName = new TreeMap<>();
        all_ImpactedCustomGroupsByAttributeName = new TreeMap<>();
        all_ImpactedDashboardsByAttributeName = new TreeMap<>();
        all_ImpactedMetricConfigurationsByAttributeName = new TreeMap<>();
        all_ImpactedReportsByAttributeName = new TreeMap<>();
        all_ImpactedStandaloneHeatMapsByAttributeName = new TreeMap<>();
        all_ImpactedSuperMetricsByAttributeName = new TreeMap<>();
        all_ImpactedSymptomDefinitionsByAttributeName = new TreeMap<>();
        all_ImpactedViewsByAttributeName = new TreeMap<>();
        all_ImpactedWidgetsByAttributeName = new TreeMap<>();

        searchBy_NormalizedDeprecatedAttributeName = new TreeMap<>();
    }

    /**
     * Returns false for null or for a name already deprecated; only a name not seen before is
     * stored.
     */
    synchronized boolean addDeprecatedAttributeName(final AttributeName deprecatedAttributeName) {
        if (deprecatedAttributeName == null) {
            return false;
        }

        // Stores the registry's instance rather than the caller's copy, so all indexes share one
        // object per name.
        final AttributeName theTrueDeprecatedAttributeName = attributeNames.addOrGetAttributeName(deprecatedAttributeName);

        // True only when the name is newly marked deprecated, as in the sibling registries.
        final boolean isNew = !all_DeprecatedAttributeNames.containsKey(theTrueDeprecatedAttributeName);
        // The lambda runs only when the key is absent, so the normalized index is written once per
        // deprecated name; should two distinct names share a normalized form, the later one
        // replaces the earlier in that index.
        all_DeprecatedAttributeNames.computeIfAbsent(theTrueDeprecatedAttributeName, k -> {
            searchBy_NormalizedDeprecatedAttributeName.put(theTrueDeprecatedAttributeName.getAttributeNameNormalized(), theTrueDeprecatedAttributeName);
            return theTrueDeprecatedAttributeName;
        });

        return isNew;
    }

    synchronized Set<AttributeName> getAllDeprecatedAttributeNames() {
        // A read-only copy of the keys, taken under this object's lock, so iterating it is safe
        // while other threads add names.
        return Collections.unmodifiableSet(new TreeSet<>(all_DeprecatedAttributeNames.keySet()));
    }

    /**
     * Looks up a deprecated name from a raw string; returns null for null input, for input that
     * normalizes to empty, or when no deprecated name has that normalized form.
     */
    synchronized AttributeName findBy_AttributeNameString(String attributeNameString) {
        if (attributeNameString == null) {
            return null;
        }

        // The search index is keyed by normalized names, so the raw string is normalized before
        // the lookup.
        attributeNameString = AttributeName.normalize(attributeNameString);
        if (attributeNameString.isEmpty()) {
            return null;
        }

        return searchBy_NormalizedDeprecatedAttributeName.get(attributeNameString);
    }

    /**
     * Membership test by the TreeMap's ordering, so an equal name that is not the canonical
     * instance still matches; null gives false instead of reaching the map.
     */
    synchronized boolean exists(final AttributeName attributeName) {
        return (attributeName == null) ? false : all_DeprecatedAttributeNames.containsKey(attributeName);
    }

    /**
     * True until the first name is added; impact data does not affect this answer.
     */
    synchronized boolean isEmpty() {
        return all_DeprecatedAttributeNames.isEmpty();
    }

    /**
     * Returns true when the key's attribute name is deprecated, even if the key was already
     * recorded; isAdded, when given, reports whether this call created a new association, e.g. the
     * first call for a key gives true/true and a repeat gives true/false.
     */
    synchronized boolean addIfDirectlyImpacted(final MetricKey metricKey, final AtomicBoolean isAdded) {
        // Every exit path writes isAdded, so a caller can reuse one AtomicBoolean across calls
        // without reading a stale value.
        if (metricKey == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // Keys for which Utility.isNewCapacityMetric is true are rejected before they are handed
        // to the metric-key registry.
        if (Utility.isNewCapacityMetric(metricKey)) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueMetricKey = metricKeys.addOrGetMetricKey(metricKey);

        // The deprecation test uses the attribute name reached through the canonical key's
        // attribute key, not anything on the caller's copy.
        final AttributeName theTrueAttributeName = theTrueMetricKey.getAttributeKey().getAttributeName();
        if (!all_DeprecatedAttributeNames.containsKey(theTrueAttributeName)) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // Associate attributeName and metricKey.

        final boolean added = all_ImpactedMetricKeysByAttributeName
                .computeIfAbsent(theTrueAttributeName, k -> new TreeSet<>())
                .add(theTrueMetricKey);

        // The reverse entry is written only on a new forward association, keeping both indexes
        // symmetric and skipping redundant work on repeat calls.
        if (added) {
            all_AttributeNamesByImpactedMetricKey
                    .computeIfAbsent(theTrueMetricKey, k -> new TreeSet<>())
                    .add(theTrueAttributeName);
        }

        if (isAdded != null) {
            isAdded.set(added);
        }

        return true;
    }

    /**
     * Same contract as the MetricKey overload: true means the pair's metric key has a deprecated
     * attribute name, and isAdded tells whether the pair itself was newly associated.
     */
    synchronized boolean addIfDirectlyImpacted(final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair, final AtomicBoolean isAdded) {
        if (resourceKindKeyMetricKeyPair == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // The pair is canonicalized first so its metric key comes from the registry's instance.
        final ResourceKindKeyMetricKeyPair theTrueResourceKindKeyMetricKeyPair = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair);
        final MetricKey theTrueMetricKey = theTrueResourceKindKeyMetricKeyPair.getMetricKey();

        // Delegating to the MetricKey overload both applies its null, capacity-metric and
        // deprecation checks and records the pair's metric key as impacted; null is passed because
        // only the pair's own association is reported to the caller.
        if (!addIfDirectlyImpacted(theTrueMetricKey, null)) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // Recomputed from the same canonical key, so it is the name the delegate just found
        // deprecated.
        final AttributeName theTrueAttributeName = theTrueMetricKey.getAttributeKey().getAttributeName();

        // A pair already associated leaves the reverse index untouched and sets isAdded to false
        // while still returning true.
        final boolean added = all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName
                .computeIfAbsent(theTrueAttributeName, k -> new TreeSet<>())
                .add(theTrueResourceKindKeyMetricKeyPair);

        if (added) {
            all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs
                    .computeIfAbsent(theTrueResourceKindKeyMetricKeyPair, k -> new TreeSet<>())
                    .add(theTrueAttributeName);
        }

        if (isAdded != null) {
            isAdded.set(added);
        }

        return true;
    }

    /**
     * Copies every source name onto an impacted metric key and cascades to the computed metric,
     * super metric and pairs that carry that key; the cascade runs only for sources not already
     * linked to the key, so repeating a call adds nothing.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final MetricKey impacted, final AtomicBoolean isAdded) {
        final MetricKey theTrueImpacted = metricKeys.addOrGetMetricKey(impacted);
        // Related objects are looked up once, before the loop, and then reused for every source
        // name.
        final ComputedMetric theTrueImpactedComputedMetric = computedMetrics.findBy_MetricKey(theTrueImpacted);
        final SuperMetric theTrueImpactedSuperMetric = superMetrics.findBy_MetricKey(theTrueImpacted);
        final SortedSet<ResourceKindKeyMetricKeyPair> impactedResourceKindKeyMetricKeyPairs = resourceKindKeyMetricKeyPairs.findBy_MetricKey(theTrueImpacted);

        final boolean doComputedMetric = (theTrueImpactedComputedMetric != null);
        final boolean doSuperMetric = (theTrueImpactedSuperMetric != null);
        // A null or empty result both mean the impacted key appears in no pair, so the pair
        // cascade is skipped.
        final boolean doResourceKindKeyMetricKeyPairs = (impactedResourceKindKeyMetricKeyPairs != null) && !impactedResourceKindKeyMetricKeyPairs.isEmpty();

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            // The metric-key association decides everything else: when a source already has this
            // key, the computed metric, super metric and pairs are not revisited for that source.
            if (all_ImpactedMetricKeysByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {

                all_AttributeNamesByImpactedMetricKey.computeIfAbsent(theTrueImpacted, k -> new TreeSet<>()).add(source);

                if (doComputedMetric) {
                    all_ImpactedComputedMetricsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpactedComputedMetric);
                }

                if (doSuperMetric) {
                    all_ImpactedSuperMetricsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpactedSuperMetric);
                }

                if (doResourceKindKeyMetricKeyPairs) {
                    // The whole pair set is added in one step on the forward side; pairs already
                    // present are ignored by the set.
                    all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).addAll(impactedResourceKindKeyMetricKeyPairs);

                    // Associate the source with each pair of the impacted metricKey.
                    for (final ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair : impactedResourceKindKeyMetricKeyPairs) {
                        all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.computeIfAbsent(resourceKindKeyMetricKeyPair, k -> new TreeSet<>()).add(source);
                    }
                }

                // Only new metric-key associations are counted; new pair, computed-metric or
                // super-metric entries do not change the count on their own.
                ++addedCount;
            }
        }

        // isAdded is true when at least one source gained the key, e.g. sources {A, B} where only
        // A already had it gives a count of 1 and true.
        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Returns false when the source key has no recorded deprecated names; true only means
     * propagation was attempted, and whether anything new was stored comes back through isAdded
     * from the helper.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final MetricKey impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // The source is canonicalized so the reverse-index lookup uses the same key that earlier
        // additions stored.
        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        // The set is passed to the helper as it sits in the map, not copied.
        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // The impacted key is canonicalized inside the helper, not here.
        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Copies the source key's deprecated names onto a pair; unlike the metric-key path, only the
     * two pair indexes are touched, and the pair's own metric key is not recorded as impacted.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final ResourceKindKeyMetricKeyPair impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // The impacted pair reaches the registry only after the source check passes, so a call
        // with an unimpacted source leaves the pair registry alone.
        final ResourceKindKeyMetricKeyPair theTrueImpacted = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impacted);

        // Associate the impacted pair with each of the sources.

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.computeIfAbsent(theTrueImpacted, k -> new TreeSet<>()).add(source);
                // Counts only sources that did not already have this pair, so isAdded is false
                // when every source was already linked.
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }

        return true;
    }

    /**
     * Reads the source names from the pair reverse index, then reuses the metric-key helper, so
     * the impacted key gets the same computed-metric, super-metric and pair cascade as with a
     * metric-key source.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final MetricKey impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // Canonicalized before the lookup so it matches the pair instances stored as reverse-index
        // keys.
        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Pair-to-pair propagation; the loop matches the MetricKey-source pair overload and differs
     * only in reading source names from the pair reverse index.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final ResourceKindKeyMetricKeyPair impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        // Canonicalized only after a source with deprecated names has been found.
        final ResourceKindKeyMetricKeyPair theTrueImpacted = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impacted);

        // Associate the impacted pair with each of the sources.
        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.computeIfAbsent(theTrueImpacted, k -> new TreeSet<>()).add(source);
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }

        return true;
    }

    /**
     * Records the impacted alert definition under each source name; with no reverse index the
     * association runs one way, and isAdded is true when at least one source gained it.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final AlertDefinition impacted, final AtomicBoolean isAdded) {
        final AlertDefinition theTrueImpacted = alertDefinitions.addOrGetAlertDefinition(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedAlertDefinitionsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * The overloads that take a content object share one pattern: null or unimpacted source gives
     * false with isAdded false, otherwise the matching helper runs and the method returns true.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final AlertDefinition impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * The pair-source form of the alert-definition case; only the reverse index that supplies the
     * source names differs from the MetricKey-source form.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final AlertDefinition impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records a custom group under each source name; the custom group itself is canonicalized
     * through customGroups first.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final CustomGroup impacted, final AtomicBoolean isAdded) {
        final CustomGroup theTrueImpacted = customGroups.addOrGetCustomGroup(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedCustomGroupsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a custom group from an impacted metric key; returns false when the key carries
     * no deprecated names.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final CustomGroup impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a custom group from an impacted pair, reading the source names from the pair
     * reverse index.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final CustomGroup impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Direct dashboard impact; this map is also written by the widget helper, so a dashboard may
     * already be present when reached here.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final Dashboard impacted, final AtomicBoolean isAdded) {
        final Dashboard theTrueImpacted = dashboards.addOrGetDashboard(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedDashboardsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a dashboard from an impacted metric key; isAdded stays false when every source
     * already listed the dashboard, whether it got there directly or through a widget.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final Dashboard impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a dashboard from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final Dashboard impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records a metric configuration under each source name after canonicalizing it through
     * metricConfigurations.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final MetricConfiguration impacted, final AtomicBoolean isAdded) {
        final MetricConfiguration theTrueImpacted = metricConfigurations.addOrGetMetricConfiguration(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedMetricConfigurationsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a metric configuration from an impacted metric key.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final MetricConfiguration impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a metric configuration from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final MetricConfiguration impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records a report under each source name after canonicalizing it through reports.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final Report impacted, final AtomicBoolean isAdded) {
        final Report theTrueImpacted = reports.addOrGetReport(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedReportsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a report from an impacted metric key.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final Report impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a report from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final Report impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records a standalone heat map under each source name after canonicalizing it through
     * standaloneHeatMaps.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final StandaloneHeatMap impacted, final AtomicBoolean isAdded) {
        final StandaloneHeatMap theTrueImpacted = standaloneHeatMaps.addOrGetStandaloneHeatMap(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedStandaloneHeatMapsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a standalone heat map from an impacted metric key.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final StandaloneHeatMap impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a standalone heat map from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final StandaloneHeatMap impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records a symptom definition under each source name after canonicalizing it through
     * symptomDefinitions.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final SymptomDefinition impacted, final AtomicBoolean isAdded) {
        final SymptomDefinition theTrueImpacted = symptomDefinitions.addOrGetSymptomDefinition(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedSymptomDefinitionsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a symptom definition from an impacted metric key.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final SymptomDefinition impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a symptom definition from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final SymptomDefinition impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records a view under each source name after canonicalizing it through views.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final View impacted, final AtomicBoolean isAdded) {
        final View theTrueImpacted = views.addOrGetView(impacted);

        int addedCount = 0;
        for (final AttributeName source : impactSources) {
            if (all_ImpactedViewsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a view from an impacted metric key.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final View impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a view from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final View impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Records the widget and also the dashboard that holds it, so impact on a widget reaches its
     * dashboard without a separate call.
     */
    private synchronized void associateAttributeNamesToImpacted(final SortedSet<AttributeName> impactSources, final Widget impacted, final AtomicBoolean isAdded) {
        final Widget theTrueImpacted = widgets.addOrGetWidget(impacted);

        int addedCount = 0;
        // The dashboard is read once from the canonical widget and reused for every source.
        final Dashboard theTrueImpactedDashboard = theTrueImpacted.getDashboard();
        for (final AttributeName source : impactSources) {
            if (all_ImpactedWidgetsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpacted)) {
                // Written only when the widget is new for this source; the count tracks widgets,
                // so a dashboard already listed does not change isAdded.
                all_ImpactedDashboardsByAttributeName.computeIfAbsent(source, k -> new TreeSet<>()).add(theTrueImpactedDashboard);
                ++addedCount;
            }
        }

        if (isAdded != null) {
            isAdded.set(addedCount > 0);
        }
    }

    /**
     * Propagates to a widget, and through it to its dashboard, from an impacted metric key.
     */
    synchronized boolean addIfImpacted(final MetricKey impactSource, final Widget impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final MetricKey theTrueImpactSource = metricKeys.addOrGetMetricKey(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedMetricKey.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Propagates to a widget, and through it to its dashboard, from an impacted pair.
     */
    synchronized boolean addIfImpacted(final ResourceKindKeyMetricKeyPair impactSource, final Widget impacted, final AtomicBoolean isAdded) {
        if (impactSource == null || impacted == null) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        final ResourceKindKeyMetricKeyPair theTrueImpactSource = resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(impactSource);

        final SortedSet<AttributeName> impactSources = all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.get(theTrueImpactSource);
        if ((impactSources == null) || impactSources.isEmpty()) {
            if (isAdded != null) {
                isAdded.set(false);
            }

            return false;
        }

        associateAttributeNamesToImpacted(impactSources, impacted, isAdded);

        return true;
    }

    /**
     * Empties both directions of the metric-key and pair indexes and every content index, but
     * keeps the deprecated names and the normalized search index, so impact can be rebuilt by
     * seeding again without re-adding names; the shared registries are not touched.
     */
    synchronized void clearImpactData() {
        all_AttributeNamesByImpactedMetricKey.clear();
        all_AttributeNamesByImpactedResourceKindKeyMetricKeyPairs.clear();
        all_ImpactedMetricKeysByAttributeName.clear();
        all_ImpactedResourceKindKeyMetricKeyPairsByAttributeName.clear();
        all_ImpactedAlertDefinitionsByAttributeName.clear();
        all_ImpactedComputedMetricsByAttributeName.clear();
        all_ImpactedCustomGroupsByAttributeName.clear();
        all_ImpactedDashboardsByAttributeName.clear();
        all_ImpactedMetricConfigurationsByAttributeName.clear();
        all_ImpactedReportsByAttributeName.clear();
        all_ImpactedStandaloneHeatMapsByAttributeName.clear();
        all_ImpactedSuperMetricsByAttributeName.clear();
        all_ImpactedSymptomDefinitionsByAttributeName.clear();
        all_ImpactedViewsByAttributeName.clear();
        all_ImpactedWidgetsByAttributeName.clear();
    }
}
