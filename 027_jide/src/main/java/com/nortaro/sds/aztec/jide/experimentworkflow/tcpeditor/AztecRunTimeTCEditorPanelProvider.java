/*
 * Supplies the platform's run-time thermal profile editor panel, returning a new
 * RunTimeThermalProfileEditor on each call.
 */
package com.nortaro.sds.aztec.jide.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experimentworkflow.IRunTimeTCEditorPanelProvider;
import com.nortaro.sds.platform.experimentworkflow.RunTimeThermalProfileEditorPanel;

public class AztecRunTimeTCEditorPanelProvider implements
		IRunTimeTCEditorPanelProvider {

	public RunTimeThermalProfileEditorPanel getRunTimeTCEditorPanel() {
		return new RunTimeThermalProfileEditor();
	}

}
