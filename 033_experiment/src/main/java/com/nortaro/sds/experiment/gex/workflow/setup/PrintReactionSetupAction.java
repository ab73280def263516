/*
 * Swing action that copies the pipetting model's volumes, wells, probes, names and types into a
 * new PipettingInstruction. It counts probe usage by running a ProbeUsageVisitor over the plate,
 * adds each used probe's stock concentration, and opens a modal PrintSettingsDialog with the
 * instruction and the model. Any NullPointerException raised along the way is caught and reported
 * in a localized error dialog instead of propagating out of actionPerformed.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.experiment.gex.pipetting.ProbeUsageVisitor;
import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.PipettingInstruction;
import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.plate.PlateNavigator;
import com.nortaro.sds.platform.reagent.IDetector;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class PrintReactionSetupAction extends AbstractAction { 
	private PipettingModel pipettingModel;
	private I18nHelper i18nHelper = new I18nHelper(PrintReactionSetupAction.class);
	
	public PrintReactionSetupAction(PipettingModel pipettingModel) {
		super();
		this.pipettingModel = pipettingModel;
		i18nHelper.setPropertiesFor(this,"ProbePipettingPanel.PrintReactionSetupAction");
	}
	
	public void actionPerformed(ActionEvent ae) {
		Frame frame = Application.getRootFrame();
		try {
			PipettingInstruction pipettingInstruction = new PipettingInstruction();
			
			pipettingInstruction.setWellVolume(pipettingModel.getWellVolume());
			pipettingInstruction.setWastePercentage(pipettingModel.getWastePercentage());
			pipettingInstruction.setCommonSampleConcentration(pipettingModel.getCommonSampleConcentration());
			pipettingInstruction.setSampleWells(pipettingModel.getSampleWells());
			// The used probes are copied into a list typed as ILibraryItem, the element type that
			// setProbes takes.
			List<ILibraryItem> allProbes = new ArrayList<ILibraryItem>();
			allProbes.addAll(pipettingModel.getUsedProbeList());
			pipettingInstruction.setProbes(allProbes);
			ProbeUsageVisitor puv = new ProbeUsageVisitor();
			PlateNavigator plateNav = new PlateNavigator(pipettingModel.getPlate());
			// The visitor walks the plate through the navigator here, and its usage lookup is read
			// only after this call.
			plateNav.accept(puv);
			List<ProbeUsage> probeUsages = new ArrayList<ProbeUsage>(); 
			
			// Only used probes get a ProbeUsage entry. If either lookup yields null for a probe,
			// the setter calls throw NullPointerException, and the catch below shows the failure
			// dialog instead of the print settings.
			for(IDetector detector : pipettingModel.getUsedProbeList()){
				ProbeUsage usage = puv.getProbeUsages().get(detector);
				usage.setStockConcentration(pipettingModel.getStockMap().get(detector).getStockConcentration());
				usage.setStockConcentrationUnits(pipettingModel.getStockMap().get(detector).getStockConcentrationUnitsPerMicroLiter());
				probeUsages.add(usage);
			}
			pipettingInstruction.setProbeUsages(probeUsages);
			
			pipettingInstruction.setExperimentName(pipettingModel.getExperimentName());
			pipettingInstruction.setOperatorName(pipettingModel.getOperatorName());
			// Falls back to the literal "Sample" when the model has no material type.
			String matType = pipettingModel.getSampleMaterialType() != null ? pipettingModel.getSampleMaterialType() : "Sample";
			pipettingInstruction.setMaterialType(matType);
			pipettingInstruction.setChemistryType(pipettingModel.getChemistryType());
			pipettingInstruction.setExperimentType(pipettingModel.getExperimentTypeName());
			
			PrintSettingsDialog dialog = new PrintSettingsDialog(frame,pipettingInstruction,pipettingModel);
			// Because the dialog is modal, setVisible blocks until it is closed; the dialog is
			// centered before it is shown.
			dialog.setModal(true);
			JideSwingUtilities.globalCenterWindow(dialog);
			dialog.setVisible(true);
		}
		catch (NullPointerException e) {
			// The failure dialog is parented to the root frame, shows the error icon, and takes
			// its message and title from the class's resource keys.
			JOptionPane.showMessageDialog	(Application.getRootFrame(),
	                   I18nHelper.getMessage(PrintReactionSetupAction.class,"PrintReactionSetupAction.FAIL_PRINT_MSG"),
	                   I18nHelper.getMessage(PrintReactionSetupAction.class,"PrintReactionSetupAction.FAIL_PRINT_TITLE"),
	                   JOptionPane.ERROR_MESSAGE);
		}	
	}
	
}
