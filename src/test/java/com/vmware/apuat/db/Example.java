package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.Dashboard;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.SuperMetric;
import com.vmware.apuat.model.SuperMetric_To_MetricKey_Relation;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.Widget_To_MetricKey_Relation;

import java.util.UUID;

/**
 * Marks one attribute name deprecated, builds a dashboard, two widgets and a super metric over
 * metric keys, traces what the deprecated name reaches, and prints one CSV line per impacted item:
 * its kind, its id or name, and the deprecated attribute name that reaches it.
 */
public final class Example {

    public static void main(String[] args) {
        // Registries wires one shared instance of each registry, as their constructors demand.
        Registries r = new Registries();
        Widget_To_MetricKey_Relations widgetMetricKeys = new Widget_To_MetricKey_Relations(r.widgets, r.metricKeys);
        SuperMetric_To_MetricKey_Relations superMetricKeys = new SuperMetric_To_MetricKey_Relations(r.superMetrics, r.metricKeys);
        r.deprecatedAttributeNames.addDeprecatedAttributeName(new AttributeName("Usage", "Usage"));

        MetricKey cpuUsage = r.metricKey("cpu|usage", "usage");
        MetricKey memFree = r.metricKey("mem|free", "free");
        Dashboard dashboard = r.dashboards.createOrGetDashboard("dash-hosts", "Hosts", null, false);
        Widget cpuWidget = r.widgets.createOrGetWidget(dashboard, "w-cpu", "Ext.vcops.dashboard.widget.Scoreboard", "CPU");
        Widget memWidget = r.widgets.createOrGetWidget(dashboard, "w-mem", "Ext.vcops.dashboard.widget.Scoreboard", "Memory");
        widgetMetricKeys.createOrGetWidget_To_MetricKey_Relation(cpuWidget, cpuUsage);
        widgetMetricKeys.createOrGetWidget_To_MetricKey_Relation(memWidget, memFree);
        UUID superMetricId = UUID.randomUUID();
        MetricKey superMetricKey = r.metricKey("Super Metric|sm_" + superMetricId, "sm_" + superMetricId);
        SuperMetric superMetric = r.superMetrics.createOrGetSuperMetric(superMetricId, "CPU usage total", "sum(cpu|usage)", superMetricKey);
        superMetricKeys.createOrGetSuperMetric_To_MetricKey_Relation(superMetric, cpuUsage);

        System.out.println(Utility.formatToCsv("kind", "id or name", "deprecated attribute name"));
        for (MetricKey key : new MetricKey[] {cpuUsage, memFree}) {
            if (r.deprecatedAttributeNames.addIfDirectlyImpacted(key, null)) {
                System.out.println(Utility.formatToCsv("metric key", key.getMetricKeyStringUnmodified(), nameOf(key)));
            }
        }
        for (Widget_To_MetricKey_Relation relation : widgetMetricKeys.getAllWidget_To_MetricKey_Relations()) {
            Widget widget = relation.getWidget();
            if (r.deprecatedAttributeNames.addIfImpacted(relation.getMetricKey(), widget, null)) {
                System.out.println(Utility.formatToCsv("widget", widget.getWidgetId(), nameOf(relation.getMetricKey())));
                System.out.println(Utility.formatToCsv("dashboard", widget.getDashboard().getDashboardId(), nameOf(relation.getMetricKey())));
            }
        }
        for (SuperMetric_To_MetricKey_Relation relation : superMetricKeys.getAllSuperMetric_To_MetricKey_Relations()) {
            SuperMetric built = relation.getSuperMetric();
            if (r.deprecatedAttributeNames.addIfImpacted(relation.getMetricKey(), built.getMetriceKey(), null)) {
                System.out.println(Utility.formatToCsv("super metric", built.getSuperMetricDisplayName(), nameOf(relation.getMetricKey())));
            }
        }
    }

    /** The deprecated attribute name of a key that the tracing reached through its own name. */
    private static String nameOf(MetricKey key) {
        return key.getAttributeKey().getAttributeName().getAttributeNameUnmodified();
    }
}
