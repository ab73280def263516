/*
 * Refreshes a list panel with a new array of security objects.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;

interface IIdentifierListPanel
{
	abstract void updateListPanel(SecBaseObject[] ids);
}
