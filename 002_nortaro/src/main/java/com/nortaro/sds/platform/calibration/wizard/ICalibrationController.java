package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Abstracts a calibration controller which manages the user flow in the wizard
 * 
 */
public interface ICalibrationController {
    /**
     * Property name fired when the calibration validity changes; the new value is one of the
     * VALIDITY_* constants. The property names "valid" and "state" are fixed literals, so
     * listeners can match on them in any locale. The STATE_* and VALIDITY_* values below are not
     * fixed: each one is read from the message bundle through I18nHelper when this interface is
     * first initialized. Their text therefore depends on the active locale. Callers should compare
     * run state and validity against these constants rather than against literal text, and should
     * not store the text to compare in a later session. States and validities are plain strings,
     * so if two message keys resolved to the same text, callers could not tell those two values
     * apart. Per the method comments, startWizard moves validity to VALIDITY_PENDING, and
     * getRunState and getCalibrationValidity return values from these sets.
     */
    public static final String PROPERTY_VALIDITY = "valid";
    
    /** property. the state of calibration. any of the STATE_* values. fired upon state changes */
    public static final String PROPERTY_STATE = "state";
    
    /** state. at startup. completion, stop, abort, and failure all transition back to this */
    public static final String STATE_IDLE = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_IDLE");
    
    /** state. immediately upon receiving user stop/abort request. but not aborted yet */
    public static final String STATE_ABORTING = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_ABORTING");
    
    /** state. instrument is running the calibration file */
    public static final String STATE_RUNNING = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_RUNNING");
    
    /** state. instrument has finished the calibration file */
    public static final String STATE_COMPLETE = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_COMPLETE");
    
    /** state. user explicitly stopped the run */
    public static final String STATE_STOPPED = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_STOPPED");
    
    /** state. errors or connection lost. anything except user explicitly stopped */
    public static final String STATE_ABORTED = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_ABORTED");
    
    /** state. when the wizard is launched without calibration being started. eg wizard is canceled etc. */
    public static final String STATE_INCOMPLETE = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.STATE_INCOMPLETE");
    
    /** validity: invalid. the last analyzed calibration run failed analysis or calibration complete event or was aborted */
    public static final String VALIDITY_FAILED = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.VALIDITY_FAILED");
    
    /** validity: unknown. updated whenever a run analysis is complete */
    public static final String VALIDITY_UNKNOWN = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.VALIDITY_UNKNOWN");
    
    /** validity: valid. the last analyzed calibration run finished and was successful */
    public static final String VALIDITY_PASSED = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.VALIDITY_PASSED");
    
    /** validity: pending. the validity of the calibration is being updated. */
    public static final String VALIDITY_PENDING = 
            I18nHelper.getMessage(ICalibrationController.class, "ICalibrationController.VALIDITY_PENDING");

    /**
     * Add the given calibration event listener to the list of listeners.
     * @param listener the listener to register for notification when the controller state changes.
     */
    void addCalibrationEventListener(CalibrationEventListener listener);
    
    /**
     * Remove the specified event listener from the list of listeners.
     * @param listener the listener to deregister for notification from further controller state changes.
     */
    void removeCalibrationEventListener(CalibrationEventListener listener);
    
    /**
     * Start the calibration wizard the current calibration type.
     */
    void calibrate();
    
    /**
     * Stop the currently running calibration.
     */
    void stopCalibrate();
    
    /**
     * Report on the calibration validity for this instance.
     * @return the current calibration validity.
     */
    String getCalibrationValidity();
    
    /**
     * Query the current state of this object.
     * @return the controller's current state.
     */
    String getRunState();
    
    /**
     * Retrieve the current experiment being (or about to be) used for calibration.
     * @return the experiment associated with this controller.
     */
    IExperiment getExperiment();
    
    /**
     * Retrieve the current instrument calibration object kept by this controller.
     * @return the current instrument calibration object kept by this controller.
     */
    ICalibration getInstrumentCalibration();
    
