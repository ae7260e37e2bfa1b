/*
 * Registers widgets once each and makes them searchable by dashboard, widget id, widget type and
 * type name, and by the dashboard-and-id pair in both key orders. Every index is filled inside the
 * primary map's computeIfAbsent, so the indexes change only when a new widget is stored. The
 * create methods canonicalise the dashboard and type through their registries, then use that same
 * add path. Every method holds this object's lock. Set lookups return sorted read-only copies or
 * null, and pair lookups return one widget or null.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.Dashboard;
import com.vmware.apuat.model.Widget;
import com.vmware.apuat.model.WidgetType;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class Widgets
{
    private final Dashboards                        dashboards;
    private final WidgetTypes                       widgetTypes;
    
    // Primary
    private final SortedMap<Widget, Widget>         all_Widgets;
    
    // Secondary
    private final SortedMap<Dashboard, SortedSet<Widget>>     searchBy_Dashboard;
    /**
     * One id can map to several widgets, so each id keys a set.
     */
    private final SortedMap<String, SortedSet<Widget>>        searchBy_WidgetId;
    private final SortedMap<WidgetType, SortedSet<Widget>>    searchBy_WidgetType;
    /**
     * This index is filled for every widget, including those whose type is only a name. Name
     * search can therefore find widgets that the type index lacks.
     */
    private final SortedMap<String, SortedSet<Widget>>        searchBy_WidgetTypeName;
    
    // Unique
    private final SortedMap<Dashboard, SortedMap<String, Widget>>   searchBy_Dashboard_WidgetId;
    /**
     * Mirrors the dashboard-then-id map with the keys swapped. Both are written in the same step
     * and hold the same widgets.
     */
    private final SortedMap<String, SortedMap<Dashboard, Widget>>   searchBy_WidgetId_Dashboard;
    
    Widgets(    Dashboards    dashboards, 
                WidgetTypes         widgetTypes)
    {
        this.dashboards     =   Objects.requireNonNull(dashboards,     "dashboards must not be null.");
        this.widgetTypes        =   Objects.requireNonNull(widgetTypes,        "widgetTypes must not be null.");
        
        this.all_Widgets    =   new TreeMap<Widget, Widget>();
        
        this.searchBy_Dashboard        =   new TreeMap<Dashboard, SortedSet<Widget>>();
        this.searchBy_WidgetId        =   new TreeMap<String, SortedSet<Widget>>();
        this.searchBy_WidgetType    =   new TreeMap<WidgetType, SortedSet<Widget>>();
        this.searchBy_WidgetTypeName    =   new TreeMap<String, SortedSet<Widget>>();
        
        this.searchBy_Dashboard_WidgetId    =   new TreeMap<Dashboard, SortedMap<String, Widget>>();
        this.searchBy_WidgetId_Dashboard        =   new TreeMap<String, SortedMap<Dashboard, Widget>>();
    }
    
    /**
     * When no equal widget exists, the argument itself becomes the stored instance. Otherwise the
     * stored one is returned and nothing is indexed again, so repeated adds never put duplicates
     * in the sets.
     */
    synchronized Widget addOrGetWidget(Widget widget)
        throws  NullPointerException
    {
        Objects.requireNonNull(widget, "widget must not be null.");

        return all_Widgets.computeIfAbsent(widget, (theTrueWidget)  ->
        {
            // Secondary
            searchBy_Dashboard.computeIfAbsent(theTrueWidget.getDashboard(), k -> new TreeSet<Widget>()).add(theTrueWidget);
            searchBy_WidgetId.computeIfAbsent(theTrueWidget.getWidgetId(), k -> new TreeSet<Widget>()).add(theTrueWidget);
            // A widget built from a type name alone has no type object, and the TreeMap rejects a null key.
            if  (   theTrueWidget.getWidgetType() != null)
            {
                searchBy_WidgetType.computeIfAbsent(theTrueWidget.getWidgetType(), k -> new TreeSet<Widget>()).add(theTrueWidget);
            }
            searchBy_WidgetTypeName.computeIfAbsent(theTrueWidget.getWidgetTypeName(), k -> new TreeSet<Widget>()).add(theTrueWidget);
            
            // Unique
            searchBy_Dashboard_WidgetId.computeIfAbsent(theTrueWidget.getDashboard(), k -> new TreeMap<String, Widget>()).put(theTrueWidget.getWidgetId(), theTrueWidget);
            // Here and in the line above, put replaces any widget already stored for the same
            // dashboard and id. If two distinct widgets share that pair, the unique maps keep the
            // later one, while both stay in the set indexes.
            searchBy_WidgetId_Dashboard.computeIfAbsent(theTrueWidget.getWidgetId()   , k -> new TreeMap<Dashboard, Widget>()).put(theTrueWidget.getDashboard(), theTrueWidget);
            
            return  theTrueWidget;
        });
    }
    
    /**
     * The dashboard and type are canonicalised first so the new widget, and the index keys built
     * from it, refer to the registry instances. Those registries are locked after this one.
     */
    synchronized Widget createOrGetWidget(  Dashboard   dashboard,
                                            String      widgetId,
                                            WidgetType  widgetType,
                                            String      widgetTitle)
        throws  NullPointerException
    {
        final Dashboard    theTrueDashboard     =   dashboards.addOrGetDashboard(dashboard);
        final WidgetType        theTrueWidgetType   =   widgetTypes.addOrGetWidgetType(widgetType);
        
        return  addOrGetWidget(new Widget(theTrueDashboard, widgetId, theTrueWidgetType, widgetTitle));
    }
    
    synchronized Widget createOrGetWidget(  Dashboard   dashboard,
                                            String      widgetId,
                                            String      widgetTypeName,
                                            String      widgetTitle)
        throws  NullPointerException
    {
        // When the first widget type matching the name is found, the typed overload is used so the
        // widget carries the type object.
        final WidgetType        theTrueWidgetType   =   widgetTypes.findBy_FirstMatch_WidgetTypeName(widgetTypeName);
        
        if  (   theTrueWidgetType != null)
        {
            return  createOrGetWidget(dashboard, widgetId, theTrueWidgetType, widgetTitle);
        }
        
        // No type matched, so the widget keeps only the name. It will show up in name search but
        // not in type search.
        return  addOrGetWidget(new Widget(dashboards.addOrGetDashboard(dashboard), widgetId, widgetTypeName, widgetTitle));
    }
 
    synchronized SortedSet<Widget> findBy_Dashboard(Dashboard    dashboard)
    {
        if  (   dashboard == null)
        {
            return  null;
        }
        
        final SortedSet<Widget>  found  =   searchBy_Dashboard.get(dashboard);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
    
    /**
     * The id is normalised by the utility before the lookup, and a null normalised id returns
     * null.
     */
    synchronized SortedSet<Widget> findBy_WidgetId(String  widgetId)
    {
        widgetId    =   Utility.trimAndNormalizeEmptyOrAllWhiteToNull(widgetId);
        
        if  (   widgetId == null)
        {
            return  null;
        }
        
        final SortedSet<Widget>  found  =   searchBy_WidgetId.get(widgetId);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
    
    synchronized SortedSet<Widget> findBy_WidgetTypeName(String  widgetTypeName)
    {
        widgetTypeName    =   Utility.trimAndNormalizeEmptyOrAllWhiteToNull(widgetTypeName);
        
        if  (   widgetTypeName == null)
        {
            return  null;
        }
        
        final SortedSet<Widget>  found  =   searchBy_WidgetTypeName.get(widgetTypeName);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
    
    synchronized SortedSet<Widget> findBy_WidgetType(WidgetType    widgetType)
    {
        if  (   widgetType == null)
        {
            return  null;
        }
        
        final SortedSet<Widget>  found  =   searchBy_WidgetType.get(widgetType);
        
        if  (   found == null)
        {
            return null;
        }
        
        return  Collections.unmodifiableSortedSet(new TreeSet<>(found));
    }
    
    // Unique
    synchronized Widget findBy_Dashboard_WidgetId(Dashboard dashboard, String widgetId)
    {
        // Each check returns null on a miss: a null dashboard, then a null normalised id, then a
        // dashboard with no widgets.
        if  (   dashboard == null)
        {
            return  null;
        }
        
        widgetId    =   Utility.trimAndNormalizeEmptyOrAllWhiteToNull(widgetId);
        
        if  (   widgetId == null)
        {
            return  null;
        }
        
        final SortedMap<String, Widget> by_WidgetId             =   searchBy_Dashboard_WidgetId.get(dashboard);
        
        if  (   by_WidgetId == null)
        {
            return  null;
        }

        // Returns the live widget from the unique map, not a copy.
        return  by_WidgetId.get(widgetId);
    }
    
    /**
     * Looks the pair up through the mirrored map. Both maps are written together, so this gives
     * the same widget as findBy_Dashboard_WidgetId for the same pair.
     */
    synchronized Widget findBy_WidgetId_Dashboard(String widgetId, Dashboard dashboard)
    {
        widgetId    =   Utility.trimAndNormalizeEmptyOrAllWhiteToNull(widgetId);
        
        if  (   widgetId == null)
        {
            return  null;
        }
        
        if  (   dashboard == null)
        {
            return  null;
        }
        
        final SortedMap<Dashboard, Widget>    by_Dashboard  =   searchBy_WidgetId_Dashboard.get(widgetId);
        
        if  (   by_Dashboard == null)
        {
            return  null;
        }

        return  by_Dashboard.get(dashboard);
    }
    
    synchronized boolean isEmpty()
    {
        return  all_Widgets.isEmpty();
    }
    
    synchronized boolean exists(Widget   widget)
    {
        // The null check avoids a null-key lookup, which a naturally ordered TreeMap would reject.
        return  widget != null && all_Widgets.containsKey(widget);
    }
}
