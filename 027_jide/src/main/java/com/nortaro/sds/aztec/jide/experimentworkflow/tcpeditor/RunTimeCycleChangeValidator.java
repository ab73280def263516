package com.nortaro.sds.aztec.jide.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.IRunTimeCycleChangeValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.util.List;

/**
 * Throws on the first broken rule and returns normally only when every cycling stage passes.
 */
public class RunTimeCycleChangeValidator implements IRunTimeCycleChangeValidator {

	/**
	 * Check if a run time change to cycles is a valid one.
	 * @throws BusinessRuleViolationException
	 */
	public void validateRunTimeCycleChange(TCProtocol oldProt,
			List<TCStage> newStages, int currentStageNumber, int currentCycleNumber) throws BusinessRuleViolationException {
				
		// Check every cycling stage against the new stages. If a rule is broken, then invalid
		List<TCStage> oldStages = oldProt.getStages();
		// newStages is read at each old stage's position, so it needs an entry at every index
		// where oldProt has a cycling stage; a shorter list throws IndexOutOfBoundsException.
		for (int stageIdx = 0; stageIdx < oldStages.size(); stageIdx++) {
			TCStage oldStage = oldStages.get(stageIdx);
			TCStageFlag oldStageFlag = oldStage.getStageFlag();

			// Only cycling stages are checked; stages of any other kind may change freely.
			if (oldStageFlag.equals(TCStageFlag.CYCLING))
				if (stageIdx < currentStageNumber) {
					// This stage has already run. Check to see if the cycle number has changed. If so, then invalid
					if (oldStage.getNumRepetitions()!=newStages.get(stageIdx).getNumRepetitions()) {
						String msg = I18nHelper.getMessage(RunTimeCycleChangeValidator.class, "RunTimeCycleChangeValidator.UPDATE_PROTOCOL_ERROR_MESSAGE");
						throw new BusinessRuleViolationException(msg);
					}
				} else {
					// This is the current or a later stage. Verify the # of cycles left before we change it.
					int cyclesRun = (stageIdx == currentStageNumber) ? currentCycleNumber : 0;
					if((oldStage.getNumRepetitions()-cyclesRun)<=2 || newStages.get(stageIdx).getNumRepetitions()-cyclesRun<=2) {
						// This is reached when the old or the new count leaves 2 or fewer cycles
						// past the cycles already run in this stage. For example, at cycle 37 a count of 40 passes
						// (3 left) but 39 fails (2 left).
						String msg = I18nHelper.getMessage(RunTimeCycleChangeValidator.class, "RunTimeCycleChangeValidator.UPDATE_PROTOCOL_ERROR_MESSAGE");
						throw new BusinessRuleViolationException(msg);
					}
				}
		}
	}
}
