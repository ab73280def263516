/*
 * Presents the fields of one composite type as table rows, with columns for name, field kind,
 * audit state, reason form and comment flag. The model holds either an audit map or a composite
 * field and resolves it through AttrPanel.getCompositeField on every call. Each row is a field
 * name reached through the base class's sorted-row mapping. Cell values are read from and written
 * to the FieldAuditInfo extension of each FieldDef. Edits are checked, applied to the field or its
 * audit info, and followed by change events; AttrPanel turns those events into "AMC" property
 * changes. A flag for the default audit group makes the whole table read-only.
 */
package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.SimpleFieldInfo;
import com.nortaro.core.audit.impl.AdministratableAuditMap;
import com.nortaro.core.audit.impl.AuditBaseImpl;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;

import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

/**
 * Establishes a TableModel for an AuditMap object, and the CompositeFields contained
 * within the object.
 *
 * @TODO: make sorting case independent
 */
public class AttrModel extends JTableModelBase
{
  /**
   * Holds a CompositeField or an AuditMap. Every lookup goes through AttrPanel.getCompositeField,
   * so any other object, including null, gives no composite field and zero rows.
   */
  private Object m_object = null;

  /**
   * When true, isCellEditable returns false for every cell, comment edits are ignored, and the
   * comment column shows only disabled icons.
   */
  boolean m_withinDefaultAG = false;

  /**
   * Cell editor for the reason column, installed by AttrPanel. It is also the component used to
   * find the parent window for the rename error dialogs. Its item strings must match the strings
   * getValueAt returns and the string setValueAt compares against.
   */
  JComboBox m_reasonform = new JComboBox();

  /**
   * Only narrows the attribute-name column; the other columns ignore it.
   */
  boolean m_isAttrNameEditable;

  // columns for model
  final static int COLUMN_ATTR_NAME = 0;

  /**
   * The column indexes must match the order of the JTableColumn array built in the boolean
   * constructor. AttrPanel and AttrRenderer select columns with these values.
   */
  private final static int COLUMN_ATTR_TYPE = 1;

  final static int COLUMN_AUDIT_STATE = 2;

  final static int COLUMN_REASON_FORM = 3;

  final static int COLUMN_COMMENT = 4;

  //
  // Table component awareness.
  //
  static final int TABLE_TITLE = 0;
  /**
   * These indexes follow the argument order of the JTableColumn constructor calls: title, tooltip,
   * class, editable, preferred width.
   */
  static final int TABLE_TOOLTIP = 1;
  static final int TABLE_CLASS = 2;
  static final int TABLE_IS_EDITABLE = 3;
  static final int TABLE_PREF_WIDTH = 4;

  /**
   * Builds the columns and reason combo box through the boolean constructor before storing the
   * composite field and the group flag.
   */
  public AttrModel(CompositeField cf, boolean withinDefaultAG,
      boolean isAttrNameEditable)
  {
    this(isAttrNameEditable);
    m_object = cf;
    m_withinDefaultAG = withinDefaultAG;
  }

  /**
   * Same as the composite-field constructor, except the rows come from the type definition of the
   * map's audited type.
   */
  public AttrModel(AdministratableAuditMap aam, boolean withinDefaultAG,
      boolean isAttrNameEditable)
  {
    this(isAttrNameEditable);
    m_object = aam;
    m_withinDefaultAG = withinDefaultAG;
  }

  /**
   * m_object stays null here, so the table has zero rows until setObject is called.
   */
  public AttrModel(boolean isAttrNameEditable)
  {
    m_isAttrNameEditable = isAttrNameEditable;

    //
    // The order of this set of JTableColumns defines the columns of the table.
    //
    JTableColumn[] cols = {
        new JTableColumn("Attribute Name",
            "The name of this attribute", String.class, true, 150),

        new JTableColumn("Attribute Type",
            "The type of this attribute", String.class, false, 180),

        new JTableColumn("State",
            "Auditable?", String.class, true, 80),

        new JTableColumn("Reason",
            "Form of Reason", String.class, true, 180),

        new JTableColumn
            ("Comment", "Allow user to augment reason with comment",
                ImageIcon.class, false, 80)
    };

    //
    // Store the initial table columns.
    //
    setColumns(cols);

    // Any value other than exactly "Predefined Reason" turns free-text entry on in setValueAt.
    m_reasonform.addItem("Predefined Reason");
    m_reasonform.addItem("Free Form Field");
  }

