package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Timer;

/**
 * Reruns analysis of the experiment whenever its analysis protocol fires a property change.
 */
public class AutoAnalysisExecutor implements PropertyChangeListener
{
	private IExperiment mExperiment;
	private Timer mTimer;
	private static final int DELAY = 50;

	private AutoAnalysisExecutor(IExperiment exp)
	{
		// The protocol must implement IEventSource. Its listener reference keeps this executor
		// alive, so the caller holds no reference.
		mExperiment = exp;
		((IEventSource) exp.getAnalysisProtocol()).addPropertyChangeListener(this);
	}


	public static void registerExperiemnt(IExperiment exp)
	{
		new AutoAnalysisExecutor(exp);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Restart the timer so a burst of protocol changes triggers a single analysis
		if(mTimer!=null)
			mTimer.stop();

		// A 50 ms delay means a burst of changes yields one analysis. The timer fires once, and the
		// action drops it only if it is still the current one.
		mTimer = new Timer(DELAY,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						handleAnalysisProtocolChange();

						if(mTimer!=null && mTimer == evt.getSource())
						{
							mTimer.stop();
							mTimer = null;
						}
					}
				});

		mTimer.setRepeats(false);
		mTimer.start();
	}

	private void handleAnalysisProtocolChange()
	{
		try
		{
			// Foxtrot runs the analysis off the event thread but returns its result here
			// synchronously while events keep being dispatched.
			Map updateMap = (Map) Worker.post(new Task()
				{
					public Object run() throws Exception
					{
						return mExperiment.getExperimentProcessor().analyze(
								mExperiment, mExperiment.getRawData(), true);
					}
				});

			ExperimentUtils.updateExperiment(mExperiment, updateMap);
			// The final-analysis flag is set only once the run state is past RUNNING.
			if(mExperiment.getRunState().after(RunState.RUNNING)) {
				 if (!mExperiment.isFinalAnalysisCompleted()) {
					 mExperiment.setFinalAnalysisCompleted(true);
				 }
			}


		}
		catch (Exception e)
		{
			// Any failure is rethrown unchecked from the timer action on the event thread.
			throw new RuntimeException(e);
		}
	}
}
