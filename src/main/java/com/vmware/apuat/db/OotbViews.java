/*
 * Keeps a registry of out-of-the-box views on top of a shared Views store, recording each view
 * together with its view definition id. addOotbView first resolves the view to the instance held
 * by Views, then records it and its id only if it is not already present. Ids can also be added
 * alone, so isOotbView by id may return true where no view is stored. Every method synchronizes on
 * this instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.View;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

final class OotbViews {

  private final Views views;
  private final SortedMap<View, View> all_OotbViews;
  private final SortedSet<UUID> all_OotbViewDefinitionIds;

  OotbViews(final Views views) throws NullPointerException {
    this.views = Objects.requireNonNull(views, "views must not be null.");
    all_OotbViews = new TreeMap<>();
    all_OotbViewDefinitionIds = new TreeSet<>();
  }

  synchronized boolean addOotbView(final View ootbView) {
    if (ootbView == null) {
      return false;
    }
    final View theTrueOotbView = this.views.addOrGetView(ootbView);
    final AtomicBoolean isNew = new AtomicBoolean(false);
    // The lambda runs only when the view is absent, so the flag stays false for a duplicate and
    // the method returns false.
    this.all_OotbViews.computeIfAbsent(theTrueOotbView, k -> {
      this.all_OotbViewDefinitionIds.add(k.getViewDefinitionId());
      isNew.set(true);
      return k;
    });
    return isNew.get();
  }

  synchronized boolean addOotbViewDefinitionId(final UUID ootbViewDefinitionId) {
    return ootbViewDefinitionId != null && this.all_OotbViewDefinitionIds.add(ootbViewDefinitionId);
  }

  synchronized boolean isOotbView(final UUID ootbViewDefinitionId) {
    return ootbViewDefinitionId != null && this.all_OotbViewDefinitionIds.contains(ootbViewDefinitionId);
  }

  synchronized boolean isOotbView(final View ootbView) {
    return ootbView != null && this.all_OotbViews.containsKey(ootbView);
  }

  synchronized Set<View> getAllOotbViews() {
    // The copy is taken under the lock.
    return Collections.unmodifiableSet(new TreeSet<>(this.all_OotbViews.keySet()));
  }

  synchronized boolean isEmpty() {
    return this.all_OotbViews.isEmpty();
  }

}
