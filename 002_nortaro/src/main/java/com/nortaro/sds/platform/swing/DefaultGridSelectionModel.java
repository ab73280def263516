/*
 * Keeps the set of selected grid cells for a Swing grid, together with an anchor and a lead cell,
 * and tells registered GridSelectionListeners when the set changes. Interval methods expand the
 * rectangle between two corner coordinates into single cells, which are looked up in a static map
 * of GridCoord instances before being stored. Each change that alters the set calls
 * fireGridSelectionEvent, which sends every listener one snapshot array, unless
 * setValueIsAdjusting(true) is in force; switching adjusting back to false fires one event. The
 * model is also a listener: valueChanged copies another model's coordinates in through
 * setSelectedCoordinates.
 */
package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;

public class DefaultGridSelectionModel implements GridSelectionModel, GridSelectionListener {
	/** Registered selection listeners */
	protected	EventListenerList   	listenerList 			= new EventListenerList();
	/** Record the selected GridCoordinates */
	protected	Set						selectedCoordinates 	= new CopyOnWriteArraySet();
	/** Selection mode */
    private int mMode;
    /**
     * The anchor is the first corner of the last interval call or the first coordinate handled by
     * an add or remove; the lead is the second corner or the last coordinate handled.
     */
    protected	GridCoordinate			mAnchorSelection;
    protected	GridCoordinate			mLeadSelection;
	/** Value is adjusting flag */
	private 	boolean 				mIsAdjusting 			= false;

	/*---------------------------------------------------------------------------------------------------- 
	    Inner Classes
	----------------------------------------------------------------------------------------------------*/
	private static class GridCoord extends DefaultGridCoordinate {
		/**
		 * Shared by all model instances; entries are only ever added, so it holds one instance for
		 * each distinct cell requested.
		 */
		private static HashMap COORD_MAP = new HashMap();
		/**
		 * Reused as the lookup key so that no probe object is created per call; it is never stored
		 * in the map itself.
		 */
		private static GridCoord FINDER = new GridCoord(0,0);
		private GridCoord(int row, int column) {
			super(row, column);
		}
		public boolean equals(Object obj) {
			if (obj == null)
				return false;

			// Any GridCoordinate with the same row and column counts as equal, whatever its class;
			// an argument that is not a GridCoordinate throws ClassCastException.
			return	((GridCoordinate)obj).getRow() 		== getRow() &&
					((GridCoordinate)obj).getColumn() 	== getColumn();
		}
		/**
		 * The first call for (2,3) creates and stores a GridCoord; later calls for (2,3) return
		 * that stored instance, provided the key's hashCode agrees with this equals.
		 */
		public static GridCoord getGridCoord(int row, int col) {
			FINDER.mColumn = col;
			FINDER.mRow = row;
			GridCoord coord = (GridCoord)COORD_MAP.get(FINDER);
			if (coord == null) {
				coord = new GridCoord(row, col);
				COORD_MAP.put(coord, coord);
			}
			return coord;
		}
	}
	
