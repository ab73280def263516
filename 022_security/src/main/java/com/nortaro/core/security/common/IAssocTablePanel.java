/*
 * Refreshes an association panel for one focus object and its rows.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;

public interface IAssocTablePanel
{
	public abstract void updateAssocPanel(SecBaseObject id,
		SecBaseObject[] ids);
}
