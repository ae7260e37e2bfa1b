/*
 * Stores many-to-many links between widgets and metric keys in a master map plus a sorted index
 * for each side. Adding a link first registers the widget and the metric key in the shared Widgets
 * and MetricKeys stores, then files the link under both, so each stored link can be reached from
 * either end. A widget may have any number of metric keys. All methods lock this instance, and
 * finders return read-only copies or null.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.MetricKey;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.Widget_To_MetricKey_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class Widget_To_MetricKey_Relations {

	private final Widgets widgets;
	private final MetricKeys metricKeys;

	/**
	 * Maps each relation to itself so that any compare-equal relation passed in resolves to the
	 * instance stored first.
	 */
	private final SortedMap<Widget_To_MetricKey_Relation, Widget_To_MetricKey_Relation> all_Widget_To_MetricKey_Relations;

	private final SortedMap<Widget, SortedSet<Widget_To_MetricKey_Relation>> searchBy_Widget;
	private final SortedMap<MetricKey, SortedSet<Widget_To_MetricKey_Relation>> searchBy_MetricKey;

	Widget_To_MetricKey_Relations(
			final Widgets widgets,
			final MetricKeys metricKeys
	) throws NullPointerException {

		this.widgets = Objects.requireNonNull(
			widgets,
			"widgets must not be null."
		);

		this.metricKeys = Objects.requireNonNull(
			metricKeys,
			"metricKeys must not be null."
		);

		this.all_Widget_To_MetricKey_Relations = new TreeMap<>();

		this.searchBy_Widget = new TreeMap<>();
		this.searchBy_MetricKey = new TreeMap<>();

	}

	/**
	 * The lambda runs only for a relation not yet present, so the indexes are updated once per
	 * distinct relation. A repeated add just returns the stored instance.
	 */
	final synchronized Widget_To_MetricKey_Relation addOrGetWidget_To_MetricKey_Relation(
			final Widget_To_MetricKey_Relation widget_to_metricKey_relation
	) throws NullPointerException {

		Objects.requireNonNull(
			widget_to_metricKey_relation,
			"widget_to_metricKey_relation must not be null."
		);

		return all_Widget_To_MetricKey_Relations.computeIfAbsent(
			widget_to_metricKey_relation,
			theTrueWidget_To_MetricKey_Relation -> {

				final Widget theTrueWidget = widgets.addOrGetWidget(theTrueWidget_To_MetricKey_Relation.getWidget());

				final MetricKey theTrueMetricKey = metricKeys.addOrGetMetricKey(theTrueWidget_To_MetricKey_Relation
					.getMetricKey());

				// The keys are the instances the stores return, so a lookup by a compare-equal
				// widget or metric key finds these sets.
				searchBy_Widget
					.computeIfAbsent(
						theTrueWidget,
						k -> new TreeSet<>()
					)
					.add(theTrueWidget_To_MetricKey_Relation);

				searchBy_MetricKey
					.computeIfAbsent(
						theTrueMetricKey,
						k -> new TreeSet<>()
					)
					.add(theTrueWidget_To_MetricKey_Relation);

				return theTrueWidget_To_MetricKey_Relation;

			}
		);
	}

	/**
	 * The ends are registered here and again inside the add step. The Widgets and MetricKeys locks
	 * are taken while this instance's lock is held.
	 */
	synchronized Widget_To_MetricKey_Relation createOrGetWidget_To_MetricKey_Relation(
			final Widget widget,
			final MetricKey metricKey
	) throws NullPointerException {

		return addOrGetWidget_To_MetricKey_Relation(
			new Widget_To_MetricKey_Relation(
				widgets.addOrGetWidget(widget),
				metricKeys.addOrGetMetricKey(metricKey)
			)
		);

	}

	/**
	 * The result is a read-only copy taken under the lock, so a caller may iterate it while
	 * another thread adds.
	 */
	synchronized Set<Widget_To_MetricKey_Relation> getAllWidget_To_MetricKey_Relations() {

		/* Copy the SortedMap.keySet() (i.e. the Set of Widget_To_MetricKey_Relations) into an
		   unmodifiable Set */
		return Collections.unmodifiableSet(
			new TreeSet<>(all_Widget_To_MetricKey_Relations.keySet())
		);

	}

	/**
	 * Returns null both for a null widget and for a widget without links; it never returns an
	 * empty set.
	 */
	synchronized SortedSet<Widget_To_MetricKey_Relation> findBy_Widget(
			final Widget widget
	) {

		/* Java technically lets us use a null Widget reference */
		if (widget == null) return null;

		final SortedSet<Widget_To_MetricKey_Relation> found =
				searchBy_Widget.get(widget);

		if (found == null) return null;

		/* Copy the SortedSet<Widget_To_MetricKey_Relation> into an unmodifiable SortedSet<Widget
		   _To_MetricKey_Relation> */
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));

	}

	synchronized SortedSet<Widget_To_MetricKey_Relation> findBy_MetricKey(
			final MetricKey metricKey
	) {

		/* Java technically lets us use a null MetricKey reference */
		if (metricKey == null) return null;

		final SortedSet<Widget_To_MetricKey_Relation> found =
				searchBy_MetricKey.get(metricKey);

		if (found == null) return null;

		/* Copy the SortedSet<Widget_To_MetricKey_Relation> into an unmodifiable SortedSet<Widget
		   _To_MetricKey_Relation> */
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));

	}

	/**
	 * Stays false after the first add, since nothing in this class removes relations.
	 */
	synchronized boolean isEmpty() {

		return all_Widget_To_MetricKey_Relations.isEmpty();

	}

	synchronized boolean exists(
			final Widget_To_MetricKey_Relation widget_to_metricKey_relation
	) {

		/* Java technically lets us use a null Widget_To_MetricKey_Relation reference */
		if (widget_to_metricKey_relation == null) return false;

		return all_Widget_To_MetricKey_Relations.containsKey(
			widget_to_metricKey_relation
		);

	}

}