    /**
     * Query the type of calibration controlled by this object.
     * @return the type of calibration associated with this controller.
     */
    String getCalibrationType();
    
    /**
     * Handle the run started event.
     * @param pEvent the instrument event corresponding with the run start.
     */
    void handleRunStartEvent(InstrumentEvent pEvent);
    
    /**
     * Handle the run complete event.
     * @param pEvent the instrument event corresponding with the run complete.
     */
    void handleRunCompleteEvent(InstrumentEvent pEvent);
    
    /**
     * Handle the analysis complete event.
     * @param pEvent the event which announced the completion of analysis.
     */
    void handleAnalysisCompleteEvent(PropertyChangeEvent pEvent);
    
    /**
     * Handle the data collection event from the instrument server.
     * @param pEvent the instrument data collection event.
     */
    void handleDataCollectionEvent(InstrumentEvent pEvent);
    
    /**
     * Handle an instrument status event from the instrument server.
     * @param pEvent the instrument status event.
     */
    void handleInstrumentStatusEvent(InstrumentEvent pEvent);
    
    /**
     * Handle an instrument connect event from the event server.
     * @param pEvent the connection event.
     */
    void handleConnectionEvent(InstrumentEvent pEvent);
    
    /**
     * Handle an error event from the instrument server.
     * @param pEvent the error event.
     */
    void handleInstrumentErrorEvent(InstrumentEvent pEvent);
    
    /**
     * Handle an information event from the instrument server.
     * @param pEvent the information event.
     */
    void handleInstrumentInformationEvent(InstrumentEvent pEvent);
    
    /**
     * Handle a calibration data event from the instrument server.
     * @param pEvent the calibration data event.
     */
    void handleInstrumentCalibrationDataEvent(InstrumentEvent pEvent);
    
    /**
     * Create the information panel to be used to identify and describe 
     * this specific type of calibration controller.
     * @return the information panel for this controller.
     */
	JPanel createInfoPanel();
	
	/**
	 * Create the control panel to be used to manage and control this specific type 
	 * of calibration controller.
	 * @return the control panel for this controller.
	 */
	JPanel createControlPanel();
	
	/**
	 * Determine if the instrument is connected.
	 * @return true if the instrument is connected to the client or false otherwise.
	 */
	boolean isInstrumentConnected();
	
	/**
	 * Give the caller the current calibration object from the instrument.
	 * @return the calibration object corresponding with the instrument.
	 */
	ICalibration getCalibrationFromInstrument();
	
	/**
	 * Return the current calibration controller associated with this controller.
	 * @return the use-case controller used for this calibration controller.
	 */
	DefaultCalibUsecaseController getCurrentController();
	
	/**
	 * Determine if the calibration is complete.
	 * @return true if the calibration is complete and false otherwise.
	 */
	boolean complete();
	
	/**
	 * Give the caller an applicable title for this type of calibration controller.
	 * @return the controller title for this instance.
	 */
	public String getTitle();
	
	/**
	 * Create and populate the results panel.
	 * @param pCalibrationType the type of calibration used to populate the results panel.
	 * @return the create results panel corresponding to the given calibration type.
	 */
	JPanel getResultsPanel(String pCalibrationType);

    /**
     * Start this calibration on the panel (no active calibration in progress). 
     * This sets the calibration validity to pending.
     */
    void startWizard();
    
    /**
     * Retrieve the wizard associated with this controller or null if not in use.
     * @return the wizard associated with this controller or null.
     */
    Wizard getWizard();
    
    /**
     * Set the flag indicating if the interface is currently connected to the instrument.
     * @param pConnected true if a connection is made to the instrument or false otherwise.
     */
    void setConnected(boolean pConnected);
    
    /**
     * Retrieve the instrument type identifier for this instance.
     * @return the instrument type identifier for this interface.
     */
    String getInstrumentType();
}