  /**
   * The row count is the number of field names of the resolved composite. It is zero when nothing
   * resolves or getFieldNames returns null.
   */
  public int getRowCount()
  {
    int rowCount = 0;
    CompositeField cfInTable = AttrPanel.getCompositeField(m_object);
    if (cfInTable != null && cfInTable.getFieldNames() != null) {
      rowCount = cfInTable.getFieldNames().length;
    }
    return rowCount;
  }

  public boolean isCellEditable(int row, int col)
  {
    // Starts from the base model's answer for the column, and each branch below can only narrow
    // it.
    boolean editable = super.isCellEditable(row, col);

    if (col == COLUMN_ATTR_NAME) {
      editable = editable && m_isAttrNameEditable;
    }
    else if (col == COLUMN_REASON_FORM) {
      // Example: a simple field in ASK_REASON state gives an editable reason cell. The same field
      // in SILENT or OFF state does not, and neither does a composite field or a field without
      // audit info.
      CompositeField cf = AttrPanel.getCompositeField(m_object);
      FieldDef fd = cf.getField(getAttribute(row));
      FieldAuditInfo fai =
          (FieldAuditInfo) fd.getExtension(FieldAuditInfo.class);
      // we cannot edit the reason column for compositefields
      if (fd instanceof CompositeField || fai == null) {
        editable = false;
      }
      else {
        int state = fai.getAuditing();
        // silent or off
        if (state == AuditInfo.SILENT || state == AuditInfo.OFF) {
          editable = false;
        }
      }
    }

    // It is not editable if we are within a audit group
    return editable && !m_withinDefaultAG;
  }

