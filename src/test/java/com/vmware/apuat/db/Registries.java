/*
 * Builds one shared instance of every content registry for a test, each constructed from the
 * registries it takes, so that all of them see the same attribute names, metric keys, dashboards
 * and widgets. The field initializers run top to bottom, so each constructor receives fields that
 * are already set. DeprecatedAttributeNames takes most of the other registries and so comes last.
 * The metricKey helper goes through attributeKeys and then metricKeys, both by their createOrGet
 * calls.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricKey;

/**
 * The content registries of one test, wired as their constructors demand: one shared instance of
 * each.
 */
final class Registries {
    /**
     * Order matters: a registry must stay above every registry whose constructor takes it, because
     * naming a later field in an initializer is an illegal forward reference and does not compile.
     */
    final AttributeNames attributeNames = new AttributeNames();
    final AttributeKeys attributeKeys = new AttributeKeys(attributeNames);
    final MetricKeys metricKeys = new MetricKeys(attributeKeys);
    final ResourceKindKeys resourceKindKeys = new ResourceKindKeys();
    final ResourceKindKeyAttributeKeyPairs resourceKindKeyAttributeKeyPairs = new ResourceKindKeyAttributeKeyPairs(resourceKindKeys, attributeKeys);
    final ResourceKindKeyMetricKeyPairs resourceKindKeyMetricKeyPairs = new ResourceKindKeyMetricKeyPairs(resourceKindKeyAttributeKeyPairs, metricKeys);
    final AlertDefinitions alertDefinitions = new AlertDefinitions();
    final ComputedMetrics computedMetrics = new ComputedMetrics(metricKeys);
    final CustomGroups customGroups = new CustomGroups();
    final Dashboards dashboards = new Dashboards();
    final MetricConfigurations metricConfigurations = new MetricConfigurations();
    final Reports reports = new Reports();
    final StandaloneHeatMaps standaloneHeatMaps = new StandaloneHeatMaps();
    final SuperMetrics superMetrics = new SuperMetrics(metricKeys);
    final SymptomDefinitions symptomDefinitions = new SymptomDefinitions(metricKeys, resourceKindKeys, resourceKindKeyAttributeKeyPairs, resourceKindKeyMetricKeyPairs);
    final Views views = new Views();
    final WidgetTypes widgetTypes = new WidgetTypes();
    final Widgets widgets = new Widgets(dashboards, widgetTypes);
    final DeprecatedAttributeNames deprecatedAttributeNames = new DeprecatedAttributeNames(attributeNames, metricKeys,
            resourceKindKeyMetricKeyPairs, alertDefinitions, computedMetrics, customGroups, dashboards, metricConfigurations,
            reports, standaloneHeatMaps, superMetrics, symptomDefinitions, views, widgets);

    /** A metric key whose attribute key ends with the given attribute name. */
    MetricKey metricKey(String attributeKeyString, String attributeNameString) {
        // The one attribute name string fills both name arguments of createOrGetAttributeKey, and
        // the attribute key made from it is then wrapped in a metric key.
        return metricKeys.createOrGetMetricKey(attributeKeys.createOrGetAttributeKey(attributeKeyString, attributeNameString, attributeNameString));
    }
}
