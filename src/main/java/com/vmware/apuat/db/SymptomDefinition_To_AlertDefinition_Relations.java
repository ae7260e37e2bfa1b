/*
 * Records which symptom definitions belong to which alert definitions and indexes each relation
 * from both sides. A relation is stored once; when it is new, its alert definition and symptom
 * definition are registered in the shared AlertDefinitions and SymptomDefinitions registries, and
 * the relation is added to the set kept for each of them. Lookups return read-only copies built
 * under the lock, so a caller never holds an index set that later additions change. All methods
 * are synchronized on the instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.AlertDefinition;
import com.vmware.apuat.model.SymptomDefinition;
import com.vmware.apuat.model.SymptomDefinition_To_AlertDefinition_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class SymptomDefinition_To_AlertDefinition_Relations {
	private final AlertDefinitions alertDefinitions;
	private final SymptomDefinitions symptomDefinitions;
	/**
	 * Each stored relation maps to itself, letting computeIfAbsent return the stored instance for
	 * an equal argument.
	 */
	private final SortedMap<SymptomDefinition_To_AlertDefinition_Relation, SymptomDefinition_To_AlertDefinition_Relation> all_SymptomDefinition_To_AlertDefinition_Relations;
	/**
	 * Keys are the alert definition instances returned by AlertDefinitions, and each value holds
	 * every relation that names that alert definition.
	 */
	private final SortedMap<AlertDefinition, SortedSet<SymptomDefinition_To_AlertDefinition_Relation>> searchBy_AlertDefinition;
	/**
	 * Keys are the symptom definition instances returned by SymptomDefinitions, so its key set is
	 * exactly the symptom definitions used by at least one relation.
	 */
	private final SortedMap<SymptomDefinition, SortedSet<SymptomDefinition_To_AlertDefinition_Relation>> searchBy_SymptomDefinition;

	SymptomDefinition_To_AlertDefinition_Relations(final AlertDefinitions alertDefinitions,
			final SymptomDefinitions symptomDefinitions) throws NullPointerException {
		this.alertDefinitions = Objects.requireNonNull(alertDefinitions, "alertDefinitions must not be null.");
		this.symptomDefinitions = Objects.requireNonNull(symptomDefinitions, "symptomDefinitions must not be null");

		this.all_SymptomDefinition_To_AlertDefinition_Relations = new TreeMap<>();
		this.searchBy_AlertDefinition = new TreeMap<>();
		this.searchBy_SymptomDefinition = new TreeMap<>();
	}

	synchronized SymptomDefinition_To_AlertDefinition_Relation addOrGetSymptomDefinition_To_AlertDefinition_Relation(
			final SymptomDefinition_To_AlertDefinition_Relation symptomDefinition_to_alertDefinition_relation)
					throws NullPointerException {
		Objects.requireNonNull(symptomDefinition_to_alertDefinition_relation);

		// The lambda runs only for a relation not yet stored; for a repeat, the stored relation
		// comes back and neither index is touched.
		return this.all_SymptomDefinition_To_AlertDefinition_Relations.computeIfAbsent(
				symptomDefinition_to_alertDefinition_relation, theTrueSymptomDefinition_To_AlertDefinition_Relation -> {
					// Both definitions are registered first so the index keys are the registry
					// instances; the relation itself is stored as given and keeps the objects it
					// was built with.
					final AlertDefinition theTrueAlertDefinition = this.alertDefinitions.addOrGetAlertDefinition(
							theTrueSymptomDefinition_To_AlertDefinition_Relation.getAlertDefinition());
					final SymptomDefinition theTrueSymptomDefinition = this.symptomDefinitions
							.addOrGetSymptomDefinition(theTrueSymptomDefinition_To_AlertDefinition_Relation
									.getSymptomDefinition());

					this.searchBy_AlertDefinition
							.computeIfAbsent(theTrueAlertDefinition, k -> new TreeSet<>())
							.add(theTrueSymptomDefinition_To_AlertDefinition_Relation);
					this.searchBy_SymptomDefinition
							.computeIfAbsent(theTrueSymptomDefinition, k -> new TreeSet<>())
							.add(theTrueSymptomDefinition_To_AlertDefinition_Relation);

					return theTrueSymptomDefinition_To_AlertDefinition_Relation;
				});
	}

	synchronized SymptomDefinition_To_AlertDefinition_Relation createOrGetSymptomDefinition_To_AlertDefinition_Relation(
			final SymptomDefinition symptomDefinition, final AlertDefinition alertDefinition)
					throws NullPointerException {
		// Both definitions are made canonical before the relation is built, so a newly stored
		// relation refers to the registry instances; the constructor takes the symptom definition
		// first and the alert definition second.
		return this
				.addOrGetSymptomDefinition_To_AlertDefinition_Relation(new SymptomDefinition_To_AlertDefinition_Relation(
						this.symptomDefinitions.addOrGetSymptomDefinition(symptomDefinition),
						this.alertDefinitions.addOrGetAlertDefinition(alertDefinition)));
	}

	/**
	 * Contains only symptom definitions that take part in at least one relation. The result is a
	 * read-only copy of the index keys.
	 */
	synchronized Set<SymptomDefinition> getAllReferencedSymptomDefinitions() {
		return Collections.unmodifiableSet(new TreeSet<>(this.searchBy_SymptomDefinition.keySet()));
	}

	/**
	 * Returns null, not an empty set, for a null alert definition or one with no relations.
	 */
	synchronized SortedSet<SymptomDefinition_To_AlertDefinition_Relation> findBy_AlertDefinition(
			final AlertDefinition alertDefinition) {
		if (alertDefinition == null) {
			return null;
		}
		final SortedSet<SymptomDefinition_To_AlertDefinition_Relation> found = this.searchBy_AlertDefinition
				.get(alertDefinition);
		if (found == null) {
			return null;
		}
		// The copy is taken while the lock is held, so it reflects a single consistent moment.
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	/**
	 * Returns null for a null symptom definition or one with no relations, otherwise a read-only
	 * copy of its set.
	 */
	synchronized SortedSet<SymptomDefinition_To_AlertDefinition_Relation> findBy_SymptomDefinition(
			final SymptomDefinition symptomDefinition) {
		if (symptomDefinition == null) {
			return null;
		}
		final SortedSet<SymptomDefinition_To_AlertDefinition_Relation> found = this.searchBy_SymptomDefinition
				.get(symptomDefinition);
		if (found == null) {
			return null;
		}
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized boolean isEmpty() {
		return this.all_SymptomDefinition_To_AlertDefinition_Relations.isEmpty();
	}

	synchronized boolean exists(
			final SymptomDefinition_To_AlertDefinition_Relation symptomDefinition_to_alertDefinition_relation) {
		// Membership follows the relation ordering, and a null argument gives false.
		return symptomDefinition_to_alertDefinition_relation != null
				&& this.all_SymptomDefinition_To_AlertDefinition_Relations
						.containsKey(symptomDefinition_to_alertDefinition_relation);
	}
}
