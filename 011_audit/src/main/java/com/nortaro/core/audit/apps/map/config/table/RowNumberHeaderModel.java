/*
 * Numbers header rows from a settable start, so with the default start of 1 row 0 shows 1; the
 * label is null while no main model is set.
 */
package com.nortaro.core.audit.apps.map.config.table;

class RowNumberHeaderModel extends BaseRowHeaderModel
{
	int m_startPos=1;
	int getStartNumber()
	{
		return m_startPos;
	}
	void setStartNumber(int startNum)
	{
		m_startPos=startNum;
	}
	public Object getValueAt(int row, int column)
    {
		if(m_mainModel == null)
			return null;
		else
			return new Integer(row+m_startPos);
    }
}
