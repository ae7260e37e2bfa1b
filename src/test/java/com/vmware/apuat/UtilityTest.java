/*
 * Unit tests for Utility and Version: numeric version ordering and parsing, a locale list that
 * grows with the version, trimming blank strings to null, CSV formatting and the two capacity
 * metric checks.
 */
package com.vmware.apuat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.apuat.model.AttributeKey;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.Version;

import java.util.List;

import org.junit.jupiter.api.Test;

class UtilityTest {

    @Test
    void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers, so 10 beats 9, although "1.10" sorts before "1.9" as text.
        assertTrue(new Version("1.10").greaterThan(new Version("1.9")));
        // When the leading parts are equal, the version with more parts is greater, even when the
        // extra part is zero.
        assertTrue(new Version("1.0").greaterThan(new Version("1")));
        // Surrounding blanks are trimmed and the empty part between two dots is dropped, so " 1..2
        // " parses as 1.2.
        assertEquals(new Version("1.2"), new Version(" 1..2 "));
        assertThrows(IllegalArgumentException.class, () -> new Version("  "));
        assertThrows(IllegalArgumentException.class, () -> new Version("1.x"));
    }

    @Test
    void spanishLocaleFromVersion6Point3() {
        List<String> base = List.of("de", "en", "fr", "ja", "ko", "zh_cn", "zh_tw");
        // A null version gets the same base list as 6.2.
        assertEquals(base, Utility.getLOCALE_IDS(null));
        assertEquals(base, Utility.getLOCALE_IDS(new Version("6.2")));
        // From 6.3 the list gains es, placed in alphabetical order between en and fr.
        assertEquals(List.of("de", "en", "es", "fr", "ja", "ko", "zh_cn", "zh_tw"), Utility.getLOCALE_IDS(new Version("6.3")));
        assertTrue(Utility.getLOCALE_IDS(new Version("8.10")).contains("es"));
    }

    @Test
    void trimsAndTurnsBlankToNull() {
        assertEquals("a", Utility.trimAndNormalizeEmptyOrAllWhiteToNull("  a "));
        assertNull(Utility.trimAndNormalizeEmptyOrAllWhiteToNull("   "));
        assertNull(Utility.trimAndNormalizeEmptyOrAllWhiteToNull(null));
        assertEquals("b", Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(" b", "m"));
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(" ", "blank"));
        // The given text becomes the exception message verbatim.
        assertEquals("blank", e.getMessage());
    }

    @Test
    void formatsOneCsvRecord() {
        // Null becomes an empty field, a field holding a comma or a quote is wrapped in quotes
        // with its inner quotes doubled, and the number 1 is written as its digits.
        assertEquals("a,,\"b,c\",\"say \"\"hi\"\"\",1", Utility.formatToCsv("a", null, "b,c", "say \"hi\"", 1));
    }

    @Test
    void classifiesCapacityMetricKeys() {
        // The leading space in the key does not stop it being classed as a new capacity metric.
        MetricKey capacity = metricKey(" OnlineCapacityAnalytics|capacityRemaining", "capacityRemaining");
        MetricKey poweredOff = metricKey("Summary|PoweredOff", "PoweredOff");
        assertTrue(Utility.isNewCapacityMetric(capacity));
        assertFalse(Utility.isNewCapacityMetric(poweredOff));
        assertFalse(Utility.isNewCapacityMetric(null));
        assertTrue(Utility.isNotImpactedCapacityMetric(poweredOff));
        assertFalse(Utility.isNotImpactedCapacityMetric(capacity));
        assertFalse(Utility.isNotImpactedCapacityMetric(null));
    }

    private static MetricKey metricKey(String key, String name) {
        return new MetricKey(new AttributeKey(key, new AttributeName(name, name)));
    }
}
