/*
 * Maps each flag acronym to the set of well results carrying that flag, rebuilt on refreshData by
 * scanning every well result in the study. After each rebuild it fires a QC summary data changed
 * event so the listening views update. Acronyms that no well carries have no entry. The same map
 * object is cleared and refilled, so callers holding the result of getFlagSwaiMap see the new
 * contents.
 */
package com.nortaro.watt.ui.qcsummary;

import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.watt.event.QCSummaryDataChangedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;
import com.nortaro.watt.study.StudyEditorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class QCSummaryDataModel {

	protected WattStudy mStudy;
	// map of all the flags in the study and the SWAIs associated with each one
	protected HashMap<String, HashSet<WellAssayIdentifier>> mFlagSwaiMap;
	
	
    public QCSummaryDataModel(WattStudy study) {
        mStudy = study;
        mFlagSwaiMap = new HashMap<String, HashSet<WellAssayIdentifier>>();
    }
	
    /**
     * Updates the flags Map to reflect the flag data in the current study.
     */
	protected void refreshData() {
		// update the flags
		mFlagSwaiMap.clear();
		// Copies the study's list into an array and then into a new ArrayList, so the loop walks a
		// snapshot.
		WattWellResult[] wells = new WattWellResult[mStudy.getList().size()];
		ArrayList<WattWellResult> wellResults = new ArrayList<WattWellResult>(Arrays.asList(mStudy.getList().toArray(wells)));
		for (WattWellResult wwr:wellResults) {
			Set<IAnalysisFlag> flags = wwr.getFlags();
			if (flags.size() > 0) {
				for (IAnalysisFlag flag:flags) {
					boolean newFlag = false;
					HashSet<WellAssayIdentifier> swaiSet = null;
					// The first well with a given acronym creates that acronym's set, and later
					// wells add to it; set semantics drop a repeated well.
					if (mFlagSwaiMap.containsKey(flag.getAcronym())) {
						swaiSet = mFlagSwaiMap.get(flag.getAcronym());
					}
					else {
						swaiSet = new HashSet<WellAssayIdentifier>();
						newFlag = true;
					}
					((HashSet) swaiSet).add(wwr);
					if (newFlag) {
						mFlagSwaiMap.put(flag.getAcronym(), swaiSet);
					}
				}
			}
		}
		// Fired only after the map is fully rebuilt, so listeners always read a complete map.
		StudyEditorManager.instance().fireStudyEvent(mStudy, new QCSummaryDataChangedEvent(this, QCSummaryDataChangedEvent.QC_SUMMARY_DATA_CHANGED));
	}
	
	public HashMap<String, HashSet<WellAssayIdentifier>> getFlagSwaiMap() {
		return mFlagSwaiMap;
	}

}
