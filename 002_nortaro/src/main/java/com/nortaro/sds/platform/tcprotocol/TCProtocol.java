/*
 * Holds a thermal cycling protocol as an ordered list of stages, whose steps carry one temperature
 * per zone, together with run settings such as sample volume, cover temperature, block and tube
 * type. Stages are added, replaced or toggled (pre-read, amplification, post-read), and most of
 * these paths end in adjustProtocolForZones so that each step's temperature array matches the zone
 * count. Whole-list replacements through setStages and replaceProtocol notify the installed
 * IValidator with the STAGES key. Validation methods check stage, step and collection-point counts
 * against the ITCProtocolConstraints, which addStage and the validators read, so constraints must
 * be set before stages are added or validated. Stages and constraints travel to and from a byte
 * array by Java serialization, in a fixed order.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.util.DeepCopy;
import com.nortaro.sds.platform.util.IOUtil;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.IValidator;
import com.nortaro.sds.platform.validation.PrePostTemperatureDifferenceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 *  Thermal cycling protocol.
 */
public class TCProtocol extends InstrumentProtocol implements Cloneable, Serializable {

    /**
     * Resolves the localized messages thrown by the validation methods and shown by
     * validateMeltCurve.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(TCProtocol.class);

    /**********************************************************************************************
     * Property Constants
     *********************************************************************************************/

    public final static String STAGES = new String(TCProtocol.class.getName() + ".stages");
    /**
     * Each key is the fully qualified class name plus a suffix, so this one reads
     * com.nortaro.sds.platform.tcprotocol.TCProtocol.sampleVolume.
     */
    public static final String SAMPLE_VOLUME = new String(TCProtocol.class.getName() + ".sampleVolume");
    public static final String COLLECTION_MODE = new String(TCProtocol.class.getName() + ".collectionMode");
    /**
     * Null means unset, and getCollectionMode then reports StepAndHold.
     */
    private String collectionMode;

    /**
     * Set to 20.0 by initialize.
     */
    private double sampleVolume;

    /**
     * Limits read by addStage and the validate methods. The default constructor leaves this null,
     * and getData serializes it together with the stages.
     */
    private ITCProtocolConstraints mConstraints;

    /**
     * Free-form properties. setProperty removes a key instead of storing null, so a key present
     * here always maps to a non-null value. The ExpertMode key is read by isExpertMode and
     * getOnFilters.
     */
    private HashMap<String, Object> mTCPPropertyStore = new HashMap<>();

    /**
     * Not touched by initialize; copy(boolean) clears it to null.
     */
    private ABID mId;
    private String userName;
    /**
     * Order is meaningful: pre-read stages are inserted at index 0, and cycling or dummy stages
     * are inserted before the first post-read stage.
     */
    private List<TCStage> mStages;

    private String runMode;

    private boolean mPublic;

    // number of zones
    private transient int mZones;

    // identify validator
    private IValidator mValidator = IValidator.NULL;

    private static I18nHelper i18nHelper = new I18nHelper(TCProtocol.class);

    /**********************************************************************************************
     * Constructors
     *********************************************************************************************/

    /**
     * Default constructor.
     */
    public TCProtocol() {
        // Leaves constraints null with one zone, so addStage and validateProtocol need
        // setConstraints to be called first.
        this(null, 1);
    }

    /**
     * Constraints and zones are assigned before initialize, which only resets the other fields and
     * starts an empty stage list, so no zone adjustment is needed yet.
     */
    public TCProtocol(ITCProtocolConstraints c, int zones) {
        mConstraints = c;
        mZones = zones;
        this.initialize();
    }

    /**
     * initialize runs first so its defaults, including a fresh unique name, are then overwritten
     * by the copied values. The new list holds the same TCStage objects as the source, so editing
     * a stage affects both protocols. The id, property store, validator and collection mode are
     * not copied and keep their field defaults.
     */
    public TCProtocol(TCProtocol anotherProtocol) {
        this.initialize();
        mConstraints = anotherProtocol.getConstraints();
        mZones = anotherProtocol.getZones();
        mPublic = anotherProtocol.isPublic();
        userName = anotherProtocol.getUserName();
        sampleVolume = anotherProtocol.getSampleVolume();
        blockID = anotherProtocol.getBlockID();
        coverTemperature = anotherProtocol.getCoverTemperature();
        delay = anotherProtocol.getDelay();
        extendedHoldTemp = anotherProtocol.getExtendedHoldTemp();
        extendedHoldTime = anotherProtocol.getExtendedHoldTime();
        extendedPCRCycles = anotherProtocol.getExtendedPCRCycles();
        runMode = anotherProtocol.getRunMode();
        tubeType = anotherProtocol.getTubeType();
        mName = anotherProtocol.getName();
        mType = anotherProtocol.getType();
        mDescription = anotherProtocol.getDescription();
        mCreator = anotherProtocol.getCreator();
        mVersion = anotherProtocol.getVersion();
        mStages = new ArrayList<>(anotherProtocol.getStages());
    }

    /**
     * Passing null removes the key, so getProperty returns null both for keys never set and for
     * keys cleared; isExpertMode relies on this.
     */
    public void setProperty(String property, Object value) {
        if (value != null) {
            mTCPPropertyStore.put(property, value);
        } else {
            mTCPPropertyStore.remove(property);
        }
    }

    public Object getProperty(String property) {
        return mTCPPropertyStore.get(property);
    }

    /**
     * Returns the live map, so changes made through it go straight into this protocol.
     */
    public HashMap<String, Object> getPropertyStore() {
        return mTCPPropertyStore;
    }

    /**********************************************************************************************
     * Update methods
     *********************************************************************************************/

    /**
     * Sets constraints.
     */
    public void setConstraints(final ITCProtocolConstraints c) {
        mConstraints = c;
    }

