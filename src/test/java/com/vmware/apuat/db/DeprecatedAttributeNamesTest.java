/*
 * Tests for DeprecatedAttributeNames, which records the metric keys impacted by a deprecated
 * attribute name. It passes that impact along links to derived keys, resource-kind/metric pairs,
 * super metrics and content such as dashboards, views, reports and widgets. Each add call answers
 * whether the target is impacted and reports through an AtomicBoolean whether the link was new.
 * Clearing drops the links but keeps the names.
 */
package com.vmware.apuat.db;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.apuat.model.AlertDefinition;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.CustomGroup;
import com.vmware.apuat.model.Dashboard;
import com.vmware.apuat.model.MetricConfiguration;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.Report;
import com.vmware.apuat.model.ResourceKindKey;
import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.StandaloneHeatMap;
import com.vmware.apuat.model.SymptomDefinition;
import com.vmware.apuat.model.View;
import com.vmware.apuat.model.Widget;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeprecatedAttributeNamesTest {
    private final Registries r = new Registries();
    private final DeprecatedAttributeNames deprecated = r.deprecatedAttributeNames;
    /**
     * Shared out-parameter: each add call sets it to whether it recorded a link that was not there
     * before.
     */
    private final AtomicBoolean isAdded = new AtomicBoolean();
    private MetricKey usage;
    private ResourceKindKeyMetricKeyPair impactedPair;

    /**
     * JUnit runs this before each test, so every test starts with Usage deprecated and a cpu|usage
     * key whose name matches it regardless of case.
     */
    @BeforeEach
    void deprecateUsage() {
        deprecated.addDeprecatedAttributeName(new AttributeName("Usage", "Usage"));
        usage = r.metricKey("cpu|usage", "usage");
    }

    @Test
    void directImpactComesFromTheDeprecatedName() {
        assertTrue(deprecated.addIfDirectlyImpacted(usage, isAdded));
        assertTrue(isAdded.get());
        // The repeated call still reports the key as impacted, but isAdded turns false because
        // nothing new was recorded.
        assertTrue(deprecated.addIfDirectlyImpacted(usage, isAdded));
        assertFalse(isAdded.get());

        // A key whose name is not deprecated is not impacted, and isAdded is cleared to false.
        assertFalse(deprecated.addIfDirectlyImpacted(r.metricKey("mem|free", "free"), isAdded));
        assertFalse(isAdded.get());
        MetricKey capacity = new MetricKey(r.attributeKeys.createOrGetAttributeKey("OnlineCapacityAnalytics|cpu|usage", "usage", null));
        // A key under OnlineCapacityAnalytics is not impacted even though its name is usage, and
        // the call does not register it as a metric key.
        assertFalse(deprecated.addIfDirectlyImpacted(capacity, isAdded));
        assertNull(r.metricKeys.findBy_MetricKeyString("OnlineCapacityAnalytics|cpu|usage"));
    }

    @Test
    void impactPassesToKeysPairsSuperMetricsAndContent() {
        MetricKey free = r.metricKey("mem|free", "free");
        // Impact flows only from a source that is already impacted, and free is not, so nothing
        // reaches usage.
        assertFalse(deprecated.addIfImpacted(free, usage, isAdded));
        // A null isAdded is accepted when the caller does not need to know whether the link was
        // new.
        deprecated.addIfDirectlyImpacted(usage, null);

        MetricKey derived = r.metricKey("cpu|demand", "demand");
        assertTrue(deprecated.addIfImpacted(usage, derived, isAdded));
        assertTrue(isAdded.get());
        assertTrue(deprecated.addIfImpacted(usage, derived, isAdded));
        assertFalse(isAdded.get());

        UUID id = UUID.randomUUID();
        MetricKey superMetricKey = r.metricKey("Super Metric|sm_" + id, "sm_" + id);
        r.superMetrics.createOrGetSuperMetric(id, "Demand total", "sum(cpu|demand)", superMetricKey);
        assertTrue(deprecated.addIfImpacted(derived, superMetricKey, isAdded));
        assertTrue(isAdded.get());

        ResourceKindKeyMetricKeyPair pair = r.resourceKindKeyMetricKeyPairs.createOrGetResourceKindKeyMetricKeyPair(
                r.resourceKindKeyAttributeKeyPairs.createOrGetResourceKindKeyAttributeKeyPair(new ResourceKindKey("VMWARE", "HostSystem"), free.getAttributeKey()));
        // The pair for mem|free is not impacted yet, so it passes nothing on.
        assertFalse(deprecated.addIfImpacted(pair, derived, isAdded));
        assertTrue(deprecated.addIfImpacted(superMetricKey, pair, isAdded));
        assertTrue(isAdded.get());
        // Once impacted, a pair passes impact back to a metric key, here the free key that was not
        // impacted before.
        assertTrue(deprecated.addIfImpacted(pair, free, isAdded));
        assertTrue(isAdded.get());
        // Saved for assertReached, which must run after this line so that the pair path has an
        // impacted source.
        impactedPair = pair;

        Dashboard dashboard = new Dashboard("dash-1", "Hosts", null, false);
        // Each call passes the addIfImpacted overload for that content type, once with a key
        // source and once with a pair source.
        assertReached(dashboard, deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new View(UUID.randomUUID(), null, Map.of()), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new Report(UUID.randomUUID(), null, Map.of()), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new Widget(dashboard, "w1", "Ext.vcops.dashboard.widget.Scoreboard", ""), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new AlertDefinition("AlertDefinition-1", "Hot", Map.of()), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new SymptomDefinition("SymptomDefinition-1", "Hot", usage, null, Map.of()), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new CustomGroup(UUID.randomUUID(), "Busy hosts"), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new StandaloneHeatMap(UUID.randomUUID(), "Heat", true), deprecated::addIfImpacted, deprecated::addIfImpacted);
        assertReached(new MetricConfiguration("cpu.xml"), deprecated::addIfImpacted, deprecated::addIfImpacted);
    }

    /**
     * Typing the overloads as Link lets the compiler pick the matching addIfImpacted for each
     * source and content type.
     */
    @FunctionalInterface
    private interface Link<S, T> {
        boolean add(S source, T impacted, AtomicBoolean isAdded);
    }

    /** Content is reached from an impacted key and pair; only a new link sets isAdded. */
    private <T> void assertReached(T content, Link<MetricKey, T> fromKey, Link<ResourceKindKeyMetricKeyPair, T> fromPair) {
        assertTrue(fromKey.add(usage, content, isAdded));
        assertTrue(isAdded.get(), content::toString);
        assertTrue(fromKey.add(usage, content, isAdded));
        assertFalse(isAdded.get(), content::toString);
        // A key that was never impacted passes nothing to the content.
        assertFalse(fromKey.add(r.metricKey("disk|read", "read"), content, isAdded));
        // The impacted pair reaches the same content as well.
        assertTrue(fromPair.add(impactedPair, content, isAdded));
    }

    @Test
    void clearingDropsLinksAndKeepsNames() {
        MetricKey derived = r.metricKey("cpu|demand", "demand");
        deprecated.addIfDirectlyImpacted(usage, null);
        deprecated.addIfImpacted(usage, derived, null);
        deprecated.clearImpactData();

        // After clearing, usage is no longer an impacted source, so nothing flows to derived.
        assertFalse(deprecated.addIfImpacted(usage, derived, isAdded));
        assertTrue(deprecated.exists(new AttributeName("usage", null)));
        // The name is still deprecated, so usage becomes impacted again and the link counts as
        // new.
        assertTrue(deprecated.addIfDirectlyImpacted(usage, isAdded));
        assertTrue(isAdded.get());
    }
}
