/*
 * Extends the platform plate-information panel with two genotyping controls: a DNA template type
 * selector and a data-collection (pre/post read) options group. Both are appended to the main
 * panel the superclass builds. Each is created lazily by its getter and then cached, so
 * createMainPanel, enableForRunState and the item listener all work on the same instances. Picking
 * a template type writes it to the experiment. On a run-state change both controls are disabled
 * while a run is in progress, and the pre/post read panel is passed the new state.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.experiment.genotyping.protocol.PrePostReadControlPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DNATemplateSelectionBox;
import com.nortaro.sds.platform.experimentworkflow.PlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.protocol.ExperimentPrePostReadDataProvider;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class GTPlateInformationPanel extends PlateInformationPanel {
	private static final long serialVersionUID = -4544028365804705849L;
	private static final String SELECT_DATA_COLLECTION_KEY="GTPlateInformationPanel.SELECT_DATA_COLLECTION";
	private JPanel mMultiReadControlPanel;
	private PrePostReadControlPanel mPrePostReadControlPanel;
	private DNATemplateSelectionBox mDNATemplatePanel;
        /**
         * Read only when the data-collection group is first built, to bind the pre/post read panel
         * to the editor's protocol panel.
         */
        private TCProtocolEditor editor; 

	public GTPlateInformationPanel(IExperiment experiment, TCProtocolEditor editor) {
		super(experiment);
                this.editor = editor; 
	}

        @Override
	protected JPanel createMainPanel() {
		// Genotyping controls are added after whatever the superclass placed in the main panel, so
		// they appear below it.
		JPanel mainPanel=super.createMainPanel();
		mainPanel.add(getDNATemplatePanel());
		mainPanel.add(getGTControlPanel());
		return mainPanel;
	}
	
	protected void enableForRunState() {
		super.enableForRunState();
		// Both getters create their controls on first use, so this works even if createMainPanel
		// has not run yet.
		getDNATemplatePanel().setEnabled(!isRun());
		getGTControlPanel().setEnabled(!isRun());
		if (mPrePostReadControlPanel!=null){

			mPrePostReadControlPanel.handleRunStateChange(getExperiment().getRunState());
		}
	}
	
	/**
	 * On the first call, builds a header-grouped panel: a question label keyed by
	 * SELECT_DATA_COLLECTION_KEY over a pre/post read control fed from the experiment. Later calls
	 * return the cached group and leave the control inside it unchanged.
	 */
	private JPanel getGTControlPanel(){
		if (mMultiReadControlPanel==null){
			QAndAPanel label=new QAndAPanel(i18nHelper.getMessage(SELECT_DATA_COLLECTION_KEY));
			label.getQuestionComponent().setName(SELECT_DATA_COLLECTION_KEY);
			label.setName("GTDataCollectionPointsLabel");
			mPrePostReadControlPanel=new PrePostReadControlPanel(new ExperimentPrePostReadDataProvider(mExperiment));
			mPrePostReadControlPanel.setProtocolPanel(editor.getTCEditorPanel().getProtocolPanel());
			mPrePostReadControlPanel.setName("GTDataCollectionOptionsPanel");
			mMultiReadControlPanel=new GroupingHeaderPanel(label,mPrePostReadControlPanel);
		}
		return mMultiReadControlPanel;
	}

	private DNATemplateSelectionBox getDNATemplatePanel(){
		if (mDNATemplatePanel==null){
			String question = i18nHelper.getMessage("GTPlateInformationPanel.DNA_TEMPLATE_QUESTION");

			// Only dry and wet DNA are offered to the user.
			DNAType[] supportedTypes = {DNAType.DRY_DNA, DNAType.WET_DNA};

			mDNATemplatePanel=new DNATemplateSelectionBox(question, supportedTypes);
			mDNATemplatePanel.setName("mDNATemplatePanel");
			// The default is set before the listener is attached below, so the initial selection
			// does not write to the experiment.
			mDNATemplatePanel.setSelectedItem(DNAType.WET_DNA);
			mDNATemplatePanel.addItemListener(new TemplateSelectedItemListener());
		}
		return mDNATemplatePanel;
	}
	
	class TemplateSelectedItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Changing the selection fires DESELECTED for the old item and SELECTED for the new
			// one. Acting only on SELECTED writes the model once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				getExperiment().setDNATemplateType(getDNATemplatePanel().getSelectedItem());
			}
		}
		
	}
}
