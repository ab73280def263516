/*
 * Draws the name, audit state and reason cells of the attribute table. Each call resolves the
 * row's FieldDef and its FieldAuditInfo through the model, then picks text, icon or background
 * from the field kind and auditing state. The single renderer component is reused for every cell.
 */
package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Simple Renderer for the attribute name, audit state and reason form columns of the attribute table.
 */

public class AttrRenderer extends DefaultTableCellRenderer
{
    /**
     * Icons are loaded once, when the class is initialized, and shared by every instance.
     */
    private static final ImageIcon m_iconAttr =
        IconsAPV.getInstance().getIcon("AUDIT_ATTRIBUTE");
    private static final ImageIcon m_iconOn =
        IconsAPV.getInstance().getIcon("ALLELE_QUALITY_PASS");
    private static final ImageIcon m_iconOff =
        IconsAPV.getInstance().getIcon("ALLELE_QUALITY_FAIL");
    private static final ImageIcon m_iconSilent =
        IconsAPV.getInstance().getIcon("ALLELE_QUALITY_CHECK");
    private static final ImageIcon m_iconDisabled =
        IconsAPV.getInstance().getIcon("DELETE");
    private static final ImageIcon m_iconEnabled =
        IconsAPV.getInstance().getIcon("ANALYZE");
    private static final ImageIcon m_iconBlank =
        IconsAPV.getInstance().getIcon("BLANK");

    /**
     * Shared with AttrPanel, which paints the whole table with this color when it is read-only.
     */
    public static final Color m_disabledBG =
        (Color) UIManager.getDefaults().get("Button.background");

    /**
     * Captured at construction so reason cells can be reset to the normal background after a
     * disabled cell has been drawn with the same reused component.
     */
    private final Color m_enabledBG = getBackground();

    /**
     * @param table the table whose value is to be read
     * @param value the value to be rendered
     * @param isSelected true if the cell is selected
     * @param hasFocus true if the cell has focus
     * @param row the row in the table being rendered
     * @param column the column in the table being rendered
     */
    public Component getTableCellRendererComponent(final JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {

        // hasFocus is passed as false, so no focus border is ever drawn. The view column is then
        // converted to a model index so column reordering does not change which branch runs.
        super.getTableCellRendererComponent(table, value, isSelected, false,
            row, column);
        column = table.convertColumnIndexToModel(column);
        AttrModel model = (AttrModel) table.getModel();
        // The view row goes through the model's sorted-row mapping, matching what getValueAt uses
        // for the same row.
        String attr = model.getAttribute(row);
        CompositeField cf = AttrPanel
            .getCompositeField(model.getObject());
        FieldDef fd = cf.getField(attr);
        FieldAuditInfo fai = (FieldAuditInfo) fd
            .getExtension(FieldAuditInfo.class);

        if (attr != null) {
            // attribute name
            if (column == AttrModel.COLUMN_ATTR_NAME) {
                String text = (String) model.getValueAt(row, column);
                setText(text);
                // The icon follows the field kind: composite, collection, or the plain attribute
                // icon for everything else.
                if (fd instanceof CompositeField) {
                    setIcon(MapConstants.m_iconComposite);
                }
                else if (fd instanceof CollectionField) {
                    setIcon(MapConstants.m_iconCollection);
                }
                else {
                    setIcon(m_iconAttr);
                }
            }
            else if (column == AttrModel.COLUMN_AUDIT_STATE) {
                // audit state
                String text = (String) model.getValueAt(row, column);
                setText(text);

                if (fai == null) {
                    System.out
                        .println(
                            "AttrRenderer.getTableCell1: fai = null: fd=" +
                                fd);
                    return this;
                }

                int state = fai.getAuditing();
                // Any state outside the five known values gets the blank icon.
                switch (state) {
                    case AuditInfo.DISABLED: // disabled
                        setIcon(m_iconDisabled);
                        break;
                    case AuditInfo.ENABLED: // enabled
                        setIcon(m_iconEnabled);
                        break;
                    case AuditInfo.ASK_REASON: // on
                        setIcon(m_iconOn);
                        break;
                    case AuditInfo.SILENT: // silent
                        setIcon(m_iconSilent);
                        break;
                    case AuditInfo.OFF: // off
                        setIcon(m_iconOff);
                        break;
                    default:
                        setIcon(m_iconBlank);
                        break;
                }
            }
            else if (column == AttrModel.COLUMN_REASON_FORM) {
                // reasonform column
                if (!isSelected) {
                    if (fai == null) {
                        System.out
                            .println(
                                "AttrRenderer.getTableCell2: fieldauditinfo = null: fd=" +
                                    fd);
                    }
                    else if (fd instanceof CompositeField
                        || fai.getAuditing() != AuditInfo.ASK_REASON) {
                        setBackground(m_disabledBG);
                    }
                    else {
                        setBackground(m_enabledBG);
                    }
                }
                // A null value from getValueAt leaves the cell without text.
                String text = (String) model.getValueAt(row, column);
                setText(text);
            }
        }
        return this;
    }
}
