/*
 * Stores links between widgets and metric configurations in a master map plus one index per side.
 * It enforces that a widget has at most one metric configuration, while a configuration may serve
 * many widgets. Adding a link registers both ends in the shared Widgets and MetricConfigurations
 * stores, checks the one-per-widget rule through the widget index, and only then records the link
 * under its configuration. All methods lock this instance, and set-valued results are read-only
 * copies.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricConfiguration;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.Widget_To_MetricConfiguration_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class Widget_To_MetricConfiguration_Relations {

	private final Widgets widgets;
	private final MetricConfigurations metricConfigurations;

	private final SortedMap<Widget_To_MetricConfiguration_Relation, Widget_To_MetricConfiguration_Relation> all_Widget_To_MetricConfiguration_Relations;

	/**
	 * Holds a single relation per widget rather than a set; the add method checks the
	 * one-configuration rule against this index.
	 */
	private final SortedMap<Widget, Widget_To_MetricConfiguration_Relation> searchBy_Widget;
	private final SortedMap<MetricConfiguration, SortedSet<Widget_To_MetricConfiguration_Relation>> searchBy_MetricConfiguration;

	Widget_To_MetricConfiguration_Relations(
			final Widgets widgets,
			final MetricConfigurations metricConfigurations
	) throws NullPointerException {

		this.widgets = Objects.requireNonNull(
			widgets,
			"widgets must not be null."
		);

		this.metricConfigurations = Objects.requireNonNull(
			metricConfigurations,
			"metricConfigurations must not be null."
		);

		this.all_Widget_To_MetricConfiguration_Relations = new TreeMap<>();

		this.searchBy_Widget = new TreeMap<>();
		this.searchBy_MetricConfiguration = new TreeMap<>();

	}

	/**
	 * Re-adding an identical relation returns the stored one without reaching the check. If the
	 * widget already has a different relation, the lambda throws and TreeMap.computeIfAbsent
	 * records nothing in the master map. The widget and configuration registered just before the
	 * check remain in their own stores. Example: after linking widget W to config A, adding W to A
	 * again returns the first link, while adding W to B throws IllegalArgumentException.
	 */
	final synchronized Widget_To_MetricConfiguration_Relation addOrGetWidget_To_MetricConfiguration_Relation(
			final Widget_To_MetricConfiguration_Relation widget_to_metricConfiguration_relation
	) throws NullPointerException, IllegalArgumentException {

		Objects.requireNonNull(
			widget_to_metricConfiguration_relation,
			"widget_to_metricConfiguration_relation must not be null."
		);

		return all_Widget_To_MetricConfiguration_Relations.computeIfAbsent(
			widget_to_metricConfiguration_relation,
			theTrueWidget_To_MetricConfiguration_Relation -> {

				final Widget theTrueWidget =
						widgets.addOrGetWidget(theTrueWidget_To_MetricConfiguration_Relation.getWidget());

				final MetricConfiguration theTrueMetricConfiguration =
						metricConfigurations.addOrGetMetricConfiguration(theTrueWidget_To_MetricConfiguration_Relation
							.getMetricConfiguration());

				/* Constraint: At most: 1 MetricConfiguration per Widget */
				final Widget_To_MetricConfiguration_Relation preExistingWidget_To_MetricConfiguration_Relation =
						searchBy_Widget.putIfAbsent(theTrueWidget, theTrueWidget_To_MetricConfiguration_Relation);

				// putIfAbsent returns the existing value and leaves the map unchanged when the
				// widget is already present, so when this throws the index still points at the
				// first relation.
				if (preExistingWidget_To_MetricConfiguration_Relation != null) throw new IllegalArgumentException(
					String.format(
						"Constraint: One MetricConfiguration per Widget: Failed to add '%s' when there already exists: '%s'",
						theTrueWidget_To_MetricConfiguration_Relation,
						preExistingWidget_To_MetricConfiguration_Relation
					)
				);

				// Reached only after the rule passes, so the configuration index never holds a
				// rejected relation.
				searchBy_MetricConfiguration
					.computeIfAbsent(
						theTrueMetricConfiguration,
						k -> new TreeSet<>()
					)
					.add(theTrueWidget_To_MetricConfiguration_Relation);

				return theTrueWidget_To_MetricConfiguration_Relation;

			}
		);
	}

	/**
	 * Only NullPointerException is declared, but the add step can also throw the unchecked
	 * IllegalArgumentException when the widget already has another configuration.
	 */
	synchronized Widget_To_MetricConfiguration_Relation createOrGetWidget_To_MetricConfiguration_Relation(
			final Widget widget,
			final MetricConfiguration metricConfiguration
	) throws NullPointerException {

		return addOrGetWidget_To_MetricConfiguration_Relation(
			new Widget_To_MetricConfiguration_Relation(
				widgets.addOrGetWidget(widget),
				metricConfigurations.addOrGetMetricConfiguration(metricConfiguration)
			)
		);

	}

	synchronized Set<Widget_To_MetricConfiguration_Relation> getAllWidget_To_MetricConfiguration_Relations() {

		/* Copy the SortedMap.keySet() (i.e. the Set of Widget_To_MetricConfiguration_Relations)
		   into an unmodifiable Set */
		return Collections.unmodifiableSet(
			new TreeSet<>(all_Widget_To_MetricConfiguration_Relations.keySet())
		);

	}

	/**
	 * Keys exist only for configurations with at least one link. The result is therefore the set
	 * of configurations actually in use, not every configuration in the MetricConfigurations
	 * store.
	 */
	synchronized Set<MetricConfiguration> getAllReferencedMetricConfigurations() {

		/* Copy the SortedMap.keySet() (i.e. the Set of all referenced MetricConfiguration's) into
		   an unmodifiable Set */
		return Collections.unmodifiableSet(
			new TreeSet<>(searchBy_MetricConfiguration.keySet())
		);

	}

	/**
	 * Returns at most one relation because of the one-per-widget rule, or null when the widget has
	 * none.
	 */
	synchronized Widget_To_MetricConfiguration_Relation findBy_Widget(
			final Widget widget
	) {

		/* Java technically lets us use a null Widget reference */
		if (widget == null) return null;

		return searchBy_Widget.get(widget);

	}

	synchronized SortedSet<Widget_To_MetricConfiguration_Relation> findBy_MetricConfiguration(
			final MetricConfiguration metricConfiguration
	) {

		/* Java technically lets us use a null MetricConfiguration reference */
		if (metricConfiguration == null) return null;

		final SortedSet<Widget_To_MetricConfiguration_Relation> found =
				searchBy_MetricConfiguration.get(metricConfiguration);

		if (found == null) return null;

		/* Copy the SortedSet<Widget_To_MetricConfiguration_Relation> into an unmodifiable SortedSet
 		   <Widget_To_MetricConfiguration_Relation> */
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));

	}

	synchronized boolean isEmpty() {

		return all_Widget_To_MetricConfiguration_Relations.isEmpty();

	}

	synchronized boolean exists(
			final Widget_To_MetricConfiguration_Relation widget_to_metricConfiguration_relation
	) {

		/* Java technically lets us use a null Widget_To_MetricConfiguration_Relation reference */
		if (widget_to_metricConfiguration_relation == null) return false;

		return all_Widget_To_MetricConfiguration_Relations.containsKey(
			widget_to_metricConfiguration_relation
		);

	}

}
