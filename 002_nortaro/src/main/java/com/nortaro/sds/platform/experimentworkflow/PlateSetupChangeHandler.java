/*
 * Invalidates an experiment's analysis results when its plate's detector task map, marker task map
 * or sample map changes. Events are ignored while the run state is INIT or no multicomponent data
 * exists. A relevant event clears the analysis flags and empties the analysis session map. A task
 * map change also replaces the multicomponent data with a copy whose signal data is null.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.util.DeepCopy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PlateSetupChangeHandler implements PropertyChangeListener {

	private IExperiment mExperiment;

	private PlateSetupChangeHandler(IExperiment exp) {
		mExperiment = exp;
		((IEventSource) exp.getPlate()).addPropertyChangeListener(this);
	}

	/**
	 * The new instance is not returned, so it cannot be removed later. Calling this twice for one
	 * experiment registers two handlers, and each event is then handled twice.
	 */
	public static void registerExperiemnt(IExperiment exp) {
		new PlateSetupChangeHandler(exp);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ((mExperiment.getRunState() == RunState.INIT || mExperiment
				.getMulticomponentData() == null) || ! isInterested( evt ))
			return;

		mExperiment.clearAnalysisFlags();
		
		if (!IPlate.SAMPLE_MAP.equals( evt.getPropertyName() )) {
			// Sample map changes leave the signal data in place; task map
			// changes clear it on a copy of the multicomponent data.
			MulticomponentData data = DeepCopy
				.copy( mExperiment.getMulticomponentData() );
			// A copy is changed and set back in place of editing the held object.
			data.setSignalData( (float[][][]) null );
			mExperiment.setMulticomponentData( data );
			
		}
		mExperiment.setAnalysisSessionMap( IExperiment.EMPTY_ANALYSIS_SESSION_MAP );

	}
	
	private boolean isInterested( PropertyChangeEvent evt )
	{
		return 
				IPlate.DETECTOR_TASK_MAP.equals( evt.getPropertyName() )
			||  IPlate.MARKER_TASK_MAP.equals( evt.getPropertyName() )
			||	IPlate.SAMPLE_MAP.equals( evt.getPropertyName() )
			;
	}
}
