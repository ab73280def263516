/*
 * Base class for gene-expression wizard pages, giving them a typed model and shared builders. It
 * lazily creates one well-count panel and one plate preview per page and builds question-and-field
 * rows with help attached. It also builds integer fields whose action runs a caller's validator on
 * the entry and, through a wrapped action, calls updateModelForKey, which subclasses override.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentWizardPage;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class GexExperimentWizardPage extends ExperimentWizardPage {

	protected WellCountPanel mWellCountPanel;
	private GEXPlatePanel mPlatePreview;

	/**
	 * Constructors fill in defaults: not mandatory and an empty help action key.
	 */
	public GexExperimentWizardPage(String title, String header, String description, Icon icon, Icon downIcon) {
		this(title, header, description, icon, downIcon, false);
	}

	public GexExperimentWizardPage(String title, String header, String description, Icon icon, Icon downIcon, boolean isMandatory) {
		this(title, header, description, icon, downIcon, isMandatory, "");
	}

	public GexExperimentWizardPage(String title, String header, String description, Icon icon, Icon downIcon, String pageHelpActionKey) {
		this(title, header, description, icon, downIcon, false, pageHelpActionKey);
	}

	public GexExperimentWizardPage(String title, String header, String description, Icon icon, Icon downIcon, boolean isMandatory, String pageHelpActionKey) {
		super(title, header, description, icon, downIcon, isMandatory, pageHelpActionKey);
	}

	@Override
	public QuantificationExperiment getModel() {
		return (QuantificationExperiment) super.getModel();
	}

	/**
	 * The orientation only matters on the first call; later calls return the same panel whatever
	 * orientation is passed.
	 */
	protected WellCountPanel getWellCountPanel(int orientation) {
		if (mWellCountPanel == null) {
			mWellCountPanel = new WellCountPanel(getModel(), orientation);
		}

		return mWellCountPanel;
	}

	protected GEXPlatePanel getPlatePreview() {
		if (mPlatePreview == null) {
			mPlatePreview = new GEXPlatePanel(getModel());
		}

		return mPlatePreview;
	}

	/**
	 * The question text comes from helper under key and is shown as HTML; the editor is named
	 * after the key and linked to helpKey for context help.
	 */
	protected QAndAFieldPanel buildQAndAPanel(I18nHelper helper, String key, String helpKey, JTextField field) {
		String qn = helper.getMessage(key);
		JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
		editor.setName(key);
		AztecHelpManager.enableHelpForComponent(editor, helpKey);
		return new QAndAFieldPanel(editor, field);
	}

	/**
	 * Integer field, three columns wide and right-aligned. Its action is layered:
	 * IgnoreEmptyValueAction wraps a ValidableAction, which validates key and the field's current
	 * value with validator and wraps the action that calls updateModelForKey(key).
	 */
	protected NumberTextField buildNumberTextField(final String key, String name, final IValidationCapable validator) {
		final NumberTextField tf = new NumberTextField(Integer.class);
		tf.setColumns(3);
		tf.setName(name);
		tf.setHorizontalAlignment(SwingConstants.RIGHT);
		Action updateModelAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateModelForKey(key);
			}
		};
		// Sets the trigger on this field to commit the edit when it fires.
		new FormattedTextFieldAutoFireTrigger(tf).setCommitEditOnFireAction(true);
		ValidableAction validableAction = new ValidableAction(updateModelAction) {

			@Override
			public ValidationResult validate(ActionEvent e) {
				return validator.validate(key, tf.getCurrentValue());
			}
		};
		tf.setAction(new IgnoreEmptyValueAction(validableAction));
		return tf;
	}

	/**
	 * Does nothing here; pages override it to react to a committed value for key.
	 */
	protected void updateModelForKey(String key) {
	};
}
