/*
 * Builds independent copies of analysis settings objects. List elements go one by one through the
 * settings factories. A protocol copy takes deep copies of both settings maps and the flags as the
 * source returns them.
 */
package com.nortaro.watt.ui.comparesettings;

import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.DDCtAnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.util.DeepCopy;

import java.util.ArrayList;
import java.util.List;

/**
 * Some util methods relating to cloning objects that may involve more than simple constructor calls.
 */
public class CompareSettingsUtilities
{
	/**
	 * Passes each element to DetectorSettingsFactory.newInstance and collects the results in a new
	 * list, in the same order and of the same size. A null list throws NullPointerException in the
	 * loop.
	 */
	public static List<IDetectorSettings> cloneDetectorSettingsList(List<IDetectorSettings> settings)
	{
		List<IDetectorSettings> result = new ArrayList<IDetectorSettings>();
		for (IDetectorSettings detectorSettings : settings)
			result.add(DetectorSettingsFactory.newInstance(detectorSettings));

		return result;
	}
	
	/**
	 * Works like cloneDetectorSettingsList, using DDCtAnalysisSettingsFactory.newInstance for each
	 * element. An empty input gives an empty list.
	 */
	public static List<IDDCtAnalysisSettings> cloneDDCtSettingsList(List<IDDCtAnalysisSettings> settings)
	{
		List<IDDCtAnalysisSettings> result = new ArrayList<IDDCtAnalysisSettings>();
		for (IDDCtAnalysisSettings ddCtSettings : settings)
			result.add(DDCtAnalysisSettingsFactory.newInstance(ddCtSettings));

		return result;
	}

	public static IAnalysisProtocol cloneAnalysisProtocol(IAnalysisProtocol prot)
	{
		AnalysisProtocol protocol = new AnalysisProtocol();
		// The maps are deep-copied, so the clone shares no settings objects with prot.
		protocol.setDefaultAnalysisSettingsMap(DeepCopy.copy(prot.getDefaultAnalysisSettingsMap()));
		protocol.setAnalysisSettingsListMap(DeepCopy.copy(prot.getAnalysisSettingsListMap()));
		// Unlike the two maps, the flags go through no DeepCopy and are handed over as prot
		// returns them.
		protocol.setAnalysisFlags(prot.getAnalysisFlags());
		return protocol;
	}
}
