/*
 * Static helpers that pick the sorted locale id list for a given version, trim strings so that
 * blank becomes null, render values as one CSV record, and classify metric keys by comparing their
 * normalized strings against two normalized constants. The locale lists are built once in the
 * static block and exposed as unmodifiable views.
 */
package com.vmware.apuat;

import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.csv.CSVFormat;

public class Utility {
    private static final Version MINIMUM_VERSION_FOR_SPANISH_LOCALIZATIONS = new Version("6.3");

    private static final List<String> BASE_LOCALE_IDS;
    private static final List<String> LOCALE_IDS_WITH_SPANISH;

    public static List<String> getLOCALE_IDS(Version currentVersionOfvROps) {

        // A null version, or one that the 6.3 minimum compares greater than, gets the list without
        // "es"; any other version gets the eight-id list that includes it.
        if ((currentVersionOfvROps == null)
                || (MINIMUM_VERSION_FOR_SPANISH_LOCALIZATIONS.greaterThan(currentVersionOfvROps))) {

            return Utility.BASE_LOCALE_IDS;

        }

        return Utility.LOCALE_IDS_WITH_SPANISH;
    }

    public static String requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(String s, String message) throws NullPointerException {
        // Throws NullPointerException with the given message when s is null, empty or only
        // whitespace; for example "  x " returns "x", while "   " throws.
        return Objects.requireNonNull(trimAndNormalizeEmptyOrAllWhiteToNull(s), message);
    }

    public static String trimAndNormalizeEmptyOrAllWhiteToNull(String s) {
        if (s == null) {
            return null;
        }

        // String.trim strips only characters up to U+0020, so other Unicode spaces survive and
        // keep the string non-empty.
        s = s.trim();

        if (s.isEmpty()) {
            return null;
        }

        return s;
    }

    public static String formatToCsv(Object... values) {
        // EXCEL format separates fields with commas and quotes them as needed; the null string
        // setting prints null as an empty field, so ("a", null, "b,c") gives a,,"b,c".
        return CSVFormat.EXCEL.withNullString("").format(values);
    }

    /**
     * Normalized with the same MetricKey.normalize as the keys are, so the prefix test compares
     * like with like.
     */
    private static final String ARIA_CAPACITY_GENERATED_ATTRIBUTEKEY_PREFIX_NORMALIZED = MetricKey.normalize("OnlineCapacityAnalytics|");
    /**
     * EX: "summary|poweredOff"
     */
    private static final String NOT_IMPACTED_METRIC_KEY_NORMALIZED = MetricKey.normalize("summary|poweredOff");

    /**
     * 
     * @param metricKey
     * @return True if metricKey is NOT null and the metric key string <b>starts with</b> (ordinal) {@value #ARIA_CAPACITY_GENERATED_ATTRIBUTEKEY_PREFIX_NORMALIZED}. False otherwise.
     */
    public static boolean isNewCapacityMetric(MetricKey metricKey) {
        return (metricKey != null) && ((metricKey.getMetricKeyStringNormalized().startsWith(ARIA_CAPACITY_GENERATED_ATTRIBUTEKEY_PREFIX_NORMALIZED)));
    }

    /**
     * 
     * @param metricKey
     * @return True if metricKey is NOT null and the metric key string <b>equals</b> (ordinal) {@value #NOT_IMPACTED_METRIC_KEY_NORMALIZED}. False otherwise.
     */
    public static boolean isNotImpactedCapacityMetric(MetricKey metricKey) {
        return (metricKey != null) && ((metricKey.getMetricKeyStringNormalized().equals(NOT_IMPACTED_METRIC_KEY_NORMALIZED)));
    }

    static {
        List<String> langs_Base = new ArrayList<>();
        List<String> langs_LatinAmerican = new ArrayList<>();

        langs_Base.add("de");
        langs_LatinAmerican.add("de");

        langs_Base.add("en");
        langs_LatinAmerican.add("en");

        langs_LatinAmerican.add("es");

        langs_Base.add("fr");
        langs_LatinAmerican.add("fr");

        langs_Base.add("ja");
        langs_LatinAmerican.add("ja");

        langs_Base.add("ko");
        langs_LatinAmerican.add("ko");

        langs_Base.add("zh_cn");
        langs_LatinAmerican.add("zh_cn");

        langs_Base.add("zh_tw");
        langs_LatinAmerican.add("zh_tw");

        // The ids are added already in order; sorting keeps both lists ordered if an id is later
        // added out of place.
        Collections.sort(langs_Base);
        Collections.sort(langs_LatinAmerican);

        BASE_LOCALE_IDS = Collections.unmodifiableList(langs_Base);
        LOCALE_IDS_WITH_SPANISH = Collections.unmodifiableList(langs_LatinAmerican);
    }
}
