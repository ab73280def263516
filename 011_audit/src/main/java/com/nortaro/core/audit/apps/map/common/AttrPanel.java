/*
 * Lays out an attribute table over an AttrModel, with an "Enable Auditing" checkbox and a
 * description field above it. The panel tracks the same audit map or composite field as the model,
 * and showObject switches both together. Table edits, description keystrokes and checkbox toggles
 * each end in an "AMC" property change for the enclosing UI. The static getCompositeField resolves
 * a map or composite field to its composite, and the model and renderer use it for every cell.
 */
package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.CompositeFieldInfo;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.impl.AdministratableAuditMap;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;
import com.nortaro.core.coregui.LimitedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Constructs a BorderLayout panel with description and enabled CheckBox and the ability to select Attributes, for an AuditMap.
 * <p/>
 * Table Columns: - Attribute Name - Attribute Type - State - "Reason" form - Comment <p/> Whether the description can be edited is
 * given by the caller.
 */
public class AttrPanel extends JTablePanelBase
{
  /**
   * Toggles auditing for the whole shown map or composite field; showObject syncs its state from
   * the object.
   */
  private JCheckBoxAPV m_chkEnabled = new JCheckBoxAPV();

  private TitledBorder m_title = new TitledBorder("Attributes");

  private JPanel m_enabledPanel = new JPanel();

  /**
   * Kept equal to the model's object by showObject. The listeners below check its type when each
   * event arrives, not when they are created.
   */
  private Object m_object;

  private JPanel m_descPanel = new JPanel();

  private JTextField m_description = new JTextField();

