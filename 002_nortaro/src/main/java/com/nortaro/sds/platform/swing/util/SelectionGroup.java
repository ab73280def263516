/*
 * Keeps one member of a list of Selectables selected at a time, like a radio group, by listening
 * to each member. When a member becomes selected, the previous selection is deselected. When the
 * current selection is deselected, the first other member is selected instead.
 * mHandlingSelectionChanges keeps the group from reacting to the callbacks its own setSelected
 * calls trigger.
 */
package com.nortaro.sds.platform.swing.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectionGroup implements SelectionListener
{
    private List<Selectable> mSelectables;
    private Selectable mSelection;    
    
    private boolean mHandlingSelectionChanges;

    public SelectionGroup()
    {
    	mHandlingSelectionChanges = true;
        mSelectables = new ArrayList<Selectable>();
    }    

    public void add( Selectable selectable ) 
    {
    	if(selectable == null)
    		return;
		
    	mSelectables.add( selectable );
    	// A newcomer that is already selected while the group has a selection is deselected before
    	// the listener is attached, so the group gets no callback for it.
    	if (selectable.isSelected())
    	{
    		if (mSelection == null)
    			mSelection = selectable;
    		else
    			selectable.setSelected( false );
    	}
    	
    	selectable.addSelectionListener( this );
	}
    
    public void remove( Selectable selectable )
	{
    	if (selectable == null)
    		return;
    	
    	mSelectables.remove( selectable );
    	selectable.removeSelectionListener( this );
    	
    	// Removing the selected member leaves the group with no selection; no replacement is
    	// chosen.
    	if (selectable == mSelection)
    		mSelection = null;
	}
    
    public Iterator<Selectable> getElements()
    {
        return mSelectables.iterator();
    }
    
    public int getSelectableCount()
    {
    	return mSelectables.size();
    }
    
    public Selectable getSelection() 
    {    	
    	return mSelection;   
    }

    public void selectionChanged(Selectable selectable) 
    {
    	if ((selectable == null) || !mHandlingSelectionChanges)
    		return;
    		
    	// Cleared during handling so the setSelected calls below, which call back into this
    	// method, return at once.
    	mHandlingSelectionChanges = false;
    	if (selectable.isSelected())
    	{
    		if ((mSelection != selectable) && (mSelection != null))
    			mSelection.setSelected( false );
    		
    		mSelection = selectable;
    	}
    	else if (mSelection == selectable)
    	{
    		mSelection = null;
    		Selectable possible;
    		// Example: with members A, B and C and A selected, deselecting A selects B. If A is
    		// the only member, nothing is found and mSelection stays null.
    		for(Iterator<Selectable> i = mSelectables.iterator(); i.hasNext();)
    		{
    			possible = i.next();
    			if (possible != selectable)
    			{
    				// Select this one.
    				possible.setSelected( true );
    				mSelection = possible;
    				break;
    			}
    		}
    	}
    	mHandlingSelectionChanges = true;
    }
}
