package com.nortaro.watt.event;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.Collection;
import java.util.EventObject;

/**
 * Marks analysis results as dirty. Each event type fills one payload field; the others keep their
 * defaults (null, 0.0 or false).
 */
public class AnalysisDirtyEvent extends EventObject {
	
	private static final long serialVersionUID = -5543433062422627435L;
	/**
	 * Define different types of the event 
	 */
	public static final int WELL_OMITTED = 0x0;
	/**
	 * Each code is the previous plus one: WELL_OMITTED is 0 and BIOREPS_CHANGED is 13. Inserting a
	 * type shifts every later value, and compiled callers keep the inlined old numbers until they
	 * are recompiled.
	 */
	public static final int WELL_UNOMITTED = WELL_OMITTED + 1;
	public static final int THRESHOLD_MODIFIED = WELL_UNOMITTED + 1;
	public static final int AUTO_THRESHOLD_MODIFIED = THRESHOLD_MODIFIED + 1;
	public static final int BASELINE_AUTO_MODIFIED = AUTO_THRESHOLD_MODIFIED + 1;
	public static final int BASELINE_BEGIN_MODIFIED = BASELINE_AUTO_MODIFIED + 1;
	public static final int BASELINE_END_MODIFIED = BASELINE_BEGIN_MODIFIED + 1;
	public static final int CALIBRAOR_CHANGED = BASELINE_END_MODIFIED + 1;
	public static final int SETTINGS_CHANGED = CALIBRAOR_CHANGED + 1; //one or more new settings in one or more objects
	public static final int EXPERIMENT_ADDED = SETTINGS_CHANGED + 1; //an experiment added
	public static final int EXPERIMENT_REMOVED = EXPERIMENT_ADDED + 1; //one or more experiments removed
	public static final int REPLICATE_OMITTED = EXPERIMENT_REMOVED + 1 ; //one or more omitted replicates
	public static final int REPLICATE_UNOMITTED = REPLICATE_OMITTED+ 1 ; //one or more unomitted replicates
	public static final int BIOREPS_CHANGED = REPLICATE_UNOMITTED+ 1;
	
	
	/**
	 * Specify a collection of dirty wells
	 */
	protected Collection<IGexValue> dirtyWells;
	protected Collection<IStudyResult> dirtyReplicates;
	/**
	 * New value for threshold, baseline, etc
	 */
	protected double newDoubleValue;
	/**
	 * New value for calibrator
	 */
	protected String newStringValue;
    /**
     * a new boolean value
     */
    protected boolean newBoolValue;
	/**
	 * event type
	 */
	protected int eventType;
	
	/**
	 * a new experiment
	 */
	protected IExperiment experiment;
	
	/*
	 *  Factory methods for specific events
	 */
	public static AnalysisDirtyEvent createCalibratorChangedEvent(Object source, String newCalibratorName) {
		// The calibrator name is read back with getNewStringValue.
		return new AnalysisDirtyEvent(source, newCalibratorName, AnalysisDirtyEvent.CALIBRAOR_CHANGED);
	}
	
	public static AnalysisDirtyEvent createAnalysisSettingsChangedEvent(Object source) {
		return new AnalysisDirtyEvent(source, AnalysisDirtyEvent.SETTINGS_CHANGED);
	}
	
	public static AnalysisDirtyEvent createThresholdModifiedEvent(Object source, double newValue) {
		return new AnalysisDirtyEvent(source, newValue, AnalysisDirtyEvent.THRESHOLD_MODIFIED);
	}
	
	public static AnalysisDirtyEvent createAutoThresholdModifiedEvent(Object source, boolean isAuto) {
		return new AnalysisDirtyEvent(source, isAuto, AnalysisDirtyEvent.AUTO_THRESHOLD_MODIFIED);
	}
	
	/**
	 * Begin and end both use newDoubleValue; only the event type tells them apart.
	 */
	public static AnalysisDirtyEvent createBlineBeginModifiedEvent(Object source, double newValue) {
		return new AnalysisDirtyEvent(source, newValue, AnalysisDirtyEvent.BASELINE_BEGIN_MODIFIED);
	}
	public static AnalysisDirtyEvent createBlineEndModifiedEvent(Object source, double newValue) {
		return new AnalysisDirtyEvent(source, newValue, AnalysisDirtyEvent.BASELINE_END_MODIFIED);
	}
	
	public static AnalysisDirtyEvent createAutoBlineModifiedEvent(Object source, boolean isAutobaseline ) {
		return new AnalysisDirtyEvent(source, isAutobaseline, AnalysisDirtyEvent.BASELINE_AUTO_MODIFIED);
	}

	public static AnalysisDirtyEvent createBiorepsChangedEvent(Object source) {
		return new AnalysisDirtyEvent(source, AnalysisDirtyEvent.BIOREPS_CHANGED);
	}
	
	/**
	 * The collection is stored by reference, so later changes by the caller show through the
	 * event.
	 */
	public static AnalysisDirtyEvent createWellOmittedEvent(Object source, Collection<IGexValue> dirtyWells) {
		return new AnalysisDirtyEvent(source, dirtyWells, AnalysisDirtyEvent.WELL_OMITTED);
	}
	
