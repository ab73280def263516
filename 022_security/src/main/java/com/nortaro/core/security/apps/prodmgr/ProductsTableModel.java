/*
 * Adapts an array of product definitions to a table model by adding three product columns to those
 * of the base model and answering reads and writes for them from the product behind each row.
 * Every access first converts the Swing row to a sorted row, so that the sort order shown in the
 * table maps back to the right product.
 */
package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.security.common.IdentifierListModel;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;

/**
 * This class is the bridge between the in-memory data structures
 * of the product list and the JTable control that displays it.
 *
 */
class ProductsTableModel extends IdentifierListModel
{
   //************************************************************************
   //  Constants
   //************************************************************************
    static final int COLUMN_INSTRUMENT_SOFTWARE	    = 2;
    static final int COLUMN_SERVICE_BYPASS_LIMIT    = 3;
    static final int COLUMN_LICENSE_TEXT_URL	    = 4;

   //************************************************************************
   //  Constructors
   //************************************************************************

    public ProductsTableModel( AdministratableProductDef[] products )
    {
        super( products );

        // These three calls must stay in this order so that the columns land at the indices held
        // by the constants 2, 3 and 4.
        addColumn( new JTableColumn( "Instrument Software", "Does this product control an instrument?", Boolean.class, true, 140 ) );
        addColumn( new JTableColumn( "Service Bypass Limit", "The number of time EULA dialog can be bypassed.", String.class, false, 155 ) );
        addColumn( new JTableColumn( "License URL", "The location of the product's EULA", String.class, false, 260 ) );
    }

   //************************************************************************
   //  Accessors
   //************************************************************************

    public Object getValueAt(int rowFromSwing, int col)
    {
        // The base value is taken first and stays the result for any column this switch does not
        // handle, and for the license column when the product has no license.
        Object retVal = super.getValueAt(rowFromSwing, col);
        int sortedRow = getSortedRow( rowFromSwing );
        AdministratableProductDef prod = (AdministratableProductDef)getRow( sortedRow );

        switch( col )
        {
        case COLUMN_INSTRUMENT_SOFTWARE:
        	retVal = new Boolean( prod.isInstrumentSoftware() );
        	break;
        case COLUMN_SERVICE_BYPASS_LIMIT:
        	// Returned as a String to match the String class declared for this column.
        	retVal = Integer.toString( prod.getEulaBypassLimit() );
        	break;
        case COLUMN_LICENSE_TEXT_URL:
        		if( prod.getLicense() != null )
        			retVal = prod.getLicense().toString();
        	break;
        }

        return retVal;
    }

    public void setValueAt( Object obj, int rowFromSwing, int col)
    {
        // Only the instrument column is written back to the product; other columns are passed to
        // the base model alone.
        super.setValueAt( obj, rowFromSwing, col);
        int sortedRow = getSortedRow( rowFromSwing );
        AdministratableProductDef prod = (AdministratableProductDef)getRow( sortedRow );

        switch( col )
        {
        case COLUMN_INSTRUMENT_SOFTWARE:
        	prod.setIsInstrumentSoftware( (Boolean)obj );
        	break;
        }
    }
}
