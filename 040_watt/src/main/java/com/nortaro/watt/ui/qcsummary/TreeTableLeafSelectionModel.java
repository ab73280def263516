package com.nortaro.watt.ui.qcsummary;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTable;

import javax.swing.DefaultListSelectionModel;

/**
 * List selection model that keeps ExpandableRow rows out of the selection. View indices go
 * to getRowAt, which maps them to the model rows itself.
 */
public class TreeTableLeafSelectionModel extends DefaultListSelectionModel 
{
	TreeTable mTreeTable;
	
	public TreeTableLeafSelectionModel(TreeTable treeTable)
	{
		mTreeTable = treeTable;
	}
	
	/**
	 * Splits the range at each ExpandableRow, recursing on the rest. Example: 2..6 with an
	 * expandable row at 4 adds 2..3, then 5..6. A single expandable row adds nothing.
	 */
	@Override
	public void addSelectionInterval(int index0, int index1)
	{
		int start = 0;
		int end = 0;
		if (index0 <= index1)
		{
			start = index0;
			end = index1;
		}
		else
		{
			start = index1;
			end = index0;
		}
			
		boolean broken = false;
		for (int i = start; i <= end; i++)
		{
			if (!(mTreeTable.getRowAt(i) instanceof ExpandableRow))
			{
				continue;
			}
			else
			{
				if (start == end && start == i)
				{
					// do nothing
				}
				else if ((start <= i - 1))
					super.addSelectionInterval(start, i - 1);
	
				if (i + 1 <= end)
					addSelectionInterval(i + 1, end);

				broken = true;
				break;
			}
		}
		
		if (!broken)
		{
			super.addSelectionInterval(index0, index1);
		}
	}
	
	public void setAnchorSelectionIndex(int anchorIndex)
	{
		super.setAnchorSelectionIndex(anchorIndex);
	}
	
	public void setLeadSelectionIndex(int leadIndex)
	{
		super.setLeadSelectionIndex(leadIndex);
	}
	
	/**
	 * Replaces the selection with the leaf rows before the first ExpandableRow, then adds the leaf
	 * rows after it.
	 */
	public void setSelectionInterval(int index0, int index1)
	{
		int start = 0;
		int end = 0;
		if (index0 <= index1)
		{
			start = index0;
			end = index1;
		}
		else
		{
			start = index1;
			end = index0;
		}

		boolean broken = false;
		for (int i = start; i <= end; i++)
		{
			if (!(mTreeTable.getRowAt(i) instanceof ExpandableRow))
			{
				continue;
			}
			else
			{
				int index;
				if (i - 1 >= start)
				{
					// super.setSelectionInterval moves the anchor, so the previous anchor is saved
					// and put back.
					index = getAnchorSelectionIndex();
					super.setSelectionInterval(start, i - 1);
					setAnchorSelectionIndex(index);
				}
				else if (start == end && start == i)
				{
					// Clicking just an ExpandableRow clears the selection but still anchors there,
					// so a later shift-click range starts from it.
					clearSelection();
					setAnchorSelectionIndex(i);
				}
				else
				{
					// The range starts at an ExpandableRow, so the old selection is dropped before
					// the leaf rows after it are added.
					clearSelection();
				}
	
				if (i + 1 <= end)
				{
					index = getAnchorSelectionIndex();
					addSelectionInterval(i + 1, end);
					setAnchorSelectionIndex(index);
				}

				broken = true;
				break;
			}
		}
		
		if (!broken)
		{
			super.setSelectionInterval(index0, index1);
		}
	}
}