    /**
     * Gets constraints.
     */
    public ITCProtocolConstraints getConstraints() {
        return mConstraints;
    }

    /**
     * Sets BlockID.
     */
    public void setBlockID(final int id) {
        blockID = id;
    }

    /**
     * Gets BlockID.
     */
    public int getBlockID() {
        return blockID;
    }

    /**
     * Sets a description.
     */
    @Override
    public void setDescription(final String description) {
        mDescription = description;
    }

    /**
     * Gets the description.
     */
    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setExtendedHoldTemp(int temp) {
        extendedHoldTemp = temp;
    }

    public int getExtendedHoldTemp() {
        return extendedHoldTemp;
    }

    public void setExtendedHoldTime(int time) {
        extendedHoldTime = time;
    }

    public int getExtendedHoldTime() {
        return extendedHoldTime;
    }

    public void setExtendedPCRCycles(int pcr) {
        extendedPCRCycles = pcr;
    }

    public int getExtendedPCRCycles() {
        return extendedPCRCycles;
    }


    /**
     * Gets the unique id of the protocol.
     */
    public ABID getId() {
        return mId;
    }


    /**
     * Sets the name of the protocol.
     */
    @Override
    public void setName(final String protocolName) {
        mName = protocolName;
    }

    /**
     * Gets the name of the protocol.
     */
    @Override
    public String getName() {
        return mName;
    }

    /**
     * Gets the number of stages in the protocol.
     */
    public int getNumOfStages() {
        return mStages.size();
    }


    /**
     * Sets whether the protocol is public.
     *
     * @param isPublic true or false
     */
    public void setPublic(final boolean isPublic) {
        mPublic = isPublic;
    }

    /**
     * Gets the public boolean for the protocol.
     */
    public boolean isPublic() {
        return mPublic;
    }

    /**
     * Sets the run mode.
     *
     * @param runMode
     */
    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    /**
     * Gets the run mode.
     */
    public String getRunMode() {
        return runMode;
    }


    /**
     * Sets the Sample Volume.
     */
    public void setSampleVolume(final double vol) {
        sampleVolume = vol;
    }

    /**
     * Gets the Sample Volume.
     */
    public double getSampleVolume() {
        return sampleVolume;
    }

    /**
     * Get the stage at specified index.
     */
    public TCStage getStage(final int i) {
        // An index outside the list throws IndexOutOfBoundsException from the list.
        return mStages.get(i);
    }

    /**
     * Get the first stage that matches the flag
     */
    public TCStage getStage(final TCStageFlag sf) {
        // getStageIndex returns -1 when no stage carries the flag, and this method then returns
        // null.
        int ix = getStageIndex(sf);
        if (ix != -1) {
            return getStage(ix);
        }
        return null;
    }

    /**
     * Stages come back in list order; the array is empty when none match.
     */
    public TCStage[] getStages(TCStageFlag flag) {
        int[] indexes = getStageIndexes(flag);
        TCStage[] stages = new TCStage[indexes.length];
        for (int i = 0; i < stages.length; i++) {
            stages[i] = getStage(indexes[i]);
        }
        return stages;
    }

    /**
     * Sets the tube type.
     */
    public void setTubeType(final int type) {
        tubeType = type;
    }

    /**
     * Gets the tube type.
     */
    public int getTubeType() {
        return tubeType;
    }

    @Override
    public void setType(final String type) {
        mType = type;
    }

    @Override
    public String getType() {
        return mType;
    }

