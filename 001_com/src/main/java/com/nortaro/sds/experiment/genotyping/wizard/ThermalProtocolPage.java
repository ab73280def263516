/*
 * Wizard page that shows a thermal-cycling protocol editor for the experiment model and keeps the
 * two in step. The editor lives in a ProtocolPanel that getProtocolPanel builds lazily, so the
 * first getEditor or updateView call creates it and adds it to the rounded content panel.
 * updateView loads the model's protocol and sample volume into the editor. A listener on the
 * editor's graph writes stage edits back to the model, and submitChanges sends the edited sample
 * volume to the controller.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.experiment.genotyping.protocol.PrePostReadControlPanel;
import com.nortaro.sds.experiment.genotyping.protocol.WizardPrePostReadDataProvider;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPGraph;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;

 public class ThermalProtocolPage extends GTXWizardPage {
    private static final long serialVersionUID = -7656870493538086043L;
    private JPanel contentPanel = null;
    private I18nHelper mI18nHelper = null;
    private ProtocolPanel mProtocolPanel = null;
    private GTXWizardModel mModel = null;
    
    /**
     * Only the empty content panel is built here; the editor is built later, on the first
     * getEditor call, from mModel.
     */
    public ThermalProtocolPage(String title, String header, String description, 
            Icon icon, Icon downIcon, GTXWizardController controller, GTXWizardModel model) {
        super(title, header, description, icon, downIcon, false, controller, 
                "Help.Wizard.thermalProfilePage");
        
        mModel = model;
        
        mI18nHelper = new I18nHelper(ThermalProtocolPage.class);

        initComponents();
    }
    
    private void initComponents() {
        contentPanel = new RoundedPanel(new BorderLayout(5,10),
                UIConstants.SETUP_THEME.getRoundedPanelColor());
        contentPanel.setOpaque(false);
    }
    
    public TCProtocolEditor getEditor() {
    	return getProtocolPanel().editor;
    }

    /**
     * Creates the panel once and reuses it; validate and repaint are needed because it is added to
     * contentPanel after that container has been created and possibly shown.
     */
    private ProtocolPanel getProtocolPanel() {
        if (mProtocolPanel == null) {
            mProtocolPanel = new ProtocolPanel(mModel);
            contentPanel.add(mProtocolPanel, BorderLayout.CENTER);
            contentPanel.validate();
            contentPanel.repaint();
        }
        return mProtocolPanel;
    }
    
    public JPanel getContentPanel() {
        return contentPanel;
    }
    
    @Override
    void updateView(GTXWizardModel model) {
    	super.updateView(model);
    	
        // Keeps the model given at construction and uses this one only when none was set.
        if (mModel == null) mModel = model;
        
        getEditor().setTCProtocol(mModel.getTCProtocol());
        // The cast narrows the protocol's sample volume to an int for the field, so a floating
        // value such as 20.5 shows as 20.
        getEditor().getTCEditorPanel().getSampleVolumeTextField().setValue((int)mModel.getTCProtocol().getSampleVolume());
        
    }
    
    @Override
    void updateView(String propertyName, GTXWizardModel model) {
        // propertyName must be non-null; only the protocol key is handled and all other properties
        // are ignored.
        boolean tcProtocolChange = propertyName.equals(GTXWizardModel.TC_PROTOCOL_KEY);

        // Skipping equal protocols means a protocol that already matches the editor, such as one
        // the stages listener just wrote to the model, is not set on the editor again.
        if (tcProtocolChange && ! getEditor().getTCProtocol().equals(model.getTCProtocol())) {
            getEditor().setTCProtocol(model.getTCProtocol());
        }
}
    /**
     * Holds the editor and wires it both ways: the controller callbacks read from the model, and
     * the stages listener writes back to the outer mModel.
     */
    private class ProtocolPanel extends JPanel {
        
        private static final long serialVersionUID = 7579862916287636844L;
        private TCProtocolEditor editor;
        
        public ProtocolPanel(GTXWizardModel model) {

            GenotypingExperimentBuilder experimentBuilder = new GenotypingExperimentBuilder();
            // Well volume limits come from the model's block type and are fixed once, when the
            // panel is built.
            IWellVolumeConstraints wellVolumeConstraints = experimentBuilder.getWellVolumeConstraint(model.getBlockType());
            
            editor = new TCProtocolEditor(1, 
                    new TCProtocolController2() {
                        
                        @Override
                        public TCProtocol getDefaultProtocol() {
                     	   // Starts from the model's default protocol but copies in the current
                     	   // sample volume, zones and constraints, so a reset to default keeps
                     	   // those three settings.
                     	   TCProtocol prot = model.getDefaultTCProtocol();
                     	   prot.setSampleVolume(model.getTCProtocol().getSampleVolume());
                     	   prot.setZones(model.getTCProtocol().getZones());
                     	   prot.setConstraints(model.getTCProtocol().getConstraints());
                        	return prot;
                        }

						@Override
						public Chemistry getChemistry() {
							 return model.getChemistry();
						}

						@Override
						public BlockType getBlockType() {
							return model.getBlockType();
						}

						@Override
						public TCProtocolMode getTCProtocolMode() {
							return model.getTCProtocolMode();
						}
                  }, model);

            editor.setTCProtocol(model.getTCProtocol());
            editor.setWellVolumeConstraints(wellVolumeConstraints);
            WizardPrePostReadDataProvider dataProvider =
                    new WizardPrePostReadDataProvider(controller, editor);
            editor.setCustomComponent(new PrePostReadControlPanel(dataProvider));

            editor.setOpaque(false);
            editor.setEnabled(false);

            editor.getTCEditorPanel().getProtocolPanel().getGraphPanel().addTCProtocolChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only stage changes are copied back; other graph property changes leave the
                    // model untouched.
                    if (TCProtocol.STAGES.equals(evt.getPropertyName())) {
                        mModel.setTCProtocol(editor.getTCProtocol());
                    }
                }
            });
            
            initialize();
        }
        
        private void initialize() {
            this.setLayout(new BorderLayout());
            this.setOpaque(false);
            this.add(editor);
            
            updateMeltCurveSupported(mModel, editor);

        }
    }
    
    /**
     * Switches melt-curve support off on the editor's protocol graph for this page.
     */
    private void updateMeltCurveSupported(ExperimentModel model, TCProtocolEditor protocolEditor) {
        UITCPGraph graph = protocolEditor.getTCEditorPanel().getProtocolPanel().getMediator().getGraphPanel();
        graph.setMeltCurveSupported(false);
    } 
    
    @Override
    void displayValidationResult(ValidationResult result) {
    	// Uses mProtocolPanel directly, so getEditor or updateView must have built the panel
    	// before validation results arrive.
    	mProtocolPanel.editor.getTCEditorPanel().highlightErrors(result);
    }
    
    @Override
    void submitChanges() {
    	// Reads the volume from the editor's panel rather than from the model, so the controller
    	// receives the value shown in the editor; the panel must already exist.
    	controller.changeReactionVolume(mProtocolPanel.editor.getTCEditorPanel().getSampleVolume());
    }
 
}
