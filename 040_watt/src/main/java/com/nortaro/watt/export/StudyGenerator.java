/*
 * Builds the payload for study exports: generate wraps the master study, the tabular data shown
 * and a metadata map into a StudyData. The static createStudyMetaData fills that map from study
 * properties and ΔΔCt analysis settings.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.ITabularDataSource;
import com.nortaro.sds.platform.export.impl.AbstractGenerator;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.common.UiUtilities;

import java.util.Map;
import java.util.TreeMap;

public class StudyGenerator extends AbstractGenerator {

	public IExportData generate(ITabularDataSource wysiwygTabularData,
			Map<String, String> settingsMap) throws Exception {
		
		StudyData retVal = new StudyData();
		// getMaster must return a WattStudy, since createStudyMetaData casts to it; anything else
		// fails with ClassCastException.
		IStudy study = (IStudy)getMaster();
		
		retVal.setStudy(study);
		retVal.setTabularDataSource(wysiwygTabularData);
		retVal.setMetaData(createStudyMetaData(study));
		
		return retVal;
	}
	
	public static Map<String, String> createStudyMetaData(IStudy study) {

		// A TreeMap sorts entries by key, so the metadata comes out alphabetically, not in put
		// order.
		Map<String, String> metaDataMap = new TreeMap<String, String>();
		WattStudy wattStudy = (WattStudy) study;

		IDDCtAnalysisSettings mDdctAnalysisSettings = wattStudy.getAnalysisProtocol().getDDCtAnalysisSettings();
		
		metaDataMap.put("Study Name", wattStudy.getName());
		metaDataMap.put("Study Type", UiUtilities.getStudyType(wattStudy));
		metaDataMap.put("Description", wattStudy.getDescription());
		// Absent properties map to an empty string, not null.
		metaDataMap.put("Chemistry", wattStudy.getProperties().getProperty("Chemistry Type", ""));
		metaDataMap.put("Number of Experiments", String.valueOf(wattStudy.getPlates().size()));
		metaDataMap.put("Created By", wattStudy.getProperties().getProperty("Creator", ""));
		metaDataMap.put("Reaction Volume", wattStudy.getProperties().getProperty("Sample Volume", ""));
		metaDataMap.put("Last Modified", wattStudy.getProperties().getProperty("Date Modified", ""));

		String controlName = mDdctAnalysisSettings.getEndogenousControl();
        String[] controlNames;
        // Only this marker value selects the multiple-control list; any other name becomes a
        // one-element array.
        if (controlName.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")) {
            controlNames = mDdctAnalysisSettings.getMultiEndogenousControls();
        } else {
            controlNames = new String[]{controlName};
        }
        // Joins the names with ", " and then cuts the last two characters: {"A","B"} gives "A, B,
        // " and then "A, B". An empty list makes substring(0, -2) throw.
        StringBuffer controls = new StringBuffer();
        for (String name : controlNames) {
            controls.append(name + ", ");
        }
		metaDataMap.put("Endogenous Control(s)", controls.substring(0, controls.length()-2));
		metaDataMap.put("Technical Replicate Reference Sample", mDdctAnalysisSettings.getCalibrator());
		metaDataMap.put("Biological Replicate Reference Sample", mDdctAnalysisSettings.getBiogroupCalibrator());
		// Exactly one of the two RQ keys is written, chosen by isAdvanced.
		if (mDdctAnalysisSettings.isAdvanced())
			metaDataMap.put("RQ Confidence Level", String.valueOf(mDdctAnalysisSettings.getRQConfidence()));
		else
			metaDataMap.put("RQ Standard Deviations", String.valueOf(mDdctAnalysisSettings.getRQStdevMultiplier()));
		metaDataMap.put("Instrument Type(s)", ((WattStudy)study).getInstrumentType());

		return metaDataMap;
	}
	
}
