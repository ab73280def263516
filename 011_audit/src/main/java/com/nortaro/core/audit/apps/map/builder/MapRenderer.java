/*
 * Draws map tree rows with builder-specific text and icons. Each row starts from the default
 * renderer's look, so selection colours and any node it does not recognize, such as the root
 * label, keep their standard rendering.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.impl.AuditBaseImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.SimpleField;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MapRenderer extends DefaultTreeCellRenderer
{
    @Override
    public Component getTreeCellRendererComponent(JTree tree
                                                 ,Object value
                                                 ,boolean selected
                                                 ,boolean expanded
                                                 ,boolean leaf
                                                 ,int row
                                                 ,boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        if(value instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)value;
			if(dmtn.getUserObject() instanceof AuditMap)
			{
			    AuditMap map = (AuditMap)dmtn.getUserObject();
                // A map node shows its audited type's name, not the map's own name.
                setText(map.getAuditedType().getName());
                setIcon(MapConstants.m_iconAuditMap);
			}
			else if(dmtn.getUserObject() instanceof FieldDef)
			{
			    if(dmtn.getUserObject() instanceof SimpleField)
			    {
			        // Simple fields all show the fixed text "Simple" and use the collection icon.
			        setText("Simple");
					setIcon(MapConstants.m_iconCollection);
			    }
			    else
			    {
				    FieldDef fd = (FieldDef)dmtn.getUserObject();
				    // Other field definitions take their label from their FieldAuditInfo
				    // extension, which must be an AuditBaseImpl; composites get the composite
				    // icon, and everything else gets the collection icon.
				    AuditBaseImpl abi =  (AuditBaseImpl)fd.getExtension(FieldAuditInfo.class);
				    setText(abi.getName());
				    if(fd instanceof CompositeField)
					{
					    setIcon(MapConstants.m_iconComposite);
					}
					else
					{
						setIcon(MapConstants.m_iconCollection);
					}
			    }
			}
        }
        return this;
    }
}
