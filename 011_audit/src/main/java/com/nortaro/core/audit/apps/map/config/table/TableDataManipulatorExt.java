/*
 * Sorts rows like its parent, but when the model has a blank last row and the range ends at the
 * index count, it lowers the end by one, so with 10 indexes a sort from 0 to 10 runs from 0 to 9.
 */
package com.nortaro.core.audit.apps.map.config.table;

class TableDataManipulatorExt extends TableDataManipulator
{
	TableDataManipulatorExt(AuditBaseTableModel model)
	{
		super(model);
	}
	public void sortWithin(Object sender, int start_index, int end_index)
	{
		if(this.model.isLastRowBlank())
		{
			if(end_index == indexes.size())// it's last element.
				super.sortWithin(sender, start_index, end_index-1);
			else
				super.sortWithin(sender, start_index, end_index);
		}
		else
			super.sortWithin(sender, start_index, end_index);
	}
}