	public static AnalysisDirtyEvent createWellUnomittedEvent(Object source, Collection<IGexValue> dirtyWells ) {
		return new AnalysisDirtyEvent(source, dirtyWells, AnalysisDirtyEvent.WELL_UNOMITTED);
	}

	/**
	 * isOmit picks REPLICATE_OMITTED when true and REPLICATE_UNOMITTED when false.
	 */
	public static AnalysisDirtyEvent createReplicateOmittedEvent(Object source, Collection<IStudyResult> dirtyReplicates, boolean isOmit) {
		int eventType = isOmit ? AnalysisDirtyEvent.REPLICATE_OMITTED : AnalysisDirtyEvent.REPLICATE_UNOMITTED;
		return new AnalysisDirtyEvent(source, eventType, dirtyReplicates);
	}
	/**
	 * create an ExperimentAdded Event
	 * @param source
	 * @param experiment the newly added IExperiment object
	 * @return
	 */
	public static AnalysisDirtyEvent createExperimentAddedEvent(Object source, IExperiment experiment) {
		return new AnalysisDirtyEvent(source, experiment, AnalysisDirtyEvent.EXPERIMENT_ADDED);
	}
	
	/**
	 * Carries no payload; every getter returns its default.
	 */
	public static AnalysisDirtyEvent createExperimentRemovedEvent(Object source) {
		return new AnalysisDirtyEvent(source, AnalysisDirtyEvent.EXPERIMENT_REMOVED);
	}

	/**
	 * constructor
	 * 
	 * @param source
	 * @param dirtyWells dirty wells
	 * @param eventType
	 */
	protected AnalysisDirtyEvent(Object source, Collection<IGexValue> dirtyWells, int eventType) {
		super(source);
		
		this.dirtyWells = dirtyWells;
		this.eventType = eventType;
	}
	
	/**
	 * Takes its arguments in a different order from the wells constructor because both Collection
	 * parameters erase to the same type. The same order would give clashing signatures.
	 */
	protected AnalysisDirtyEvent(Object source, int eventType, Collection<IStudyResult> dirtyReplicates) {
		super(source);
		
		this.dirtyReplicates = dirtyReplicates;
		this.eventType = eventType;
	}

	/**
	 * Constructor - used when we have a new threshold or baseline value
	 * @param source
	 * @param eventType
	 */
	protected AnalysisDirtyEvent(Object source, double newValue, int eventType) {
		super(source);
		
		this.newDoubleValue = newValue;
		this.eventType = eventType;
	}
    
    /**
     * constructor - used when we have a new boolean value
     * @param source
     * @param newBoolValue
     * @param eventType
     */
    protected AnalysisDirtyEvent(Object source, boolean newBoolValue, int eventType) {
        super(source);
        
        this.newBoolValue = newBoolValue;
        this.eventType = eventType;
    }
	
	/**
	 * Constructor - new calibrator
	 * @param source
	 * @param newValue
	 * @param eventType
	 */
	protected AnalysisDirtyEvent(Object source, String newValue, int eventType) {
		super(source);
		
		this.newStringValue = newValue;
		this.eventType = eventType;
	}
	
	
	/**
	 * Constructor - if a new experiment is added.
	 * @param source
	 * @param newValue
	 * @param eventType
	 */
	protected AnalysisDirtyEvent(Object source, IExperiment newValue, int eventType) {
		super(source);
		
		experiment = newValue;
		this.eventType = eventType;
	}
	
	/**
	 * Constructor - used when we don't have a new value.
	 * @param source
	 * @param eventType
	 */
	protected AnalysisDirtyEvent(Object source, int eventType) {
		// All payload fields stay at their defaults.
		super(source);
		
		this.eventType = eventType;
	}
	
	
	/**
	 * get the dirty wells (or null if not applicable)
	 * @return
	 */
	public Collection<IGexValue> getDirtyWells() {
		// Null unless the event is WELL_OMITTED or WELL_UNOMITTED.
		return dirtyWells;
	}

	/**
	 * Null unless the event is REPLICATE_OMITTED or REPLICATE_UNOMITTED.
	 */
	public Collection<IStudyResult> getDirtyReplicates() {
		return dirtyReplicates;
	}
	
	/**
	 * get the event type 
	 * @return
	 */
	public int getEventType() {
		return eventType;
	}
	
	
	/**
	 * get the new double value (threshold, baseline, etc)
	 * @return
	 */
	public double getNewDoubleValue() {
		// 0.0 unless a threshold or baseline value was given.
		return newDoubleValue;
	}
	
	/**
	 * get the new String value
	 * @return
	 */
	public String getNewStringValue() {
		return newStringValue;
	}
	
	/**
	 * 
	 * @return experiment added
	 */
	public IExperiment getNewExperiment() {
		// Null unless the event is EXPERIMENT_ADDED.
		return experiment;
	}

}
