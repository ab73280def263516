/*
 * Supplies the shared defaults that experiment-type builders build on: thermal-cycling limits,
 * per-block well volume limits, new experiments with a default protocol and plate, editor opening
 * and a controller for each experiment. newExperiment first stores a default protocol mode on the
 * experiment type, then builds the experiment, and getDefaultTCProtocol loads or creates the
 * protocol, fixes its zones and run mode, adds a melt-curve stage for SYBR Green and applies a
 * saved reaction volume. The protocol constraints and the volume cache are static and shared by
 * every builder. The controller map belongs to each instance. Subclasses supply the editor,
 * experiment type and processor.
 */
package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.PlateSetupChangeHandler;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.plate.WellVolumeConstraints;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * This is an abstract implementation of the IExperimentBuilder interface which provides default functionality common to
 * all experiment type builders.
 */
public abstract class AbstractExperimentBuilder implements IExperimentBuilder
{
	private static final Logger LOGGER = Logger.getLogger(AbstractExperimentBuilder.class);
    /**
     * Built once in the static block and handed out as the same instance by
     * getDefaultTCProtocolConstraints.
     */
    private final static TCProtocolConstraints sTCProtocolConstraints;
    /**
     * Cache keyed by block type ID and shared by all builders; entries are added on first request
     * and never removed.
     */
    private final static Map<String,IWellVolumeConstraints> blockVolumeConstraints = new HashMap<String,IWellVolumeConstraints>();
	/**
     * The default minimum hold time value (in seconds) that can be used in an TC protocol.
     */
    public static final int MINIMUM_DURATION = 1;
    
    /**
     * The default maximum hold time value (in seconds) that can be used in an TC protocol.
     */
    public static final int MAXIMUM_DURATION = 3599;

    /**
     * The default maximum temperature value (in degrees Celsius) that can be used in an TC protocol.
     */
    public static final double MAXIMUM_TEMPERATURE = 99.9;

    /**
     * The default minimum temperature value (in degrees Celsius) that can be used in an TC protocol.
     */
    public static final double MINIMUM_TEMPERATURE = 3.9999;

	/**
	 * Preference node; the sample volume is stored under the key "<instrument
	 * type>.reaction-volume", e.g. type "T1" gives "T1.reaction-volume".
	 */
	private static final String NODE_QUICKSTART = "quickstart";
    private static final String REACTION_VOLUME_KEY = "reaction-volume";

    static{
        // Only the maximum hold time, maximum temperature, preferred minimum hold time and minimum
        // temperature are set here; every other constraint keeps the value TCProtocolConstraints
        // starts with.
        sTCProtocolConstraints = new TCProtocolConstraints();
        sTCProtocolConstraints.setMaximumHoldTime(MAXIMUM_DURATION);
        sTCProtocolConstraints.setMaximumTemperature(MAXIMUM_TEMPERATURE);
        sTCProtocolConstraints.setPreferredMinimumHoldTime(MINIMUM_DURATION);
		sTCProtocolConstraints.setMinimumTemperature(MINIMUM_TEMPERATURE);
    }
    
    /**
     * Gets the default protocol constraints.
     * 
     * @return the default protocol constraints, never <code>null</code>.
     */
    public static ITCProtocolConstraints getDefaultTCProtocolConstraints() {
    	return sTCProtocolConstraints;
    }
    
    private static IWellVolumeConstraints getWellVolumeConstrainsMap(BlockType bType){
    	// The first request for a block type ID builds the entry from that block type's default,
    	// maximum and minimum sample volumes. Later calls with the same ID return the cached
    	// object even if given a different BlockType instance.
    	WellVolumeConstraints wellConstraints = (WellVolumeConstraints)blockVolumeConstraints.get(bType.getID());
    	if(wellConstraints == null){
    		wellConstraints = new WellVolumeConstraints();
    		wellConstraints.setDefaultVolume(bType.getDefaultSampleVolume());
    		wellConstraints.setMaximumVolme(bType.getMaximumSampleVolume());
    		wellConstraints.setMinimumVolume(bType.getMinimumSampleVolume());
    		blockVolumeConstraints.put(bType.getID(),wellConstraints);
    	}
    	return wellConstraints;
    }

    @Override
    public IWellVolumeConstraints getWellVolumeConstraint(BlockType type) {
    	return getWellVolumeConstrainsMap(type);
    }

