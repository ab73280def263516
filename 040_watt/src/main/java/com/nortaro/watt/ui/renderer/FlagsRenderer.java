/*
 * Centered table cell renderer: a non-null value clears the text and leaves the current icon, and
 * a null value clears the icon.
 */
package com.nortaro.watt.ui.renderer;

import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.WellState;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FlagsRenderer extends DefaultTableCellRenderer
{
	public static final Icon PASS_ICON = SwingUtil.getIcon(WellState.class, "pass.gif"); //$NON-NLS-1$
	public static final Icon WARNING_ICON = SwingUtil.getIcon(WellState.class, "warning.gif"); //$NON-NLS-1$

	public FlagsRenderer()
	{
		super();

		this.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public void setValue(Object value)
	{
		if (value != null)
		{
			setText(""); //$NON-NLS-1$
		}
		else
		{
			setIcon(null);
		}
	}
}
