package com.vmware.apuat.model;

import com.vmware.apuat.Utility;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Identity is the definition id alone. equals, hashCode and compareTo ignore the name and
 * localized names, so two definitions with the same id and different names are equal.
 */
public final class AlertDefinition
        implements Comparable<AlertDefinition> {

    private final String alertDefinitionId;
    private final String alertName;
    private final Map<String, String> localizedNames;

    public AlertDefinition(String alertDefinitionId,
                           String alertName,
                           Map<String, String> localizedNames)
            throws NullPointerException {
        super();

        // The id must pass the non-blank check, since every comparison rests on it.
        this.alertDefinitionId = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(alertDefinitionId, "alertDefinitionId must not be null, empty string, or all white spaces.");
        this.alertName = Utility.requireNonNullStringAfterTrimAndNormalizeEmptyOrAllWhiteToNull(alertName, "alertName must not be null, empty string, or all white spaces.");
        // The unmodifiable view wraps the caller's map rather than copying it. Later changes to
        // that map show through getLocalizedNames(), but the getter's result cannot be written to.
        this.localizedNames = Collections.unmodifiableMap(Objects.requireNonNull(localizedNames, "localizedNames must not be null."));
    }

    public String getAlertDefinitionId() {
        return alertDefinitionId;
    }


    public String getAlertName() {
        return alertName;
    }


    public Map<String, String> getLocalizedNames() {
        return localizedNames;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final AlertDefinition that = (AlertDefinition) o;
        return Objects.equals(alertDefinitionId, that.alertDefinitionId);
    }


    @Override
    public int hashCode() {
        return Objects.hash(alertDefinitionId);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AlertDefinition{");
        sb.append("alertDefinitionId='").append(alertDefinitionId).append('\'');
        sb.append(", alertName='").append(alertName).append('\'');
        sb.append(", localizedNames=").append(localizedNames);
        sb.append('}');
        return sb.toString();
    }


    @Override
    public int compareTo(final AlertDefinition that) {
        // A null argument sorts before every instance instead of throwing.
        if (that == null) return 1;

        if (this == that) return 0;

        //
        // the logic in this method is based on the documentation for Comparable interface:
        // "The natural ordering for a class C is said to be consistent with equals if and only if (e1.compareTo((Object) e2) == 0) has the same boolean value as e1.equals(e2)
        // for every e1 and e2 of class C.
        //" For AlertDefinition this means order in alertDefinitionId
        //

        return this.alertDefinitionId.compareTo(that.alertDefinitionId);
    }
}