    @Override
    public TCProtocol getDefaultTCProtocol(TCProtocolMode mode,Chemistry chemistry, int zones, String instrumentTypeId,
                                           int blockTypeId) {
    	TCProtocol protocol = null;
    	// These constraints come from the application for the instrument, mode and block; the
    	// file-based protocol ignores the static defaults above.
    	ITCProtocolConstraints constraints = 
    			Application.getInstance().getTCConstraints(instrumentTypeId, mode,BlockType.getBlockTypeByBlockTypeId(blockTypeId) );
        // Stays null when the subclass reports no experiment type, and null is then passed into
        // the file lookup.
        String experimentType = null;
        if (getExperimentType() != null) {
            experimentType = getExperimentType().getID();
        }

		String tcpFilePath = Application.getInstance().getDefaultTCPFileName(experimentType, instrumentTypeId, mode,chemistry);
		// No default protocol file for this combination, so an empty protocol is used; it still
		// gets the constraints so later edits are checked.
		if(tcpFilePath == null){
			System.out.println("TCP File for " + experimentType+"-"+instrumentTypeId+"-"+mode+"-"+chemistry +" Not Found");
			protocol = ModelFactory.newTCProtocol();
			protocol.setConstraints(constraints);
		}else{
			protocol = TCXmlUtil.getInstance().loadTCPFromFile(tcpFilePath,constraints);
		}

		List<TCStage> stages = protocol.getStages();
		// Every stage, whether loaded or empty, is given the zone count of the block.
		for (TCStage next : stages) {
			next.setZones(zones);
		}
		// SYBR Green needs a dissociation stage; if the loaded protocol lacks one, the stage is
		// taken from the instrument's default stage file and appended.
		if(chemistry == Chemistry.SYBR_GREEN && !protocol.containsStage(TCStageFlag.DISSOCIATION)){
			String fileName = Application.getInstance().
					getDefaultStageFileName(instrumentTypeId, TCStageFlag.DISSOCIATION,mode.toString(),chemistry);
			TCStage meltCurve = TCXmlUtil.getInstance().loadTCPFromXMLFile(fileName).
					getStage(TCStageFlag.DISSOCIATION);
			protocol.addStage(meltCurve);
		}

        // Only Standard maps to "Standard"; every other mode gets the "Fast" run mode.
        if (mode == TCProtocolMode.Standard) {
            protocol.setRunMode("Standard");
        } else {
            protocol.setRunMode("Fast");
        }
        // Constraints are set again after any melt-curve stage is appended, so they cover the
        // final stage list.
        protocol.setConstraints(constraints);
        protocol.setType(instrumentTypeId);
        protocol.setZones(zones);
        // Must follow setType, because the preferred volume is looked up by protocol.getType().
        setUserPreferences(protocol);
        return protocol;
    }

    private void setUserPreferences(TCProtocol protocol) {
        int sampleVolume = getPreferredSampleVolume(protocol.getType());
        // -1 means no usable preference, so the volume falls back to the constraints' default
        // sample volume.
        if (sampleVolume == -1) {
            sampleVolume = protocol.getConstraints().getDefaultSampleVolume();
        }
        protocol.setSampleVolume(sampleVolume);
    }

    private int getPreferredSampleVolume(String instrumentType) {
        String volume = Preferences.userRoot().node(NODE_QUICKSTART).
                get(instrumentType + "." + REACTION_VOLUME_KEY, null);
        // A missing key yields null, and Integer.parseInt(null) throws like a non-numeric value
        // does; both end in -1, so a stored value of -1 also acts as "not set".
        try {
            return Integer.parseInt(volume);
        } catch (Exception e) {
            return (-1);
        }
    }

    /**
     * Fast becomes the default only when this builder reports fast mode support and the block type
     * lists Fast among its modes; otherwise Standard. The result is stored on the experiment type,
     * which newExperiment reads back.
     */
    protected void setDefaultProtocolMode(String instrumentTypeId, BlockType blockType){
        TCProtocolMode defaultTCProtocolMode = TCProtocolMode.Standard;
        if(isFastModeSupported() && blockType != null){
            TCProtocolMode[] supportedProtocolModes = blockType.getSupportedTCProtocolModes();
            if(supportedProtocolModes != null){
                for(int i=0; i<supportedProtocolModes.length; i++){
                    if(supportedProtocolModes[i].equals(TCProtocolMode.Fast)){
                        defaultTCProtocolMode = TCProtocolMode.Fast;
                        break;
                    }
                }
            }
        }
        getExperimentType().setDefaultTCProtocolMode(defaultTCProtocolMode);
    }

