/*
 * Tests for the in-memory content registries bundled in Registries. They cover interning, where
 * equal keys, dashboards, views and widgets resolve to one shared instance, and lookups that
 * ignore surrounding blanks and case. They also cover relation registries that index both sides
 * and allow one view or one metric configuration per widget, and the marker sets for custom,
 * out-of-the-box and deprecated content. Returned collections are checked to be snapshots that
 * later adds leave undisturbed.
 */
package com.vmware.apuat.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.apuat.model.AttributeKey;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.CustomGroup;
import com.vmware.apuat.model.Dashboard;
import com.vmware.apuat.model.MetricConfiguration;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.Report;
import com.vmware.apuat.model.ResourceKindKey;
import com.vmware.apuat.model.ResourceKindKeyAttributeKeyPair;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.StandaloneHeatMap;
import com.vmware.apuat.model.StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation;
import com.vmware.apuat.model.SuperMetric;
import com.vmware.apuat.model.View;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.WidgetType;
import com.vmware.apuat.model.Widget_To_MetricConfiguration_Relation;
import com.vmware.apuat.model.Widget_To_View_Relation;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ContentRegistriesTest {
    private static final String VIEW_WIDGET = "Ext.vcops.dashboard.widget.View";

    /**
     * By default JUnit builds a new test instance for each test method, so every test starts from
     * fresh registries that hold only this dashboard and this widget type.
     */
    private final Registries r = new Registries();
    private final Dashboard dashboard = r.dashboards.createOrGetDashboard("dash-1", "Hosts", null, false);
    private final WidgetType viewType = r.widgetTypes.createOrGetWidgetType(VIEW_WIDGET, "View", "vcops.widget.View");

    /**
     * A random definition id makes every call a distinct view.
     */
    private static View view() {
        return new View(UUID.randomUUID(), null, Map.of("en", "View"));
    }

    @Test
    void internsAndLooksUpContent() {
        MetricKey key = r.metricKey("CPU|Usage", "Usage");
        // Adding an equal key, written in lower case with a leading space and a different second
        // name argument, returns the instance already interned, not the new one.
        assertSame(key, r.metricKeys.addOrGetMetricKey(new MetricKey(new AttributeKey(" cpu|usage", new AttributeName("usage", "u")))));
        // String lookups trim and ignore case, and the metric key, its attribute key and its
        // attribute name each resolve to the instances held by the first key.
        assertSame(key, r.metricKeys.findBy_MetricKeyString(" CPU|USAGE "));
        assertSame(key.getAttributeKey(), r.attributeKeys.findBy_AttributeKeyString("cpu|usage"));
        assertSame(key.getAttributeKey().getAttributeName(), r.attributeNames.findBy_AttributeNameString(" USAGE"));
        // Lookup by attribute name still matches when the probe's second argument is null.
        assertEquals(Set.of(key), r.metricKeys.findBy_AttributeName(new AttributeName("usage", null)));
        ResourceKindKey host = r.resourceKindKeys.createOrGetResourceKindKey("VMWARE", "HostSystem");
        // A resource kind key string is its two parts joined by a bar, found regardless of case
        // and surrounding blanks.
        assertSame(host, r.resourceKindKeys.findBy_ResourceKindKeyString(" vmware|hostsystem "));

        // Dashboards match on the trimmed id alone: the new dashboard's different name and flag
        // are ignored and the original comes back.
        assertSame(dashboard, r.dashboards.addOrGetDashboard(new Dashboard(" dash-1 ", "other", null, true)));
        assertSame(dashboard, r.dashboards.findBy_DashboardId("dash-1"));
        // A returned set is a copy, so an add while a caller iterates it cannot break the iteration.
        Iterator<Dashboard> allDashboards = r.dashboards.getAllDashboards().iterator();
        r.dashboards.createOrGetDashboard("dash-2", "Hosts", null, false);
        assertSame(dashboard, allDashboards.next());
        View view = r.views.addOrGetView(view());
        assertSame(view, r.views.findBy_ViewDefinitionId(view.getViewDefinitionId()));

        // Three ways to create a widget: with a registered WidgetType, with a type name that
        // matches one after trimming, and with a name that no registered type has.
        Widget typed = r.widgets.createOrGetWidget(dashboard, "w1", viewType, "typed");
        Widget byName = r.widgets.createOrGetWidget(dashboard, "w2", " " + VIEW_WIDGET, "resolved by name");
        Widget nameOnly = r.widgets.createOrGetWidget(dashboard, "w3", "Ext.vcops.dashboard.widget.Scoreboard", "name only");
        // The name was resolved to the registered type instance.
        assertSame(viewType, byName.getWidgetType());
        // Lookup by an equal but separately built WidgetType finds both typed widgets and leaves
        // out the one that carries only a name.
        assertEquals(Set.of(typed, byName), r.widgets.findBy_WidgetType(new WidgetType(VIEW_WIDGET, "View", "vcops.widget.View")));
        assertEquals(Set.of(nameOnly), r.widgets.findBy_WidgetTypeName("Ext.vcops.dashboard.widget.Scoreboard"));
        // The dashboard and the id can be given in either order, and the id is trimmed.
        assertSame(typed, r.widgets.findBy_Dashboard_WidgetId(dashboard, " w1 "));
        assertSame(typed, r.widgets.findBy_WidgetId_Dashboard("w1", dashboard));
    }

    @Test
    void relationsIndexBothSidesAndKeepTheOnePerRules() {
        Widget widget = r.widgets.createOrGetWidget(dashboard, "w1", viewType, "typed");
        View first = view();
        View second = view();
        Widget_To_View_Relations widgetViews = new Widget_To_View_Relations(r.widgets, r.views);
        Widget_To_View_Relation related = widgetViews.createOrGetWidget_To_View_Relation(widget, first);
        assertSame(related, widgetViews.findBy_Widget(widget));
        assertEquals(Set.of(related), widgetViews.findBy_View(first));
        // A widget may relate to one view only, so a second view for the same widget throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> widgetViews.createOrGetWidget_To_View_Relation(widget, second));
        // The refused call leaves the first relation in place and indexes nothing for the second
        // view, whose lookup yields null rather than an empty set.
        assertSame(related, widgetViews.findBy_Widget(widget));
        assertNull(widgetViews.findBy_View(second));
        assertEquals(Set.of(first), widgetViews.getAllReferencedViews());

        // A View widget built from its type name alone relates too; another type name is refused.
        Widget nameOnly = new Widget(dashboard, "w2", VIEW_WIDGET, "name only");
        // This widget is built directly rather than taken from the registry, and its type name
        // alone qualifies it for a view relation.
        assertEquals(nameOnly, widgetViews.createOrGetWidget_To_View_Relation(nameOnly, second).getWidget());
        Widget scoreboard = new Widget(dashboard, "w3", "Ext.vcops.dashboard.widget.Scoreboard", "other");
        assertThrows(IllegalArgumentException.class, () -> widgetViews.createOrGetWidget_To_View_Relation(scoreboard, second));

        Widget_To_MetricConfiguration_Relations widgetConfigurations = new Widget_To_MetricConfiguration_Relations(r.widgets, r.metricConfigurations);
        MetricConfiguration cpu = new MetricConfiguration("cpu.xml");
        Widget_To_MetricConfiguration_Relation configured = widgetConfigurations.createOrGetWidget_To_MetricConfiguration_Relation(widget, cpu);
        // The one-per-widget rule holds for metric configurations too.
        assertThrows(IllegalArgumentException.class,
                () -> widgetConfigurations.createOrGetWidget_To_MetricConfiguration_Relation(widget, new MetricConfiguration("mem.xml")));
        assertSame(configured, widgetConfigurations.findBy_Widget(widget));
        assertEquals(Set.of(configured), widgetConfigurations.findBy_MetricConfiguration(cpu));
        // A configuration that no widget uses gives null.
        assertNull(widgetConfigurations.findBy_MetricConfiguration(new MetricConfiguration("mem.xml")));

        Report_To_View_Relations reportViews = new Report_To_View_Relations(r.reports, r.views);
        Report report = r.reports.createOrGetReport(UUID.randomUUID(), null, Map.of());
        // Reports, unlike widgets, may hold several views, so both calls succeed.
        reportViews.createOrGetReport_To_View_Relation(report, first);
        reportViews.createOrGetReport_To_View_Relation(report, second);
        assertEquals(2, reportViews.findBy_Report(report).size());
        // Each side is indexed separately: the second view is used by this one report only.
        assertEquals(1, reportViews.findBy_View(second).size());

        StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations heatMapPairs =
                new StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations(r.standaloneHeatMaps, r.resourceKindKeyMetricKeyPairs);
        StandaloneHeatMap heatMap = new StandaloneHeatMap(UUID.randomUUID(), "Heat", true);
        ResourceKindKey host = new ResourceKindKey("VMWARE", "HostSystem");
        ResourceKindKeyMetricKeyPair cpuUsage = r.resourceKindKeyMetricKeyPairs.createOrGetResourceKindKeyMetricKeyPair(
                r.resourceKindKeyAttributeKeyPairs.createOrGetResourceKindKeyAttributeKeyPair(host, r.metricKey("cpu|usage", "usage").getAttributeKey()));
        ResourceKindKeyMetricKeyPair memFree = r.resourceKindKeyMetricKeyPairs.createOrGetResourceKindKeyMetricKeyPair(
                r.resourceKindKeyAttributeKeyPairs.createOrGetResourceKindKeyAttributeKeyPair(host, r.metricKey("mem|free", "free").getAttributeKey()));
        StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation cpuUsageRelation = heatMapPairs.createOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation(heatMap, cpuUsage);
        // All three iterators are taken while the registry holds only the cpu usage relation.
        Iterator<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> all = heatMapPairs.getAllStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relations().iterator();
        Iterator<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> byHeatMap = heatMapPairs.findBy_StandaloneHeatMap(heatMap).iterator();
        Iterator<StandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation> byPair = heatMapPairs.findBy_ResourceKindKeyMetricKeyPair(cpuUsage).iterator();
        // These adds grow the full set, the heat map's set and the pair's set after the iterators
        // were taken.
        heatMapPairs.createOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation(heatMap, memFree);
        heatMapPairs.createOrGetStandaloneHeatMap_To_ResourceKindKeyMetricKeyPair_Relation(new StandaloneHeatMap(UUID.randomUUID(), "Other", true), cpuUsage);
        // Each iterator still yields the original relation, so the returned sets are snapshots,
        // while a fresh lookup sees both of the heat map's relations.
        assertSame(cpuUsageRelation, all.next());
        assertSame(cpuUsageRelation, byHeatMap.next());
        assertSame(cpuUsageRelation, byPair.next());
        assertEquals(2, heatMapPairs.findBy_StandaloneHeatMap(heatMap).size());
    }

    @Test
    void marksCustomAndOutOfTheBoxContent() {
        CustomDashboards customDashboards = new CustomDashboards(r.dashboards);
        // Marking a new dashboard whose id is already registered succeeds once, and marking the
        // registry's own instance afterwards reports it as already marked.
        assertTrue(customDashboards.addCustomDashboard(new Dashboard("dash-1", "copy", null, false)));
        assertFalse(customDashboards.addCustomDashboard(dashboard));
        // The marked set holds the registry's instance, not the copy passed in.
        assertSame(dashboard, customDashboards.getAllCustomDashboards().iterator().next());
        assertTrue(customDashboards.exists(dashboard));

        CustomSuperMetrics customSuperMetrics = new CustomSuperMetrics(r.superMetrics);
        UUID id = UUID.randomUUID();
        SuperMetric superMetric = new SuperMetric(id, "Total", "sum(x)", r.metricKey("Super Metric|sm_" + id, "sm_" + id));
        assertTrue(customSuperMetrics.addCustomSuperMetric(superMetric));
        assertFalse(customSuperMetrics.addCustomSuperMetric(superMetric));
        // The super metric was never added to r.superMetrics directly, yet after being marked it
        // is found there by its UUID.
        assertSame(superMetric, r.superMetrics.findBy_SuperMetricUuid(id));

        OotbViews ootbViews = new OotbViews(r.views);
        View view = view();
        // Out-of-the-box views match on the definition id alone, so a view with the same id and no
        // names counts as the same view.
        assertTrue(ootbViews.addOotbView(new View(view.getViewDefinitionId(), null, Map.of())));
        assertFalse(ootbViews.addOotbView(view));
        assertTrue(ootbViews.isOotbView(view.getViewDefinitionId()));
        // The view handed back is the registry's instance for that id.
        assertSame(r.views.findBy_ViewDefinitionId(view.getViewDefinitionId()), ootbViews.getAllOotbViews().iterator().next());

        CustomViews customViews = new CustomViews(r.views);
        // The view already marked out-of-the-box is accepted as custom too.
        assertTrue(customViews.addCustomView(view));
        Iterator<View> allCustomViews = customViews.getAllCustomViews().iterator();
        assertTrue(customViews.addCustomView(view()));
        // Again a snapshot: the iterator taken before the second custom view was added yields the
        // first view's registry instance.
        assertSame(r.views.findBy_ViewDefinitionId(view.getViewDefinitionId()), allCustomViews.next());

        OotbCustomGroups ootbCustomGroups = new OotbCustomGroups(r.customGroups);
        CustomGroup group = new CustomGroup(UUID.randomUUID(), " All Hosts ");
        assertTrue(ootbCustomGroups.addOotbCustomGroup(group));
        assertFalse(ootbCustomGroups.addOotbCustomGroup(group));
        assertTrue(ootbCustomGroups.isOotbCustomGroup(group));
        // The name was stored trimmed, so the lookup without blanks finds it.
        assertTrue(ootbCustomGroups.isOotbCustomGroupName("All Hosts"));
    }

    @Test
    void marksDeprecatedContent() {
        DeprecatedMetricKeys deprecatedMetricKeys = new DeprecatedMetricKeys(r.metricKeys);
        MetricKey key = r.metricKey("CPU|Usage", "Usage");
        // Deprecating a newly built key equal to the interned one succeeds once, and the interned
        // key itself then counts as already marked.
        assertTrue(deprecatedMetricKeys.addDeprecatedMetricKey(new MetricKey(new AttributeKey("cpu|usage", new AttributeName("usage", null)))));
        assertFalse(deprecatedMetricKeys.addDeprecatedMetricKey(key));
        // The set holds the interned key instance.
        assertSame(key, deprecatedMetricKeys.getAllDeprecatedMetricKeys().iterator().next());

        DeprecatedWidgetTypes deprecatedWidgetTypes = new DeprecatedWidgetTypes(r.widgetTypes);
        // Widget types behave the same way: an equal copy marks the registered type, and exists
        // then answers true for the registered instance.
        assertTrue(deprecatedWidgetTypes.addDeprecatedWidgetType(new WidgetType(VIEW_WIDGET, "View", "vcops.widget.View")));
        assertFalse(deprecatedWidgetTypes.addDeprecatedWidgetType(viewType));
        assertTrue(deprecatedWidgetTypes.exists(viewType));

        DeprecatedResourceKindKeyAttributeKeyPairs deprecatedPairs = new DeprecatedResourceKindKeyAttributeKeyPairs(r.resourceKindKeyAttributeKeyPairs);
        ResourceKindKeyAttributeKeyPair pair = new ResourceKindKeyAttributeKeyPair(new ResourceKindKey("VMWARE", "HostSystem"), key.getAttributeKey());
        assertTrue(deprecatedPairs.addDeprecatedResourceKindKeyAttributeKeyPair(pair));
        assertFalse(deprecatedPairs.addDeprecatedResourceKindKeyAttributeKeyPair(pair));
        assertTrue(deprecatedPairs.exists(pair));

        assertTrue(r.deprecatedAttributeNames.addDeprecatedAttributeName(new AttributeName("Usage", null)));
        // Names match regardless of case and surrounding blanks, so " usage" is a duplicate of
        // "Usage".
        assertFalse(r.deprecatedAttributeNames.addDeprecatedAttributeName(new AttributeName(" usage", null)));
        // The deprecated name that is found is the instance already held by the interned key's
        // attribute key.
        assertSame(key.getAttributeKey().getAttributeName(), r.deprecatedAttributeNames.findBy_AttributeNameString("USAGE"));
    }
}
