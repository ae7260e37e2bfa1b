/*
 * Checks that parseJsonCriteriaSet turns a JSON array of arrays of criterion objects into a list
 * of lists of Criterion, keeping set and criterion order. Fields the parser does not know are
 * ignored. An absent metricValue stays null. A value string and a values list are filled
 * independently. Null or whitespace-only input gives an empty list, while truncated JSON fails
 * with a RuntimeException that wraps Jackson's JsonProcessingException.
 */
package com.vmware.apuat.db.workaround;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

import org.junit.jupiter.api.Test;

class DataProviderUtilsTest {

    @Test
    void parsesCriteriaSets() {
        // The second criterion carries an "unknown" property, so parsing must not fail on
        // properties Criterion lacks; the second set's criterion has no metricValue at all.
        List<List<Criterion>> sets = DataProviderUtils.parseJsonCriteriaSet("["
                + "[{\"condition\":\"GT\",\"metricKey\":\"cpu|usage\",\"metricValue\":{\"value\":\"90\",\"isStringMetric\":false}},"
                + " {\"condition\":\"EQ\",\"metricKey\":\"summary|state\",\"unknown\":1,"
                + "  \"metricValue\":{\"values\":[\"on\",\"off\"],\"isStringMetric\":true}}],"
                + "[{\"condition\":\"LT\",\"metricKey\":\"mem|usage\"}]]");

        assertEquals(2, sets.size());
        assertEquals(2, sets.get(0).size());
        Criterion first = sets.get(0).get(0);
        assertEquals("GT", first.condition);
        assertEquals("cpu|usage", first.metricKey);
        assertEquals("90", first.metricValue.value);
        assertEquals(Boolean.FALSE, first.metricValue.isStringMetric);
        Criterion second = sets.get(0).get(1);
        assertEquals(List.of("on", "off"), second.metricValue.values);
        assertEquals(Boolean.TRUE, second.metricValue.isStringMetric);
        // A criterion given a values list leaves the single value null.
        assertNull(second.metricValue.value);
        assertEquals("mem|usage", sets.get(1).get(0).metricKey);
        assertNull(sets.get(1).get(0).metricValue);
    }

    @Test
    void blankGivesEmptyAndMalformedThrows() {
        // Blank input is treated as no criteria at all rather than as malformed JSON.
        assertTrue(DataProviderUtils.parseJsonCriteriaSet(null).isEmpty());
        assertTrue(DataProviderUtils.parseJsonCriteriaSet(" \t").isEmpty());
        // The input stops after "condition":, so Jackson's checked exception must reach the caller
        // as the cause of an unchecked one.
        RuntimeException e = assertThrows(RuntimeException.class, () -> DataProviderUtils.parseJsonCriteriaSet("[[{\"condition\":"));
        assertInstanceOf(JsonProcessingException.class, e.getCause());
    }
}