	/**
	 * Subclasses return true to let setDefaultProtocolMode choose Fast.
	 */
	public boolean isFastModeSupported(){
		return false;
	}

    @Override
    public IExperiment newExperiment() {
        // No instrument type, with a 96-well block.
        return newExperiment(null, BlockType.BLOCK_TYPE_96);
    }

	@Override
	public IExperiment newExperiment(String instrumentTypeId,BlockType blockType){
        // Has to run first, because the default mode it stores on the experiment type is read
        // further down.
        setDefaultProtocolMode(instrumentTypeId, blockType);
        IExperiment exp = ModelFactory.newExperiment();
		exp.setInstrumentTypeId(instrumentTypeId);
		exp.setExperimentType(getExperimentType());
        Chemistry defaultChemistry = getExperimentType().getDefaultChemistry();
        if (defaultChemistry == null) {
            // Falls back to the first supported chemistry; an empty array throws
            // ArrayIndexOutOfBoundsException here.
            defaultChemistry = getExperimentType().getSupportedChemistries()[0];
        }
		exp.setChemistryType(defaultChemistry);
		exp.setExperimentProcessor(getExperimentProcessor());
		exp.setPlate(ModelFactory.newPlate());
		exp.getPlate().setBlockType(blockType);

        TCProtocolMode defaultTCProtocolMode = getExperimentType().getDefaultTCProtocolMode();
        // Guards against an experiment type that reports no default mode.
        if (defaultTCProtocolMode == null) {
            defaultTCProtocolMode = TCProtocolMode.DEFAULT;
        }
        exp.setTCProtocolMode(defaultTCProtocolMode);
        // With no block type the protocol gets 1 zone and block type ID -1.
        exp.setTCProtocol(getDefaultTCProtocol(defaultTCProtocolMode,exp.getChemistryType(),
                                            blockType != null ? blockType.getNumOfZones() : 1,
                                            instrumentTypeId,
                                            blockType != null ? blockType.getBlockTypeId() : -1));
        exp.getTCProtocol().setType(instrumentTypeId);
        // The experiment validates both its plate and its protocol.
        exp.getPlate().setValidator(exp);
		exp.getTCProtocol().setValidator(exp);
		return exp;
	}

	@Override
	public void editExp(Map context,final String name) {
		final IExperiment experiment = (IExperiment) context.get("experiment");
		// The controller is registered before the editor is reopened, because the file-lock step
		// fetches it from the map.
		initExperimentUsecaseController(experiment);
		experiment.setExperimentProcessor(getExperimentProcessor());
        getEditor(experiment).reOpen(name);
        
        // A file lock is only taken for an experiment already saved to a file that exists on disk.
        if( experiment.getFile() != null && experiment.getFile().exists() ) {
            ((ExperimentUsecaseController)getUsecaseController(experiment)).acquireFileLock();
        }
		// Registration happens after the editor has been reopened and any lock taken.
		PlateSetupChangeHandler.registerExperiemnt(experiment);
	}

