/*
 * Combo box listing identifier objects through a custom cell renderer. updateIdentifiers replaces
 * all items, and a null array, as the no-argument constructor passes, leaves the box empty.
 */
package com.nortaro.core.security.common;

import javax.swing.JComboBox;

class IdentifierComboBox extends JComboBox
{
	public IdentifierComboBox()
	{
		this(null);
	}

	public IdentifierComboBox(Object[] ids)
	{
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
  		this.updateIdentifiers(ids);
	}

	private void jbInit() throws Exception
	{
		this.setRenderer(new IdentifierComboBoxCellRenderer());
	}

	public void updateIdentifiers(Object[] ids)
	{
		this.removeAllItems();
		if (ids != null)
		{
			for (int ii=0; ii<ids.length; ii++)
			{
				this.addItem(ids[ii]);
			}
		}
	}
}
