/*
 * Wizard page that edits the experiment's thermal protocol through a TCProtocolEditor, with a
 * pre/post-read control panel inside it and instruction text below. The editor and the model's
 * TCProtocol are kept in step both ways. The editor's overridden setTCProtocol copies every
 * protocol it is given into the model's protocol while changingKey marks TC_PROTOCOL_KEY, so
 * update skips that echo; a model notification for TC_PROTOCOL_KEY reloads the editor under
 * ignoringViewEvents. Sample volume has its own path: the volume field writes into the model's
 * protocol, and a SAMPLE_VOLUME nested change from that protocol reloads the editor. The protocol
 * panel is built lazily on first use and needs a model already set.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.protocol.PrePostReadControlPanel;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.wizard.model.WizardPrePostReadDataProvider;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPGraph;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class is to set thermal protocol
 */
public class ThermalProtocolPage extends PlusMinusExperimentWizardPage implements Observer {

    private static final long serialVersionUID = 3690196563993442615L;
    private static I18nHelper mI18nHelper= new I18nHelper(ThermalProtocolPage.class);
    
	private static final String INFO_TEXT = "ThermalProtocolPage.INFO_TEXT";

    private ProtocolPanel mProtocolPanel;
    private JPanel contentPanel;
    
    public ThermalProtocolPage(String title, String header, String description, Icon icon, Icon downIcon) {
        // Passes this page's help key to the base wizard page.
        super(title, header, description, icon, downIcon, "Help.Wizard.thermalProfilePage");
        setName("PlusMinusThermalProtocolPage");
    }
    
