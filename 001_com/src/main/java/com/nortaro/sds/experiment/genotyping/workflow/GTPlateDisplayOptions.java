/*
 * Defines the option keys a genotyping plate view adds to the base display options; the options
 * bar stores a Boolean under each key to switch that piece of well content on or off.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;

public interface GTPlateDisplayOptions extends PlateDisplayOptions {

	public static final String DISPLAY_CALL_VALUE = "Call";
	public static final String DISPLAY_MARKER_COLOR = "Marker Color";
	public static final String DISPLAY_MARKER_NAME = "Marker Name";

	public static final String DISPLAY_ALLELE1_NAME = "Allele 1 Name";
	public static final String DISPLAY_ALLELE2_NAME = "Allele 2 Name";
	public static final String DISPLAY_ALLELE1_DYES = "Allele 1 Dye";
	public static final String DISPLAY_ALLELE2_DYES = "Allele 2 Dye";
	public static final String DISPLAY_ASSAY_ID = "Assay ID";
	
}
