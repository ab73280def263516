/*
 * Labels header row r with the main model's column name at r plus a fixed offset, or null before a
 * main model is set.
 */
package com.nortaro.core.audit.apps.map.config.table;

class RowToColumnHeaderModel extends BaseRowHeaderModel
{
	private int m_offset;
	RowToColumnHeaderModel(int offset)
	{
		m_offset=offset;
	}
	public Object getValueAt(int row, int col)
    {
		if(m_mainModel == null)
			return null;
		else
			return m_mainModel.getColumnName(row+m_offset);
    }
}
