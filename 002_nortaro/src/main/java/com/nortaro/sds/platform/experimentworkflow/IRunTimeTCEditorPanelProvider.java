package com.nortaro.sds.platform.experimentworkflow;

/** Provides the run time thermal profile editor panel.
 */
public interface IRunTimeTCEditorPanelProvider {

	RunTimeThermalProfileEditorPanel getRunTimeTCEditorPanel();

}