    public void setUserName(final String name) {
        userName = name;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Adds a stage to the protocol.
     */
    public void addStage(final TCStage stage) {
        // A stage with fewer steps than the constraints' minimum is rejected before anything
        // changes. mConstraints must not be null here.
        if (stage.getNumOfSteps() < mConstraints.getMinimumNumberOfSteps()) {
            throw new BusinessRuleViolationException("Number of steps is less than minimum: " + stage.getNumOfSteps() + "; min: " +
                    mConstraints.getMinimumNumberOfSteps());
        }
        int size = stage.getNumOfSteps();
        for (int i = 0; i < size; i++) {
            stage.getStep(i);
        }

        // The stage is appended, and the zone adjustment then resizes its step temperatures to
        // mZones. The validator is not notified on this path.
        mStages.add(stage);
        adjustProtocolForZones();
    }

    /**
     * Adds a stage to the protocol.
     */
    public void addStage(final TCStage stage, final int index) {
        if (stage.getNumOfSteps() < mConstraints.getMinimumNumberOfSteps()) {
            throw new BusinessRuleViolationException("Number of steps is less than minimum: " + stage.getNumOfSteps() + "; min: " +
                    mConstraints.getMinimumNumberOfSteps());
        }

        // Index equal to the stage count is accepted and appends. A larger index throws the
        // localized INSERT_STAGE_ERROR. A negative index reaches List.add, which throws
        // IndexOutOfBoundsException.
        if (index > getNumOfStages()) {
            String msg = I18nHelper.getMessage(TCProtocol.class, "TCProtocol.INSERT_STAGE_ERROR",
                    new String[]{I18nHelper.formatInteger(index)});
            throw new BusinessRuleViolationException(msg);
        }
        int size = stage.getNumOfSteps();
        for (int i = 0; i < size; i++) {
            stage.getStep(i);
        }

        mStages.add(index, stage);
        adjustProtocolForZones();
    }

    /**
     * Removes all stages from the protocol.
     */
    public void clearAllStages() {
        // Installs a new list rather than clearing the old one, so a list obtained earlier from
        // getStages keeps its contents. No zone adjustment or validator notification happens here.
        mStages = new ArrayList<>();
    }

    /**
     * Removes stages that match a specific stage flag
     *
     * @param stageFlag the stage flag for stages to be removed.
     */
    public void clearStagesWith(TCStageFlag stageFlag) {
        // Removes through the iterator so the list is not modified while a for-each loop is over
        // it. Flags are compared by identity.
        Iterator<TCStage> stageIterator = mStages.iterator();
        while (stageIterator.hasNext()) {
            TCStage stage = stageIterator.next();
            if (stage.getStageFlag() == stageFlag) {
                stageIterator.remove();
            }
        }
    }

    @Override
    public Object clone() {
        TCProtocol protocol = (TCProtocol) super.clone();
        // The property map is copied into a new HashMap, so adding or removing keys on the clone
        // leaves the original alone, while the values themselves are shared.
        protocol.mTCPPropertyStore = new HashMap<>(mTCPPropertyStore);
        // The stages are deep-copied and installed through replaceProtocol, which also notifies
        // the validator held by the clone with STAGES. No zone adjustment is made.
        protocol.replaceProtocol(DeepCopy.copy(mStages));
        return protocol;
    }

    /**
     * Clears the id and sets the public flag from isSystem. A system copy gets a null name, and
     * any other copy gets a fresh unique ID string as its name.
     */
    public TCProtocol copy(boolean isSystem) {
        TCProtocol result = (TCProtocol) this.clone();
        result.setId(null);
        result.setPublic(isSystem);
        if (isSystem) {
            result.setName(null);
        } else {
            result.setName(ABID.getOneUniqueID().toString());
        }
        return result;
    }

    /**
     * Initialize variables.
     */
    public void initialize() {
        // Each new protocol gets a unique ID string as its default name. mZones, mConstraints, mId
        // and mPublic are not touched here, so constructors set those separately.
        mName = ABID.getOneUniqueID().toString();
        userName = "";
        blockID = 0;
        tubeType = 0;
        sampleVolume = 20.0;
        runMode = "Fast";
        coverTemperature = 105.0;
        delay = 0.0;
        extendedPCRCycles = 0;
        extendedHoldTemp = 0;
        extendedHoldTime = 0;
        mStages = new ArrayList<>();
    }

    /**
     * Read object state from a byte stream.
     */
    void setData(final byte[] data) throws IOException, ClassNotFoundException {
        // Restores only the stages and constraints. Any other field keeps its current value.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            // Reads in the same order getData writes: the stage list first, then the constraints.
            mStages = (List) in.readObject();
            mConstraints = (ITCProtocolConstraints) in.readObject();
        } finally {
            IOUtil.close(in);
        }

    }

    /**
     * Write the object state to a byte stream.
     */
    byte[] getData() {
        // Produces the blob that setData reads back.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        ObjectOutputStream oStream = null;
        try {
            oStream = new ObjectOutputStream(bStream);
            oStream.writeObject(mStages);
            oStream.writeObject(mConstraints);
            // ObjectOutputStream buffers its output, so the flush is needed before toByteArray or
            // the trailing bytes would be missing.
            oStream.flush();
            return bStream.toByteArray();
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers need no throws
            // clause.
            throw new RuntimeException("Error serializing and creating TCProtocol Blob", e);
        } finally {
            IOUtil.close(oStream);
            IOUtil.close(bStream);
        }
    }

    /**
     * sets the ID of the protocol.
     */
    public void setId(final ABID id) {
        mId = id;
    }

    /**
     * Sums repetitions of CYCLING stages only. For example, a PRE_CYCLING stage plus CYCLING
     * stages of 40 and 5 repetitions gives 45.
     */
    public int getNumOfCycles() {
        int num = this.getNumOfStages();
        int cycles = 0;
        int repetitions;
        for (int i = 0; i < num; i++) {
            TCStage stage = this.getStage(i);
            if (stage.getStageFlag() == TCStageFlag.CYCLING) {
                repetitions = stage.getNumRepetitions();
                cycles += repetitions;
            }
        }
        return cycles;
    }

    public int getTotalTime() {
        int time = 0;
        // Timing starts from 25, and each stage receives the previous stage's last temperature, so
        // it can account for the ramp from where the prior stage ended. The unit is whatever
        // TCStage.getTotalTime returns.
        double lastTemp = 25;
        int size = getNumOfStages();
        TCStage stage;
        for (int i = 0; i < size; i++) {
            stage = getStage(i);
            time += stage.getTotalTime(lastTemp);
            lastTemp = stage.getLastTempature();
        }
        return time;
    }

    public int getTotalCollectionPoints() {
        int count = 0;
        // Uses the same temperature chaining as getTotalTime, starting from 25.
        double lastTemp = 25;
        int size = getNumOfStages();
        TCStage stage;
        for (int i = 0; i < size; ++i) {
            stage = getStage(i);
            count += stage.getTotalDataCollectionPoints(lastTemp);
            lastTemp = stage.getLastTempature();
        }
        return count;
    }

    public int getZones() {
        return mZones;
    }

    // set the new zones
    public void setZones(int zones) {
        // Resizes every step's temperature array to the new count straight away.
        mZones = zones;
        // make sure update stage and step as well
        adjustProtocolForZones();
    }

    /**
     * {@inheritDoc Object#toString()}
     */
    @Override
    public String toString() {
        // May return null after copy(true) has cleared the name.
        return getName();
    }