	/*---------------------------------------------------------------------------------------------------- 
	    Constructors
	----------------------------------------------------------------------------------------------------*/
	public DefaultGridSelectionModel() {
		this(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
    public DefaultGridSelectionModel(int mode) {
    	super();
        mMode = mode;
    }

	/*---------------------------------------------------------------------------------------------------- 
	    Property Methods
	----------------------------------------------------------------------------------------------------*/
	public void   	addGridSelectionListener    (GridSelectionListener   gsl)   {
		// Removing first means that registering the same listener twice still leaves a single
		// entry.
		listenerList.remove(GridSelectionListener.class, gsl);
		listenerList.add(GridSelectionListener.class, gsl);
	}

    public void addSelectionInterval(GridCoordinate gc1, GridCoordinate gc2) {
        addSelectionInterval(gc1, gc2, false);
    }
    
    /**
     * Both branches cover the same cells and differ only in insertion order, which the
     * copy-on-write set keeps. For corners (3,1) and (1,2), rows 1..3 and columns 1..2 give six
     * cells; with byCol false the order is (1,1),(2,1),(3,1),(1,2)…
     */
    public void addSelectionInterval(GridCoordinate gc1, GridCoordinate gc2, boolean byCol) {
    	int rStart, rStop, cStart, cStop;
	  	// Built in a copy so that the old selection stays intact for the comparison below.
	  	Set newSelectedCoordinates = new CopyOnWriteArraySet(selectedCoordinates);

	  	rStart = gc1.getRow() > gc2.getRow() ? gc2.getRow() : gc1.getRow();
	  	rStop = gc1.getRow() > gc2.getRow() ? gc1.getRow() : gc2.getRow();
	  	cStart = gc1.getColumn() > gc2.getColumn() ? gc2.getColumn() : gc1.getColumn();
	  	cStop = gc1.getColumn() > gc2.getColumn() ? gc1.getColumn() : gc2.getColumn();

	  	if (byCol) {
		  	for (int i = rStart; i < rStop + 1; i++) {
		  		for (int j = cStart; j < cStop + 1; j++) {
			  		newSelectedCoordinates.add(GridCoord.getGridCoord(i,j));
		  		}
		  	}
	  	} else {
		  	for (int i = cStart; i < cStop + 1; i++) {
		  		for (int j = rStart; j < rStop + 1; j++) {
			  		newSelectedCoordinates.add(GridCoord.getGridCoord(j,i));
		  		}
		  	}
	  	}
		// Set anchor and lead selections
    	mAnchorSelection = GridCoord.getGridCoord(gc1.getRow(), gc1.getColumn());
    	mLeadSelection = GridCoord.getGridCoord(gc2.getRow(), gc2.getColumn());
  		// Mutual containment means the two sets are equal, so an event fires only when the
  		// interval added new cells; the anchor and lead are updated either way.
  		if (!selectedCoordinates.containsAll(newSelectedCoordinates) || !newSelectedCoordinates.containsAll(selectedCoordinates)) {
			selectedCoordinates = newSelectedCoordinates;
 		 	fireGridSelectionEvent();
  		}
    }
    
    /**
     * Null entries and cells that are already selected are skipped, so the anchor becomes the
     * first newly added cell and the lead the last.
     */
    public void addSelectedCoordinates(GridCoordinate[] gcs) {
    	boolean added = false;
    	
    	for (int i = 0; i < gcs.length; i++) {
    		if (gcs[i] != null && !selectedCoordinates.contains(gcs[i])) {
    			GridCoord coord = GridCoord.getGridCoord(gcs[i].getRow(), gcs[i].getColumn());
    			mAnchorSelection = !added ? coord : mAnchorSelection;
	    		// The add call comes first so that it runs for every coordinate even after added
	    		// is true.
	    		added = selectedCoordinates.add(coord) || added;
    			mLeadSelection = coord;
    		}
    	}
    	if (added)
    		fireGridSelectionEvent();
    }

	public void   	clearSelection              ()                              {
		// An empty selection stays silent, with no event.
		if (getSelectionCount() > 0) {
			selectedCoordinates.clear();
			fireGridSelectionEvent();
		}
	}

	public void   				fireGridSelectionEvent()	{
		if (mIsAdjusting) // No event if adjusting
			return;

		if (listenerList.getListenerCount(GridSelectionListener.class) > 0) {
	        // One event object, holding a snapshot array, is shared by all listeners.
	        GridSelectionEvent    gse     = new GridSelectionEvent(this, getSelectedCoordinates());
	        GridSelectionListener 		lstnrs[]   = listenerList.getListeners(GridSelectionListener.class); 
			for (int i=0; i < lstnrs.length; i++) {
				lstnrs[i].valueChanged(gse);
			}
		}
	}
	
	/**
	 * Called only from setValueIsAdjusting, so ending an adjusting phase (false) fires once and
	 * starting one fires nothing.
	 */
	private void fireValueChanged(boolean startingCompoundSelection) {
		if (!startingCompoundSelection)		
			fireGridSelectionEvent();
	}

	public GridCoordinate 		getAnchorSelectionCoordinate() {
		return mAnchorSelection;
	}

	public GridCoordinate 		getLeadSelectionCoordinate	() {
		return mLeadSelection;
	}
	
	public GridCoordinate []   	getSelectedCoordinates      ()                              {
		// The typed empty array makes toArray return a GridCoordinate[] rather than an Object[].
		return (GridCoordinate [])selectedCoordinates.toArray (GridSelectionEvent.EMPTY_SELECTION);
	}

	public int    				getSelectionCount           ()                              {
		return selectedCoordinates.size();
	}

	/**
	 * The interval and add methods here do not consult the mode.
	 */
	public int    				getSelectionMode            ()						        {
        return mMode;
	}

	public boolean				isSelectedCoordinate		(GridCoordinate coord)			{
		return selectedCoordinates.contains(coord);
	}

	public boolean 				isSelectionEmpty            ()                              {
		return selectedCoordinates.isEmpty();
	}

    public void removeSelectionInterval(GridCoordinate gc1, GridCoordinate gc2) {
        removeSelectionInterval(gc1, gc2, false);
    }
    
    public void removeSelectionInterval(GridCoordinate gc1, GridCoordinate gc2, boolean byCol) {
    	int rStart, rStop, cStart, cStop;
    	boolean removed = false;
	  	rStart = gc1.getRow() > gc2.getRow() ? gc2.getRow() : gc1.getRow();
	  	// Example: with rows 5 and 2, rStart is 2, which equals gc2's row, so rStop takes gc1's
	  	// row, 5.
	  	rStop = rStart == gc2.getRow() ? gc1.getRow() : gc2.getRow();
	  	cStart = gc1.getColumn() < gc2.getColumn() ? gc1.getColumn() : gc2.getColumn();
	  	cStop = cStart == gc2.getColumn() ? gc1.getColumn() : gc2.getColumn();

		if (byCol) {
		  	for (int i = rStart; i < rStop+1; i++) {
		  		for (int j = cStart; j < cStop+1; j++) {
			  		GridCoord coord = GridCoord.getGridCoord(i,j);
		  			// Removal works with the cached instance because stored cells compare equal by
		  			// row and column.
		  			removed = selectedCoordinates.remove(coord) || removed;
		  		}
		  	}
	  	} else {
		  	for (int i = cStart; i < cStop + 1; i++) {
		  		for (int j = rStart; j < rStop + 1; j++) {
			  		GridCoord coord = GridCoord.getGridCoord(j,i);
		  			removed = selectedCoordinates.remove(coord) || removed;
		  		}
		  	}
	  	}
		// Set anchor and lead selections
    	mAnchorSelection = GridCoord.getGridCoord(gc1.getRow(), gc1.getColumn());
    	mLeadSelection = GridCoord.getGridCoord(gc2.getRow(), gc2.getColumn());
    	if (removed)
    		fireGridSelectionEvent();
    }
    
    public void removeSelectedCoordinates(GridCoordinate[] gcs) {
    	boolean removed = false;
    	
    	for (int i = 0; i < gcs.length; i++) {
    		// The anchor follows each element until the first successful removal and then stays
    		// there. For [a unselected, b selected, c], the anchor ends at b and the lead at c;
    		// entries are stored as passed, not through the cache.
    		mAnchorSelection = !removed ? gcs[i] : mAnchorSelection;
    		removed = selectedCoordinates.remove(gcs[i]) || removed;
    		mLeadSelection = gcs[i];
    	}
    	if (removed)
    		fireGridSelectionEvent();
    }

	public void   	removeGridSelectionListener (GridSelectionListener   gsl)   {
		listenerList.remove(GridSelectionListener.class, gsl);
	}

    /**
     * Setting true stores the flag and fires nothing; setting false afterwards fires one event for
     * the changes made meanwhile.
     */
    public void setValueIsAdjusting(boolean isAdjusting) {
        if (isAdjusting != mIsAdjusting) {
            mIsAdjusting = isAdjusting;
            fireValueChanged(isAdjusting);
        }
    }
    
    public void setAnchorSelectionCoordinate(GridCoordinate gc) {
    	mAnchorSelection = GridCoord.getGridCoord(gc.getRow(), gc.getColumn());
    };
    
    public void setLeadSelectionCoordinate(GridCoordinate gc) {
    	mLeadSelection = GridCoord.getGridCoord(gc.getRow(), gc.getColumn());
    };
    
    public void setSelectedCoordinates(GridCoordinate[] gcs) {
    	// Equality checks size and containment, so an empty array while nothing is selected does
    	// nothing.
    	if (!selectedCoordinates.equals(new HashSet(Arrays.asList(gcs)))) { // Only if it's a new set
	    	if (gcs.length > 0) {
		    	// Cleared without an event; addSelectedCoordinates fires only if it adds
		    	// something, so an array of nulls empties the selection silently.
		    	selectedCoordinates.clear();
		    	addSelectedCoordinates(gcs);
	    	} else {
	    		clearSelection();
	    	}
    	}
    }
    
    public void setSelectionInterval(GridCoordinate gc1, GridCoordinate gc2) {
    	// The silent clear makes the following interval add differ from the now-empty set, so an
    	// event fires even when the new interval matches the old selection.
    	selectedCoordinates.clear();
    	addSelectionInterval(gc1, gc2);
    }
    
    public void setSelectionInterval(GridCoordinate gc1, GridCoordinate gc2, boolean byCol) {
    	selectedCoordinates.clear();
    	addSelectionInterval(gc1, gc2, byCol);
    }

    public void setSelectionMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            // Changing the mode drops the whole selection.
            clearSelection();
        }
    }

	public void removeAllGridSelectionListeners() {
		// The listener list holds pairs of class and listener, so the loop steps by two and reads
		// each odd slot; it works from a copy because the list changes during removal.
		Object[] 				listeners 	= listenerList.getListenerList();
		Object[]				copies 		= new Object[	listeners.length ];
		
		// copy the array
		System.arraycopy(listeners, 0, copies, 0, listeners.length);
		// Remove each listener
        for (int i = 0; i < listeners.length; i += 2) {
            listenerList.remove (GridSelectionListener.class, (GridSelectionListener)copies[i + 1]);
        }	

	}
	/*---------------------------------------------------------------------------------------------------- 
	    GridSelectionListener Methods
	----------------------------------------------------------------------------------------------------*/
	public void valueChanged(GridSelectionEvent gse)	{
    	// Mirrors another model's selection; the change is then passed on to this model's own
    	// listeners.
    	setSelectedCoordinates(gse.getCoordinates());
	}
}
