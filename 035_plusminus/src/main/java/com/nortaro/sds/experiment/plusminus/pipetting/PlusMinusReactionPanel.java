/*
 * Shows the pipetting view of an experiment, or only a centered message when there is no
 * experiment or its chemistry is OTHER. The content is built lazily by getReactionPanel, and for
 * any other chemistry it wraps a PlusMinusExperimentPipettingModel created on first need. A
 * listener on the experiment's chemistry type rebuilds the content only when the chemistry moves
 * into or out of OTHER, because the flag other records which kind of content is currently shown.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PlusMinusReactionPanel extends ExperimentComponent {
	
	/**
	 * This static field has the same name as the I18nHelper class, so the unqualified
	 * I18nHelper.getMessage call in this class goes through this instance.
	 */
	private static I18nHelper I18nHelper = new I18nHelper(PlusMinusReactionPanel.class);
	private static final String OTHER_CHEMISTRY_MESSAGE = "PlusMinusReactionPanel.OTHER_CHEMISTRY_MESSAGE";
	
	private JPanel reactionPanel;
	private PlusMinusExperimentPipettingModel experimentPipettingModel;
	private boolean other;
	private PropertyChangeListener chemistryListener;

	public PlusMinusReactionPanel(IExperiment experiment){
		super(experiment);
		initialize();
		// The listener is attached only when there is an experiment, so updateChemistry can call
		// getExperiment() without a null check.
		if (getExperiment() != null) {
			((IEventSource) getExperiment()).addPropertyChangeListener(IExperiment.CHEMISTRY_TYPE, getChemistryListener());
		}
	}

	private PropertyChangeListener getChemistryListener() {
		if (chemistryListener == null) {
			chemistryListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					updateChemistry();
				}
			};
		}
		return chemistryListener;
	}

	
	private void initialize() {
		setLayout(new BorderLayout());
		setOpaque(false);
		add(getReactionPanel());
	}
	
	private JPanel getReactionPanel() {
		if  (reactionPanel == null) {
			reactionPanel = createReactionPanel();
		}
		return reactionPanel;
	}

	private JPanel createReactionPanel() {
		if (getExperiment() == null || getExperiment().getChemistryType().equals(Chemistry.OTHER)) {
			other = true;
			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			panel.add(new JLabel(I18nHelper.getMessage(OTHER_CHEMISTRY_MESSAGE), SwingConstants.CENTER));
			return panel;
		} else {
			other = false;
			return new PlusMinusPipettingPanel(getExperimentPipettingModel());
		}
	}
	
	private PlusMinusExperimentPipettingModel getExperimentPipettingModel() {
		if (experimentPipettingModel == null) {
			experimentPipettingModel = new PlusMinusExperimentPipettingModel(getExperiment());
		}
		return experimentPipettingModel;
	}
	
	
	private void updateChemistry() {
		boolean newChemistryIsOther = getExperiment().getChemistryType().equals(Chemistry.OTHER);
		if (newChemistryIsOther != other) {
			recreateView();
		}
	}
	
	private void recreateView() {
		// Before the model is dropped it is taken off the experiment's nested listeners and the
		// old pipetting panel is unregistered from it. Clearing both fields makes getReactionPanel
		// build a new model and a new view.
		if (experimentPipettingModel != null) {
			((IEventSource) getExperiment()).removeNestedPropertyChangeListener(experimentPipettingModel);
			if (reactionPanel != null && reactionPanel instanceof PlusMinusPipettingPanel) {
				experimentPipettingModel.unRegisterView((PlusMinusPipettingPanel) reactionPanel);
			}
			experimentPipettingModel = null;
		}
		reactionPanel = null;
		
		removeAll();
		add(getReactionPanel());
		
		// After removeAll and add, the container has to be revalidated and repainted so Swing lays
		// out and draws the new child.
		invalidate();
		validate();
		repaint();
	}
}
