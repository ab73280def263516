/*
 * Wraps a plate name; its text form is that name, or null.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

public class PlateHyperlink {

	private String plateName = null;

	public PlateHyperlink(String plateName) {
		this.plateName = plateName;
	}

	@Override
	public String toString() {
		return plateName;
	}

}
