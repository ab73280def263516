/*
 * Shows a fixed-size dialog with a report configuration view in a scroll pane above a row of
 * Preview, Print and Cancel buttons. Print and Preview each validate the view when it is an
 * AbstractReportConfigurationView, create a progress dialog, and start a PrintReportTask that asks
 * the ReportGenerator for a JasperPrint. The task's finish callback closes the progress dialog and
 * then prints the result or opens a preview window. Once a print attempt ends or throws, Print
 * closes this dialog, while a failed validation leaves it open. Preview never closes it, so the
 * user can change options and preview again.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.ReportPreviewDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

public class PrintReportDialog extends JDialog
{
	private static final Logger LOGGER = Logger.getLogger(PrintReportDialog.class);

	/**
	 * Resolves the PrintReportDialog.* message keys for the title, button labels and progress
	 * text; the static I18nHelper.getMessage calls below look up keys against the same class.
	 */
	private I18nHelper i18n = new I18nHelper(
			PrintReportDialog.class);
	private JButton previewButton;
	private JButton cancelButton;
	private JButton printButton;
	private ReportGenerator generator;
	private ReportConfigurationView configView;
	private JPanel buttonPane;

	public PrintReportDialog(Frame owner,
			ReportConfigurationView configView,
			ReportGenerator generator) {
		super(owner);
		this.configView = configView;
		this.generator = generator;
		initComponents();
		layoutComponents();
		// The dialog is made non-resizable in initComponents, so this shared preferred size is
		// also its final size. The scroll pane gets the same preferred size in
		// layoutDialogContent.
		Dimension preferredSize = SwingUtil.getPreferredDialogSize();
		setSize(preferredSize);
	}

	private void initComponents() {
		setResizable(false);
		setTitle(i18n.getMessage("PrintReportDialog.TITLE"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		getContentPane().setBackground(Color.WHITE);
		// Each button takes its label from its action's NAME value, set in the action
		// constructors, and a click runs that action's actionPerformed.
		previewButton = new JButton(new PreviewAction());
		cancelButton = new JButton(new CancelAction());
		printButton = new JButton(new PrintAction());

		// Non-opaque buttons and a non-opaque button panel let the white content-pane background
		// set above show through.
		previewButton.setOpaque(false);
		cancelButton.setOpaque(false);
		printButton.setOpaque(false);

		buttonPane = new JPanel();
		buttonPane.setOpaque(false);
	}

	private void layoutComponents() {
		layoutButtonPane();
		layoutDialogContent();
	}

	private void layoutDialogContent() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(8, 8, 0, 8);
		gbc.fill = GridBagConstraints.BOTH;

		// The content pane's default BorderLayout puts the scrollable configuration view in the
		// center and the button row along the bottom edge.
		JScrollPane scrollPane = SwingUtil.addScrollPane(configView);
		Dimension preferredSize = SwingUtil.getPreferredDialogSize();
		scrollPane.setPreferredSize(preferredSize);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		gbc.gridy = 1;
		gbc.insets.bottom = 8;
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * Lays out one row of five cells from left to right: preview, glue, print, glue, cancel. Only
	 * the two glue cells have weightx 1, so they split any spare width equally, which keeps print
	 * centred between preview at the left and cancel at the right. For example, 200 spare pixels
	 * give each glue 100.
	 */
	private void layoutButtonPane() {
		this.buttonPane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.LINE_START;
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.weightx = 0;
		this.buttonPane.add(this.previewButton, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		this.buttonPane.add(Box.createHorizontalGlue(), gbc);
		gbc.gridx = 2;
		gbc.weightx = 0;
		this.buttonPane.add(this.printButton, gbc);
		gbc.gridx = 3;
		gbc.weightx = 1;
		this.buttonPane.add(Box.createHorizontalGlue(), gbc);
		gbc.gridx = 4;
		gbc.weightx = 0;
		// The right inset is set only on the last cell, giving a 5-pixel margin at both ends of
		// the row; the left insets of the cells give the 5-pixel gaps between them.
		gbc.insets.right = 5;
		this.buttonPane.add(this.cancelButton, gbc);
	}

	private class PrintAction extends AbstractAction
	{
		/**
		 * Holds the progress dialog of the current run so the print callback can close it. It is
		 * null between runs.
		 */
		private JDialog progressDialog;

		PrintAction() {
			super.putValue(NAME, i18n.getMessage("PrintReportDialog.PRINT"));
		}

		/**
		 * Validation applies only to AbstractReportConfigurationView subclasses, and any other
		 * view goes straight to generation. An invalid configuration shows an error box and
		 * returns with this dialog still open for editing.
		 */
		public void actionPerformed(ActionEvent evt) {
			// first check if required fields are present
			if (configView instanceof AbstractReportConfigurationView &&
					!((AbstractReportConfigurationView) configView).isConfigValid()) {
				String message = I18nHelper
						.getMessage(PrintReportDialog.class, "PrintReportDialog.EMPTY_MESSAGE");
				String title = I18nHelper
						.getMessage(PrintReportDialog.class, "PrintReportDialog.ERROR_PRINTING");
				JOptionPane.showMessageDialog(
						PrintReportDialog.this,
						message,
						title,
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			try {
				progressDialog = createProgressDialog();
				// The configuration object is taken from the view once per click and handed to the
				// task together with the dialog's generator.
				final PrintReportTask task = new PrintReportTask(generator,
						configView.getReportConfiguration());

				// The callback reads the task's result through get() and casts it to JasperPrint.
				// construct returns either a print or null, and print handles the null case.
				task.setFinishCallback(new Runnable() {
					public void run() {
						print((JasperPrint) task.get());
					}
				});

				// The task is started before the progress dialog is shown because, if that dialog
				// is modal, setVisible blocks here until the callback disposes it.
				task.start();

				if (progressDialog != null) {
					progressDialog.setVisible(true);
				}
			}
			catch (Throwable t) {
				// Any throwable raised while setting up or starting the task lands here. The
				// progress dialog, if one was created, is disposed, an error box is shown, and
				// this dialog closes.
				LOGGER.error(t);
				if (progressDialog != null) {
					progressDialog.dispose();
					progressDialog = null;
				}
				JOptionPane.showMessageDialog(
						PrintReportDialog.this,
						I18nHelper.getMessage(PrintReportDialog.class,
								"PrintReportDialog.ERROR_PRINTING"));
				PrintReportDialog.this.dispose();
			}
		}

		/**
		 * Closes the progress dialog first, then prints a non-null result or reports a failure. A
		 * null print means construct caught an exception during generation, and this dialog is
		 * disposed in both cases.
		 */
		private void print(JasperPrint print) {
			if (progressDialog != null) {
				progressDialog.dispose();
				progressDialog = null;
			}
			if (print != null) {
				JasperReportUtil.printReport2(print);
			}
			else {
				JOptionPane.showMessageDialog(
						PrintReportDialog.this,
						I18nHelper.getMessage(PrintReportDialog.class,
								"PrintReportDialog.ERROR_PRINTING"));
			}

			PrintReportDialog.this.dispose();
		}
	}

	private class PreviewAction extends AbstractAction
	{
		private JDialog progressDialog;

		private PreviewAction() {
			super.putValue(NAME, i18n.getMessage("PrintReportDialog.PREVIEW"));
		}

		/**
		 * Follows the same steps as PrintAction, but the error texts refer to previewing, and
		 * neither a failure nor a finished preview disposes this dialog.
		 */
		public void actionPerformed(ActionEvent evt) {
			// first check if required fields are present
			if (configView instanceof AbstractReportConfigurationView &&
					!((AbstractReportConfigurationView) configView).isConfigValid()) {
				String message = I18nHelper
						.getMessage(PrintReportDialog.class, "PrintReportDialog.EMPTY_MESSAGE");
				String title = I18nHelper
						.getMessage(PrintReportDialog.class, "PrintReportDialog.ERROR_PREVIEWING");
				JOptionPane.showMessageDialog(
						PrintReportDialog.this,
						message,
						title,
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			try {
				progressDialog = createProgressDialog();
				final PrintReportTask task = new PrintReportTask(generator,
						configView.getReportConfiguration());

				task.setFinishCallback(new Runnable() {
					public void run() {
						preview((JasperPrint) task.get());
					}
				});

				task.start();

				if (progressDialog != null) {
					progressDialog.setVisible(true);
				}

			}
			catch (Throwable t) {
				LOGGER.error(t);
				if (progressDialog != null) {
					progressDialog.dispose();
					progressDialog = null;
				}
				JOptionPane.showMessageDialog(
						PrintReportDialog.this,
						I18nHelper.getMessage(PrintReportDialog.class,
								"PrintReportDialog.ERROR_PREVIEW"));
			}
		}

		/**
		 * Shows the report in a centred ReportPreviewDialog owned by this dialog and disposes it
		 * once setVisible returns, which for a modal preview is when the user closes it.
		 */
		private void preview(JasperPrint previewable) {
			if (progressDialog != null) {
				progressDialog.dispose();
				progressDialog = null;
			}
			if (previewable != null) {
				ReportPreviewDialog preview =
						new ReportPreviewDialog(PrintReportDialog.this, previewable);
				JideSwingUtilities.globalCenterWindow(preview);
				preview.setVisible(true);
				preview.dispose();
			}
			else {
				JOptionPane.showMessageDialog(
						PrintReportDialog.this,
						I18nHelper.getMessage(PrintReportDialog.class,
								"PrintReportDialog.ERROR_PREVIEWING"));
			}
		}
	}

	/**
	 * Generates the report through the given generator in construct, then runs the action's
	 * callback from finished. The actions call setFinishCallback before start; with no callback
	 * set, finished does nothing.
	 */
	private class PrintReportTask extends SwingWorker
	{
		private ReportGenerator printGenerator;
		private ReportConfiguration printConfiguration;
		private Runnable callback;

		private PrintReportTask(ReportGenerator printGenerator,
				ReportConfiguration printConfiguration) {
			this.printGenerator = printGenerator;
			this.printConfiguration = printConfiguration;
		}

		public void setFinishCallback(Runnable callback) {
			this.callback = callback;
		}

		@Override
		public Object construct() {
			// Any throwable from generateReport, JRException included, is logged with its stack
			// trace and turned into a null result instead of propagating.
			JasperPrint print = null;
			try {
				print = this.printGenerator.generateReport(printConfiguration);
			}
			catch (Throwable t) {
				LOGGER.error(
						I18nHelper.getMessage(PrintReportDialog.class,
								"PrintReportDialog.ERROR_GENERATE_REPORT"),
						t);
			}
			return print;
		}

		@Override
		public void finished() {
			if (callback != null) {
				callback.run();
			}
		}
	}

	/**
	 * Builds a new progress dialog for each run, owned by this dialog, sized 400 by 120 and
	 * centred. Callers show it after starting the task and dispose of it from the finish callback
	 * or the catch block.
	 */
	private JDialog createProgressDialog() {
		String title = i18n.getMessage("PrintReportDialog.PROGRESS_TITLE");
		String message = i18n.getMessage("PrintReportDialog.PROGRESS_MESSAGE");
		ProgressDialog progressDialog = new ProgressDialog(this, title, true);
		progressDialog.setMessage(message);
		progressDialog.setSize(400, 120);
		progressDialog.setResizable(false);
		JideSwingUtilities.globalCenterWindow(progressDialog);

		return progressDialog;
	}

	private class CancelAction extends AbstractAction
	{
		CancelAction() {
			super.putValue(NAME, i18n.getMessage("PrintReportDialog.CANCEL"));
		}

		public void actionPerformed(ActionEvent e) {
			PrintReportDialog.this.setVisible(false);
			PrintReportDialog.this.dispose();
		}
	}
}
