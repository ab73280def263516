/*
 * Renders a table cell as a centered flag icon with no text, taking the cell value as an
 * IAnalysisFlag and choosing whether to show the icon from the flag's enabled state and the
 * constructor setting.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AnalysisFlagRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5290117704620262347L;

	/**
	 * One icon instance is shared by every renderer of this class.
	 */
	private static FlagIcon mFlagIcon = new FlagIcon();
	private boolean mShowEnabledFlagsOnly;
	
	/**
	 * Create a new AnalysisFlagRenderer, defining whether only enabled flags should be shown
	 * 
	 * @param showEnabledFlagsOnly whether only enabled flags should be shown
	 */
	public AnalysisFlagRenderer(boolean showEnabledFlagsOnly) {
		mShowEnabledFlagsOnly = showEnabledFlagsOnly;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column) {

		// Null is passed instead of the value so the label never shows the flag's text.
		Component renderer = super.getTableCellRendererComponent(table, 
	            null, isSelected, hasFocus, row, column);
		
        if (renderer instanceof JLabel) {
            JLabel label = (JLabel)renderer;
            label.setHorizontalAlignment(SwingConstants.CENTER);
            // The same label is reused for each cell, so an icon from a previous cell is cleared
            // first.
            label.setIcon(null);
            
            if (value != null) {
            	IAnalysisFlag flag = (IAnalysisFlag)value;
            	
            	// With filtering off every non-null flag gets the icon; with it on, only enabled
            	// ones do.
            	if (!mShowEnabledFlagsOnly || flag.isEnabled()) {
            		label.setIcon(mFlagIcon);
            	}
            }
        }

        return renderer;
	}
	
}
