/*
 * Shows three tabs for an instrument: an amplification plot supplied by the experiment's domain
 * toolset, a temperature plot in remote mode, and the thermal cycling protocol. Tabs start with
 * only the temperature plot enabled. setExperiment rebuilds the amplification area and enables
 * tabs according to what the domain offers, and a null experiment returns to the temperature-only
 * state. While an experiment is set, the instrument listener hands each data collection event to a
 * realtime analysis worker that runs on a static single-thread executor. Tab components are
 * created lazily by their getters.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainManager;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.IRealtimePlotProvider;
import com.nortaro.sds.platform.experimentworkflow.RealtimeAnalysisWorker;
import com.nortaro.sds.platform.experimentworkflow.TCRunPanel;
import com.nortaro.sds.platform.experimentworkflow.TemperaturePlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

import org.apache.commons.chain.Chain;
import org.apache.log4j.Logger;

/**
 * Using this panel the user can view the amplification plot, temperature plot,
 * and TCP. The temperature plot is remote: the method #setRemote(true) is
 * called on it.
 */
public class InstrumentPlotsPanel extends InstrumentPerspectivePanel {
	
	private static final long serialVersionUID = -3435941390977004555L;
	
	private static Logger LOGGER = Logger.getLogger(InstrumentPlotsPanel.class);
	
	private static final String AMP_PLOT = I18nHelper.getMessage(
		InstrumentPlotsPanel.class, "InstrumentPlotsPanel.Amplification_Plot");
	private static final String TEMPERATURE_PLOT = I18nHelper.getMessage(
		InstrumentPlotsPanel.class, "InstrumentPlotsPanel.Temperature_Plot");
	private static final String TCP_PLOT = I18nHelper.getMessage(
		InstrumentPlotsPanel.class, "InstrumentPlotsPanel.Thermal_Cycling_Protocol");
	
	private JideTabbedPane mPlotTabbedPane;
	private TemperaturePlotPanel mTemperaturePanel;
	private ExperimentComponent mRunWorkspacePanel;
	private TCRunPanel mTcPanel;
	private JPanel mWorkSpacePanel;
	
	/**
	 * Static, so every instance shares one worker thread, and analysis tasks from all panels run
	 * one at a time in submission order.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors
		.newSingleThreadExecutor();
	
	public InstrumentPlotsPanel(IInstrument instrument, InstrumentProfile instrumentProfile) {
		super(instrument, instrumentProfile);
		
		setLayout(new BorderLayout());
		setOpaque(false);
		
		// An 8-pixel strut leaves a gap above the tabs.
		add(Box.createVerticalStrut(8), BorderLayout.NORTH);
		add(getPlotTabbedPane(), BorderLayout.CENTER);
	}
	
	/**
	 * Adds the plot tabs to the GUI, initially enabling only the temperature
	 * plot tab.
	 * 
	 * @return the plot tabbed pane
	 */
	private JideTabbedPane getPlotTabbedPane() {
		if (mPlotTabbedPane == null) {
			mPlotTabbedPane = new JideTabbedPane();
			mPlotTabbedPane.setOpaque(false);
			
			mPlotTabbedPane.setBoldActiveTab(true);
			mPlotTabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
			mPlotTabbedPane.setHideOneTab(true);
			mPlotTabbedPane.setShowIconsOnTab(true);
			mPlotTabbedPane.setBorder(BorderFactory.createEmptyBorder());
			
			mPlotTabbedPane.add(AMP_PLOT, getWorkSpacePanel());
			mPlotTabbedPane.add(TEMPERATURE_PLOT, getTemperaturePlotPanel());
			mPlotTabbedPane.add(TCP_PLOT, getTCPanel());
			
			// Must run after the three tabs are added, because enableMonitoringTabs reads
			// mPlotTabbedPane directly and finds each tab by its component.
			enableMonitoringTabs(false, true, false);
		}
		return mPlotTabbedPane;
	}
	
	/**
	 * Enables /disables the asked tabs.
	 * 
	 * @param ampPlot
	 * @param tempPlot
	 * @param tcpPlot
	 */
	private void enableMonitoringTabs(boolean ampPlot, boolean tempPlot,
		boolean tcpPlot) {

		int ampPlotIdx = mPlotTabbedPane.indexOfComponent(getWorkSpacePanel());
		int tempPlotIdx = mPlotTabbedPane
			.indexOfComponent(getTemperaturePlotPanel());
		int tcpPlotIdx = mPlotTabbedPane.indexOfComponent(getTCPanel());
		
		// Read before the tab states change, so the selection logic below can tell whether the
		// amplification tab is being newly enabled or newly disabled.
		boolean ampPlotWasEnabled = mPlotTabbedPane.isEnabledAt(ampPlotIdx);
		
		mPlotTabbedPane.setEnabledAt(ampPlotIdx, ampPlot);
		mPlotTabbedPane.setEnabledAt(tempPlotIdx, tempPlot);
		mPlotTabbedPane.setEnabledAt(tcpPlotIdx, tcpPlot);
		
		// Newly enabling the amplification tab brings it to front: going from (false, true, false)
		// to (true, true, true) selects it. Disabling it while it was enabled moves the selection
		// to the temperature tab if that tab stays enabled. If the amplification tab was already
		// enabled, the current selection is kept.
		if (ampPlot == true) {
			if (ampPlotWasEnabled == false) {
				mPlotTabbedPane.setSelectedIndex(ampPlotIdx);
			}
		} else {
			if (ampPlotWasEnabled == true && tempPlot == true) {
				mPlotTabbedPane.setSelectedIndex(tempPlotIdx);
			}
		}
	}
	
