/*
 * Supplies shared helpers for experiment spreadsheet generators. It builds column keys and display
 * names for wells, filters, dyes and cycles. It fills one row map per well and detector with
 * sample, target, task, Ct and baseline settings, and flag values. Flag columns come from the
 * flags actually set on the plate's wells, ordered as in the analysis protocol.
 * updateColumnInfoContainer merges saved column choices for the experiment type into a container,
 * and createWellDetectorResultMap indexes analysis results by well and detector name.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.ColorFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This abstract class extends AbstractTableModelGenerator and contains the experiment table model
 * generator in which uses to generate experiment spreadsheet, such as, standard curve, genotyping,
 * dissociation curve, threshold and etc.
 * 
 */
public abstract class AbstractExperimentTableModelGenerator extends AbstractTableModelGenerator {

	/**
	 * Localized values written into each flag column of a row.
	 */
	protected static final String MSG_YES = I18nHelper.getMessage(AbstractExperimentTableModelGenerator.class, "AbstractExperimentTableModelGenerator.YES");
	protected static final String MSG_NO = I18nHelper.getMessage(AbstractExperimentTableModelGenerator.class, "AbstractExperimentTableModelGenerator.NO");
	
	private ColorFormat colorFormat = new ColorFormat();
	/**
	 * Per-instance logger named after the concrete subclass.
	 */
	private final Logger LOGGER = Logger.getLogger(getClass());	
	
	/**
	 * Collects distinct dye names in first-seen order; dyeList is indexed in step with wells, so
	 * it needs at least wells.length rows. For example, {{"A","B"},{"B","C"}} gives [A, B, C], and
	 * null wells gives an empty list.
	 */
	protected List<String> getAllDyesOnUsed(final IWell[] wells, final String[][] dyeList) {
		List<String> allDyes = new ArrayList<String>();

		final int numOfWells = wells != null ? wells.length :  0;
		
		// for each well.
		for (int i = 0; i < numOfWells; i++) {
			
			// for each dye in the well.
			for (int j = 0; j < dyeList[i].length; j++) {			
				
				final String dyeName = dyeList[i][j];
				if (!allDyes.contains(dyeName)) {
					allDyes.add(dyeName);
				}
			}		
		}
		
		return allDyes;		
	}

	/**
	 * The key carries the raw well index, while the name is the well's own name.
	 */
	protected final String getColumnKey_Well(int wellIdx) {
		return "IExportConstants.WELL " + wellIdx;
	}
	
	protected final String getColumnName_Well(IWell well) {
		return well.getName();
	}

	/**
	 * Bins and cycles come in zero-based and appear one-based in both keys and names: bin 0 gives
	 * key "IExportConstants.FILTER 1" and the FILTER display name followed by " 1".
	 */
	protected final String getColumnKey_Bin(int zeroBasedBin) {
		int oneBasedBin = zeroBasedBin+1;
		return "IExportConstants.FILTER " + oneBasedBin;
	}
	
	protected final String getColumnName_Bin(int zeroBasedBin) {
		int oneBasedBin = zeroBasedBin+1;
		String colName = IExportConstants.getName("IExportConstants.FILTER");
		return colName + " " + oneBasedBin;
	}

	/**
	 * Dye keys are upper-cased, so "fam" and "FAM" map to one key, while the name keeps the given
	 * case.
	 */
	protected final String getColumnKey_Dye(String dye) {
		return dye.toUpperCase();
	}

	protected final String getColumnName_Dye(String dye) {
		return dye;
	}

	protected final String getColumnKey_Cycle(int zeroBasedCycle) {
		int oneBasedCycle = zeroBasedCycle+1;
		return "IExportConstants.CYCLE " + oneBasedCycle;
	}
	
	protected final String getColumnName_Cycle(int zeroBasedCycle) {
		int oneBasedCycle = zeroBasedCycle+1;
		String colName = IExportConstants.getName("IExportConstants.CYCLE");
		return colName + " " + oneBasedCycle;
	}	
	
	/**
	 * Adds the zone key only when the plate both supports multiple zones and has them enabled.
	 */
	protected static void addZoneColumnIfNeeded(final Collection<String> columnKeys, final IExperiment experiment) {
        // include zone column only if plate is multi-zoneable and the multi-zone is on
        final IPlate plate = experiment.getPlate();
        if (plate.isMultiZoneable() && plate.isMultiZoneEnabled()) {
            columnKeys.add("IExportConstants.ZONE");
        }
	}
	
