/*
 * Lays out a thermal-cycling protocol graph next to a run-time profile editor for a running
 * experiment. The three-argument constructor listens for property changes on the experiment's
 * protocol and pushes each new protocol into the graph. addNotify and removeNotify add and remove
 * that listener as the panel enters and leaves a component hierarchy. The editor is created during
 * initialize and shares the graph's mediator. setProtocolMode and processInstrumentEvent then
 * drive both the editor and the graph.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.RunTimeThermalProfileEditorExtensionProcessor;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.TCProtocolPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TCRunPanel extends JPanel
{
    /**
     * Stage, step, time, repetition and state values shown in the cycle-information pane; the
     * labels take these values when that pane is built.
     */
    private Date time;
    private GroupingHeaderPanel cycleInfoPane;
	private JPanel statusPane;
	private final TCProtocolPanel mGraphPane;

	private int repNum = 0;
	private int stageNum = 0;
	private int state = 0;
	private int stepNum = 0;
    private I18nHelper i18nHelper = null;

    /**
     * Message keys that i18nHelper resolves into localized label and header text.
     */
    private String THERMAL_CYCLING_PROTOCOL = "TCRunPanel.THERMAL_CYCLING_PROTOCOL";
    private String CYCLE_INFORMATION = "TCRunPanel.Cycle_Information";
    private String REP ="TCRunPanel.Rep";
    private String STAGE = "TCRunPanel.Stage";
    private String STATE = "TCRunPanel.State";
    private String STEP = "TCRunPanel.Step";
    private String TIME = "TCRunPanel.Time";    
    
    private IExperiment mExperiment;
    private RunTimeThermalProfileEditorPanel editPane;
    /**
     * Set only by the experiment constructor; protocolListening records whether the listener is
     * currently registered, so adding and removing it stay paired.
     */
    private IEventSource protocolSource;
    private PropertyChangeListener protocolListener;
    private boolean protocolListening = false;
    
    /**
     * With no experiment given, the anonymous controller returns null for block type, chemistry
     * and mode; it reads mExperiment on every call, so values appear once setExperiment has
     * supplied one.
     */
    public TCRunPanel(int protocolMode, TCProtocol tcProtocol){
        i18nHelper = new I18nHelper(TCRunPanel.class);
        TCProtocolController2 controller = new TCProtocolController2(){
            public BlockType getBlockType(){
                return (mExperiment == null) ? null : mExperiment.getPlate().getBlockType();
            }
            public Chemistry getChemistry() {
                return (mExperiment == null) ? null : mExperiment.getChemistryType();
            }
            public TCProtocol getDefaultProtocol(){
                return null;
            }
            public TCProtocolMode getTCProtocolMode() {
                return (mExperiment == null) ? null : mExperiment.getTCProtocolMode();
            }
      };
      
      mGraphPane = new TCProtocolPanel(controller, protocolMode, null, mExperiment, null);
      mGraphPane.setTCProtocol(tcProtocol);
      initialize();
    }
    
    /**
     * The experiment's protocol is cast to IEventSource, so it must implement that interface. Any
     * property change on it re-reads the experiment's protocol and shows it in the graph.
     */
    public TCRunPanel(int protocolMode, TCProtocol tcProtocol, IExperiment experiment){
        i18nHelper = new I18nHelper(TCRunPanel.class);
        mExperiment = experiment;
        mGraphPane = new TCProtocolPanel(null, protocolMode, null, mExperiment, null);
        mGraphPane.setTCProtocol(tcProtocol);      
        protocolSource = (IEventSource)mExperiment.getTCProtocol();
        protocolListener = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt){
                setTCProtocol(mExperiment.getTCProtocol());
            }
        };
        protocolSource.addPropertyChangeListener(protocolListener);
        protocolListening = true;
        initialize();
    }

    /**
     * Re-subscribes when the panel is added back after removal, and reloads the protocol because
     * changes made while it was detached were not heard.
     */
    public void addNotify(){
        super.addNotify();
        if(protocolSource != null && !protocolListening){
            protocolSource.addPropertyChangeListener(protocolListener);
            protocolListening = true;
            setTCProtocol(mExperiment.getTCProtocol());
        }
    }

    /**
     * Unsubscribes before Swing tears the panel down, so a detached panel stops reacting to
     * protocol changes.
     */
    public void removeNotify(){
        if(protocolSource != null && protocolListening){
            protocolSource.removePropertyChangeListener(protocolListener);
            protocolListening = false;
        }
        super.removeNotify();
    }
       
    /**
     * Built once on first call as a 5-row by 2-column grid of label/value pairs; the values are
     * fixed at that moment and later field changes do not update them.
     */
    private Component getCycleInfoPane()
	{
		if( cycleInfoPane == null )
		{
			JPanel contentComponent = new JPanel();
			contentComponent.setOpaque( false );
			contentComponent.setBorder( BorderFactory.createEmptyBorder( 0, 8, 8, 8 ) );
			contentComponent.setLayout( new GridLayout( 5, 2 ) );

			// Label/value rows
			contentComponent.add( new JLabel( i18nHelper.getMessage(STAGE) ) );
			contentComponent.add( new JLabel( I18nHelper.formatInteger( stageNum ) ) );
			contentComponent.add( new JLabel( i18nHelper.getMessage(STEP) ) );
			contentComponent.add( new JLabel( I18nHelper.formatInteger( stepNum ) ) );
			contentComponent.add( new JLabel( i18nHelper.getMessage(TIME) ) );
			contentComponent.add( new JLabel( I18nHelper.formatElapsedTime( time ) ) );
			contentComponent.add( new JLabel( i18nHelper.getMessage(REP) ) );
			contentComponent.add( new JLabel( I18nHelper.formatInteger( repNum ) ) );
			contentComponent.add( new JLabel( i18nHelper.getMessage(STATE) ) );
			contentComponent.add( new JLabel( I18nHelper.formatInteger( state ) ) );

			QAndAPanel headerComponent = new QAndAPanel( i18nHelper.getMessage(CYCLE_INFORMATION), true );
			cycleInfoPane = new GroupingHeaderPanel( headerComponent, contentComponent );
		}
		return (cycleInfoPane);
	}

    /**
     * Null-guarded like getTCProtocol; either way the protocol goes to the graph pane.
     */
    public void setTCProtocol(TCProtocol tcProtocol){
        if(mGraphPane != null){
            mGraphPane.setTCProtocol(tcProtocol) ;
        }
    }
    public TCProtocol getTCProtocol(){
        return (mGraphPane == null) ? null : mGraphPane.getTCProtocol();
    }

	/**
	 * Builds the grouping panel that holds the protocol graph.
	 *
	 * @return GroupingHeaderPanel
	 */
	private GroupingHeaderPanel getProtocolGraphPane()
	{
			// A new wrapper is built on each call; initialize calls it once.
			JPanel graphPane = new JPanel( new GridLayout() );
			graphPane.setName("graphRain");
			graphPane.setOpaque( false );
			graphPane.setBorder( BorderFactory.createEmptyBorder( 0, 8, 8, 8 ) );
			graphPane.add( getGraphPane() );
			QAndAPanel headerComponent = new QAndAPanel( i18nHelper.getMessage(THERMAL_CYCLING_PROTOCOL), true );
			GroupingHeaderPanel graphPain = new GroupingHeaderPanel( headerComponent, graphPane );
		return (graphPain);
	}

	public TCProtocolPanel getGraphPane()
	{
		return (mGraphPane);
	}

	/**
	 * This method initializes this in Border layout.
	 *
	 */
	private void initialize()
	{
		// Graph in the center, status pane on the east. Building the status pane also creates
		// editPane, which setProtocolMode and processInstrumentEvent rely on.
		setLayout( new BorderLayout() );
		setOpaque( false );
		add( getProtocolGraphPane(), BorderLayout.CENTER );
		add( getStatusPane(), BorderLayout.EAST );
		revalidate();
	}


	/**
	 * This method initializes statusPane
	 *
	 * @return javax.swing.JPanel
	 */
	private Component getStatusPane()
	{
		if( statusPane == null )
		{
			statusPane = new JPanel();
			statusPane.setOpaque( false );
			statusPane.add( getEditPane() );
			statusPane.revalidate();
		}
		return (statusPane);
	}
    
    private RunTimeThermalProfileEditorPanel getEditPane() {
        if(editPane == null){  
            // The editor comes from the extension processor's shared instance. It is initialised
            // with the graph's mediator, so the editor and the graph work on the same protocol
            // state.
            editPane = RunTimeThermalProfileEditorExtensionProcessor.getInstance().getRunTimeThermalProfileEditor();
            editPane.init(getGraphPane().getMediator(), mExperiment);
        }
        return editPane;
    }
    
    public void setProtocolMode(RunState state){
        // 4: locked run, 3: running
        int protocolMode = TCConstants.REALTIME_MODE_READONLY;
        // Every state except RUNNING gives read-only; for example RunState.RUNNING gives
        // REALTIME_MODE_EDITABLE.
        if(state.equals(RunState.RUNNING))
            protocolMode = TCConstants.REALTIME_MODE_EDITABLE;
            
        // The editor and the graph always receive the same mode.
        editPane.setProtocolMode(protocolMode);
        getGraphPane().setProtocolMode(protocolMode);
    }

    public void setExperiment(IExperiment experiment){
        // Only the field changes; the editor keeps the experiment it was initialised with, and the
        // protocol listener is left as it was.
        mExperiment = experiment;
    }

    public void processInstrumentEvent(InstrumentEvent evt){
        // Passed straight to the editor; the graph itself does not receive instrument events here.
        editPane.processInstrumentEvent(evt);
    }
    
}
