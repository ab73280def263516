/*
 * Callback through which login panels report the user's finished choice, either a form or null.
 */
package com.nortaro.sds.platform.experiment.swing.login;

public interface ICallBack {
	public void notifyUserCompleteSelection(PurchaseOrderLoginForm form);
}