    /**
     * Tests whether the protocol contains a specific stage or not.
     */
    public boolean containsStage(TCStageFlag flag) {
        // Stops at the first stage whose flag is the same instance as the one given.
        boolean result = false;
        for (TCStage stage : mStages) {
            if (stage.getStageFlag() == flag) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean containsStageWithDataCollection(TCStageFlag flag) {
        boolean result = false;
        for (TCStage stage : mStages) {
            if (stage.getStageFlag() == flag && stage.hasDataCollection()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True as soon as any stage reports itself as a pre- or post-read.
     */
    public boolean isPreOrPostRead() {
        for (int i = 0; i < mStages.size(); i++) {
            TCStage stage = getStage(i);
            if (stage.isPreOrPostRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p/>
     * This method validates a protocol to ensure that it conforms to certain rules:
     * <ul>
     * <li> The total number of stages must not exceed the threshold.</li>
     * <li> The number of steps within each stage cannot exceed the threshold.</li>
     * <li> If collection points are limited, the data collection points must be within the threshold.</li>
     * <li>If the protocol includes a pre-read and post-read stage - and the temperature of the
     * wells differs, a {@link com.nortaro.sds.platform.validation.PrePostTemperatureDifferenceException}
     * is thrown</li>.
     * </ul>
     *
     * @throws BusinessRuleViolationException if the protocol does not meet these rules.
     */
    public void validateProtocol() throws BusinessRuleViolationException {

        // validate stage count.
        validateStageCount();

        // validate step count
        validateStepCount();

        // validate data collection points.
        if (this.getConstraints().isCollectionPointsLimited()) {
            // Collection points are only checked when the constraints say they are limited; stage
            // and step counts are always checked first and throw first.
            validateCollectionPoints();
        }

        // Validate temperature settings for pre-read or post-read stage
        if (isPreOrPostRead()) {

            // Zero-filled arrays sized to the zone count. They are replaced by the step's own
            // array whenever a matching stage is found.
            double[] preT = new double[mZones];
            double[] postT = new double[mZones];
            Arrays.fill(preT, 0);
            Arrays.fill(postT, 0);

            boolean isPreReadDefined = false;
            boolean isPostReadDefined = false;

            // Validate Pre and Post Read
            int i;
            // If several PRE_READ or POST_READ stages exist, the last one of each kind wins.
            for (i = 0; i < mStages.size(); i++) {
                if (this.getStage(i).getStageFlag().equals(TCStageFlag.PRE_READ)) {
                    isPreReadDefined = true;
                    // Only the first step of each read stage is compared.
                    preT = this.getStage(i).getStep(0).getTemperatures();

                } else if (this.getStage(i).getStageFlag().equals(TCStageFlag.POST_READ)) {
                    isPostReadDefined = true;
                    postT = this.getStage(i).getStep(0).getTemperatures();
                }
            }

            // No need to check unless both Pre-Read and Post-Read are defined
            if (isPreReadDefined && isPostReadDefined) {
                // Compares exactly, zone by zone. For example, pre {60.0, 60.0} against post
                // {60.0, 60.5} throws at zone 1.
                for (i = 0; i < preT.length; i++) {
                    if (preT[i] != postT[i]) {
                        throw new PrePostTemperatureDifferenceException(I18N_HELPER.getMessage("TCProtocol.PRE_POST_READ_VALIDATION_WARNING"));
                    }
                }
            }
        }
    }

    /**
     * Validates the number of collection points for a method.
     *
     * @throws BusinessRuleViolationException
     */
    public void validateCollectionPoints() throws BusinessRuleViolationException {

        // Every check runs, and a single localized message is thrown if any failed.
        boolean notValid = false;
        int maxAllowed = this.getConstraints().getMaximumAllowedCollectionPoints();

        // Validation of number of collection point on each stage.
        if (getCollectionPoints(TCStageFlag.PRE_CYCLING) > 0) {
            // Any collection point in a PRE_CYCLING stage fails validation, whatever the limit.
            notValid = true;
        }
        // Each flag is compared on its own against the same maximum. With a maximum of 1, a
        // CYCLING stage holding two collecting steps fails.
        if (getCollectionPoints(TCStageFlag.CYCLING) > maxAllowed) {
            notValid = true;
        }
        if (getCollectionPoints(TCStageFlag.DISSOCIATION) > maxAllowed) {
            notValid = true;
        }
        if (getCollectionPoints(TCStageFlag.PRE_READ) > maxAllowed) {
            notValid = true;
        }
        if (getCollectionPoints(TCStageFlag.POST_READ) > maxAllowed) {
            notValid = true;
        }

        if (notValid) {
            String mesg = I18nHelper.getMessage(TCProtocol.class, "TCProtocol.MAX_COLLECTION_ERROR_MESG");
            throw new BusinessRuleViolationException(mesg);
        }
    }

    private int getCollectionPoints(TCStageFlag stageFlag) {
        TCStage[] stages;
        int collectionPoints = 0;
        // getStages never returns null here, so the null test only guards against an empty result.
        stages = this.getStages(stageFlag);
        if (stages != null && stages.length > 0) {
            for (int i = 0; i < stages.length; i++) {
                for (int k = 0; k < stages[i].getNumOfSteps(); k++) {
                    TCStep step = stages[i].getStep(k);
                    // Counts one point per collecting step, on hold or on ramp, across every stage
                    // with the flag. Repetitions do not multiply the count.
                    if ((step.getCollectionFlag() == TCConstants.DATA_COLLECT_ON_HOLD) || (step.getCollectionFlag() == TCConstants.DATA_COLLECT_ON_RAMP)) {
                        collectionPoints++;
                    }
                }
            }
        }
        return collectionPoints;
    }

    /**
     * Validates each stage and warns when a melt curve is used with a chemistry other than SYBR Green.
     *
     * @param chemistry the chemistry
     */
    public void validateMeltCurve(Chemistry chemistry) {

        List<TCStage> stages = getStages();
        for (TCStage stage : stages) {
            // Every stage is validated against the constraints first, whatever its flag, and any
            // exception from TCStage.validate propagates.
            stage.validate(mConstraints);

            if (stage.getStageFlag() == TCStageFlag.DISSOCIATION) {
                // A null chemistry also triggers the dialog, because equals with null returns
                // false. One modal dialog is shown for each dissociation stage, and it blocks
                // until dismissed.
                if (!Chemistry.SYBR_GREEN.equals(chemistry)) {
                    // shows a pop up instead of an exception
                    JOptionPane.showMessageDialog(Application.getRootFrame(), I18N_HELPER.getMessage("TCProtocol.MELT_WITH_SYBR"));
                }
            }
        }
    }

    /**
     * Gets the list of stages.
     *
     * @return list of stages.
     */
    public List<TCStage> getStages() {
        // Returns the live list, so callers that add or remove here bypass the minimum-step check,
        // the zone adjustment and the validator.
        return mStages;
    }

    public TCStage[] getStagesAsArray() {
        // Returns a snapshot array; later list changes do not show in it.
        return mStages.toArray(new TCStage[mStages.size()]);
    }

    /**
     * Sets the stages if they differ from the current ones.
     */
    public void setStages(List<TCStage> stages) {
        // Replaces the stages and adjusts zones only when isProtocolSame finds a difference, so an
        // identical list causes no validator notification. The validator is notified inside
        // replaceProtocol, before the zone adjustment runs.
        boolean same = isProtocolSame(stages);
        if (!same) {
            replaceProtocol(stages);
            adjustProtocolForZones();
        }
    }

    /**
     * Sets the stages.
     */
    public void setStages(TCStage[] stages) {
        List<TCStage> stageList = new ArrayList<>();
        for (TCStage stg : stages) {
            stageList.add(stg);
        }
        // Replaces the stages unconditionally, adjusts zones, and only then notifies the
        // validator, unlike the List overload which notifies before adjusting.
        clearAllStages();
        for (TCStage tcStage : stages) {
            mStages.add(tcStage);
        }
        adjustProtocolForZones();
        mValidator.postUpdate(this, STAGES);
    }

    /**
     * Copies the elements into a fresh list so that the caller's list object is not aliased; the
     * stage objects themselves are shared.
     */
    private void replaceProtocol(List<TCStage> stages) {
        clearAllStages();
        for (TCStage tcStage : stages) {
            mStages.add(tcStage);
        }
        mValidator.postUpdate(this, STAGES);
    }

    private boolean isProtocolSame(List<TCStage> stages) {

        boolean isProtocolSame = true;
        // Differing sizes mean different. Otherwise stages are compared pairwise with equals, and
        // when two stages are equal their steps are also compared one by one. A break from the
        // step loop only exits that loop, but the result is already false by then.
        if (mStages.size() == stages.size()) {
            for (int stageCount = 0; stageCount < mStages.size(); stageCount++) {
                TCStage curStage = mStages.get(stageCount);
                TCStage newStage = stages.get(stageCount);

                boolean isStageSame = curStage.equals(newStage);

                if (!isStageSame) {
                    isProtocolSame = false;
                    break;
                } else {
                    if (curStage.getNumOfSteps() == newStage.getNumOfSteps()) {
                        boolean isStepSame = true;
                        for (int stepCount = 0; stepCount < curStage.getNumOfSteps(); stepCount++) {
                            TCStep curStep = curStage.getStep(stepCount);
                            TCStep newStep = newStage.getStep(stepCount);
                            isStepSame = curStep.equals(newStep);
                            if (!isStepSame) {
                                isProtocolSame = false;
                                break;
                            }
                        }
                    } else {
                        isProtocolSame = false;
                    }
                }
            }
        } else {
            isProtocolSame = false;
        }

        return isProtocolSame;
    }

    /**
     * Replace the stage at specified index
     */
    public void setStage(int index, TCStage stage) {
        // The replacement is not checked against the minimum step count, and no validator
        // notification is made.
        mStages.set(index, stage);
        adjustProtocolForZones();
    }

    /**
     * Returns the index of the first stage that has that stage flag
     */
    public int getStageIndex(TCStageFlag flag) {
        // Returns -1 when no stage has the flag.
        int result = -1;
        int[] stageIndexes = getStageIndexes(flag);
        if (stageIndexes.length > 0) {
            result = stageIndexes[0];
        }
        return result;
    }

    /**
     * Returns an array of indexes whose stage has that matching stage flag
     */
    public int[] getStageIndexes(TCStageFlag flag) {
        // Indexes are collected in ascending order and compared by flag identity.
        List<Integer> stageIndexes = new ArrayList<>();
        int size = mStages.size();
        for (int i = 0; i < size; i++) {
            TCStage stg = mStages.get(i);
            if (stg.getStageFlag() == flag) {
                stageIndexes.add(i);
            }
        }
        int[] unwrappedStageIndexes = new int[stageIndexes.size()];
        for (int i = 0; i < unwrappedStageIndexes.length; i++) {
            unwrappedStageIndexes[i] = stageIndexes.get(i);
        }
        return unwrappedStageIndexes;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (!(o instanceof TCProtocol)) {
            result = false;
        } else {
            TCProtocol other = (TCProtocol) o;
            // Name, id, user name, cover temperature, delay, run mode and block id take no part in
            // equality.
            boolean sameDescription = mDescription == null ? other.mDescription == null :
                    mDescription.equals(other.mDescription);
            boolean sameConstraints = this.mConstraints == other.mConstraints ||
                    (this.mConstraints != null && this.mConstraints.equals(other.mConstraints));
            boolean samePublic = this.mPublic == other.mPublic;
            // A zone count of 0 counts as 1, so a protocol whose transient mZones came back as 0
            // after deserialization equals a one-zone protocol. hashCode applies the same mapping
            // to stay consistent.
            boolean sameZones = (this.mZones == 0 ? 1 : this.mZones) ==
                    (other.mZones == 0 ? 1 : other.mZones);
            // Exact double comparison.
            boolean sameSampleVolume = this.sampleVolume == other.sampleVolume;
            boolean sameTubeType = this.tubeType == other.tubeType;
            boolean sameProgram = this.isProgramIdentical(other);

            result = sameDescription && sameConstraints && samePublic &&
                    sameZones && sameSampleVolume && sameTubeType && sameProgram;
        }
        return result;
    }

    public boolean isProgramIdentical(TCProtocol other) {
        // The program is the extended hold temperature, hold time and PCR cycles plus the stage
        // list.
        boolean ehtMatch = this.extendedHoldTemp == other.extendedHoldTemp;
        boolean ehtTime = this.extendedHoldTime == other.extendedHoldTime;
        boolean epcr = this.extendedPCRCycles == other.extendedPCRCycles;
        boolean stages = areStagesIdentical(other == null ? null : other.mStages);

        return stages && ehtMatch && ehtTime && epcr;
    }

    public boolean areStagesIdentical(List<TCStage> _2Stages) {
        // When this list is null, the result is true only if the other list is null as well.
        if (mStages == null) {
            return _2Stages == null;
        }
        // a missing stage list on the other side counts as identical
        if (_2Stages == null) {
            return true;
        }
        // Same list object is identical. Otherwise sizes must match and stages must be equal
        // pairwise; unlike isProtocolSame, steps are not compared separately.
        if (mStages == _2Stages) {
            return true;
        }
        if (mStages.size() != _2Stages.size()) {
            return false;
        }
        for (int s = 0; s < this.mStages.size(); s++) {
            TCStage s1 = this.mStages.get(s);
            TCStage s2 = _2Stages.get(s);
            if (!s1.equals(s2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = mDescription == null ? 0 : mDescription.hashCode();
        result = 17 * result + (mConstraints == null ? 0 : mConstraints.hashCode());
        result = 17 * result + (mPublic ? 1 : 0);
        result = 17 * result + (mZones == 0 ? 1 : mZones);
        // Casting the long bits to int keeps only the low 32 bits of the sample volume's
        // representation.
        result = 17 * result + (int) Double.doubleToLongBits(sampleVolume);
        result = 17 * result + tubeType;
        // List.hashCode combines the element hashes in order, so reordering stages changes the
        // hash.
        result = 17 * result + mStages.hashCode();

        return result;
    }

    public String getRunModeString() {
        return runMode;
    }

    /**
     * Checks whether cycle counts may change during a run. Earlier cycling stages must keep their
     * repetitions. The current and later cycling stages must each leave more than 2 cycles, in
     * both the old and the new list. newStages is indexed by the positions of this protocol's
     * stages.
     */
    public boolean validateRunTimeCycleChange(List<TCStage> newStages, int currentStageNumber, int currentCycleNumber) {

        TCStage oldStage;
        for (int i = 0; i < mStages.size(); i++) {
            oldStage = mStages.get(i);
            if (oldStage.getStageFlag().equals(TCStageFlag.CYCLING)) {
                if (i < currentStageNumber) {
                    if (oldStage.getNumRepetitions() != newStages.get(i).getNumRepetitions()) {
                        return false;
                    }
                } else {
                    // Only the current stage has cycles already run. For example, a current stage
                    // at cycle 37 with 40 repetitions leaves 3, which passes, but a new count of
                    // 39 leaves 2 and returns false.
                    int cyclesRun = (i == currentStageNumber) ? currentCycleNumber : 0;
                    if (((oldStage.getNumRepetitions() - cyclesRun) <= 2) ||
                            ((newStages.get(i).getNumRepetitions() - cyclesRun) <= 2))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Set to 105.0 by initialize.
     */
    private double coverTemperature;
    /**
     * Set to 0.0 by initialize.
     */
    private double delay;
    private int extendedPCRCycles;
    private int extendedHoldTime;
    private int extendedHoldTemp;

    public double getCoverTemperature() {
        return coverTemperature;
    }

    public void setCoverTemperature(double coverTemperature) {
        this.coverTemperature = coverTemperature;
    }

    public double getDelay() {
        return delay;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public void setPreReadStage(boolean on, TCProtocol defaultProtocol) {
        if (on) {
            // When turned on, nothing changes if a PRE_READ stage already exists. Otherwise the
            // default protocol's PRE_READ stage object itself, not a copy, is inserted at index 0.
            int ix = getStageIndex(TCStageFlag.PRE_READ);
            if (ix < 0) {
                TCStage stage = defaultProtocol.getStage(TCStageFlag.PRE_READ);
                if (stage != null) {
                    addStage(stage, 0);
                }
            }
        } else {
            // DUMMY stages go with the pre-read, because setAmplificationStage inserts one only
            // when a pre-read exists.
            clearStagesWith(TCStageFlag.PRE_READ);
            clearStagesWith(TCStageFlag.DUMMY);
        }
    }

    public void setPostReadStage(boolean on, TCProtocol defaultProtocol) {
        if (on) {
            int ix = getStageIndex(TCStageFlag.POST_READ);
            if (ix < 0) {
                TCStage stage = defaultProtocol.getStage(TCStageFlag.POST_READ);
                if (stage != null) {
                    // The default protocol's POST_READ stage object is appended at the end.
                    addStage(stage);
                }
            }
        } else {
            clearStagesWith(TCStageFlag.POST_READ);
        }
    }

    public void setAmplificationStage(boolean on, TCProtocol defaultProtocol) {
        if (on) {
            // Any DUMMY placeholder is dropped, since real amplification stages are about to take
            // its place.
            clearStagesWith(TCStageFlag.DUMMY);
            int ix = getStageIndex(TCStageFlag.PRE_CYCLING);
            if (ix < 0) {
                TCStage stage = defaultProtocol.getStage(TCStageFlag.PRE_CYCLING);
                if (stage != null) {
                    ix = getStageIndex(TCStageFlag.CYCLING);
                    if (ix >= 0) {
                        // Returning here also skips the CYCLING check below, so a protocol that
                        // already has cycling but no pre-cycling is left as it is.
                        return; // a cycling stage already exists
                    }
                    ix = getStageIndex(TCStageFlag.POST_READ);
                    if (ix >= 0) {
                        addStage(stage, ix);
                    } else {
                        addStage(stage);
                    }
                }
            }

            // Both inserts go at the first POST_READ index, so the order comes out right. For
            // example, [PRE_READ, POST_READ] becomes [PRE_READ, PRE_CYCLING, POST_READ] and then
            // [PRE_READ, PRE_CYCLING, CYCLING, POST_READ].
            ix = getStageIndex(TCStageFlag.CYCLING);
            if (ix < 0) {
                TCStage stage = defaultProtocol.getStage(TCStageFlag.CYCLING);
                if (stage != null) {
                    ix = getStageIndex(TCStageFlag.POST_READ);
                    if (ix >= 0) {
                        addStage(stage, ix);
                    } else {
                        addStage(stage);
                    }
                }
            }
        } else {
            clearStagesWith(TCStageFlag.PRE_CYCLING);
            clearStagesWith(TCStageFlag.CYCLING);
            int ix = getStageIndex(TCStageFlag.DUMMY);

            // With amplification off, a DUMMY stage is placed only when a pre-read exists and no
            // dummy does. For example, [PRE_READ, CYCLING, POST_READ] becomes [PRE_READ, DUMMY,
            // POST_READ].
            int preReadIndex = getStageIndex(TCStageFlag.PRE_READ);
            if (preReadIndex >= 0 && ix < 0) {
                TCStage stage = createDummyStage();
                ix = getStageIndex(TCStageFlag.POST_READ);
                if (ix >= 0) {
                    addStage(stage, ix);
                } else {
                    addStage(stage);
                }
            }
        }
    }

    private TCStage createDummyStage() {
        TCStage stage = new TCStage(mZones);
        stage.setStageFlag(TCStageFlag.DUMMY);
        // A single step with the DATA_COLLECT_ON_HOLD flag and a zero-filled temperature array of
        // mZones entries. With mZones of 0 the array is empty.
        TCStep step = new TCStep(TCConstants.DATA_COLLECT_ON_HOLD, 100.0, new double[mZones], 30);
        stage.addStep(step);
        return stage;
    }

    /**
     * Set the validator.
     *
     * @param v the validator.
     */
    public void setValidator(IValidator v) {
        // Rejects null, so mValidator always has an object to call postUpdate on; it starts as
        // IValidator.NULL.
        CheckParam.notNull(v, "validator is null");
        mValidator = v;
    }

    /**
     * Copy another protocol into this one.
     *
     * @param protocol
     */
    public void copy(TCProtocol protocol) {
        // constraints
        if (protocol.mConstraints != null && !protocol.mConstraints.equals(this.mConstraints)) {
            // Copies field by field, calling each setter only when the values differ. Constraints
            // and user name are copied only when the source's are non-null, so a null never
            // overwrites them. Name, id, description, collection mode and the property store are
            // not copied.
            this.setConstraints(protocol.mConstraints);
        }

        if (protocol.userName != null && !protocol.userName.equals(this.userName)) {
            this.setUserName(protocol.userName);
        }

        if (this.mPublic != protocol.mPublic) {
            this.setPublic(protocol.mPublic);
        }

        if (this.sampleVolume != protocol.sampleVolume) {
            this.setSampleVolume(protocol.sampleVolume);
        }

        if (this.blockID != protocol.blockID) {
            this.setBlockID(protocol.blockID);
        }


        if (this.delay != protocol.delay) {
            this.setDelay(protocol.delay);
        }

        if (this.coverTemperature != protocol.coverTemperature) {
            this.setCoverTemperature(protocol.coverTemperature);
        }

        if (this.extendedHoldTemp != protocol.extendedHoldTemp) {
            this.setExtendedHoldTemp(protocol.extendedHoldTemp);
        }

        if (this.extendedHoldTime != protocol.extendedHoldTime) {
            this.setExtendedHoldTime(protocol.extendedHoldTime);
        }

        if (this.extendedPCRCycles != protocol.extendedPCRCycles) {
            this.setExtendedPCRCycles(protocol.extendedPCRCycles);
        }

        if (this.tubeType != protocol.tubeType) {
            this.setTubeType(protocol.tubeType);
        }

        // Compares references, so equal text held in different String objects still calls the
        // setter, which just assigns it.
        if (this.mType != protocol.mType) {
            this.setType(protocol.mType);
        }

        if (this.mZones != protocol.mZones) {
            // setZones also resizes the temperatures of the current stages, before any stage
            // replacement below.
            this.setZones(protocol.mZones);
        }

        if (this.mValidator != protocol.mValidator) {
            this.setValidator(protocol.mValidator);
        }

        // Reference comparison, as with the type above.
        if (this.runMode != protocol.runMode) {
            this.setRunMode(protocol.runMode);
        }

        // stages
        if (!areStagesIdentical(protocol.getStages())) {
            // setStages runs its own step-level comparison and notifies the validator only when it
            // replaces the stages.
            this.setStages(protocol.getStages());
        }
    }

    public boolean hasPreReadStage() {
        for (TCStage s : mStages) {
            if (s.getStageFlag() == TCStageFlag.PRE_READ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Amplification here means a CYCLING stage; PRE_CYCLING alone does not count.
     */
    public boolean hasAmpStage() {
        for (TCStage s : mStages) {
            if (s.getStageFlag() == TCStageFlag.CYCLING) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPostReadStage() {
        for (TCStage s : mStages) {
            if (s.getStageFlag() == TCStageFlag.POST_READ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first step whose zone temperatures differ, and false otherwise,
     * including when there are no stages.
     */
    public boolean isMultiZoneEnabled() {
        boolean result = false;
        for (TCStage s : mStages) {
            int size = s.getNumOfSteps();
            for (int stg = 0; stg < size; stg++) {
                TCStep stp = s.getStep(stg);
                if (!stp.areTemperaturesEqual()) {
                    return true;
                }
            }
        }
        return result;
    }

    public void validateStageCount() throws BusinessRuleViolationException {
        // The comparison is strictly greater, so a count equal to the maximum passes.
        if (mStages.size() > this.getConstraints().getMaximumNumberOfStages()) {
            String mesg = I18N_HELPER.getMessage("TCProtocol.MAX_STAGES_ERROR_MESG", new String[]{I18nHelper.formatInteger(this.getConstraints().getMaximumNumberOfStages())});
            throw new BusinessRuleViolationException(mesg);
        }
    }


    public void validateStepCount() throws BusinessRuleViolationException {
        for (int i = 0; i < mStages.size(); i++) {
            TCStage stage = mStages.get(i);

            // The first stage over the limit throws; later stages are not checked.
            if (stage.getNumOfSteps() > this.getConstraints().getMaximumNumberOfSteps()) {
                String mesg = I18N_HELPER.getMessage("TCProtocol.MAX_STEPS_ERROR_MESG", new String
                        []{I18nHelper.formatInteger(this.getConstraints().getMaximumNumberOfSteps())});
                throw new BusinessRuleViolationException(mesg);
            }
        }
    }


    public boolean isExpertMode() {
        // Any non-null value under ExpertMode counts as expert mode.
        if (this.getProperty(TCProtocol.EXPERT_MODE_PROP_KEY) == null) {
            return false;
        } else {
            return true;
        }
    }


    public static final String EXPERT_MODE_PROP_KEY = "ExpertMode";

    public enum ENUM_COLLECTION_MODE {Continous, StepAndHold}

    public void setCollectionMode(String colMode) {
        this.collectionMode = colMode;
    }

    public String getCollectionMode() {// returns StepAndHold when not set
        if (this.collectionMode == null) {
            return ENUM_COLLECTION_MODE.StepAndHold.toString();
        } else {
            return this.collectionMode;
        }
    }

    public int[] getOnFilters() {
        // The ExpertMode value is read as comma-separated 1-based channel numbers and turned into
        // 0-based indexes; for example, "1,3" gives {0, 2}. A non-numeric or space-padded token
        // throws NumberFormatException, since parseInt does not trim.
        String filters = (String) getProperty(EXPERT_MODE_PROP_KEY);
        if (filters == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(filters, ",");
        int count = st.countTokens();
        int[] onFilters = new int[count];
        for (int i = 0; i < count; i++) {
            String channel = st.nextToken();
            int ch = Integer.parseInt(channel);
            onFilters[i] = ch - 1;
        }
        return onFilters;
    }

    // Expands each step's temperatures to one value per zone when the zone count changes
    private void adjustProtocolForZones() {
        // Nothing is done while stages are null or the zone count is 0 or negative.
        if (mStages != null && mZones > 0) {
            for (TCStage stage : mStages) {
                stage.setZones(mZones);
                int stepCount = stage.getNumOfSteps();
                for (int stepIdx = 0; stepIdx < stepCount; stepIdx++) {
                    TCStep step = stage.getStep(stepIdx);
                    double[] temperatures = step.getTemperatures();
                    // Any array of the wrong length is rebuilt from its first element. With mZones
                    // 3, {95.0} becomes {95.0, 95.0, 95.0}, and with mZones 1, {60.0, 62.0}
                    // collapses to {60.0}.
                    if (temperatures.length != mZones) {
                        double tmpRef = temperatures[0];
                        temperatures = new double[mZones];
                        for (int i = 0; i < mZones; i++) {
                            temperatures[i] = tmpRef;
                        }
                        step.setTemperature(temperatures);
                    }
                }
            }
        }
    }

    /**
     * These keys use the short TCProtocol.X form, unlike STAGES, SAMPLE_VOLUME and
     * COLLECTION_MODE, which are built from the full class name.
     */
    public static final String CONSTRAINTS = "TCProtocol.CONSTRAINTS";
    public static final String BLOCK_ID = "TCProtocol.BLOCK_ID";
    public static final String DESCRIPTION = "TCProtocol.DESCRIPTION";
    public static final String EXTENDED_HOLD_TEMP = "TCProtocol.EXTENDED_HOLD_TEMP";
    public static final String EXTENDED_HOLD_TIME = "TCProtocol.EXTENDED_HOLD_TIME";
    public static final String EXTENDED_PCR_CYCLES = "TCProtocol.EXTENDED_PCR_CYCLES";
    public static final String ID = "TCProtocol.ID";
    public static final String NAME = "TCProtocol.NAME";
    public static final String PUBLIC = "TCProtocol.PUBLIC";
    public static final String VOLUME = "TCProtocol.VOLUME";
    public static final String TUBE_TYPE = "TCProtocol.TUBE_TYPE";
    public static final String TYPE = "TCProtocol.TYPE";
    public static final String USER_NAME = "TCProtocol.USER_NAME";
    public static final String ZONES = "TCProtocol.ZONES";

    /**
     * Both reset to 0 by initialize.
     */
    private int blockID;
    private int tubeType;

}