    @Override
    public JPanel getContentPanel() {
        // Built once; the first call also creates the protocol panel, so a model must be in place
        // by then.
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout(5, 10));
            contentPanel.setOpaque(false);
            contentPanel.add(getProtocolPanel(), BorderLayout.CENTER);
            JComponent component = SwingUtil.createInstructiveTextComponent(mI18nHelper.getMessage(INFO_TEXT));
            component.setName("thermalProtocolInformationText");
            contentPanel.add(component, BorderLayout.SOUTH);
            
        }
        return contentPanel;
    }
    
    @Override
    public void update(Observable o, Object arg) {
        // don't update our thermal protocol since we're calling back
        if (arg == changingKey || getModel() == null) {
            return;
        }

        ignoringViewEvents = true;
        // A non-String arg makes this cast throw ClassCastException.
        String key = (String)arg;    // the key of the property that changed in the experiment model
        {
	        // Only the protocol key triggers a reload; this page ignores other properties.
	        if (key == PlusMinusExperimentModel.TC_PROTOCOL_KEY) {
	            updateViewWhileIgnoringViewEvents();
	        }
        } 
        ignoringViewEvents = false;    
    }
    
    /**
     * Pushes the model's protocol and its sample volume into the editor with view events ignored;
     * the volume is cast to int, so 20.7 shows as 20.
     */
    protected void updateViewWhileIgnoringViewEvents() {
        if (getModel() == null) {
            return;
        }

        ignoringViewEvents = true;
        // Goes through ProtocolPanel's override, which also copies the model's protocol into
        // itself while changingKey is set.
        getProtocolPanel().editor.setTCProtocol(getModel().getTCProtocol());
        getProtocolPanel().editor.getTCEditorPanel().getSampleVolumeTextField().setValue(((int)getModel().getTCProtocol().getSampleVolume()));
        ignoringViewEvents = false;
    }
    
    /**
     * Gives other code access to the editor, building the panel if it does not exist yet.
     */
    public TCProtocolEditor getTCProtocolEditor() {
        return getProtocolPanel().editor;
    }
    
    private ProtocolPanel getProtocolPanel() {
        // Built once from the current model, so getModel must not return null here.
        if (mProtocolPanel == null) {
            mProtocolPanel = new ProtocolPanel(getModel().getExperimentType());
            mProtocolPanel.setName("plusMinusProtocolPanel");
        }
        return mProtocolPanel;

    }

    private class ProtocolPanel extends JPanel implements PropertyChangeListener {
        private static final long serialVersionUID = 7579862916287636844L;
        /**
         * Package-level so the outer page can read and reload it directly.
         */
        TCProtocolEditor editor;

        public ProtocolPanel(String experimentType) {
            // Looks up the experiment type manager bean from the Spring application context, then
            // the builder for the model's experiment type; that builder supplies well volume
            // limits for the model's block type.
            IExperimentTypeManager experimentTypeManager = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperimentBuilder builder = experimentTypeManager.getExperimentBuilder(getModel().getExperimentType());

            IWellVolumeConstraints wellVolumeConstraints = 
            	builder.getWellVolumeConstraint(getModel().getBlockType());

            // The controller answers chemistry, block type and protocol mode from the model at the
            // time of each call.
            editor = new TCProtocolEditor(1, new TCProtocolController2() {
                    @Override
                    public TCProtocol getDefaultProtocol() {
                        getModel().getInstrumentTypeId();
                        getModel().getBlockType().getBlockTypeId();
                        
                        // The default protocol is the model's own protocol object, with its sample
                        // volume, zones and constraints set from the editor's current protocol; no
                        // new protocol is created.
                        TCProtocol prot = getModel().getTCProtocol();                
                        prot.setSampleVolume(editor.getTCProtocol().getSampleVolume());
                        prot.setZones(editor.getTCProtocol().getZones());
                        prot.setConstraints(editor.getTCProtocol().getConstraints());
                        
                        return prot;
                    }

                    @Override 
                    public Chemistry getChemistry() { 
                        return getModel().getChemistry(); 
                    }

                    @Override 
                    public BlockType getBlockType() { 
                        return getModel().getBlockType(); 
                    }
                    
                    @Override 
                    public TCProtocolMode getTCProtocolMode() { return getModel().getTCProtocolMode(); }
                            
                }, getModel()){
                	// Copies the edited protocol back into the experiment model's protocol
                    @Override
                    public void setTCProtocol(TCProtocol tcProtocol) {
                        // Order matters: the editor takes the protocol first, then changingKey is
                        // set before the copy so update skips the notification the copy causes,
                        // and it is cleared afterwards.
                        super.setTCProtocol(tcProtocol);
                        ThermalProtocolPage.this.changingKey = PlusMinusExperimentModel.TC_PROTOCOL_KEY;
                        ThermalProtocolPage.this.getModel().getTCProtocol().copy(tcProtocol);
                        ThermalProtocolPage.this.changingKey = null;
                    }
                };
            
            ((IEventSource) getModel().getTCProtocol()).addNestedPropertyChangeListener(this);
            // Initial load; through the override it also copies the model's protocol into itself.
            editor.setTCProtocol(getModel().getTCProtocol());
            // Writes a volume typed in the editor into the model's protocol, skipping a null
            // model, a null protocol or an unchanged value. The equality check also keeps a
            // SAMPLE_VOLUME event from looping back through propertyChange.
            editor.getTCEditorPanel().addTCProtocolChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {			
                    if (TCProtocol.SAMPLE_VOLUME.equals(evt.getPropertyName())) {
                        double volume = ((Number) evt.getNewValue()).doubleValue();
                        
                        if (getModel() != null) {
                            // update the model
                            TCProtocol prot = getModel().getTCProtocol();
                         
                            if (prot != null) {
                                double oldVolume = prot.getSampleVolume();
                                if (oldVolume != volume) {
                                    prot.setSampleVolume(volume);
                                }
                            }
                        }
                    }
                }
            });

            editor.setName("plusMinusProtocolEditor");
            editor.setWellVolumeConstraints(wellVolumeConstraints);
            // The data provider gets both the model and the editor; the panel is shown as the
            // editor's custom component.
            PrePostReadControlPanel prePostReadControlPanel = new PrePostReadControlPanel(
            		new WizardPrePostReadDataProvider(getModel(), editor));
            prePostReadControlPanel.setName("prePostReadControlPanel");
            editor.setCustomComponent(prePostReadControlPanel);
            editor.setOpaque(false);
            editor.setEnabled(false);
            // Any graph edit sets the editor to its own current protocol again, which through the
            // override copies that protocol into the model.
            editor.getTCEditorPanel().getProtocolPanel().getGraphPanel().addTCProtocolChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    editor.setTCProtocol(editor.getTCProtocol());               
                }
            });
            
            initialize();
        }
        
        private void initialize() {
            setLayout(new BorderLayout());
            setOpaque(false);
            add(editor);

            // Runs after the editor is added and turns off melt-curve support in its graph.
            updateMeltCurveSupported(getModel(), editor);
        }

        /**
         * Updates the view on sample volume update
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Reloads the editor from the model's protocol when that protocol reports a
            // SAMPLE_VOLUME change; other nested properties are ignored.
            if (TCProtocol.SAMPLE_VOLUME.equals(evt.getPropertyName()) && getModel() != null) {
                TCProtocol prot = getModel().getTCProtocol();                
                editor.setTCProtocol(prot);               
            }
        }                
    }
    
    /**
     * MeltCurveSupport update
     */
    private void updateMeltCurveSupported(ExperimentModel model, TCProtocolEditor protocolEditor) {
        // Reaches the graph through the editor's mediator and always turns melt-curve support off.
        UITCPGraph graph = protocolEditor.getTCEditorPanel().getProtocolPanel().getMediator().getGraphPanel();

        graph.setMeltCurveSupported(false);
    }


    @Override
    public void highlightErrorsOnPage(ValidationResult result) {
    	 // Shows only the first error's text in a dialog but passes the whole result to the editor
    	 // panel for highlighting; a null or error-free result does nothing.
    	 if (result != null && result.hasErrors()) {
             IValidationMessage message = result.getErrors().get(0);
             ValidateUtils.showErrors(message.getFormattedText());

             getProtocolPanel().editor.getTCEditorPanel().highlightErrors(result);
         }        
    }


    /**
     * Validates the sample volume
     */
    public ValidationResult validateInputs() {
        // Delegates to the editor panel's sample volume check; calling it builds the protocol
        // panel if it does not exist yet.
        return getProtocolPanel().editor.getTCEditorPanel().validateSampleVolume();            
    }

}
