package com.nortaro.sds.platform.experiment.swing.login;

/**
 * The sign-in details the user entered for the purchase order portal, and whether they are to be
 * saved and whether they have been processed.
 */
public class PurchaseOrderLoginForm {

	private String login;

	private String password;

	private boolean savePassword;

	private boolean processed;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
