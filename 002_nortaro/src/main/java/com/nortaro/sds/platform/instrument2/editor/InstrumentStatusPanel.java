/*
 * Shows an instrument's status as an info panel above a plots panel and keeps both in step with
 * live instrument events. Each event is passed to one static single-thread executor and handled
 * there by type: run start and data collection events download the running experiment, complete it
 * and analyze it; run complete clears it; protocol updates push the instrument's current protocol.
 * setExperiment and setProtocol pass each value to the superclass and then to both child panels.
 * The experimentDownloaded flag records whether the current run's experiment has been loaded.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentProtocolUpdateEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Panel showing the instrument's status information and plots.
 */
public class InstrumentStatusPanel extends InstrumentPerspectivePanel {
	private static final long serialVersionUID = -7015165327774929064L;

    protected final static Logger LOGGER = Logger.getLogger(InstrumentStatusPanel.class.getName());
    
	// view
	private JPanel mContentPanel;
	private InstrumentInfoPanel mInstrumentInfoPanel;
	private InstrumentPlotsPanel mInstrumentPlotsPanel;
	
	private Boolean experimentDownloaded = false;
	/**
	 * Static, so every instance's events go through the same single thread and are handled one at
	 * a time, in the order they were submitted.
	 */
	private final static ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

	public InstrumentStatusPanel(IInstrument instrument, InstrumentProfile instrumentProfile) {
		super(instrument, instrumentProfile);
		init();
	}

	private void init() {
		setOpaque(false);
		
		setLayout(new BorderLayout());
		add(getContentPanel(), BorderLayout.CENTER);
	}

	private JPanel getContentPanel() {
		if (mContentPanel == null) {
			mContentPanel = new JPanel(new BorderLayout());
			mContentPanel.setOpaque(false);
			mContentPanel.add(getInfoPanel(), BorderLayout.NORTH);
			mContentPanel.add(getPlotsPanel(), BorderLayout.CENTER);
		}
		return mContentPanel;
	}

	private InstrumentInfoPanel getInfoPanel() {
		if (mInstrumentInfoPanel == null) {
			mInstrumentInfoPanel = new InstrumentInfoPanel(getInstrument(), getProfile());
		}
		return mInstrumentInfoPanel;
	}

	
	private InstrumentPlotsPanel getPlotsPanel() {
		if (mInstrumentPlotsPanel == null) {
			mInstrumentPlotsPanel = new InstrumentPlotsPanel(getInstrument(), getProfile());
		}
		return mInstrumentPlotsPanel;
	}
	
	
	/** @see com.nortaro.sds.platform.instrument2.editor.InstrumentPerspectivePanel#dispose() */
	@Override
	public void dispose() {
		// The child panels already exist, because init builds them, so these getters only return
		// them here.
		super.dispose();
		getPlotsPanel().dispose();
		getInfoPanel().dispose();
	}

	/**
	 * Downloads only while the flag is false. The callers shown clear the flag just before
	 * calling, so each run-start and data-collection event leads to a new download.
	 */
	private void downloadExperimentAndAnalyze(InstrumentEvent ie) {
		synchronized (experimentDownloaded) {
			if (!experimentDownloaded) {
				downloadAndBuildExperiment(ie);
			}
		}
	}
	

