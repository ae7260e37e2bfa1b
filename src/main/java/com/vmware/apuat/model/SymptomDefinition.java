/*
 * Holds a symptom definition keyed by a string id. It carries a name, a required metric key, an
 * optional resource kind key and a read-only view of localized names. Equality, hashing and
 * ordering use only the id. Definitions that share an id but differ in every other field are
 * therefore treated as one in sets, maps and sorted collections.
 */
package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class SymptomDefinition implements Comparable<SymptomDefinition> {
    private final String symptomDefinitionId;
    private final String symptomName;
    private final MetricKey metricKey;
    private final ResourceKindKey resourceKindKey; // may be null for "any" resource kind support
    private final Map<String, String> localizedNames;

    public SymptomDefinition(final String symptomDefinitionId, final String symptomName, final MetricKey metricKey,
                             final ResourceKindKey resourceKindKey, final Map<String, String> localizedNames)
            throws NullPointerException {
        // The id is stored as the Utility helper returns it; compareTo and equals rely on this
        // field, and the message names null, empty and all-blank input as rejected.
        this.symptomDefinitionId = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(
                symptomDefinitionId, "symptomDefinitionId must not be null, empty string or all white spaces."
        );
        this.symptomName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(
                symptomName, "symptomName must not be null, empty string or all white spaces."
        );
        this.metricKey = Objects.requireNonNull(metricKey, "metricKey must not be null.");
        // Null is accepted and kept, and toString then prints resourceKindKey=null.
        this.resourceKindKey = resourceKindKey; // with support for "any" type, so can be null

        // unmodifiableMap wraps the caller's map without copying it, so later changes to that map
        // show through getLocalizedNames, while writes through the returned view throw
        // UnsupportedOperationException.
        this.localizedNames = Collections.unmodifiableMap(
                Objects.requireNonNull(localizedNames, "localizedNames must not be null.")
        );
    }

    public String getSymptomDefinitionId() {
        return symptomDefinitionId;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public Map<String, String> getLocalizedNames() {
        return localizedNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SymptomDefinition that = (SymptomDefinition) o;
        return Objects.equals(symptomDefinitionId, that.symptomDefinitionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(symptomDefinitionId);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SymptomDefinition{");
        sb.append("symptomDefinitionId='").append(symptomDefinitionId).append('\'');
        sb.append(", symptomName='").append(symptomName).append('\'');
        sb.append(", metricKey=").append(metricKey);
        sb.append(", resourceKindKey=").append(resourceKindKey);
        sb.append(", localizedNames=").append(localizedNames);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(SymptomDefinition that) {
        // A null argument counts as smaller instead of throwing.
        if(that == null) {
            return 1;
        }

        // Past the identity shortcut the ids are compared character by character and
        // case-sensitively, so "sd-10" sorts before "sd-9".
        if(this == that) {
            return 0;
        }

        // in ascending order
        return this.symptomDefinitionId.compareTo(that.symptomDefinitionId);
    }
}
