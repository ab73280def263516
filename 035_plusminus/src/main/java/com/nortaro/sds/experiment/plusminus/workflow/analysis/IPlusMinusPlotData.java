/*
 * Defines a plot point for plus/minus data, adding to IPlotData a call type taken from the
 * constants below, a call value, an all-wells-selected flag and a well number.
 */
package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.platform.swing.plot.IPlotData;

public interface IPlusMinusPlotData extends IPlotData {

	public static final int META_CALL = 0;
	public static final int IPC_CALL = 1;
	public static final int PLUS_MINUS_CALL = 2;
	public static final int CALL_TYPE_NTC = 4;
	public static final int CALL_TYPE_IPCREF = 5;

	public int getCallType();

	public void setCallType(int type);

	public int getCall();

	public void setCall(int call);

	public boolean getAllWellsSelected();

	public void setAllWellsSelected(boolean allWellsSelected);

	/**
	 * @return the well number
	 */
	public int getWellNumber();

}
