/*
 * Keeps widget-to-view relations under a one-view-per-widget rule. One map links each widget to
 * its single relation, and another links each view to all relations that use it. Adding a relation
 * canonicalises the widget and view, rejects a second relation for a widget that already has one,
 * and otherwise files the relation in all three maps. All methods lock on this object, and
 * set-valued lookups return read-only copies.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.model.View;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.Widget_To_View_Relation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class Widget_To_View_Relations
{
    private final Widgets                                             widgets;
    private final Views                                               views;

    // Primary
    private final SortedMap<Widget_To_View_Relation, Widget_To_View_Relation> all_Widget_To_View_Relations;
    
    // Secondary
    private final SortedMap<Widget, Widget_To_View_Relation>                 searchBy_Widget;
    /**
     * A view becomes a key only once some relation names it. getAllReferencedViews reports exactly
     * these keys.
     */
    private final SortedMap<View, SortedSet<Widget_To_View_Relation>>                 searchBy_View;
    
    Widget_To_View_Relations(   Widgets   widgets,
                                Views views)
        throws  NullPointerException
    {
        this.widgets            =   Objects.requireNonNull(widgets,            "widgets must not be null.");
        this.views            =   Objects.requireNonNull(views,            "views must not be null.");
        
        this.all_Widget_To_View_Relations    =   new TreeMap<Widget_To_View_Relation, Widget_To_View_Relation>();
        
        this.searchBy_Widget    =   new TreeMap<Widget, Widget_To_View_Relation>();
        this.searchBy_View    =   new TreeMap<View, SortedSet<Widget_To_View_Relation>>();
    }
    
    /**
     * A relation that compares equal to a stored one returns the stored one before the one-view
     * check runs. Only a new relation reaches the check. For example, once widget W is linked to
     * view A, adding W to view B throws IllegalArgumentException, provided that relation compares
     * unequal to the W–A one.
     */
    synchronized Widget_To_View_Relation addOrGetWidget_To_View_Relation(Widget_To_View_Relation widget_to_view_relation)
        throws  NullPointerException, IllegalArgumentException
    {   
        Objects.requireNonNull(widget_to_view_relation, "widget_to_view_relation must not be null.");
        
        return all_Widget_To_View_Relations.computeIfAbsent(    widget_to_view_relation, (theTrueWidget_To_View_Relation)  ->
        {
            final Widget      theTrueWidget     =   widgets.addOrGetWidget(theTrueWidget_To_View_Relation.getWidget());
            final View  theTrueView =   views.addOrGetView(theTrueWidget_To_View_Relation.getView());
            
            // Secondary
            
            // One View per Widget...
            {
                // putIfAbsent leaves the existing entry in place. On the throw path the widget
                // index is unchanged and the primary map records nothing, but the widget and view
                // stay in their registries.
                final Widget_To_View_Relation    preExistingWidget_To_View_Relation  =   searchBy_Widget.putIfAbsent(theTrueWidget, theTrueWidget_To_View_Relation);

                if  (   preExistingWidget_To_View_Relation != null)
                {
                    throw   new IllegalArgumentException(String.format("Constraint: One View per Widget: Failed to add '%s' when there already exists: '%s'", 
                                                                        theTrueWidget_To_View_Relation, 
                                                                        preExistingWidget_To_View_Relation));
                }
            }

            // Many Widget_To_View_Relation per View
            searchBy_View.computeIfAbsent( theTrueView, k -> new TreeSet<Widget_To_View_Relation>()).add(theTrueWidget_To_View_Relation);

            return  theTrueWidget_To_View_Relation;
        });
    }
    
    synchronized Widget_To_View_Relation createOrGetWidget_To_View_Relation(   Widget      widget, 
                                                                                        View  view)
        throws  NullPointerException, IllegalArgumentException
    {        
        return addOrGetWidget_To_View_Relation(new Widget_To_View_Relation(widgets.addOrGetWidget(widget), views.addOrGetView(view)));         
    }
    
    synchronized Set<Widget_To_View_Relation> getAllWidget_To_View_Relations()
    {
        return  Collections.unmodifiableSet(new TreeSet<>(all_Widget_To_View_Relations.keySet()));
    }
    
    synchronized Set<View> getAllReferencedViews()
    {
        return  Collections.unmodifiableSet(new TreeSet<>(searchBy_View.keySet()));
    }
    
    /**
     * Returns the live stored relation, not a copy. Returns null when the widget is null or has no
     * view.
     */
    synchronized Widget_To_View_Relation findBy_Widget(Widget widget)
    {
        if  (   widget == null)
        {
            return  null;
        }
        
        return  searchBy_Widget.get(widget);
    }
    
    /**
     * Returns null for a null or unknown view, never an empty set.
     */
    synchronized SortedSet<Widget_To_View_Relation> findBy_View(View view)
    {
        if  (   view == null)
        {
            return  null;
        }
        
        final SortedSet<Widget_To_View_Relation>  found  =   searchBy_View.get(view);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));        
    }
    
    synchronized boolean isEmpty()
    {
        return  all_Widget_To_View_Relations.isEmpty();
    }
    
    synchronized boolean exists(Widget_To_View_Relation widget_to_view_relation)
    {
        return  widget_to_view_relation != null && all_Widget_To_View_Relations.containsKey(widget_to_view_relation);
    }
}
