/*
 * Puts an ImportConfigurationView and an Importer together in a fixed-size dialog with Import and
 * Cancel buttons laid out beneath the view. Pressing Import validates the view and, if there are
 * errors, highlights them and leaves the dialog open. Otherwise it takes the configuration from
 * the view, runs the importer, and closes the dialog only once the import returns normally.
 * Failures are reported in a message box, and the dialog stays open so the user can retry.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ImportDialog extends JDialog {

	private static final long serialVersionUID = -8830589372556751303L;
	private static final Logger LOGGER = Logger.getLogger(ImportDialog.class);

	private I18nHelper i18n = new I18nHelper(ImportDialog.class);

	private JButton cancelButton;
	private JButton importButton;
	private Importer importer;
	private ImportConfigurationView configView;
	private JPanel buttonPane;

	public ImportDialog(Frame owner, ImportConfigurationView configView, Importer importer) {
		super(owner);

		this.configView = configView;
		this.importer = importer;

		// initComponents must run first, because both layout methods add buttonPane and the
		// buttons it creates; adding a null component would throw.
		initComponents();
		layoutComponents();
		// Sizes the dialog to the preferred sizes of the laid-out content; since it is not
		// resizable, this size is final.
		pack();
	}

	private void initComponents() {

		setResizable(false);
		setTitle(i18n.getMessage("ImportDialog.TITLE"));
		getContentPane().setBackground(Color.WHITE);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		buttonPane.setOpaque(false);

		cancelButton = new JButton(new CancelAction());
		i18n.setPropertiesFor(cancelButton, "ImportDialog.cancelButton");

		importButton = new JButton(new DoImportAction());
		i18n.setPropertiesFor(importButton, "ImportDialog.importButton");
	}


	private void layoutComponents() {
		layoutButtonPane();
		layoutDialogContent();
	}

	private void layoutDialogContent() {
		GridBagConstraints gbc = new GridBagConstraints();
		Container cp = getContentPane();

		cp.setLayout(new GridBagLayout());

		//add config view
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(8, 8, 0, 8);
		gbc.fill = GridBagConstraints.BOTH;

		cp.add(configView, gbc);

		//add button panel
		gbc.gridy = 1;
		gbc.insets.bottom = 8;
		cp.add(buttonPane, gbc);
	}

	private void layoutButtonPane() {
		GridBagConstraints gbc;
		buttonPane.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.LINE_START;

		//build button pane
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.weightx = 0;

		// The empty label in column 0 and the glue in column 1, which has the only non-zero
		// weightx, take up all the spare width, which pushes Import and Cancel to the right edge.
		buttonPane.add(new JLabel(), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1;
		Component buffer = Box.createHorizontalGlue();
		buttonPane.add(buffer, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0;
		buttonPane.add(importButton, gbc);

		gbc.gridx = 3;
		gbc.weightx = 0;
		// Only Cancel, the last column, gets a right inset of 5, so both buttons keep a margin
		// from the pane's edge.
		gbc.insets.right = 5;
		buttonPane.add(cancelButton, gbc);
	}

	private class DoImportAction extends AbstractAction {

		public void actionPerformed(ActionEvent evt) {
			try {
				ValidationResult result = ImportDialog.this.configView.validateView();
				// A null validation result is treated the same as a result with no errors.
				if (result != null && result.hasErrors()) {
					ImportDialog.this.configView.highlightErrors(result);
					return;
				}

				ImportConfiguration config = ImportDialog.this.configView.getImportConfiguration();
				ImportDialog.this.importer.doImport(config);
				// This point is reached only if doImport did not throw, so a failed import never
				// closes the dialog.
				ImportDialog.this.setVisible(false);
				ImportDialog.this.dispose();
			}
			catch (ImportException e) {
				// An ImportException may carry no message, for example the one MarkerTaskImporter
				// throws for a business-rule violation, so a localized fallback is used.
				String msg = (e.getMessage() != null)
				             ? e.getMessage()
				             : I18nHelper.getMessage(ImportDialog.class, "ImportDialog.ERROR_IMPORTING_MESSAGE");
				JOptionPane.showMessageDialog(ImportDialog.this, msg, I18nHelper.getMessage(ImportDialog.class, "ImportDialog.ERROR_IMPORTING"), JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception e) {
				e.printStackTrace();
				LOGGER.error(e);
				JOptionPane.showMessageDialog(
						ImportDialog.this,
						I18nHelper.getMessage(ImportDialog.class, "ImportDialog.ERROR_IMPORTING"),
						ImportDialog.this.i18n.getMessage("ERROR"),
						JOptionPane.ERROR_MESSAGE
				);
			}
		}

	}

	private class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Closes the dialog without calling the importer.
			setVisible(false);
			dispose();
		}
	}
}