  /**
   * Returns the value for the cell at <I>rowFromSwing , columnIndex</I>.
   *
   * @param rowFromSwing the row whose value is to be queried
   * @param col the column whose value is to be queried
   * @return The value Object at the specified cell
   */
  public Object getValueAt(int rowFromSwing, int col)
  {
    Object retVal = null;

    CompositeField cf = AttrPanel.getCompositeField(m_object);
    // The Swing row is mapped to a field name first, because the sorted view order can differ from
    // the order of getFieldNames.
    FieldDef fd = cf.getField(getAttribute(rowFromSwing));
    FieldAuditInfo fai =
        (FieldAuditInfo) fd.getExtension(FieldAuditInfo.class);

    switch (col) {
      case COLUMN_ATTR_NAME:
        retVal = getAttribute(rowFromSwing);
        break;
      case COLUMN_ATTR_TYPE:
        // Example: an ObjectRefField whose referenced type is named "Order" shows "Reference of
        // Order". A collection whose contents are references shows "Collection of &" followed by
        // the name of the content field's audit extension.
        if (fd instanceof SimpleField) {
          retVal = "Simple";
        }
        else if (fd instanceof ObjectRefField) {
          ObjectRefField orf = (ObjectRefField) fd;
          TopLevelType tlt = orf.getReferencedType();
          retVal = "Reference of " + tlt.getName();
        }
        else if (fd instanceof CollectionField) {
          retVal = "Collection";
          // additional checks
          CollectionField collField = (CollectionField) fd;
          FieldDef collfd = collField.getContentType();
          // A null content type matches none of the instanceof checks below, so the cell keeps the
          // plain "Collection" text after the message is printed.
          if (collfd == null) {
            System.out
                .println("AttrModel.getValueAt: FieldDef = null");
          }
          if (collfd instanceof SimpleField) {
            retVal = "Collection of Simples";
          }
          else if (collfd instanceof ObjectRefField) {
            AuditBaseImpl abi = (AuditBaseImpl) collfd
                .getExtension(FieldAuditInfo.class);
            retVal = "Collection of &" + abi.getName();
          }
          else if (collfd instanceof CompositeField) {
            AuditBaseImpl abi = (AuditBaseImpl) collfd
                .getExtension(FieldAuditInfo.class);
            retVal = "Collection of " + abi.getName();
          }
        }
        else if (fd instanceof CompositeField) {
          retVal = "Composite";
        }
        break;
      case COLUMN_AUDIT_STATE:
        if (fai == null) {
          System.out
              .println("AttrModel.getValueAt: fieldauditinfo = null: fd=" +
                  fd);
          break;
        }
        int state = fai.getAuditing();
        // Composite fields use the Enabled/Disabled pair, and all other fields use On
        // (ASK_REASON), Silent or Off. A state outside the pair for the field's kind leaves the
        // cell null.
        if (fd instanceof CompositeField) { // enabled or disabled
          if (state == AuditInfo.ENABLED) {
            retVal = "Enabled";
          }
          else if (state == AuditInfo.DISABLED) {
            retVal = "Disabled";
          }
        }
        else { // on, silent or off
          if (state == AuditInfo.ASK_REASON) {
            retVal = "On";
          }
          else if (state == AuditInfo.SILENT) {
            retVal = "Silent";
          }
          else if (state == AuditInfo.OFF) {
            retVal = "Off";
          }
        }
        break;
      case COLUMN_REASON_FORM:
        // The reason form is shown only for simple-field audit info in ASK_REASON state; all other
        // rows get an empty cell.
        if (fai instanceof SimpleFieldInfo) {
          int auditingState = fai.getAuditing();
          if (auditingState == AuditInfo.ASK_REASON) {
            SimpleFieldInfo sfi = (SimpleFieldInfo) fai;
            if (sfi.isFreeTextEntryEnabled()) {
              retVal = "Free Form Field";
            }
            else {
              retVal = "Predefined Reason";
            }
          }
        }
        break;

      case COLUMN_COMMENT:

        //
        // Shown as a checkbox icon; enabled only for audited simple fields
        // outside the default audit group.
        //
        retVal = m_boxUncheckedDisabled;
        // Outside the default group, a simple field that is not in ASK_REASON state keeps the
        // unchecked-disabled icon set above.
        if (fai instanceof SimpleFieldInfo == false) {
          break;
        }

        if (m_withinDefaultAG) {
          SimpleFieldInfo sfi = (SimpleFieldInfo) fai;
          if (sfi.isCommentEnabled()) {
            retVal = m_boxCheckedDisabled;
          }
          else {
            retVal = m_boxUncheckedDisabled;
          }
        }

        else {
          if (fai.getAuditing() == AuditInfo.ASK_REASON) {
            SimpleFieldInfo sfi = (SimpleFieldInfo) fai;
            if (sfi.isCommentEnabled()) {
              retVal = m_boxCheckedEnabled;
            }
            else {
              retVal = m_boxUncheckedEnabled;
            }
          }
        }
        break;

    }
    return retVal;
  }

