/*
 * Checks a plus/minus experiment model against its rules. validate() runs the inherited checks,
 * then each plus/minus rule on the model's stored values, and gathers every message into one
 * result. validate(property, arg) checks a single edited value passed as arg, chosen by the same
 * key constants the model notifies with. For sample and replicate counts it also recomputes the
 * plate's well total, using that value in place of the stored one. Limits come from the plate's
 * rows and columns and from the protocol constraints supplied by the base class.
 */
package com.nortaro.sds.experiment.plusminus.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModelValidator;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.validation.ValidationResult;

/**
 * The validator for the plus/minus experiment model.
 */
public class PlusMinusExperimentValidator extends ExperimentModelValidator {

	/**
	 * Constructs the validator.
	 *
	 * @param model
	 *          The model.
	 */
	public PlusMinusExperimentValidator(PlusMinusExperimentModel model) {
		super(model);
	}

	@Override
	public PlusMinusExperimentModel getModel() {
		return (PlusMinusExperimentModel) super.getModel();
	}


	@Override
	public ValidationResult validate() {
		ValidationResult result = new ValidationResult();
		// Inherited messages come first, then the probe names, volume, the three replicate counts
		// and the well total, each rule adding its own messages.
		result.addAll(super.validate().getMessages());
		result.addAll(validateTargetProbe(getModel().getUnknownTargetProbe().getName()).getMessages());
		result.addAll(validateIPCProbe(getModel().getIPCProbe().getName()).getMessages());
		// The volume is truncated to an int before checking, so 20.9 is tested as 20.
		result.addAll(validateDesiredVolume((int) getModel().getDesiredVolume()).getMessages());
		result.addAll(validateUnknownIPCCount(getModel().getUNKIPCReplicateCount()).getMessages());
		result.addAll(validateNTCIPCCount(getModel().getNTCIPCReplicateCount()).getMessages());
		result.addAll(validateNTCNTCCount(getModel().getNTCBlockedIPCReplicateCount()).getMessages());
		result.addAll(validateWellCount().getMessages());

		return result;
	}

	/*
	 * Validates a particular form property.
	 */
	@Override
	public ValidationResult validate(Object property, Object arg) {
		ValidationResult result = new ValidationResult();

		// property must not be null. For the count and volume keys, arg must be an Integer, or the
		// cast fails.
		if (property.equals(ExperimentModel.DESIRED_VOLUME_KEY)) {
			int desiredVolume = (Integer) arg;
			result = validateDesiredVolume(desiredVolume);
		} else if (property.equals(PlusMinusExperimentModel.UNITS_OF_WASTE_KEY)) {
			int extra = (Integer) arg;
			result = validateExtra(extra);
		} else if (property.equals(PlusMinusExperimentModel.TARGET_PROBE_KEY)) {
			result = validateTargetProbe((String) arg);
		} else if (property.equals(PlusMinusExperimentModel.IPC_PROBE_KEY)) {
			result = validateIPCProbe((String) arg);
		} else if (property.equals(PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY)) {
			int count = (Integer) arg;
			result = validateUnknownIPCCount(count);
			// The well total combines the proposed count with the other counts as stored in the
			// model.
			result.addAll(validateWellCount(getModel().getSampleCount(), getModel().getNTCBlockedIPCReplicateCount(),
					getModel().getNTCIPCReplicateCount(), count).getMessages());
		} else if (property.equals(PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY)) {
			int count = (Integer) arg;
			result = validateNTCNTCCount(count);
			result.addAll(validateWellCount(getModel().getSampleCount(), count,
					getModel().getNTCIPCReplicateCount(), getModel().getUNKIPCReplicateCount()).getMessages());
		} else if (property.equals(PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY)) {
			int count = (Integer) arg;
			result = validateNTCIPCCount(count);
			result.addAll(validateWellCount(getModel().getSampleCount(), getModel().getNTCBlockedIPCReplicateCount(),
					count, getModel().getUNKIPCReplicateCount()).getMessages());
		} else if (property.equals(PlusMinusExperimentModel.WELL_COUNT_KEY)) {
			result = validateWellCount();
		} else if (property.equals(ExperimentModel.SAMPLE_COUNT_KEY)) {
			int sampleCount = (Integer) arg;
			result = validateSampleCount(sampleCount);
			result.addAll(validateWellCount(sampleCount, getModel().getNTCBlockedIPCReplicateCount(),
					getModel().getNTCIPCReplicateCount(),
					getModel().getUNKIPCReplicateCount()).getMessages());
		} else {
			// Keys not handled here fall through to the inherited validation.
			result = super.validate(property, arg);
		}
		return result;
	}

		public ValidationResult validateDesiredVolume(int vol) {
		ValidationResult result = new ValidationResult();
		ITCProtocolConstraints constraints = getTCPConstraints();
		int min = constraints.getMinimumSampleVolume();
		int max = constraints.getMaximumSampleVolume();
		int defaultValue = constraints.getDefaultSampleVolume();
		// Both bounds are inclusive; the message shows min, max and the default volume.
		if (vol < min || vol > max) {
			String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.REACTION_VOLUME_ERROR", new String[] { String.valueOf(min), String.valueOf(max), String.valueOf(defaultValue) }); //$NON-NLS-1$
			result.addError(msg, PlusMinusExperimentModel.DESIRED_VOLUME_KEY);
		}
		return result;
	}

