/*
 * Shows a modal dialog around a DownloadExperimentView with Download and Cancel buttons and
 * reports what the user entered. Callers may preset the view's run ID, location path and
 * instrument profile, show the dialog, then read isOkayed and the getters. The getters return the
 * view's values only after a successful Download. Download validates the view first and keeps the
 * dialog open with highlighted errors when validation fails, while Cancel or closing the window
 * leaves isOkayed false.
 */
package com.nortaro.sds.platform.experiment.sharing;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DownloadExperimentToInstrumentDialog extends JDialog {
	private static final long serialVersionUID = 213084215937321720L;

	private I18nHelper i18n = new I18nHelper(
			UploadExperimentToInstrumentDialog.class);

	private JButton cancelButton;
	private JButton downloadButton;
	private JPanel buttonPane;
	private DownloadExperimentView view;

	private boolean isOkayed = false;

	public DownloadExperimentToInstrumentDialog(Frame owner_) {
		this(owner_, null);
	}

	public DownloadExperimentToInstrumentDialog(Frame owner_,
			DownloadExperimentView view_) {
		super(owner_);

		// view must be assigned before initComponents, which creates a default view only when none
		// was passed in.
		this.view = view_;

		initComponents();

		// Layout uses the buttons and view built by initComponents, so this order must be kept.
		layoutComponents();
	}

	private void initComponents() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		setTitle(i18n.getMessage("DownloadExperimentToInstrumentDialog.TITLE"));
		getContentPane().setBackground(Color.WHITE);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		buttonPane.setOpaque(false);

		cancelButton = new JButton(new CancelAction());
		i18n.setPropertiesFor(cancelButton,
				"DownloadExperimentToInstrumentDialog.cancelButton");

		Action downloadAction = new DownloadExperimentAction();
		downloadButton = new JButton(downloadAction);
		i18n.setPropertiesFor(downloadButton,
				"DownloadExperimentToInstrumentDialog.downloadButton");

		if (view == null) {
			// The default view is given the same action instance that backs the download button.
			view = new DownloadExperimentView(downloadAction);
		}

		AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(),
				"Help.downloadExperiment");
	}

	private void layoutComponents() {
		layoutButtonPane();
		layoutDialogContent();
	}

	private void layoutDialogContent() {
		GridBagConstraints gbc = new GridBagConstraints();

		getContentPane().setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(8, 8, 0, 8);
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(view, gbc);

		gbc.gridy = 1;
		// GridBagLayout stores a copy of the constraints on add, so raising the bottom inset here
		// affects only the button pane row, not the view above it.
		gbc.insets.bottom = 8;
		getContentPane().add(buttonPane, gbc);
	}

	private void layoutButtonPane() {
		buttonPane.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.LINE_START;

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 0);

		gbc.weightx = 0.0;
		buttonPane.add(new JLabel(), gbc);

		// Columns 1 and 3 are glue with weight 1 each, so spare width is split evenly on both
		// sides of the download button, and cancel ends the row with a 5-pixel right inset.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		buttonPane.add(Box.createHorizontalGlue(), gbc);

		gbc.gridx = 2;
		gbc.weightx = 0.0;
		buttonPane.add(downloadButton, gbc);

		gbc.gridx = 3;
		gbc.weightx = 1.0;
		buttonPane.add(Box.createHorizontalGlue(), gbc);

		gbc.gridx = 4;
		gbc.weightx = 0.0;
		gbc.insets.right = 5;
		buttonPane.add(cancelButton, gbc);
	}

	private class DownloadExperimentAction extends AbstractAction {
		public void actionPerformed(ActionEvent evt_) {

			// Errors keep the dialog open and mark the offending fields; only a clean result sets
			// isOkayed before disposing.
			ValidationResult result = view.validateView();
			if (result.hasErrors()) {
				view.highlightErrors(result);
			} else {
				isOkayed = true;
				setVisible(false);
				dispose();
			}
		}
	}

	private class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			isOkayed = false;
			setVisible(false);
			dispose();
		}
	}

	public boolean isOkayed() {
		return isOkayed;
	}

	public String getDownloadLocationPath() {
		// Returns null after Cancel or a window close, because isOkayed is set only by a
		// successful Download; the other two getters behave the same way.
		if (isOkayed) {
			return view.getDownloadLocationPath();
		} else {
			return null;
		}
	}

	public InstrumentProfile getInstrumentProfile() {
		if (isOkayed) {
			return view.getInstrumentProfile();
		} else {
			return null;
		}
	}

	public String getDownloadRunID() {
		if (isOkayed) {
			return view.getDownloadRunID();
		} else {
			return null;
		}
	}

	/**
	 * Setters write straight to the view regardless of isOkayed.
	 */
	public void setDownloadRunID(String runId_) {
		view.setDownloadRunID(runId_);
	}

	public void setDownloadLocationPath(String path_) {
		view.setDownloadLocationPath(path_);
	}

	public void setInstrumentProfile(InstrumentProfile profile_) {
		view.setInstrumentProfile(profile_);
	}
}
