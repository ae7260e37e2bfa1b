/*
 * Registers widget-to-metric-key-pair relations once each and indexes them by widget and by key
 * pair, so either side can list its relations. Adding a relation first makes its widget and key
 * pair canonical through their registries, then files the relation in the primary map and both
 * secondary maps. All maps change only inside that one add path. Every method holds this object's
 * lock, and lookups return sorted read-only copies rather than the live sets.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.ResourceKindKeyMetricKeyPair;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.Widget_To_ResourceKindKeyMetricKeyPair_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class Widget_To_ResourceKindKeyMetricKeyPair_Relations
{
    /**
     * Calls into the widget registry happen while this object's lock is held, so the lock order is
     * this object first, then the widget registry.
     */
    private final Widgets                                                                                                          widgets;
    private final ResourceKindKeyMetricKeyPairs                                                                                    resourceKindKeyMetricKeyPairs;

    // Primary
    private final SortedMap<Widget_To_ResourceKindKeyMetricKeyPair_Relation, Widget_To_ResourceKindKeyMetricKeyPair_Relation>      all_Widget_To_ResourceKindKeyMetricKeyPair_Relations;
    
    // Secondary
    private final SortedMap<Widget, SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>>                                    searchBy_Widget;
    /**
     * Keys are the instances the key-pair registry returns. The sets only grow, because nothing in
     * this class removes a relation.
     */
    private final SortedMap<ResourceKindKeyMetricKeyPair, SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>>              searchBy_ResourceKindKeyMetricKeyPair;
    
    Widget_To_ResourceKindKeyMetricKeyPair_Relations(   Widgets                  widgets,
                                                        ResourceKindKeyMetricKeyPairs   resourceKindKeyMetricKeyPairs)
    {
        this.widgets                            =   Objects.requireNonNull(widgets,                            "widgets must not be null.");
        this.resourceKindKeyMetricKeyPairs     =   Objects.requireNonNull(resourceKindKeyMetricKeyPairs,     "resourceKindKeyMetricKeyPairs must not be null.");
        
        // With no comparator, the TreeMap orders relations by their own compareTo. A relation
        // counts as present when it compares equal to a stored one, whatever equals() says.
        this.all_Widget_To_ResourceKindKeyMetricKeyPair_Relations   =   new TreeMap<Widget_To_ResourceKindKeyMetricKeyPair_Relation, 
                                                                                        Widget_To_ResourceKindKeyMetricKeyPair_Relation>();
        
        this.searchBy_Widget                    =   new TreeMap<Widget, SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>>();
        this.searchBy_ResourceKindKeyMetricKeyPair  =   new TreeMap<ResourceKindKeyMetricKeyPair, SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>>();
    }
    
    /**
     * Returns the stored relation that compares equal to the argument. Otherwise it stores the
     * argument itself as the key and returns it. The relation is not rebuilt around the canonical
     * widget and key pair; only the secondary index keys use those instances.
     */
    synchronized Widget_To_ResourceKindKeyMetricKeyPair_Relation addOrGetWidget_To_ResourceKindKeyMetricKeyPair_Relation(Widget_To_ResourceKindKeyMetricKeyPair_Relation   widget_to_resourceKindKeyMetricKeyPair_relation)
        throws  NullPointerException
    {   
        Objects.requireNonNull(widget_to_resourceKindKeyMetricKeyPair_relation, "widget_to_resourceKindKeyMetricKeyPair_relation must not be null.");
        
        // If the mapping function throws, TreeMap records nothing in the primary map, but the
        // widget and key pair registered in the first two steps stay registered.
        return all_Widget_To_ResourceKindKeyMetricKeyPair_Relations.computeIfAbsent(    widget_to_resourceKindKeyMetricKeyPair_relation, 
                                                                                        (theTrueWidget_To_ResourceKindKeyMetricKeyPair_Relation)  ->
        {
            final Widget                                          theTrueWidget                                          =   widgets.addOrGetWidget(theTrueWidget_To_ResourceKindKeyMetricKeyPair_Relation.getWidget());
            final ResourceKindKeyMetricKeyPair  theTrueResourceKindKeyMetricKeyPair  =   resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(theTrueWidget_To_ResourceKindKeyMetricKeyPair_Relation.getResourceKindKeyMetricKeyPair());
            
            // Secondary
            
            // Many Widget_To_ResourceKindKeyMetricKeyPair_Relation per Widget
            searchBy_Widget.computeIfAbsent(    theTrueWidget,
                                                k -> new TreeSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>())
                                .add(   theTrueWidget_To_ResourceKindKeyMetricKeyPair_Relation);
            
            // Many Widget_To_ResourceKindKeyMetricKeyPair_Relation per ResourceKindKeyMetricKeyPair
            searchBy_ResourceKindKeyMetricKeyPair.computeIfAbsent(  theTrueResourceKindKeyMetricKeyPair,
                                                                    k -> new TreeSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>())
                                                    .add(   theTrueWidget_To_ResourceKindKeyMetricKeyPair_Relation);
            
            // The stored value is the key itself, so a lookup with an equal but distinct relation
            // gets this same instance back.
            return  theTrueWidget_To_ResourceKindKeyMetricKeyPair_Relation;
        });
    }
    
    /**
     * Both parts are canonicalised before the relation is built, so the new object refers to
     * registry instances. The add path then repeats those registry calls, which just return the
     * same instances. If an equal relation already exists, the freshly built one is discarded.
     */
    synchronized Widget_To_ResourceKindKeyMetricKeyPair_Relation createOrGetWidget_To_ResourceKindKeyMetricKeyPair_Relation(    Widget                          widget,
                                                                                                                                 ResourceKindKeyMetricKeyPair    resourceKindKeyMetricKeyPair)
        throws  NullPointerException
    {        
        return addOrGetWidget_To_ResourceKindKeyMetricKeyPair_Relation(new Widget_To_ResourceKindKeyMetricKeyPair_Relation(widgets.addOrGetWidget(widget), resourceKindKeyMetricKeyPairs.addOrGetResourceKindKeyMetricKeyPair(resourceKindKeyMetricKeyPair)));         
    }
    
    synchronized Set<Widget_To_ResourceKindKeyMetricKeyPair_Relation> getAllWidget_To_ResourceKindKeyMetricKeyPair_Relations()
    {
        // Read-only copy of the key set, taken under the lock.
        return  Collections.unmodifiableSet(new TreeSet<>(all_Widget_To_ResourceKindKeyMetricKeyPair_Relations.keySet()));
    }
    
    /**
     * Returns null, not an empty set, both for a null widget and for a widget with no relations.
     * The result is a snapshot: later additions do not appear in it, and it cannot change the
     * index.
     */
    synchronized SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation> findBy_Widget(Widget widget)
    {
        if  (   widget == null)
        {
            return  null;
        }
        
        final SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>  found  =   searchBy_Widget.get(widget);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
    
    /**
     * Same contract as the widget lookup: null for a null or unknown key pair, otherwise a
     * read-only snapshot in the relations' natural order.
     */
    synchronized SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation> findBy_ResourceKindKeyMetricKeyPair(ResourceKindKeyMetricKeyPair resourceKindKeyMetricKeyPair)
    {
        if  (   resourceKindKeyMetricKeyPair == null)
        {
            return  null;
        }
        
        final SortedSet<Widget_To_ResourceKindKeyMetricKeyPair_Relation>  found  =   searchBy_ResourceKindKeyMetricKeyPair.get(resourceKindKeyMetricKeyPair);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }

    synchronized boolean isEmpty()
    {
        return  all_Widget_To_ResourceKindKeyMetricKeyPair_Relations.isEmpty();
    }
    
    synchronized boolean exists(Widget_To_ResourceKindKeyMetricKeyPair_Relation widget_to_resourceKindKeyMetricKeyPair_relation)
    {
        // The null check must come first, because a naturally ordered TreeMap throws on a null-key
        // lookup.
        return  widget_to_resourceKindKeyMetricKeyPair_relation != null && all_Widget_To_ResourceKindKeyMetricKeyPair_Relations.containsKey(widget_to_resourceKindKeyMetricKeyPair_relation);
    }
}
