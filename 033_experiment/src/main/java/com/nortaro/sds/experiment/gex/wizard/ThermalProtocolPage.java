/*
 * Wizard page that shows a thermal protocol editor and keeps it in step with the experiment model.
 * The inner ProtocolPanel builds a TCProtocolEditor whose controller takes its defaults from the
 * experiment builder. Sync runs both ways: editor changes to sample volume or stages are written
 * into the model's protocol, and the editor's setTCProtocol writes the model. Sample-volume events
 * on the model's protocol reload the editor. update reloads the editor for certain model keys.
 * changingKey and ignoringViewEvents keep the page from reacting to its own writes. Validation and
 * error highlighting are handed to the editor's panel.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPGraph;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ThermalProtocolPage extends GexExperimentWizardPage {
  private static final long serialVersionUID = 3724731334220685715L;
  private ProtocolPanel mProtocolPanel;
  private JPanel contentPanel;


  public ThermalProtocolPage(String title, String header, String description,
      Icon icon, Icon downIcon) {
    super(title, header, description, icon, downIcon,
        "Help.Wizard.thermalProfilePage");
    setName("GeneExpressionThermalProtocolPage");
  }

  public JPanel getContentPanel() {
    if (contentPanel == null) {
      // A GridLayout with no arguments gives the one component the whole panel, so the protocol
      // panel fills the page.
      contentPanel = new JPanel(new GridLayout());
      contentPanel.setOpaque(false);
      contentPanel.add(getProtocolPanel(), BorderLayout.CENTER);
    }
    return contentPanel;
  }

  @Override
  protected void updateModelForKey(String key) {
    if (getModel() == null || ignoringViewEvents) {
        return;
    }
    changingKey = key;
    changingKey = null;
  }

  public void update(Observable o, Object arg) {
    // Skips the notification for the key this page is writing itself, such as TC_PROTOCOL_KEY set
    // from the editor's setTCProtocol override.
    if (arg == changingKey) {
        return;
    }
    if (getModel() == null) {
        return;
    }
    // Stays set for the whole refresh so that editor changes caused by reloading are not treated
    // as user edits.
    ignoringViewEvents = true;
    String key = (String) arg;
    // Keys are compared by reference, so only the QuantificationExperiment constants themselves
    // match, not equal strings.
    if (key == QuantificationExperiment.QUANTITATION_TYPE_KEY
        || key == QuantificationExperiment.CHEMISTRY_KEY
        || key == QuantificationExperiment.TCP_MODE_KEY
        || key == QuantificationExperiment.TC_PROTOCOL_KEY
        || key == QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY) {
      updateViewWhileIgnoringViewEvents();
      // Only a chemistry change needs melt-curve support checked again. The other keys just reload
      // the protocol.
      if (key == QuantificationExperiment.CHEMISTRY_KEY) {
        TCProtocolEditor protocolEditor = this.getProtocolPanel().editor;
        updateMeltCurveSupported((ExperimentModel) o, protocolEditor);
      }
    }
    ignoringViewEvents = false;
  }

  private void updateMeltCurveSupported(ExperimentModel model,
      TCProtocolEditor protocolEditor) {
    UITCPGraph graph = protocolEditor.getTCEditorPanel().getProtocolPanel().getMediator()
        .getGraphPanel();
    // Melt curves are offered only when the chemistry is SYBR_GREEN.
    graph.setMeltCurveSupported(model.getChemistry() == Chemistry.SYBR_GREEN);
  }

  protected void updateViewWhileIgnoringViewEvents() {
    if (getModel() == null)
        return;
    ignoringViewEvents = true;
    // Goes through the editor's override, which also sets this protocol on the model with
    // changingKey set.
    getProtocolPanel().editor.setTCProtocol(getModel().getTCProtocol());
    // The sample volume is cast to int for the text field, so 20.5 shows as 20.
    getProtocolPanel().editor.getTCEditorPanel().getSampleVolumeTextField()
        .setValue((int) getModel().getTCProtocol().getSampleVolume());
    ignoringViewEvents = false;
  }

  /**
   * Built lazily. The model must already be set on first call, because ProtocolPanel reads it
   * while it is being built.
   */
  private ProtocolPanel getProtocolPanel() {
    if (mProtocolPanel == null) {
      mProtocolPanel = new ProtocolPanel(getModel().getExperimentType());
      mProtocolPanel.setName("protocolPanel");
    }
    return mProtocolPanel;
  }

  private class ProtocolPanel extends JPanel implements PropertyChangeListener {
    private static final long serialVersionUID = 7579862916287636844L;
    private TCProtocolEditor editor;

    public ProtocolPanel(String experimentType) {
        // The experiment builder comes from the experimentTypeManager bean, found by name in the
        // application context.
        IExperimentTypeManager experimentTypeManager=
                (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
      final IExperimentBuilder builder = experimentTypeManager.getExperimentBuilder(getModel()
          .getExperimentType());
      IWellVolumeConstraints wellVolumeConstraints = builder.getWellVolumeConstraint(getModel()
          .getBlockType());
      editor = new TCProtocolEditor(1,
          new TCProtocolController2() {

            // Takes the builder's default for the current mode, chemistry, zone count, instrument
            // and block. It then copies in the editor's current sample volume, zones and
            // constraints so that a reset keeps them.
            public TCProtocol getDefaultProtocol() {
              String instrumentTypeId = getModel().getInstrumentTypeId();
              int blockTypeId = getModel().getBlockType().getBlockTypeId();

              TCProtocol prot = builder.getDefaultTCProtocol(getModel().getTCProtocolMode(),
                  getModel().getChemistry(),
                  getModel().getBlockType().getNumOfZones(), instrumentTypeId, blockTypeId);
                prot.setSampleVolume(editor.getTCProtocol().getSampleVolume());
                prot.setZones(editor.getTCProtocol().getZones());
                prot.setConstraints(editor.getTCProtocol().getConstraints());
                return prot;
            }

              public Chemistry getChemistry() {
                  return getModel().getChemistry();
              }

              public BlockType getBlockType() {
                  return getModel().getBlockType();
              }

              public TCProtocolMode getTCProtocolMode() {
                  return getModel().getTCProtocolMode();
              }
          }, getModel() ) {
        // Every protocol loaded into the editor is also set on the model. changingKey is set
        // around that call so update ignores the TC_PROTOCOL_KEY notification it causes.
        @Override
        public void setTCProtocol(TCProtocol tcProtocol) {
          super.setTCProtocol(tcProtocol);
          ThermalProtocolPage.this.changingKey = QuantificationExperiment.TC_PROTOCOL_KEY;
          ThermalProtocolPage.this.getModel().setTCProtocol(tcProtocol);
          ThermalProtocolPage.this.changingKey = null;
        }

      };
      ((IEventSource)getModel().getTCProtocol()).addNestedPropertyChangeListener(this);
      // Initial load of the model's protocol, which also sets it back on the model through the
      // override.
      editor.setTCProtocol(getModel().getTCProtocol());

      editor.getTCEditorPanel()
          .addTCProtocolChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(TCProtocol.SAMPLE_VOLUME.equals(evt.getPropertyName()))
                {
                	double volume = ((Number)evt.getNewValue()).doubleValue();
                	ExperimentModel model=  getModel();
                	if(model!=null)
                	{
                		TCProtocol prot = model.getTCProtocol();
                		if(prot!=null)
                		{
                			double oldVolume = prot.getSampleVolume();
                			// The model is written only on a real change, so an unchanged volume
                			// sends no event back through the model protocol.
                			if(oldVolume != volume)
                			{
                				prot.setSampleVolume(volume);
                			}
                		}
                	}
                }else if(TCProtocol.STAGES.equals(evt.getPropertyName()))
                {
                	// Copy the editor's stages into the model protocol only when they differ
                	TCProtocol editorProtocol = editor.getTCProtocol();
                	TCProtocol modelProtocol = getModel().getTCProtocol();
                	// The whole editor protocol is copied into the model protocol, but only when
                	// the stages differ.
                	if(!modelProtocol.areStagesIdentical(editorProtocol.getStages()))
                	{
                		modelProtocol.copy(editorProtocol);
                	}
                	
                }
            }

            });
      editor.setName("tcProtocolEditor");
      editor.setWellVolumeConstraints(wellVolumeConstraints);
      editor.setOpaque(false);
      // The editor is built disabled.
      editor.setEnabled(false);
      initialize();
    }

    private void initialize() {
      setLayout(new BorderLayout());
      setOpaque(false);
      this.add(editor);
      // Sets melt-curve support once when the panel is built, not only after chemistry changes.
      updateMeltCurveSupported(getModel(), editor);
    }

    TCProtocolEditor getProtocolEditor() {
      return editor;
    }

	/**
	 * Registered on the model's protocol. A sample-volume change there reloads that protocol into
	 * the editor so the editor shows the new volume.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(TCProtocol.SAMPLE_VOLUME.equals(evt.getPropertyName()))
		{
        	ExperimentModel model=  getModel();
        	if(model!=null)
        	{
        		TCProtocol prot = model.getTCProtocol();
        		editor.setTCProtocol(prot);
        	}
		}
	}

  }

  @Override
  public void highlightErrorsOnPage(ValidationResult result) {
    // Only the first error appears in the dialog, but the editor panel receives the full result to
    // highlight every error.
    if (result == null || !result.hasErrors()) {
        return;
    }
    IValidationMessage message = result
    .getErrors().get(0);
    ValidateUtils
    .showErrors(message.getFormattedText());
    getProtocolPanel().getProtocolEditor().getTCEditorPanel().highlightErrors(result);

  }

    @Override
  public ValidationResult validateInputs() {
        // Validation of this page is limited to the sample volume check of the editor panel.
        return getProtocolPanel().getProtocolEditor().getTCEditorPanel().validateSampleVolume();
  }
}