	/**
	 * A null sample yields empty name and color, and a null detector yields empty target, color,
	 * reporter and quencher with no Ct or baseline entries. Keys are set only when their condition
	 * holds, so rows may differ in which keys they carry.
	 */
	protected void setIExRowMap(final IExperiment experiment, final IWell well, final IDetector detector, final Map<String, Object> rowMap) {
		boolean containsCyclingStage = containsCyclingStage(experiment);
		final String[] flagNames = getFlagColumnNames(experiment);

        final DetectorTask detectorTask = ExperimentUtils.getDetectorTaskForDetector(well, detector);

        rowMap.put("IExportConstants.WELL", well.getName());

        final ISample sample = well.getSample();

        final String sampleName = sample != null ? sample.getName() : "";
        rowMap.put("IExportConstants.SAMPLE_NAME", sampleName);
        String sampleColorStr = "";
        if (sample != null && sample.getColor() != null) {
            sampleColorStr = this.colorFormat.format(sample.getColor());
        }
        rowMap.put("IExportConstants.SAMPLE_COLOR", sampleColorStr);

        // Biogroup columns are filled only for the experiment types accepted by
        // isBioGroupRequired.
        if (isBioGroupRequired(experiment)) {
            String bioGroupName = "";
            String bioColorStr = "";
            if (sample != null && sample.getBioGroupName() != null) {
                bioGroupName = sample.getBioGroupName();
            }
            if (sample != null && sample.getBioGroupColor() != null) {
                bioColorStr = this.colorFormat.format(sample.getBioGroupColor());
            }
            rowMap.put("IExportConstants.BIOGROUP_NAME", bioGroupName);
            rowMap.put("IExportConstants.BIOGROUP_COLOR", bioColorStr);
        }
        
        // The zone is stored one-based: logical zone index 0 becomes 1.
        rowMap.put("IExportConstants.ZONE", Integer.valueOf(well.getLogicalZoneIndex() + 1));
        final String detectorName = detector != null ? detector.getName() : "";
        rowMap.put("IExportConstants.TARGET_NAME", detectorName);
        
        final String detectorColor = detector != null && detector.getColor() != null ? this.colorFormat.format(detector.getColor()) : "";
        rowMap.put("IExportConstants.TARGET_COLOR", detectorColor);
        
        final String task = detectorTask != null ? detectorTask.getTask() : null;
        rowMap.put("IExportConstants.TASK", task != null ? task : "");

        // Quantity is set only for STANDARD tasks; other rows carry no quantity entry.
        if (detectorTask != null && "STANDARD".equals(detectorTask.getTask()) ) {
		    rowMap.put("IExportConstants.QUANTITY", detectorTask.getConcentration());
		}
		
		rowMap.put("IExportConstants.REPORTER", detector != null ? detector.getReporterDyeName() : "");
		rowMap.put("IExportConstants.QUENCHER", detector != null ? detector.getQuencherDyeName() : "");
		
		//Ct and Baseline settings 
		if (containsCyclingStage && detector != null) {
			// Both settings lookups pass the experiment's maximum baseline through to the analysis
			// protocol.
			IDetectorSettings detectorSettings = getDetectorSettings(experiment, detector.getName(), experiment.calculateMaximumBaseline());
			rowMap.put("IExportConstants.CT_THRESHOLD_MODE_COL_NAME", detectorSettings.isAutoCt());
			rowMap.put("IExportConstants.CT_THRESHOLD_VALUE_COL_NAME", detectorSettings.getThreshold());
			IWellSettings wellSettings = getWellSettings(experiment, well.getIndex(), detector.getName(), experiment.calculateMaximumBaseline());
			rowMap.put("IExportConstants.CT_BASELINE_MODE_COL_NAME", wellSettings.isAutoBaseline());
			rowMap.put("IExportConstants.CT_BASELINE_START_COL_NAME", wellSettings.getBaselineStart());
			rowMap.put("IExportConstants.CT_BASELINE_END_COL_NAME", wellSettings.getBaselineStop());
		}
		
		final Set<IAnalysisFlag> flags = well.getFlags();
		// The flag count is written as text, or as an empty string when the set is null.
		rowMap.put("IExportConstants.NUM_OF_FLAGS", flags == null ? "" : String.valueOf(flags.size()));
		
		final String comment = checkIsNull(well.getComment());
		rowMap.put("IExportConstants.COMMENTS", comment);
		// Each flag column gets YES if any of this well's flags has that acronym, otherwise NO;
		// with flag columns [X, Y] and a well flagged X only, X is YES and Y is NO.
		for (final String flag : flagNames) {
			boolean flagged = false;
			for (final IAnalysisFlag realFlag : flags) {
				if (flag.equals(realFlag.getAcronym())) {
					flagged = true;
					break;
				}
			}
			rowMap.put(flag, flagged ? MSG_YES : MSG_NO);
		}	
	}
	
