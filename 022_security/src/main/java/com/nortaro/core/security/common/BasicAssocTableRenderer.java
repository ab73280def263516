/*
 * Draws a name cell as a fresh label carrying the row object's icon and its name, or a function
 * privilege's qualified name. Rows whose association checkbox is the unchecked disabled icon are
 * shown in italics.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.FunctionPriv;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BasicAssocTableRenderer extends JLabel 
    implements TableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        BasicAssocTableModel model = 
            (BasicAssocTableModel) table.getModel();
        // Uses the same sorted-row mapping as the model, so the label and the checkbox describe
        // the same object.
        Object id = model.getIdentifierAt(model.getSortedRow(row));       
        SecBaseObject sbo =(SecBaseObject)id;

        JLabel label = new JLabel(sbo.getName());
		
				label.setIcon(SecurityAppIcons.getIcon(sbo));
        if( sbo instanceof FunctionPriv )
        {
	        FunctionPriv priv =(FunctionPriv)sbo;
	        label.setText( priv.getQualifiedName() );
		}
		// Show entries that cannot be associated in italics
		if( ((BasicAssocTableModel) table.getModel()).getValueAt( row, BasicAssocTableModel.COLUMN_ASSOCIATE ) == JTableModelBase.m_boxUncheckedDisabled )
		{

            Font font = label.getFont();   
            Font newFont = 

                  new Font( font.getFontName(), 

                            font.getStyle() | Font.ITALIC,

                            font.getSize() );            

            label.setFont( newFont );  
            
		}
		
        return label;
    }
    
     
}
