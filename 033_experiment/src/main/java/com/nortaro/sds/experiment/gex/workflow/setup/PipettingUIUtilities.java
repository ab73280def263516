/*
 * Holds shared Color constants as public static fields; the private constructor keeps the class
 * from being instantiated.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import java.awt.Color;

public class PipettingUIUtilities {
	
	/**
	 * ODD_ROW_COLOR and VALUES_COLOR share the same RGB value, as do the white EVEN_ROW_COLOR and
	 * EDITABLE_CELL_COLOR.
	 */
	public static final Color ODD_ROW_COLOR						= new Color(220, 228, 239);
	public static final Color EVEN_ROW_COLOR					= Color.white;
	public static final Color UMM_COLOR							= new Color(246, 142, 89);
	public static final Color PPX_COLOR							= new Color(135, 129, 189);
	public static final Color SAMPLE_COLOR						= new Color(60, 184, 120);
	public static final Color WATER_COLOR						= new Color(109, 207, 246);
	public static final Color TOTALS_COLOR						= new Color(255, 247, 153);
	public static final Color VALUES_COLOR						= new Color(220, 228, 239);
	public static final Color EDITABLE_CELL_COLOR				= Color.white;
	
	private PipettingUIUtilities() {
	}
	
}
