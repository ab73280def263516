/*
 * Table model that turns each SecureObjectInfo row into three display columns: object name, object
 * type and attribute path. getValueAt maps the view row through getSortedRow to the stored row and
 * picks the field by column number, and getAttributePathString flattens the path array into one
 * dotted string.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.fac.SecureObjectInfo;

/**
 * A table model for action information.
 *  
 */

final class DetailsPanelForActionsModel extends JTableModelBase
{
    /**
     * These indexes must match the order of the addColumn calls in the constructor, since
     * getValueAt switches on the column number.
     */
    private static final int COLUMN_OBJECT_NAME    = 0;
    private static final int COLUMN_OBJECT_TYPE    = 1;
    private static final int COLUMN_ATTR_PATH       = 2;

    DetailsPanelForActionsModel()
    {
        super();
        addColumn(new JTableColumn("Instance",
            "Name of object associated with this record", 
            String.class, false, 160));
        addColumn(new JTableColumn("Type",
            "The type of the object", 
            String.class, false, 160));
        addColumn(new JTableColumn("Attr Path",
            "The attribute path of the action",
            String.class, false, 160));
    }

    public final Object getValueAt(int row, int col)
    {
        // Get the underlying object info at the row, as it might have
        // been resorted in the model - which is equivalent to 
        // being remapped on the table.
        Object retval = null;
        // Reading through getSortedRow keeps a resorted view showing the matching object; a column
        // outside 0 to 2 leaves retval null.
        SecureObjectInfo objectInfo = (SecureObjectInfo) getRow(getSortedRow(row));

        // Pick out the field value.
        switch (col)
        {
            case COLUMN_OBJECT_NAME:
                retval = objectInfo.getName();
                break;
            case COLUMN_OBJECT_TYPE:
                retval = objectInfo.getType();
                break;
            case COLUMN_ATTR_PATH:                
                retval = getAttributePathString(objectInfo.getAttributePath());
                break;
        }

        return retval;
    }

    private String getAttributePathString( Object[] path )
    {
        StringBuffer sb = new StringBuffer();  
        String attrDetails = "";
              
        // A null path gives an empty string, and every element must be non-null because toString
        // is called on it. Example: elements "a" and "b" build "a.b.", and the trailing dot is cut
        // to give "a.b"; an empty array gives "" and skips the trim.
        if ( path == null )
           return attrDetails; 
           
        for (int i = 0; i < path.length; i++)
        {
            sb.append(path[i].toString() + ".");
        }
        attrDetails = sb.toString();
        
        int attrDetailsLength = attrDetails.length();
        if ( attrDetailsLength > 0 )
            if ( attrDetails.endsWith(".") )
                attrDetails = attrDetails.substring(0, attrDetailsLength-1);
        
        return attrDetails;
    }
}
