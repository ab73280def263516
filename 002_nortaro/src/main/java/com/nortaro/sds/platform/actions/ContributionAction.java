/*
 * Base type every contributed action extends; besides handling the event, each supplies a large
 * icon and the display name shown with it.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.swing.action.SDSAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

abstract public class ContributionAction extends SDSAbstractAction {
	private static final long serialVersionUID = -8473865904023464019L;
	abstract public Icon getBigIcon();
    abstract public String getBigIconDisplayName();
    abstract public void actionPerformed(ActionEvent ae);
}