  public AttrPanel(final AttrModel model, boolean descEditable)
  {
    super(model);

    m_object = model.getObject();

    m_chkEnabled.setText("Enable Auditing");
    m_chkEnabled.setMnemonic('E');

    m_chkEnabled.setHelp
        ("Determines whether auditing is enabled or disabled for all attributes of this map");

    // if a model changes the state of an attribute or rename an attribute,
    // fire an event to
    // enable the Apply button
    getTable().getModel().addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        // Old and new values differ (true vs false), so every table model event produces an "AMC"
        // change.
        firePropertyChange("AMC", true, false);
      }
    });

    m_descPanel.setLayout(new BorderLayout());
    JLabel descLabel = new JLabel("Description:");
    m_descPanel.add(descLabel, BorderLayout.WEST);
    m_descPanel.add(m_description, BorderLayout.CENTER);
    // Sets only the initial state; setDescriptionEnableState can change it later.
    if (descEditable) {
      m_description.setEnabled(true);
    }
    else {
      m_description.setEnabled(false);
    }

    m_enabledPanel.setLayout(new BorderLayout());
    m_enabledPanel.add(m_chkEnabled, BorderLayout.WEST);
    m_enabledPanel.add(m_descPanel, BorderLayout.SOUTH);

    m_description.addKeyListener(new KeyListener()
    {
      public void keyTyped(KeyEvent e)
      {
      }

      public void keyPressed(KeyEvent e)
      {
      }

      // Runs on every key release, including keys that do not change the text. It copies the whole
      // text into the audited type's description and then fires a table change, which the listener
      // above turns into a second "AMC" event. For a composite field the text is not stored
      // anywhere.
      public void keyReleased(KeyEvent e)
      {
        if (m_object instanceof AuditMap) {
          AuditMap am = (AuditMap) m_object;
          JTextField desc = (JTextField) e.getSource();

          String oldval = am.getAuditedType().getDescription();
          String newval = desc.getText();
          am.getAuditedType().setDescription(desc.getText());
          firePropertyChange("AMC", oldval, newval);
          model.fireTableChanged
              (new TableModelEvent(model, -100, -100, -100));
        }
      }
    });

    m_chkEnabled.addActionListener(new ActionListener()
    {
      /**
       * Enables or disables auditing for the shown map or composite field. While a whole map is toggled, the map is marked as
       * populating.
       *
       * @param ae
       */
      public void actionPerformed(ActionEvent ae)
      {
        if (m_object instanceof AuditMap) {
          AuditMap am = (AuditMap) m_object;

          //
          // Protect automatic auditing of the object if we
          // have an enable/disble action on all attrs.
          ((AdministratableAuditMap) am).setPopulating(true);

          if (m_chkEnabled.isSelected()) {
            am.enableAuditing();
          }
          else {
            am.disableAuditing();
          }
          ((AdministratableAuditMap) am).setPopulating(false);
        }
        else if (m_object instanceof CompositeField) {
          CompositeField cf = (CompositeField) m_object;
          CompositeFieldInfo cfi = (CompositeFieldInfo) cf
              .getExtension(FieldAuditInfo.class);
          if (cfi == null) {
            System.out
                .println("AttrPanel.actionPerformed: fieldauditinfo = null, cf=" +
                    cf);
          }
          else {
            // The parent map is marked modified only here, not in the audit-map branch above.
            AdministratableAuditMap aam = (AdministratableAuditMap) cfi
                .getParentMap();

            // toggle auditing and mark the parent map as modified
            if (m_chkEnabled.isSelected()) {
              cfi.enableAuditing();
            }
            else {
              cfi.disableAuditing();
            }
            aam.setModified(true);
          }
        }
        firePropertyChange("AMC", true, false);
        // Forces the table to re-read so the state and reason columns reflect the new auditing
        // state.
        model.fireTableChanged(new TableModelEvent(model, -100, -100, -100));
      }
    });

    // Columns are looked up with model indexes while the column model is still in construction
    // order, before any user reordering.
    TableColumn stateColumn = getTable().getColumnModel().getColumn(AttrModel.COLUMN_AUDIT_STATE);
    TableColumn colAttrName = getTable().getColumnModel().getColumn(AttrModel.COLUMN_ATTR_NAME);
    TableColumn reasonFormColumn = getTable().getColumnModel().getColumn(AttrModel.COLUMN_REASON_FORM);

    JTextFieldAPV attrname = new JTextFieldAPV();
    attrname.setHelp("The name of this attribute");
    // LimitedDocument caps a typed name at the configured length for "Attribute Name".
    attrname.setDocument
      (new LimitedDocument
        (AuditFieldLengths.getLength("Attribute Name")));
    colAttrName.setCellEditor(new DefaultCellEditor(attrname));

    stateColumn.setCellEditor(new AttrStateEditor());
    // The reason editor reuses the model's combo box, so its items are the strings setValueAt
    // compares against.
    reasonFormColumn.setCellEditor(new DefaultCellEditor(model.m_reasonform));

    colAttrName.setCellRenderer(new AttrRenderer());
    stateColumn.setCellRenderer(new AttrRenderer());
    reasonFormColumn.setCellRenderer(new AttrRenderer());

    setBorder(m_title);
    add(m_enabledPanel, BorderLayout.NORTH);

    // Called last, so the renderers, editors and listeners are in place before the first object is
    // shown.
    showObject(m_object);

  }

  /**
   * Disables the table and the checkbox whenever the model is within the default audit group. It
   * also sets the background so the read-only state is visible.
   */
  private void enableComponents()
  {
    AttrModel model = (AttrModel) getTable().getModel();
    boolean editable = !model.m_withinDefaultAG;
    getTable().setEnabled(editable);
    m_chkEnabled.setEnabled(editable);

    if (editable) {
      getTable().setBackground(Color.white);
    }
    else {
      getTable().setBackground(AttrRenderer.m_disabledBG);
    }
  }

  /**
   * The model gets the new object first and its m_indexes are cleared together with the sort
   * indicators below. The checkbox and description are then synced. For a composite field, the
   * description text is left as it was.
   */
  public void showObject(Object object)
  {
    m_object = object;
    AttrModel model = (AttrModel) getTable().getModel();
    model.setObject(object);
    model.m_indexes = null;
    enableComponents();

    if (object instanceof AuditMap) {
      AuditMap am = (AuditMap) object;
      m_chkEnabled.setSelected(am.isAuditingEnabled());
      String desc = am.getAuditedType().getDescription();
      m_description.setText(desc);
    }
    else if (object instanceof CompositeField) {
      CompositeField cf = (CompositeField) object;
      CompositeFieldInfo cfi = (CompositeFieldInfo) cf
          .getExtension(FieldAuditInfo.class);
      if (cfi == null) {
        System.out.println("AttrPanel.showObject: fieldauditinfo = null: cf=" +
            cf);
      }
      else {
        m_chkEnabled.setSelected(cfi.isAuditingEnabled());
      }
    }

    // Clear the sort indicator.
    getTable().removeSortIndicators();

    getTable().revalidate();

    // The selection is cleared because old row numbers would map to another object's attributes.
    ListSelectionModel lsm = getTable().getSelectionModel();
    lsm.clearSelection();
    validate();
    revalidate();
    invalidate();
    repaint();
  }

  /**
   * Returns an empty array while the selection is still adjusting. Otherwise it returns the field
   * name of each selected row, in the order the table reports them.
   */
  public String[] getSelectedAttrs()
  {
    ListSelectionModel lsm = getTable().getSelectionModel();
    String[] ret = new String[0];

    if (lsm.getValueIsAdjusting() == false) {
      ArrayList listOfAttrs = new ArrayList();
      int[] rows = getTable().getSelectedRows();

      AttrModel model = (AttrModel) getTable().getModel();
      for (int ii = 0; ii < rows.length; ii++) {
        int row = rows[ii];
        if (row != -1) {
          listOfAttrs.add(model.getAttribute(row));
        }
      }
      ret = new String[listOfAttrs.size()];
      listOfAttrs.toArray(ret);
    }
    return ret;
  }

  /**
   * An AuditMap resolves to its audited type's type definition, and a CompositeField resolves to
   * itself. Any other value, including null, gives null.
   */
  public static CompositeField getCompositeField(Object object)
  {
    CompositeField cf = null;
    if (object instanceof AuditMap) {
      AuditMap map = (AuditMap) object;
      TopLevelType tlt = map.getAuditedType();
      cf = tlt.getTypeDefinition();
    }
    else if (object instanceof CompositeField) {
      cf = (CompositeField) object;
    }
    return cf;
  }

  /**
   * Changes only the checkbox; enableComponents can override it on the next showObject.
   */
  public void setEnabledMapState(boolean enableState)
  {
    m_chkEnabled.setEnabled(enableState);
  }

  public void setDescriptionEnableState(boolean enableState)
  {
    m_description.setEnabled(enableState);
  }
}
