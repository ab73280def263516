/*
 * Renders a Boolean table cell as centred text chosen from two localized strings, with flags
 * deciding whether true and false values show anything.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a Boolean cell as a centred tick or cross.
 */
public class ReadOnlyBooleanRenderer extends DefaultTableCellRenderer {
    private static final I18nHelper mI18nHelper = new I18nHelper(ReadOnlyBooleanRenderer.class);
    private static final String TICK = mI18nHelper.getMessage(
            "ReadOnlyBooleanRenderer.TICK");  //$NON-NLS-1$
    private static final String CROSS = mI18nHelper.getMessage(
            "ReadOnlyBooleanRenderer.CROSS");  //$NON-NLS-1$


    private boolean mShowTrue;
    private boolean mShowFalse;

    public ReadOnlyBooleanRenderer(){
      // By default both values are shown; the one-argument form always shows true and lets the
      // caller hide false.
      this(true,true);
    }

    public ReadOnlyBooleanRenderer(boolean showFalse){
      this(true,showFalse);
    }

    public ReadOnlyBooleanRenderer(boolean showTrue, boolean showFalse){
      mShowTrue = showTrue;
      mShowFalse = showFalse;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null is passed as the value so the inherited renderer sets empty text; a value whose
        // flag is off therefore shows a blank cell.
        Component c = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column );

        JLabel p = (JLabel)c;
        p.setHorizontalAlignment(SwingConstants.CENTER);
        // value must be a non-null Boolean, since it is cast and unboxed without a check.
        Boolean b = (Boolean)value;

        if(b.booleanValue() && mShowTrue){
          p.setText(TICK);
        }

        if(!b.booleanValue() && mShowFalse){
          p.setText(CROSS);
        }

        return c;
    }
}
