/*
 * Identifies a view by its definition id and carries an optional owner id and a map of titles.
 * equals, hashCode and compareTo use only the definition id, so two views with the same id but
 * different owners or titles count as the same view.
 */
package com.vmware.apuat.model;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class View implements Comparable<View> {
    //
    // state
    //
    private final UUID viewDefinitionId;
    /**
     * May be null, because the constructor stores the owner id without checking it.
     */
    private final UUID viewOwnerUuid;
    private final Map<String, String> viewTitles;

    //
    // constructor(s)
    //
    public View(
            UUID viewDefinitionId,
            UUID viewOwnerUuid,
            Map<String, String> viewTitles) throws NullPointerException {
        // The titles are checked before the definition id, so when both are null the titles
        // message is the one reported.
        Objects.requireNonNull(viewTitles, "viewTitles must not be null.");
        this.viewDefinitionId = Objects.requireNonNull(viewDefinitionId, "viewDefinitionId must not be null.");
        this.viewOwnerUuid = viewOwnerUuid;
        // The stored map rejects changes made through it, but it wraps the caller's map, so later
        // changes to that map still show through here.
        this.viewTitles = Collections.unmodifiableMap(viewTitles);
    }

    //
    // accessor(s)
    //
    public UUID getViewDefinitionId() {
        return this.viewDefinitionId;
    }

    public UUID getViewOwnerUuid() {
        return this.viewOwnerUuid;
    }

    public Map<String, String> getViewTitles() {
        return this.viewTitles;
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
        View instance = (View) object;
        return Objects.equals(this.viewDefinitionId, instance.viewDefinitionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.viewDefinitionId);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("View{");
        sb.append("viewDefinitionId=").append(this.viewDefinitionId);
        sb.append(", viewOwnerUuid=").append(this.viewOwnerUuid);
        sb.append(", viewTitles=").append(this.viewTitles);
        sb.append('}');
        return sb.toString();
    }

    //
    // overrides from Comparable
    //
    @Override
    public int compareTo(View that) {
        if (null == that) {
            return 1;
        }
        if (this == that) {
            return 0;
        }
        // Orders by UUID's own compareTo on the definition id. A null argument ranks this view
        // after it.
        int compare = this.viewDefinitionId.compareTo(that.viewDefinitionId);
        return compare;
    }

}
