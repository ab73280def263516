/*
 * Table model showing each security object's name and description. Both are read from and written
 * to the row objects themselves, after the view row is mapped through the sort index.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.SecBaseObject;

public class IdentifierListModel extends JTableModelBase
{
    public IdentifierListModel(SecBaseObject[] rIds)
    {
        super();
        this.addColumn(new JTableColumn( AdminToolBase.m_resUac.getString("Name" ), AdminToolBase.m_resUac.getString("Name"), String.class, false,150));
        this.addColumn(new JTableColumn(AdminToolBase.m_resUac.getString("Description1"),
                                        AdminToolBase.m_resUac.getString("Description1"),  String.class, false, 200));

		addRows(rIds);        

    }

	/**
	 * These indices must match the order in which the constructor adds the columns.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_DESC= 1;
	public static final int COLUMN_LAST_ENTRY = COLUMN_DESC;

    public Object getValueAt(int row, int col)
    {
 		// A sort index whose length differs from the row count is dropped before the row is looked
 		// up.
 		if( null != m_indexes &&  getRowCount() != m_indexes.length )
            m_indexes = null;

		SecBaseObject sbo = (SecBaseObject) getRow(getSortedRow(row));
		// A missing row gives a null cell instead of an exception.
		if( sbo == null ) return null;
		
        Object retVal = null;

        switch (col)
        {
            case COLUMN_NAME:
                retVal = sbo.getName();
				break;

            case COLUMN_DESC:
                retVal = sbo.getDescription();
				break;

            default:
                    // nothing
        }
        return retVal;

    }

    public void setValueAt(Object obj, int row, int col)
    {
        SecBaseObject sbo = (SecBaseObject) getRow(getSortedRow(row));
    	if( sbo == null ) return;

        switch (col)
        {
            case COLUMN_NAME:
                // Names are trimmed before they are stored, so " Admins " becomes "Admins", while
                // descriptions are stored as given; the value must be a String.
                sbo.setName(((String) obj).trim());
				break;

            case COLUMN_DESC:
                sbo.setDescription((String) obj);
				break;
			
            default:
                    // nothing
        }
    }
}