    private void downloadAndBuildExperiment(InstrumentEvent ie) {
        IExperiment experiment = ExperimentUtil.downloadCurrentRunningExperiment(getProfile(), ie.getSource());

		// A null result changes nothing and leaves the flag false.
		if (experiment != null) {
			getPlotsPanel().getTCPanel().setExperiment(experiment);
			// The instrument's live protocol is preferred; the protocol stored in the experiment
			// is used only when the instrument returns none.
			TCProtocol proto = getInstrument().getInstrumentTCProtocol(null);
			if (proto != null) {
				setProtocol(proto);
			} else {
				setProtocol(experiment.getTCProtocol());
			}

			Date runStartTime = experiment.getRunStartTime();
			
			if (runStartTime == null) {
				// no start time known, fall back to the event's time stamp
				experiment.setRunStartTime(new Date(ie.getTimeStamp()));
			}
			
			experiment.setRunState(RunState.RUNNING);
			IInstrumentCalibrationManager calibMan = getInstrument().getCalibrationManager();
			// Calibrations and raw data are attached before analyze so that the analysis can use
			// them.
			experiment.setAllCalibrations(calibMan.getAllCalibrations());

			experiment.setRawData(ie.getSource().getAllRawDatas());

			Map updateMap = experiment.analyze();
			ExperimentUtils.updateExperiment(experiment, updateMap);

			// Set again after applying the update map, so the experiment is left RUNNING whatever
			// that update changed.
			experiment.setRunState(RunState.RUNNING);

			setExperiment(experiment);

			// Set only after the experiment has been passed to both child panels.
			experimentDownloaded = true;

		}
	}

	
	@Override
	protected InstrumentListener createInstrumentListener() {
		InstrumentListener listener = new InstrumentListener() {

			@Override
			public void stateChanged(InstrumentEvent ie) {

				EXECUTOR_SERVICE.submit(new Callable<Object>() {

					public Object call() throws Exception {

						try {

							// The specific event types are checked first. Any other
							// InstrumentRunEvent goes to the generic handler, and all other events
							// are ignored.
							if (ie instanceof InstrumentRunStartEvent) {
								handleRunStartEvent((InstrumentRunStartEvent) ie);
							} else if (ie instanceof InstrumentRunCompleteEvent) {
								handleRunCompleteEvent((InstrumentRunCompleteEvent) ie);
							} else if (ie instanceof InstrumentProtocolUpdateEvent) {
								handleProtocolChangeEvent(ie);
							} else if (InstrumentRunEvent.class.isAssignableFrom(ie.getClass())) {
								handleRunEvent((InstrumentRunEvent) ie);
							}
							
						} catch (Exception e) {
							LOGGER.error(e.getMessage());
							e.printStackTrace();
							// The error is logged, then rethrown into the Future that submit
							// returns.
							throw e;
						}
						return null;
					}

				});
			}
		};

		return listener;
	}

	private void handleRunStartEvent(InstrumentRunStartEvent ie) {
		setExperimentDownloaded(false);
		downloadExperimentAndAnalyze(ie);

	}

	
	private void handleRunCompleteEvent(InstrumentRunCompleteEvent ie) {
		// Clears the experiment in this panel and both children, and resets the flag so the next
		// run downloads again.
		setExperiment(null);
		setExperimentDownloaded(false);
	}
	
	private void handleRunEvent(InstrumentRunEvent ie) {
        // Only data collection events trigger a new download; other run events do nothing.
        if (ie instanceof InstrumentDataCollectionEvent) {
            setExperimentDownloaded(false);
            downloadExperimentAndAnalyze(ie);
        }
    }

    private void handleProtocolChangeEvent(InstrumentEvent ie) {
        protocolChanged();
    }
	
	private void setExperimentDownloaded(boolean downloaded) {
		synchronized (experimentDownloaded) {
			this.experimentDownloaded = downloaded;
		}
	
	}


	/**
	 * A null protocol from the instrument is ignored, so the previously shown protocol stays.
	 */
	private void protocolChanged() {
		TCProtocol proto = getInstrument().getInstrumentTCProtocol(null);

		if (proto != null) {
			setProtocol(proto);
		}
	}

	@Override
	public void setExperiment(IExperiment exp) {
		super.setExperiment(exp);

		getInfoPanel().setExperiment(exp);
		getPlotsPanel().setExperiment(exp);
	}

	@Override
	public void setProtocol(TCProtocol protocol) {
		super.setProtocol(protocol);

		getInfoPanel().setProtocol(protocol);
		getPlotsPanel().setProtocol(protocol);
	}

}
