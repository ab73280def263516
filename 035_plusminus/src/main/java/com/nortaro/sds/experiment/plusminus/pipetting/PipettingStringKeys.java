/*
 * Shared constants for the pipetting UI. Each key's value is "PipettingStringKeys." plus the
 * constant name, and the single I18nHelper bound to this interface resolves those keys to display
 * text. Classes that implement the interface, such as the control and sample volume table model,
 * inherit both the keys and I18NHELPER without qualification.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;

public interface PipettingStringKeys {

	/**
	 * Keep each value equal to the prefix plus the constant name. Callers also pass these strings
	 * as literals, as in getMessage("PipettingStringKeys.WELL_TYPE"), so changing a value here
	 * would not change those calls.
	 */
	public final static String NUMBER_OF_WELLS = "PipettingStringKeys.NUMBER_OF_WELLS";
	public final static String VOLUME_ML_FOR_1_REACTION = "PipettingStringKeys.VOLUME_ML_FOR_1_REACTION";
	public final static String TOTAL_VOLUME_PER_WELL_TYPE = "PipettingStringKeys.TOTAL_VOLUME_PER_WELL_TYPE";
	public final static String FINAL_CONCENTRATION = "PipettingStringKeys.FINAL_CONCENTRATION";
	public final static String COMPONENT = "PipettingStringKeys.COMPONENT";
	public final static String HYPHEN = "PipettingStringKeys.HYPHEN";
	public final static String FIFTY_TWOFIFTY_N_M = "PipettingStringKeys.FIFTY_TWOFIFTY_N_M";
	public final static String FIFTY_NINEHUNDRED_N_M = "PipettingStringKeys.FIFTY_NINEHUNDRED_N_M";
	public final static String ONEX = "PipettingStringKeys.ONEX";
	public final static String TOTAL = "PipettingStringKeys.TOTAL";
	public final static String H2O = "PipettingStringKeys.H2O";
	public final static String H2O_UNICODE = "PipettingStringKeys.H2O_UNICODE";
	public final static String H2O_WATER = "PipettingStringKeys.H2O_WATER";
	public final static String TARGET_PROBE_MIX = "PipettingStringKeys.TARGET_PROBE_MIX";
	public final static String FIFTYX_IPC_DNA = "PipettingStringKeys.FIFTYX_IPC_DNA";
	public final static String TENX_IPC_MIX = "PipettingStringKeys.TENX_IPC_MIX";
	public final static String MASTER_MIX = "PipettingStringKeys.MASTER_MIX";
	public final static String WELL_TYPE = "PipettingStringKeys.WELL_TYPE";
	public final static String SAMPLE_DNA = "PipettingStringKeys.SAMPLE_DNA";
	public final static String ONEX_TE_OR_H20 = "PipettingStringKeys.ONEX_TE_OR_H20";
	public final static String ONEX_TE_OR_WATER = "PipettingStringKeys.ONEX_TE_OR_WATER";
	public final static String TENX_EXO_IPC_BLOCK = "PipettingStringKeys.TENX_EXO_IPC_BLOCK";
	public final static String UNKNOWN_IPC = "PipettingStringKeys.UNKNOWN_IPC";
	public final static String NTC_IPC = "PipettingStringKeys.NTC_IPC";
	public final static String NTC_NTC = "PipettingStringKeys.NTC_NTC";
	public final static String VOLUME_FOR_X_REACTIONS = "PipettingStringKeys.VOLUME_FOR_X_REACTIONS";
	
	/**
	 * This helper is created once when the interface is initialized and shared by every
	 * implementing class.
	 */
	public static final I18nHelper I18NHELPER = new I18nHelper(PipettingStringKeys.class);
}
