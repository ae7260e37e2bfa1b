/*
 * Records which views are custom as a sorted subset of the shared Views registry, storing the
 * instance views.addOrGetView returns. Each method synchronizes on this object.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.View;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

final class CustomViews
{
	private final Views views;

	private final SortedMap<View, View> all_CustomViews;

	CustomViews(Views views) throws NullPointerException
	{
		this.views = Objects.requireNonNull(views, "views must not be null.");

		all_CustomViews = new TreeMap<>();
	}

	/**
	 * Null returns false; otherwise the view is registered in views first, and true means it was
	 * newly added to the custom set.
	 */
	synchronized boolean addCustomView(View customView)
	{
		if (customView == null)
			return false;

		final View theTrueCustomView = views.addOrGetView(customView);
		final View thePreviouslyAddedCustomView = all_CustomViews.putIfAbsent(theTrueCustomView, theTrueCustomView);

		return ((thePreviouslyAddedCustomView == null));
	}

	synchronized Set<View> getAllCustomViews()
	{
		return Collections.unmodifiableSet(new TreeSet<>(all_CustomViews.keySet()));
	}

	synchronized int size()
	{
		return all_CustomViews.size();
	}

	synchronized boolean isEmpty()
	{
		return all_CustomViews.isEmpty();
	}

	synchronized boolean exists(View customView)
	{
		return ((customView != null) && all_CustomViews.containsKey(customView));
	}
}