	/**
	 * True only for the experiment type IDs Std, rq and rsc, compared case-sensitively.
	 */
	private static boolean isBioGroupRequired(IExperiment experiment) {
        if (!experiment.getExperimentType().getID().equals("Std")
                && !experiment.getExperimentType().getID().equals("rq")
                && !experiment.getExperimentType().getID().equals("rsc")) {
            return false;
        }
		return true;
	}

	@Override
	protected void updateColumnInfoContainer(IExportable domainObject, IExportPreference preferences,
			ColumnInfoContainer container) {
		// With non-null preferences, loads the saved preferences for the experiment's type and
		// this preference type and merges their columns in. Any exception, including domainObject
		// not being an IExperiment, is logged and leaves the container unmerged.
		if (preferences != null) {
			
			IExportPreference savedPreferences = null;
			try {
				IExperiment exp = (IExperiment) domainObject;
				
				String expTypeId = exp.getExperimentType().getID();
				savedPreferences = domainObject.getExportConfigurationManager().getExportPrefsManager().marshall(expTypeId, preferences.getType());
				
			} catch (Exception e) {
				LOGGER.error(e);
			}

			if(savedPreferences != null) {
				container.merge(savedPreferences.getColumnInfoContainer());
			}			
		}
	}
	
	/**
	 * return the names of flags in this experiment
	 */
	static protected String[] getFlagColumnNames(IExperiment experiment) {
		// Array order follows getFlags, which is the protocol's flag order.
		final List<IAnalysisFlag> flags = getFlags(experiment);
		final String[] flagNames = new String[flags.size()];
		for (int i = 0; i < flagNames.length; i++) {
			flagNames[i] = flags.get(i).getAcronym();
		}
		return flagNames;
	}

	/**
	 * Get the flags used in the experiment, in the order of the analysis protocol's flags.
	 */
	private static List<IAnalysisFlag> getFlags(IExperiment experiment) {
		
	    // The set keeps each flag raised on any well once; walking the protocol's flags then fixes
	    // the order and leaves out flags the protocol does not list.
	    final Set<IAnalysisFlag> flags = new HashSet<IAnalysisFlag>();
	    for (final IWell well : experiment.getPlate().getAllWells()) {
	        flags.addAll(well.getFlags());
	    }
	
	    final List<IAnalysisFlag> results = new ArrayList<IAnalysisFlag>();
	    for (final IAnalysisFlag flag : experiment.getAnalysisProtocol().getAnalysisFlags()) {
	        if (flags.contains(flag)) {
	            results.add(flag);
	        }
	    }
	
	    return results;
	}
	
	protected static boolean containsCyclingStage(IExperiment experiment) {
		return experiment.getTCProtocol().containsStage(TCStageFlag.CYCLING);
	}

	protected static boolean containsDissociationStage(IExperiment experiment) {
		return experiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION);
	}

	protected IDetectorSettings getDetectorSettings(final IExperiment experiment, final String detectorName, final int maxBaseline) {
		IDetectorSettings detectorSettings = null;
		IAnalysisProtocol analysisProtocol = experiment.getAnalysisProtocol();
		// The protocol returns existing detector settings or creates them.
		detectorSettings = analysisProtocol.getOrCreateDetectorSettings(detectorName, maxBaseline);
		return detectorSettings;
	}
	
	protected IWellSettings getWellSettings(final IExperiment experiment, final int wellIndex, final String detectorName, final int maxBaseline) {
		IWellSettings wellSettings = null;
		IAnalysisProtocol analysisProtocol = experiment.getAnalysisProtocol();
		// Wells that use detector settings get the combined well-or-detector lookup with the
		// maximum baseline; other wells get their own well settings.
		if (analysisProtocol.isWellUsingDetectorSettings(wellIndex, detectorName)) {
			wellSettings = analysisProtocol.getWellOrDetectorSettings(wellIndex, detectorName, maxBaseline);
		} else {
			wellSettings = analysisProtocol.getWellSettings(wellIndex, detectorName);
		}
		return wellSettings;
	}
	
	
	/**
	 * Groups results by well number, then by detector name; a later result for the same well and
	 * detector replaces an earlier one. Null results give an empty map.
	 */
	protected Map<Integer, Map<String, RnAnalysisResult>> createWellDetectorResultMap(RnAnalysisResult[] results) {
        HashMap<Integer, Map<String, RnAnalysisResult>> wellMap = new HashMap<Integer, Map<String, RnAnalysisResult>>();

        if (results != null) {
            for (RnAnalysisResult result : results) {
                int wellNumber = result.getWellNumber();
                Map<String, RnAnalysisResult> detectorMap = wellMap.get(wellNumber);
                if (detectorMap == null) {
                    detectorMap = new HashMap<String, RnAnalysisResult>();
                    wellMap.put(wellNumber, detectorMap);
                }
                detectorMap.put(result.getDetector().getName(), result);
            }
        }
        return wellMap;
    }
}
