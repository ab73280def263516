package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Cell editor whose choices depend on the row's field. Composite fields get Enabled/Disabled and
 * all other fields get On/Off/Silent, so the list is rebuilt on every edit.
 */
class AttrStateEditor extends DefaultCellEditor
{
    /**
     * The field initializer runs after super(), so getComponent() already returns the combo passed
     * in the constructor.
     */
    private JComboBox m_combo = (JComboBox) getComponent();
    
    AttrStateEditor()
    {
        super(new JComboBox());
    }
    
	@Override
    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value,
	                               	             boolean isSelected, 
                                                 int row, 
                                                 int column)
	{
	    // remove the current items in the combo and rebuild
	    
	    m_combo.removeAllItems();
	    
	    // get the table model and the audittype for this attribute
	    
	    AttrModel model = (AttrModel) table.getModel();
	    CompositeField cf = AttrPanel.getCompositeField(model.getObject());
	
	    // if it's a compositefield set combo to enabled/disabled;
	    // otherwise set to on/off/silent
	    
	    FieldDef fd = cf.getField(model.getAttribute(row));
	    if (fd instanceof CompositeField)
	    {
	        m_combo.addItem("Enabled");
	        m_combo.addItem("Disabled");
	    }
	    else
	    {
	        m_combo.addItem("On");
	        m_combo.addItem("Off");
	        m_combo.addItem("Silent");
	    }
	    
		// The items are rebuilt before this call because the delegate selects the cell value from
		// the current items. The labels match those from MapConstants.getAuditState.
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}    
}
