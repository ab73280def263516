/*
 * Supplies the custom step components and the protocol editor of a quick-start view.
 */
package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;

import java.util.List;

public interface QuickStartView {

  List<StepComponent> getCustomSteps();

  TCProtocolEditor getProtocolEditor();
}
