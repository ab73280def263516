package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableRow;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.util.WellState;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Represents a single row in the analysis tab's plate table
 *
 */
public abstract class GEXAnalysisPlateTableRow extends AnalysisPlateTableRow
{		
	/**
	 * Pads to at least two integer digits and exactly three decimals, so a Ct of 5.1234 shows as
	 * "05.123" and 27.5 as "27.500".
	 */
	protected static final NumberFormat CT_FORMAT = new DecimalFormat("00.000");

	private static final String UNDETERMINED = I18nHelper.getMessage(I18nHelper.class, "UNDETERMINED"); //$NON-NLS-1$
	
	protected DetectorTask detectorTask;
	protected GExResult gexResult;

	public GEXAnalysisPlateTableRow(DetectorTask detectorTask, IWell well, GExResult gexResult, AbstractPlateTableModel tableModel)
	{
		super(well, tableModel);
		this.detectorTask = detectorTask;
		this.gexResult = gexResult;
	}	
	
	/**
	 * Get relative quantity result, or null if undetermined or failed result
	 * If well is STANDARD type with result, then return the standard concentration
	 * instead of the corresponding GEX quantity
	 * 
	 * @return Returns the quantity.
	 */
	protected Float getQuantity()
	{
		// STANDARD wells report their configured concentration whether or not a result exists or
		// was expressed, so this check must stay ahead of the result checks.
		if(detectorTask != null && "STANDARD".equals(detectorTask.getTask())) //$NON-NLS-1$
			return (float) detectorTask.getConcentration();		

		if (gexResult!=null)
		{
			if (gexResult.isExpressed() == false)
				return null;
			
			Float quantity = getFormattedFloat(gexResult.getQuantity());
			// NaN is already null here from getFormattedFloat, so only an exact zero still has to
			// be turned into null.
			if (quantity != null && quantity != 0)		// a result of 0.0 is considered undetermined
				return quantity;
			else
				return null;
		}
		else
			return null;		
	}
	
	/**
	 * Get Ct result.  if undetermined or failed, return UNDETERMINED string
	 * @return Returns the Ct.
	 */
	protected String getCt()
	{
		String result = "";  //$NON-NLS-1$;
		if (gexResult!=null)
		{
			result = UNDETERMINED;
			// A Ct equal to the cycle count means the threshold was never crossed, e.g. 40 cycles
			// with Ct 40.0 shows UNDETERMINED. Without a result the text stays empty.
			if (gexResult.getCt() != gexResult.getCycleCount())
				result = CT_FORMAT.format(gexResult.getCt());
		}
			

		return result;
	}
	/**
	 * Get the Rn value of the last cycle. null if there is no result or the value is NaN
	 * @return Returns the Rn.
	 */
	protected Float getRn()
	{
		if (gexResult == null)
			return null;
	
		// Index of the last cycle, so 40 cycles reads index 39.
		float rn = gexResult.getRn(gexResult.getCycleCount() - 1);
			
		return Float.isNaN(rn) ? null : new Float(rn);
	}

	public GridCoordinate getGridCoordinate()
	{
		mWell.getPlate().getName();
		return mWell.getPlate().getPlateType().toCoordinate(mWell.getIndex());
	}
	
	public static final Float getFormattedFloat(float value)
	{
		return !Float.isNaN(value) ? new Float(value) : null;
	}

	public String getToolTipTextAt(int col)
	{
		Object value = this.getValueAt(col);
		StringBuffer toolTipStringBuffer = new StringBuffer();
		if (mWell != null && mWell.getName() != null)
		{
			toolTipStringBuffer.append(mWell.getName());
			toolTipStringBuffer.append(" ");		//$NON-NLS-1$
		}
		// if it's a wellState object, just append the well state
		if (value instanceof WellState)
		{
			int toolTipStringBufferLength = toolTipStringBuffer.length();
			if (toolTipStringBufferLength > 0)
				toolTipStringBuffer.insert(toolTipStringBufferLength-1, ":");		//$NON-NLS-1$
			WellState wellState = (WellState)value;
			toolTipStringBuffer.append(wellState);
		}
		else if (mTableModel != null)
		{
			String columnName = mTableModel.getColumnName(col);

			// A false flag is worded through the localized "NOT" message, with the column name as
			// its argument.
			if (value instanceof Boolean && ((Boolean)value).booleanValue() == false)
			{
				String[] arguments  = { columnName };
				toolTipStringBuffer.append(I18nHelper.getMessage(GEXAnalysisPlateTableRow.class, "NOT", arguments)); //$NON-NLS-1$
			}
			else
			{
				toolTipStringBuffer.append(columnName);			
			}		
			toolTipStringBuffer.append(" ");		//$NON-NLS-1$
		}
			
		// append flag text, if applicable
		if (value instanceof IAnalysisFlag)
		{
			IAnalysisFlag flag = (IAnalysisFlag)value;
			toolTipStringBuffer.append(flag.getName());
		}
		
		// The trim drops the trailing separator. An empty tip becomes null so that no tooltip is
		// shown.
		String toolTip = toolTipStringBuffer.toString().trim();
		if (toolTip.length() == 0)
			toolTip = null;
		return toolTip;
	}
	
	
	/**
	 * Get the last DeltaRn value.  null if there is no result or no cycles
	 * 
	 * @return Returns the DeltaRn.
	 */
	protected Float getDeltaRn()
	{
		if (gexResult != null)
		{
			int cycleCount = gexResult.getCycleCount();
			if (cycleCount > 0)
			{	
				float lastDRn = gexResult.getDeltaRn(cycleCount -1);
				return lastDRn;				
			}
		}
		return null;
	}
	
}
