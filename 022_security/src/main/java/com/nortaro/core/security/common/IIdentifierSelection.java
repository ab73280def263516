/*
 * Receives a chosen security object with a type code, and reports update-panel or wizard mode.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;

public interface IIdentifierSelection
{
	abstract void setSelectedIdentifier(SecBaseObject sbo, int type);
	boolean isInUpdatePanelMode();//instead of wizard mode
}
