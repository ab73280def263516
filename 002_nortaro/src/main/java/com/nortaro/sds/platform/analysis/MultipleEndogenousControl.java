/*
 * Collects detectors into a set through addDetector and hands that set back through getDetectors.
 * Every other IDetector member does nothing: getters answer null, 0 or false, setters do nothing,
 * and getName and toString both give the MULTIPLE_CONTROLS text. The set is the only state and is
 * created on the first add, so no setter call changes what any getter returns.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Color;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for several endogenous control detectors where a single detector is expected. All detector
 * properties are empty; only the collected detectors and the display name are kept.
 */
public class MultipleEndogenousControl implements IDetector {

    /**
     * Looked up once when the class is initialised, so every instance shares the same display
     * text.
     */
    public static final String MULTIPLE_CONTROLS =
        I18nHelper.getMessage(MultipleEndogenousControl.class, "MultipleEndogenousControl.MULTIPLE_CONTROLS");

    /**
     * Null until the first addDetector call; because this is a HashSet, adding the same detector
     * instance twice keeps one entry, and iteration order is not the order of adding.
     */
    private Set<IDetector> detectors;
    /**
     * Adds a detector to this group.
     *
     * @param detector detector
     */
    public void addDetector(IDetector detector) {
        if (detectors == null) {
            detectors = new HashSet<IDetector>();
        }

        // A null detector is accepted as an entry, since HashSet permits null.
        detectors.add(detector);
    }

    /**
     * Returns the added detectors.
     *
     * @return the detectors, or null if none were added
     */
    public Set getDetectors() {
        // The field itself is returned, so changes made through the returned set change this
        // group's membership.
        return detectors;
    }

    @Override
    public String getName() {
        return (MULTIPLE_CONTROLS);
    }

    @Override
    public String toString() {
        return (MULTIPLE_CONTROLS);
    }

    /**
     * Name changes are ignored; getName keeps returning the shared constant.
     */
    @Override
    public void setName(String name) {
        //nop
    }

    @Override
    public String getAssayId() {
        return (null);
    }

    @Override
    public void setAssayId(String id) {
        //nop
    }

    @Override
    public String getDyeNames() {
        return (null);
    }

    @Override
    public void setReverseMixFactor(double factor) {
        //nop
    }

    /**
     * Every numeric getter here returns 0 regardless of earlier setter calls, so computations that
     * use mix factors or concentrations on this object see zero.
     */
    @Override
    public double getReverseMixFactor() {
        return (0);
    }

    @Override
    public void setProbePrimerMixFactor(double factor) {
        //nop
    }

    @Override
    public double getProbePrimerMixFactor() {
        return (0);
    }

    @Override
    public void setUMMFactor(double factor) {
        //nop
    }

    @Override
    public double getUMMFactor() {
        return (0);
    }

    @Override
    public void setQuencherDyeName(String name) {
        //nop
    }

    @Override
    public String getQuencherDyeName() {
        return (null);
    }

    @Override
    public void setReporterDyeName(String name) {
        //nop
    }

    @Override
    public String getReporterDyeName() {
        return (null);
    }

    /**
     * Yields null rather than a detector, so callers copying detectors receive nothing for this
     * group and must allow for null.
     */
    @Override
    public IDetector copy(boolean preserveId) {
        return (null);
    }

    @Override
    public void setPublic(boolean p) {
        //nop
    }

    /**
     * Always false, whatever setPublic received.
     */
    @Override
    public boolean isPublic() {
        return (false);
    }

    /**
     * Reports no DetectorType, so a comparison against any type constant fails for this object.
     */
    @Override
    public DetectorType getType() {
        return (null);
    }

    @Override
    public void setType(DetectorType type) {
        //nop
    }

    @Override
    public void setForwardPrimerInitialConcentration(double qty) {
        //nop
    }

    @Override
    public double getForwardPrimerInitialConcentration() {
        return (0);
    }

    @Override
    public void setForwardPrimerInitialConcentrationUnits(String unit) {
        //nop
    }

    @Override
    public String getForwardPrimerInitialConcentrationUnits() {
        return (null);
    }

    @Override
    public void setForwardPrimerFinalQuantity(double qty) {
        //nop
    }

    @Override
    public double getForwardPrimerFinalQuantity() {
        return (0);
    }

    @Override
    public void setReversePrimerInitialConcentration(double qty) {
        //nop
    }

    @Override
    public double getReversePrimerInitialConcentration() {
        return (0);
    }

    @Override
    public void setReversePrimerInitialConcentrationUnits(String unit) {
        //nop
    }

    @Override
    public String getReversePrimerInitialConcentrationUnits() {
        return (null);
    }

    @Override
    public void setReversePrimerFinalQuantity(double qty) {
        //nop
    }

    @Override
    public double getReversePrimerFinalQuantity() {
        return (0);
    }

    @Override
    public void setTaqmanProbeInitialConcentration(double qty) {
        //nop
    }

    @Override
    public double getTaqmanProbeInitialConcentration() {
        return (0);
    }

    @Override
    public void setTaqmanProbeConcentration(double qty) {
        //nop
    }

    @Override
    public double getTaqmanProbeConcentration() {
        return (0);
    }

    @Override
    public void setTaqmanProbeInitialConcentrationUnits(String unit) {
        //nop
    }

    @Override
    public String getTaqmanProbeInitialConcentrationUnits() {
        return (null);
    }

    @Override
    public void setTaqmanProbeFinalQuantity(double qty) {
        //nop
    }

    @Override
    public double getTaqmanProbeFinalQuantity() {
        return (0);
    }

    /**
     * Always 0, so sorted collections that rely on compareTo treat this object as equal to
     * whichever detector it is compared with.
     */
    @Override
    public int compareTo(IDetector o) {
        return 0;  //nop
    }

    @Override
    public void setId(ABID id) {
        //nop
    }

    /**
     * No identifier is held; setId is ignored, so getId stays null.
     */
    @Override
    public ABID getId() {
        return (null);
    }

    @Override
    public String getComments() {
        return (null);
    }

    @Override
    public void setComments(String comments) {
        //nop
    }

    @Override
    public String getOwner() {
        return (null);
    }

    @Override
    public void setOwner(String owner) {
        //nop
    }

    /**
     * Dates and colour follow the same pattern: setters ignored, getters null.
     */
    @Override
    public Date getCreatedOnDate() {
        return (null);
    }

    @Override
    public void setCreatedOnDate(Date date) {
        //nop
    }

    @Override
    public Date getLastModifiedDate() {
        return (null);
    }

    @Override
    public void setLastModifiedDate(Date date) {
        //nop
    }

    @Override
    public void setColor(Color color) {
        //nop
    }

    @Override
    public Color getColor() {
        return (null);
    }
}
