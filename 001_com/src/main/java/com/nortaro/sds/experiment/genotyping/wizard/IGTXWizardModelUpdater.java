/*
 * Declares the operations a genotyping experiment wizard uses to edit its model: DNA type,
 * chemistry, thermal-cycling protocol, controls, samples, markers and their two alleles, plate
 * layout, sample-marker pairs, run details and reaction-mix quantities. Settings that belong to
 * one item take that item (a sample, a marker or a positive-control row) along with the new value,
 * while plate-wide settings take only the value. Every method is void except validateInputs and
 * the three getters, and changeExperimentName is the only one declared to throw a checked
 * exception.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.List;

public interface IGTXWizardModelUpdater {
    void changeDNAType(DNAType dnaType);

    void changeChemistry(Chemistry chemistry);

    void changeNegativeControlCount(int count);

    void changeTCProtocol(TCProtocol protocol);

    void changeTCProtocolMode(TCProtocolMode protocolMode);

    void changePositiveControlCount(int count);

    /**
     * Positive-control genotype is set per control row, so it is keyed by a row index rather than
     * by a sample object.
     */
    void changePositiveControlGenotype(int pcRow, PCGenotype pcGenotype);

    /**
     * Unlike the change methods, this adds a whole list of order materials in one call.
     */
    void addOrderMaterialList(List<OrderMaterial> orderMaterialList);

    void changePurchaseOrder(PurchaseOrder purchaseOrder);

    void changeSampleCount(int sampleCount);

    void changeSampleName(Sample sample, String name);

    void changeSampleColor(Sample sample, Color color);

    void changeReplicatesCount(int replicateCount);

    void changeMarkerCount(int markerCount);

    /**
     * Takes both the old and the new marker, so a marker can be replaced as a whole, not only
     * edited field by field.
     */
    void changeMarker(IMarker oldMarker, IMarker newMarker);

    void changeMarkerName(IMarker marker, String name);

    void changeMarkerColor(IMarker marker, Color color);

    void changeMarkerAssay(IMarker marker, String assayNumber);

    void changeMarkerGeneName(IMarker marker, String geneName);

    /**
     * Allele 1 and allele 2 each have the same four setters (name, color, reporter, quencher),
     * always keyed by the owning marker.
     */
    void changeMarkerAllele1Name(IMarker marker, String name);

    void changeMarkerAllele1Color(IMarker marker, Color color);

    void changeMarkerAllele1Reporter(IMarker marker, String reporter);

    void changeMarkerAllele1Quencher(IMarker marker, String quencher);

    void changeMarkerAllele2Name(IMarker marker, String name);

    void changeMarkerAllele2Color(IMarker marker, Color color);

    void changeMarkerAllele2Reporter(IMarker marker, String reporter);

    void changeMarkerAllele2Quencher(IMarker marker, String quencher);

    /**
     * Callers must handle BusinessRuleViolationException, the checked way this method can reject a
     * name.
     */
    void changeExperimentName(String experimentName) throws BusinessRuleViolationException;

    void changeNTCPlacement(NTCPlacement ntcPlacement);

    /**
     * Returns the outcome as a ValidationResult instead of throwing, with the data collection
     * prefix supplied by the caller.
     */
    ValidationResult validateInputs(String dataCollectionPrefix);

    void changePlateOrientation(PlateOrientation plateOrientation);

    void changeAutoCombination(boolean autoCombination);

    /**
     * Sample-marker pairs are added and removed one at a time through this method and
     * removeSampleMarkerPair.
     */
    void addSampleMarkerPair(SampleMarkerPair smp);

    void removeSampleMarkerPair(SampleMarkerPair smp);

    void changeBarcode(String barcode);

    void changeOperator(String operator);

    void changeComments(String comments);

    String getExperimentType();

    TCProtocol getTCProtocol();

    TCProtocolMode getTCProtocolMode();

    /**
     * Master mix and assay mix concentrations are kept per marker, whereas reaction volume and
     * waste percentage below take no marker and apply to the whole reaction setup.
     */
    void changeMasterMixConcentration(IMarker marker, double masterMixConcentration);

    void changeAssayMixConcentration(IMarker marker, double assayMixConcentration);

    void changeReactionVolume(double reactionVolume);

    void changeWastePercentage(double wastePercentage) ;

    /**
     * Stock concentration is set per sample, while the unit and the final concentration below take
     * no sample.
     */
    void changeSampleStockConcentration(ISample sample, double stockConcentration);

    void changeSampleConcentrationUnit(ConcentrationUnit newUnit);

    void changeFinalSampleConcentration(double concentration);

    void setProtocolChangeListener(PropertyChangeListener listener);

}
