/*
 * Drives a tabbed calibration wizard that moves forward one page at a time, but only after the
 * current page accepts its data. When the user leaves a custom introduction page while the
 * experiment is still in its INIT run state, the experiment is rewritten for that page's dye and
 * temperature. The rewrite points the experiment at a new file name, rebuilds the plate so every
 * well holds one detector task for the dye, and sets the temperature of each data-collecting
 * protocol step. The controller and tabbed panel are inherited from the Wizard base.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.Wizard;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import net.infonode.tabbedpanel.Tab;

public class PureDyeCalibrationWizard extends Wizard {

	private static final long serialVersionUID = 6039047170054422479L;

	public PureDyeCalibrationWizard() {
		super();
	}

	public PureDyeCalibrationWizard(Frame owner, ICalibrationController model) {
		super(owner, model);
	}

	@Override
	protected void next() {

		if (mController != null) {

			// The selected tab index doubles as the index into getWizardSteps(), so the pages and
			// tabs must stay in the same order.
			int tabCount = mTabbedPanel.getTabCount();
			int index = mTabbedPanel.getSelectedTab().getIndex();

			WizardPage step = getWizardSteps()[index];
			if (step.verifyData()) {
				// On the last page a valid next does nothing, because there is no further tab.
				if (index < tabCount - 1) {

					if (step instanceof CustomIntroductionPage) {
						// The experiment is rewritten only in the INIT run state, so one that has
						// left INIT keeps its file, plate and protocol.
						if (RunState.INIT.equals(mController.getExperiment()
								.getRunState())) {
							modifyExperiment(step);
						}
					}

					step = getWizardSteps()[++index];

					Tab current = mTabbedPanel.getTabAt(index);
					// The next tab is enabled before it is selected.
					current.setEnabled(true);
					mTabbedPanel.setSelectedTab(current);
				}

			}
		}
	}

	protected void modifyExperiment(WizardPage step) {
		IExperiment experiment = mController.getExperiment();
		if (experiment != null && step instanceof CustomIntroductionPage) {
			String dye = ((CustomIntroductionPage) step).getDyeName();
			double t = ((CustomIntroductionPage) step).getTemperature();
			File file = experiment.getFile();
			// The dye name and extension are appended straight to the absolute path with no
			// separator; for example "/data/cal" with dye "DyeA" gives "/data/calDyeA.eds".
			String newpath = file.getAbsolutePath() + dye + ".eds";
			File newfile = new File(newpath);
			experiment.setFile(newfile);

			updatePlate(experiment, dye);
			updateTCProtocol(experiment, t);

		}

	}

	protected void updatePlate(IExperiment experiment, String dye) {
		IPlate plate = experiment.getPlate();
		// The plate is cleared before the new detector task map is built and applied.
		plate.clear();
		DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap
				.newFeatureMap(Feature.DETECTOR_TASK);
		newDtMap.setMaxBinCount(plate.getBinCount());

		// Each well index gets its own list with one new detector, built from the dye name, whose
		// color comes from getNextDetectorColor for this experiment.
		for (int i = 0; i < plate.getAllWells().length; i++) {
			DetectorTaskList dtList = new DetectorTaskList(
					plate.getBinCount());
			IDetector detector = new Detector(dye, dye,"NFQ-MGB");
			
			detector.setColor(ColorUtilities.getNextDetectorColor(experiment));
			
			dtList.add(new DetectorTask(detector, "UNKNOWN"));

			newDtMap.setDetectorTaskList(i, dtList);
		}

		// The map is applied only if it has keys; a failure is printed and not rethrown, so the
		// caller carries on.
		if (newDtMap.getFeatureKeys().size() > 0) {
			try {
				plate.updateFeatureMap(newDtMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void updateTCProtocol(IExperiment experiment, double t) {
		TCProtocol protocol = experiment.getTCProtocol();

		int stageNum = protocol.getNumOfStages();
		for (int i = 0; i < stageNum; i++) {
			TCStage stage = protocol.getStage(i);
			int stepNum = stage.getNumOfSteps();
			for (int j = 0; j < stepNum; j++) {
				TCStep step = stage.getStep(j);
				int flag = step.getCollectionFlag();
				// Only steps that collect data on hold or on both have their temperatures changed;
				// for example, {60.0, 60.0} with t of 55 becomes {55.0, 55.0}, and every other
				// step is left as it was.
				if (flag == TCConstants.DATA_COLLECT_ON_HOLD
						|| flag == TCConstants.DATA_COLLECT_BOTH) {
					double[] temperatures = step.getTemperatures();
					Arrays.fill(temperatures, t);
					step.setTemperature(temperatures);
				}
			}
		}

	}

}
