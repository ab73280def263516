/*
 * Shows an AttrPanel's table inside a padded wrapper panel. The table is enabled with a white
 * background or disabled with the shared disabled colour, depending on an editable flag. The panel
 * also acts as an item listener: a selection change switches auditing on or off in the composite
 * field's FieldAuditInfo extension and marks that extension's parent audit map as modified. The
 * constructor lays out the components first, then stores the flag, then calls display, which needs
 * the flag already set.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.CompositeFieldInfo;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.apps.map.common.AttrPanel;
import com.nortaro.core.audit.apps.map.common.AttrRenderer;
import com.nortaro.core.audit.impl.AdministratableAuditMap;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * It is Composite field panel which presenting the common audit configuration panel that consists
 * of table model which contains list of subfields that make up the Composite field.
 */
class CompositeFieldPanel extends JPanel implements ItemListener {
   CompositeField m_field;
   boolean m_editable;
   AttrPanel m_panel;

   CompositeFieldPanel(AttrPanel panel, CompositeField field, boolean editable) {
      m_panel  = panel;
      try
      {
         // Setup GUI components.
         jbInit();
         m_editable = editable;
         // m_editable must be assigned before display, because display calls enableComponents,
         // which reads the flag.
         display(field);
      }
      catch(Exception e)
      {
         // Any failure in layout or display is reported in a dialog, and the panel is still
         // returned, possibly with no field set.
         CommonGuiUtils.displayException(getTopLevelAncestor(), "Error loading composite field panel.", e);
      }
   }

   /**
    * Enable/disable components according to the "m_editable" flag.
    */
   private void enableComponents() {
      m_panel.getTable().setEnabled(m_editable);
      if (m_editable) {
         m_panel.getTable().setBackground(Color.white);
      } else {
         m_panel.getTable().setBackground(AttrRenderer.m_disabledBG);
      }
   }

   /**
    * Displays the input composite field values.
    */
   void display(CompositeField field) {
      m_field = field;
      enableComponents();
      setListeners();
   }

   /**
    * Setup listeners.
    */
   private void setListeners() {
   }

   /**
    * Initialize GUI components.
    */
   private void jbInit() throws Exception {
      GridBagLayout layout = new GridBagLayout();
      GridBagLayout wrapperLayout = new GridBagLayout();
      JPanel wrapperPanel = new JPanel();
      wrapperPanel.setLayout(wrapperLayout);
      this.setLayout(layout);
      // The table panel sits at row 1, spans three columns and fills both directions, so it grows
      // with the wrapper while keeping its insets.
      wrapperPanel.add(m_panel, new GridBagConstraints(0,1,3,1,1.0,1.0,GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,new Insets(6,5,8,3),0,0));
      // Add the wrapper panel.
      this.add(wrapperPanel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5,6,7,6),0,0));
   }

   // ItemListener interface method
   public void itemStateChanged(ItemEvent e) {
      // SELECTED turns auditing on and any other state turns it off; in both cases the parent
      // audit map is flagged modified, which requires display to have set m_field first.
      if ( e.getStateChange() == ItemEvent.SELECTED ) {
         ((CompositeFieldInfo)m_field.getExtension( FieldAuditInfo.class )).enableAuditing();
      } else {
         ((CompositeFieldInfo)m_field.getExtension( FieldAuditInfo.class )).disableAuditing();
      }
      ((AdministratableAuditMap)((CompositeFieldInfo)m_field.getExtension(FieldAuditInfo.class)).getParentMap()).setModified(true);
   }
}
