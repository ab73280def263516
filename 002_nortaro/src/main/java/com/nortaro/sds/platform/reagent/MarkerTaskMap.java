/*
 * Stores one MarkerTaskList per well under the MARKER_TASK feature, with an empty list as the
 * default value from newNullObject. getMarkers gathers the distinct markers across every stored
 * list.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MarkerTaskMap extends FeatureMap
{
    public MarkerTaskMap()
    {
        setFeature(Feature.MARKER_TASK);
    }
    
    public void setMarkerTaskList(final int well, final MarkerTaskList markerTaskList) 
    {
        setFeatureValue(well, markerTaskList);
    }
    
    public MarkerTaskList getMarkerTaskList(final int well)
    {
        return (MarkerTaskList)getFeatureValue(well);
    }
    
    public Set<IMarker> getMarkers()
    {   
    	Collection mtls = getFeatureValues();
    	Set<IMarker> markers = new HashSet<IMarker>();
        // Each stored value is cast to MarkerTaskList. Markers are merged into a HashSet, so a
        // marker used in several wells appears once.
        for (Iterator mtlIterator = mtls.iterator(); mtlIterator.hasNext();)     
        {
            MarkerTaskList markerTaskList = (MarkerTaskList)mtlIterator.next();
            for (int i = 0; i < markerTaskList.size(); i++)
            {
                markers.add(markerTaskList.get(i).getMarker());
            }
        }
    	return markers;
    }

    @Override
    public Object newNullObject()
    {
        return new MarkerTaskList();
    }
}