	/**
	 * Returns the panel containing the amplification plot.
	 * 
	 * @return panel containing the amplification plot.
	 */
	private JPanel getWorkSpacePanel() {
		if (mWorkSpacePanel == null) {
			mWorkSpacePanel = new JPanel(new BorderLayout());
		}
		return mWorkSpacePanel;
	}
	
	/**
	 * Returns the panel containing the temperature plot.
	 * 
	 * @return panel containing the temperature plot.
	 */
	private TemperaturePlotPanel getTemperaturePlotPanel() {
		if (mTemperaturePanel == null) {
			// Remote mode is set once, at creation. The same panel serves every experiment, and
			// setExperiment only replaces its experiment.
			mTemperaturePanel = new TemperaturePlotPanel(getInstrument());
			mTemperaturePanel.setRemote(true);
		}
		return mTemperaturePanel;
	}
	
	/**
	 * Returns the thermal cycling protocol panel, created with the first
	 * TCProtocol among the instrument's protocols.
	 * 
	 * @return the thermal cycling protocol panel
	 */
	protected TCRunPanel getTCPanel() {
		if (mTcPanel == null) {
			// Picks the first TCProtocol in the set's iteration order and skips null entries. If
			// the set is null or holds none, the panel is built with a null protocol, which
			// setProtocol can fill in later.
			Set<InstrumentProtocol> protocols = getInstrument().getInstrumentProtocols();
			TCProtocol protocol = null;
			
			if (protocols != null) {
				boolean found = false;
				for (Iterator iterator = protocols.iterator(); !found
					&& iterator.hasNext();) {
					InstrumentProtocol temp = (InstrumentProtocol) iterator
						.next();
					if (temp != null) {
						if (temp instanceof TCProtocol) {
							found = true;
							protocol = (TCProtocol) temp;
						}
					}
				}
			}
			
			mTcPanel = new TCRunPanel(4, protocol);
			mTcPanel.setProtocolMode(RunState.INIT);
		}
		return mTcPanel;
	}
	
	@Override
	protected InstrumentListener createInstrumentListener() {
		return new InstrumentListener() {
			public void stateChanged(InstrumentEvent ie) {
				// Only data collection events are handled, and only while an experiment is set,
				// because the worker is built with the current experiment.
				if (ie instanceof InstrumentDataCollectionEvent
					&& getExperiment() != null) {
					InstrumentDataCollectionEvent idce = (InstrumentDataCollectionEvent) ie;
					
					// Submitted rather than run here, so the analysis happens off the calling
					// thread. The returned Future is not kept.
					EXECUTOR_SERVICE.submit(buildRealtimeAnalysisWorker(idce));
				}
			}
		};
	}
	
	private Callable buildRealtimeAnalysisWorker(InstrumentDataCollectionEvent ev) {
		// The pipeline bean is fetched again for each event, and each worker is paired with the
		// experiment that is current at submission time.
		Chain pipeline = (Chain) SDSApplicationContextFactory.buildContext()
			.getBean("RealtimeAnalysisPipeline");
		RealtimeAnalysisWorker realtimeAnalysisWorker = new RealtimeAnalysisWorker(
			pipeline, getExperiment());
		realtimeAnalysisWorker.setInstrumentDataCollectionEvent(ev);
		
		return realtimeAnalysisWorker;
	}
	
	@Override
	public void setExperiment(IExperiment exp) {
		super.setExperiment(exp);
		
		if (exp != null) {
			// Clears any plot from a previous experiment. This call also creates mWorkSpacePanel,
			// which the add below reads directly.
			getWorkSpacePanel().removeAll();
			
			IDomainToolset toolset = getDomainToolSet(exp);
			boolean hasAmpPlot = false;
			
			// The amplification tab is enabled only when the experiment's domain toolset offers a
			// realtime plot provider. Otherwise the workspace stays empty and its tab disabled.
			if (toolset.hasAdaptor(IRealtimePlotProvider.class)) {
				mRunWorkspacePanel = ((IRealtimePlotProvider) toolset
					.getAdaptor(IRealtimePlotProvider.class))
					.getRealtimePlot(exp);
				mWorkSpacePanel.add(mRunWorkspacePanel);
				hasAmpPlot = true;
			}
			
			getTemperaturePlotPanel().setExperiment(exp);
			
			// The protocol tab becomes enabled only while an experiment is set.
			enableMonitoringTabs(hasAmpPlot, true, true);
		} else {
			// Without an experiment, the protocol is cleared and the tabs return to the initial
			// temperature-only state.
			getTCPanel().setTCProtocol(null);
			enableMonitoringTabs(false, true, false);
		}
	}
	
	private IDomainToolset getDomainToolSet(IExperiment exp) {
		IDomainManager domainManager = (IDomainManager) SDSApplicationContextFactory
			.buildContext().getBean("domainManager");
		// The toolset is looked up by a DomainType that carries only the experiment type's ID.
		DomainType domainType = new DomainType();
		domainType.setID(exp.getExperimentType().getID());
		return domainManager.getDomainToolset(domainType);
	}
	
	@Override
	public void setProtocol(TCProtocol protocol) {
		super.setProtocol(protocol);
		// Keeps the protocol tab in step with the protocol held by the superclass.
		getTCPanel().setTCProtocol(protocol);
	}
}