    public void editExperiment(final Map context) {
    	LOGGER.debug("editExperiment: enter");
        final IExperiment experiment = (IExperiment) context.get("experiment");
        initExperimentUsecaseController(experiment);
        // Captured before the hand-off to the event thread, so the printed time includes waiting
        // for that thread.
        final long startTime = System.currentTimeMillis();
        experiment.setExperimentProcessor(getExperimentProcessor());
		final Object reuseEditor = context.get("reuseEditor");
		// Any value is read through toString, so Boolean.TRUE or "true" give true, while "yes" or
		// an absent key give false.
		final boolean reuseEditorAsBoolean = reuseEditor != null ? Boolean.parseBoolean(reuseEditor.toString()) : false;
        try {
            // Blocks the caller until the editor has opened on the Swing event thread.
            // Interruption is only printed, so this method still returns normally. A failure
            // inside run is rethrown as an unchecked exception.
            SwingUtil.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Opening Experiment " + experiment.getName() + " at " + startTime);
                    AbstractExperimentEditor editor = getEditor(experiment);
                    editor.doOpen(reuseEditorAsBoolean);
                    if( experiment.getFile() != null && experiment.getFile().exists() ) {
                        ((ExperimentUsecaseController)getUsecaseController(experiment)).acquireFileLock();
                    }
                    System.out.println("Experiment opened in " + (System.currentTimeMillis() - startTime) + " milliseconds.");
                    LOGGER.debug("editExperiment: exit");
        			PlateSetupChangeHandler.registerExperiemnt(experiment);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.getCause());
        }
    }
	
	/**
	 * Subclasses return the editor that shows the given experiment; the open paths call this on
	 * every open.
	 */
	abstract public AbstractExperimentEditor getEditor(IExperiment experiment);

	@Override
	public void experimentClosed(IExperiment experiment) {}

	@Override
	public AbstractUsecaseController getUsecaseController(IExperiment experiment) {
		if (experiment == null) {
			LOGGER.error("input arg is null");
			throw new IllegalArgumentException(I18nHelper.getMessage(AbstractExperimentBuilder.class, "AbstractExperimentBuilder.NULL_EXPERIMENT"));
		}
		// Creates the controller on first use, so callers never get null for a non-null
		// experiment.
		if (mExperiment2Controllers.get(experiment) == null) {
			initExperimentUsecaseController(experiment);
		}
		return mExperiment2Controllers.get(experiment);
	}

	/**
	 * Weak keys: a controller entry goes away once nothing else holds a strong reference to its
	 * experiment. Keys are matched through IExperiment's equals and hashCode.
	 */
	protected Map<IExperiment, AbstractUsecaseController> mExperiment2Controllers = new WeakHashMap<IExperiment, AbstractUsecaseController>();

	/**
	 * Subclasses override this to put their own controller type into the map.
	 */
	protected ExperimentUsecaseController newExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		return new ExperimentUsecaseController(builder, experiment);
	}

    protected void initExperimentUsecaseController(IExperiment experiment) {
		if (mExperiment2Controllers.get(experiment) == null) {
			ExperimentUsecaseController controller = newExperimentUsecaseController(this, experiment);		
			mExperiment2Controllers.put(experiment, controller);
		}
	}
	
	@Override
	public void removeUsecaseController(IExperiment experiment) {
		// After removal, the next getUsecaseController call builds a new controller.
		mExperiment2Controllers.remove(experiment);
	}

	 /**
     * Copies the basic properties of the {@link IExperiment} object into a new experiment; the attached TCProtocol and
     * Plate contents are not copied.
     * 
     * @param experimentToCopy
     * @return a new {@link IExperiment} object with default TCProtocol and Plate
     */
    protected IExperiment copyExperiment(IExperiment experimentToCopy) {
        // Built through newExperiment, so the copy already has a default protocol and an empty
        // plate of the source's block type.
        IExperiment experimentToCopyTo = newExperiment(experimentToCopy.getInstrumentTypeId(), experimentToCopy.getPlate().getBlockType());
        String experimentName = experimentToCopy.getName();
        // A null or blank source name is not copied, so the copy keeps whatever name newExperiment
        // gave it.
        if (experimentName != null && experimentName.trim().length() > 0) {
            experimentToCopyTo.setName(experimentToCopy.getName());
        }
        experimentToCopyTo.setOperator(experimentToCopy.getOperator());
        experimentToCopyTo.getPlate().setBlockType(experimentToCopy.getPlate().getBlockType());
        experimentToCopyTo.getPlate().setBarcode(experimentToCopy.getPlate().getBarcode());
        experimentToCopyTo.setDescription(experimentToCopy.getDescription());
        // Chemistry is not copied: it is reset to the first chemistry the experiment type
        // supports.
        experimentToCopyTo.setChemistryType(experimentToCopyTo.getExperimentType().getSupportedChemistries()[0]);
        // The copy starts with no detectors.
        experimentToCopyTo.setDetectors(new ArrayList<>());
        experimentToCopyTo.setFile(experimentToCopy.getFile());
        return  experimentToCopyTo;
    }

	/**
	 * Fetches the contributor registered under "RT" from the Spring context and asks it for an
	 * export factory of the given type; null when no such contributor exists.
	 */
	protected IExportFactory getContributedExportFactory(ExportType type) {
		IExperimentContributorManager mgr = (IExperimentContributorManager)SDSApplicationContextFactory.
				buildContext().getBean("experimentContributorManager");
		IExperimentContributor contributor = mgr.getExperimentContributor("RT");
		return contributor != null ? contributor.getExportFactory(type) : null;
	}
}