  /**
   * Name edits are validated first and return early on failure without any event. Accepted edits
   * change the field definition or its audit info, then fire a whole-table change event followed
   * by a cell update.
   */
  public void setValueAt(Object value, int rowFromSwing, int col)
  {
    CompositeField cf = AttrPanel.getCompositeField(m_object);
    FieldDef fd = cf.getField(getAttribute(rowFromSwing));
    FieldAuditInfo fai =
        (FieldAuditInfo) fd.getExtension(FieldAuditInfo.class);

    // The duplicate check runs before the empty-name check, so an empty name that is not already a
    // field name reaches the second dialog.
    if (col == COLUMN_ATTR_NAME) { // don't allow duplicates in a cf
      if (isDuplicate(value)) {
        Window parent = CommonGuiUtils.getParentContainer(m_reasonform);
        JOptionPane
            .showMessageDialog(parent,
                "Cannot rename attribute to the name of an existing attribute.  Please " +
                    "type a unique name and try again.",
                "Duplicate attribute names not allowed",
                JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (((String) value).length() == 0) {
        Window parent = CommonGuiUtils.getParentContainer(m_reasonform);
        JOptionPane
            .showMessageDialog(parent,
                "An attribute name cannot be empty.  Please " +
                    "type a unique name and try again.",
                "Empty attribute names not allowed",
                JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    switch (col) {
      case COLUMN_ATTR_NAME:
        // The old name must be read before removeField, because getAttribute reads the current
        // field names. The same FieldDef is then re-added under the new name, after its audit
        // extension has been renamed if it is an AuditBaseImpl.
        String attr = getAttribute(rowFromSwing);
        // TODO should not fire an event until done
        cf.removeField(attr);
        if (fai instanceof AuditBaseImpl) {
          AuditBaseImpl abi = (AuditBaseImpl) fai;
          abi.setName((String) value);
        }
        cf.addField((String) value, fd);

        break;
      case COLUMN_ATTR_TYPE:
        // This should never happen b/c it's not editable
        throw new RuntimeException(
            "FORM column should not be editable");
      case COLUMN_AUDIT_STATE:
        String state = (String) value;
        // The display string is converted back to an AuditInfo state by MapConstants.
        fai.setAuditing(MapConstants.getAuditInfoForAuditState(state));
        break;
      case COLUMN_REASON_FORM:
        String newReasonForm = (String) value;

        // Silently cast to simple field info. There should be no compfields.
        SimpleFieldInfo sfi = (SimpleFieldInfo) fai;
        // The comparison is exact and case-sensitive, so any other string, including the "Free
        // Form Field" item, enables free text.
        if (newReasonForm.compareTo("Predefined Reason") == 0) {
          sfi.disableFreeTextEntry();
        }
        else {
          sfi.enableFreeTextEntry();
        }
        break;

      case COLUMN_COMMENT:
        // Within the default group the comment change is dropped, but the events below still fire.
        if (m_withinDefaultAG) {
          break;
        }

        Boolean newbool = (Boolean) value;
        sfi = (SimpleFieldInfo) fai;
        if (newbool.booleanValue()) {
          sfi.enableComment();
        }
        else {
          sfi.disableComment();
        }
        break;
    }
    // AttrPanel listens for any model event, so this event alone produces an "AMC" property
    // change; the cell update then refreshes the edited cell.
    fireTableChanged(new TableModelEvent(this, -100, -100, -100));
    fireTableCellUpdated(rowFromSwing, col);
  }

  //
  // Look for a duplicate attribute name.
  //
  private boolean isDuplicate(Object name)
  {
    boolean ret = false;
    String newAttrName = (String) name;
    CompositeField cf = AttrPanel.getCompositeField(m_object);
    String[] existingAttributeNames = cf.getFieldNames();
    for (int ii = 0; ii < existingAttributeNames.length; ii++) {
      if (newAttrName.compareTo(existingAttributeNames[ii]) == 0) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * Maps the view row through the base class's getSortedRow and indexes the current field-name
   * array with the result. The row must be within the current row count.
   */
  String getAttribute(int rowFromSwing)
  {
    int sortedRow = getSortedRow(rowFromSwing);
    CompositeField cf = AttrPanel.getCompositeField(m_object);
    return cf.getFieldNames()[sortedRow];
  }

  /**
   * Fires a data-changed event so the table re-reads its rows. AttrPanel.showObject also clears
   * m_indexes after calling this.
   */
  void setObject(Object cfOrMap)
  {
    m_object = cfOrMap;
    fireTableDataChanged();
  }

  public Object getObject()
  {
    return m_object;
  }
}