		public ValidationResult validateExtra(int extra) {
			ValidationResult result = new ValidationResult();
			// Accepts 0 to 100 inclusive, so 10 passes and 101 fails.
			if (extra < 0 || extra > 100) {
				String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.EXTRA_MIX_ERROR", new String[] { String.valueOf(0), String.valueOf(100) }); //$NON-NLS-1$
				result.addError(msg, PlusMinusExperimentModel.UNITS_OF_WASTE_KEY);
			}
			return result;
		}

		public ValidationResult validateTargetProbe(String name) {
		ValidationResult result = new ValidationResult();
		// A null IPC name is treated as empty. Because empty names are rejected first, a null name
		// never counts as a duplicate. Names match case-sensitively after trimming, so " Target "
		// clashes with "Target".
		String ipcProbeName = getModel().getIPCProbe().getName() == null ? "" : getModel().getIPCProbe().getName().trim(); //$NON-NLS-1$

		// check validity of the name
		if (name == null || name.trim().equals("")) { //$NON-NLS-1$
			String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.EMPTY_TARGET_NAME_ERROR", new String[] { I18N_HELPER.getMessage("UNKNOWN") }); //$NON-NLS-1$
			result.addError(msg, PlusMinusExperimentModel.TARGET_PROBE_KEY);
		} else {
			if (name.trim().equals(ipcProbeName)) {
				String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.DUPLICATED_TARGET_NAME_ERROR", new String[] { I18N_HELPER.getMessage("UNKNOWN"), I18N_HELPER.getMessage("IPC") }); //$NON-NLS-1$
				result.addError(msg, PlusMinusExperimentModel.TARGET_PROBE_KEY);
			}
		}
		return result;
	}

		public ValidationResult validateIPCProbe(String name) {
			ValidationResult result = new ValidationResult();
			// Mirrors validateTargetProbe with the two roles swapped, so a clash is reported
			// against whichever probe is being checked.
			String targetProbeName = getModel().getUnknownTargetProbe().getName() == null ? "" : getModel().getUnknownTargetProbe().getName().trim(); //$NON-NLS-1$

			// check validity of the name
			if (name == null || name.trim().equals("")) { //$NON-NLS-1$
				String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.EMPTY_TARGET_NAME_ERROR", new String[] { I18N_HELPER.getMessage("IPC") }); //$NON-NLS-1$
				result.addError(msg, PlusMinusExperimentModel.IPC_PROBE_KEY);
			} else {
				if (name.trim().equals(targetProbeName)) {
					String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.DUPLICATED_TARGET_NAME_ERROR", new String[] { I18N_HELPER.getMessage("IPC"), I18N_HELPER.getMessage("UNKNOWN") }); //$NON-NLS-1$
					result.addError(msg, PlusMinusExperimentModel.IPC_PROBE_KEY);
				}
			}
			return result;
		}

		public ValidationResult validateUnknownIPCCount(int count) {
			int max = getMaxNumberOfWells();
			ValidationResult result = new ValidationResult();
			// The count must be from 1 to the plate's well total inclusive; a plate of 8 rows and
			// 12 columns gives a maximum of 96.
			if (count < 1 || count > max) {
				String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.UNK_IPC_COUNT_ERROR", new String[] { String.valueOf(1), String.valueOf(max) }); //$NON-NLS-1$
				result.addError(msg, PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY);
			}
			return result;
		}

		public ValidationResult validateNTCIPCCount(int count) {
			int max = getMaxNumberOfWells();
			ValidationResult result = new ValidationResult();
			if (count < 1 || count > max) {
				String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.NTC_IPC_COUNT_ERROR", new String[] { String.valueOf(1), String.valueOf(max) }); //$NON-NLS-1$
				result.addError(msg, PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY);
			}
			return result;
		}

		public ValidationResult validateNTCNTCCount(int count) {
			int max = getMaxNumberOfWells();
			ValidationResult result = new ValidationResult();
			if (count < 1 || count > max) {
				String msg = I18N_HELPER.getMessage("PlusMinusExperimentValidator.NTC_NTC_COUNT_ERROR", new String[] { String.valueOf(1), String.valueOf(max) }); //$NON-NLS-1$
				result.addError(msg, PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY);
			}
			return result;
		}

		public int getMaxNumberOfWells() {
			// The plate's column count times its row count.
			return getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();
	}

		public ValidationResult validateWellCount() {
			// Uses the counts currently stored in the model.
			return validateWellCount(getModel().getSampleCount(), getModel().getNTCBlockedIPCReplicateCount(), getModel().getNTCIPCReplicateCount(), getModel().getUNKIPCReplicateCount());
		}

		private ValidationResult validateWellCount(int sampleCount, int NTCBlockedIPCReplicateCount, int NTCIPCReplicateCount, int UNKIPCReplicateCount) {
			ValidationResult result = new ValidationResult();
			int maxNumberOfWells = getMaxNumberOfWells();
			// Each sample takes one well per unknown IPC replicate, plus the NTC wells. For
			// example, 2 samples with 3 replicates each, plus 3 NTC IPC and 3 blocked wells, use 3
			// + 3 + 2 × 3 = 12. Filling the plate exactly is allowed.
			int usedWells = NTCBlockedIPCReplicateCount + NTCIPCReplicateCount + sampleCount * UNKIPCReplicateCount;
			if (usedWells > maxNumberOfWells) {
				// Unlike the other rules, this error is added without a property key.
				result.addError(I18N_HELPER.getMessage("PlusMinusExperimentValidator.WELL_COUNT_ERROR")); //$NON-NLS-1$
			}
			return result;
		}

}
