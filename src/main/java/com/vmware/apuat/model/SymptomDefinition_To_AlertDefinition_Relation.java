/*
 * Holds one link from a SymptomDefinition to an AlertDefinition so that links can be kept in hash
 * sets, maps or sorted collections. Both ends are required when the link is built and the fields
 * never change afterwards. equals, hashCode and compareTo all use exactly these two ends, so two
 * links built from equal definitions are interchangeable.
 */
package com.vmware.apuat.model;

import java.util.Objects;

public final class SymptomDefinition_To_AlertDefinition_Relation implements Comparable<SymptomDefinition_To_AlertDefinition_Relation> {

    //
    // state
    //

    private final SymptomDefinition symptomDefinition;
    private final AlertDefinition alertDefinition;

    //
    // constructor(s)
    //

    public SymptomDefinition_To_AlertDefinition_Relation(
            SymptomDefinition symptomDefinition,
            AlertDefinition alertDefinition)
            throws NullPointerException {
        // A null for either end fails here with a NullPointerException. That is what lets equals,
        // hashCode and compareTo use both fields without null checks. The symptom definition is
        // checked first, so when both are null its message is the one reported.
        this.symptomDefinition = Objects.requireNonNull(symptomDefinition, "symptomDefinition must not be null.");
        this.alertDefinition = Objects.requireNonNull(alertDefinition, "alertDefinition must not be null.");
    }

    //
    // accessor(s)
    //

    public SymptomDefinition getSymptomDefinition() {
        return this.symptomDefinition;
    }

    public AlertDefinition getAlertDefinition() {
        return this.alertDefinition;
    }

    //
    // override(s) from Object
    //

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (null == object || getClass() != object.getClass()) {
            return false;
        }
        SymptomDefinition_To_AlertDefinition_Relation instance = (SymptomDefinition_To_AlertDefinition_Relation) object;
        return Objects.equals(this.symptomDefinition, instance.symptomDefinition)
                && Objects.equals(this.alertDefinition, instance.alertDefinition);
    }

    /**
     * Built from the same two fields that equals compares, so equal links always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.symptomDefinition, this.alertDefinition);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SymptomDefinition_To_AlertDefinition_Relation{");
        sb.append("symptomDefinition=").append(this.symptomDefinition);
        sb.append(", alertDefinition=").append(this.alertDefinition);
        sb.append('}');
        return sb.toString();
    }

    //
    // implementation of Comparable
    //

    @Override
    public int compareTo(SymptomDefinition_To_AlertDefinition_Relation other) {
        // A null argument sorts this link after it instead of throwing. Otherwise links are
        // ordered by symptom definition, and the alert definition is consulted only when the
        // symptom definitions tie.
        if (null == other) {
            return 1;
        }
        if (this == other) {
            return 0;
        }
        int compare = this.symptomDefinition.compareTo(other.symptomDefinition);
        if (0 == compare) {
            compare = this.alertDefinition.compareTo(other.alertDefinition);
        }
        return compare;
    }

}
