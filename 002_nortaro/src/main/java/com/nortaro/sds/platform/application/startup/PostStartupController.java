/*
 * Opens the calibration editor after startup and starts the wizard for whichever calibration type
 * an earlier step stored under the context key "OpenCalibrationEditor". StartupController stores
 * that key when the user chooses "open" after a failed calibration or RNaseP check. execute hands
 * the work to the Swing event thread and waits for it there. openCalibrationEditor finds the
 * default instrument's calibration manager through the injected factory manager, fires the toolbar
 * action that opens the editor, selects the matching tab and starts the wizard. ProgressDialog is
 * a modal box with a message and an indeterminate progress bar.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.calibration.ICalibrationFactoryManager;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEditorPanel;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class PostStartupController implements Command {

	/**
	 * Set through setCalibFactoryManager; it must be set before execute handles a request, because
	 * openCalibrationEditor calls it with no null check.
	 */
	private ICalibrationFactoryManager mCalibFactoryManager;
	private I18nHelper i18nHelper = new I18nHelper(PostStartupController.class);

	public PostStartupController() {
	}

	public boolean execute(Context context) throws Exception {
		// With a null context, or no stored type, nothing is opened and the chain simply
		// continues.
		if (context != null) {
			// check if open calibration wizard is requested
			final CalibrationType type = (CalibrationType) context.get(
					"OpenCalibrationEditor");

			if (type != null) {
				// on the event thread, as a press of the Calibration toolbar button: the editor's tab
				// is added to the workspace the event thread lays out, and the wizard shown from there
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// invokeAndWait blocks until this finishes and rethrows any failure as
						// InvocationTargetException out of execute; it also throws if called on
						// the event thread, so execute must be called from another thread.
						openCalibrationEditor(type);
					}
				});
			}
		}
		// In commons-chain, returning false lets the chain go on to its next command.
		return false;
	}

	/**
	 * Opens the Editor, and launches the desired Calibration Wizard
	 *
	 * @param type
	 *            the calibration type to launch the wizard for
	 */
	private void openCalibrationEditor(CalibrationType type) {
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory
				.buildContext().getBean("instrumentManager");
		IInstrument instrument = im.getDefaultInstrument();
		// The instrument's type string chooses the calibration manager, and it is reused as the
		// parameter of the "not supported" message below.
		ICalibrationManager calibrationManager = mCalibFactoryManager
				.getCurrentCalibrationManager(instrument.getTypeString());
		if (null == calibrationManager) {
			JOptionPane.showMessageDialog(
					Application.getInstance().getActiveDesktop().getRootFrame(),
					i18nHelper.getMessage(
							"CalibrationAction.InstrumentNotSupported",
							new String[] { instrument.getTypeString() }),
					i18nHelper.getMessage("CalibrationAction.IMM"),
					JOptionPane.ERROR_MESSAGE);

			// With no manager for this instrument type, only the error dialog is shown and the
			// editor is not opened.
			return;
		}
		// The editor is opened before the lookup below, so the editor component exists when it is
		// fetched by id.
		launchCalibrationEditor();

		// get the calibration controller for the type
		ICalibrationController controller = calibrationManager
				.getCalibrationController(type);
		// Set the Calibration wizard to be shown
		if (null != controller) {
			// When the type has no controller, the editor is left open and no wizard starts.
			Editor iceditor = EditorManager.getInstance().getEditor(
					"com.nortaro.sds.experiment.calibration.wizard");
			JComponent editorComponent = iceditor.getEditorComponent();
			// Only a CalibrationEditorPanel can switch its tab to the controller's tab; for any
			// other component the wizard still starts, but no tab is selected.
			if (editorComponent instanceof CalibrationEditorPanel) {
				CalibrationEditorPanel calEditorPanel = (CalibrationEditorPanel) editorComponent;
				calEditorPanel.setSelectedCalibrationTab(controller);
			}
			if (controller != null) {
				controller.startWizard();
			}
		}
	}

	/**
	 * Launch the calibration editor by "pretending" that the Calibration
	 * toolbar button is pressed.
	 */
	private void launchCalibrationEditor() {

		I18nHelper.getMessage(PostStartupController.class,
				"PostStartupController.Calibration.Editor.Open.Title");
		I18nHelper.getMessage(PostStartupController.class,
				"PostStartupController.Calibration.Editor.Open.Message");
		Application.getInstance().getActiveDesktop().getRootFrame();
		Action calibrationAction = (Action) SDSApplicationContextFactory
				.buildContext().getBean("CalibrationAction");
		// Runs the same action bean the Calibration toolbar button uses, passing null as the
		// event.
		calibrationAction.actionPerformed(null);
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing PostStartupController.
	 */
	class ProgressDialog extends JDialog {

		private static final long serialVersionUID = 3770057750425057510L;
		private JProgressBar mProgressBar;
		private String mMsg;

		public ProgressDialog(Frame owner, String title, String msg)
				throws HeadlessException {
			super(owner, title);
			mMsg = msg;

			init();
		}

		void init() {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Being modal, setVisible(true) blocks the caller until the dialog is closed or
			// disposed.
			setModal(true);
			setResizable(false);
			mProgressBar = new JProgressBar();
			mProgressBar.setIndeterminate(true);

			getContentPane().setBackground(Color.WHITE);

			JPanel panel = new JPanel(new BorderLayout(5, 10));
			// Transparent, so the white content-pane background shows behind the icon, message and
			// bar.
			panel.setOpaque(false);
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			panel.add(new JLabel(SwingUtil.INFO_ICON), BorderLayout.WEST);
			panel.add(new JLabel(mMsg), BorderLayout.CENTER);
			panel.add(mProgressBar, BorderLayout.SOUTH);
			getContentPane().add(panel);

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Sizes the dialog to its children's preferred sizes, so it has to come after the
			// panel is added.
			pack();
		}

	}

	/**
	 * @return the calibFactoryManager
	 */
	public ICalibrationFactoryManager getCalibFactoryManager() {
		return mCalibFactoryManager;
	}

	/**
	 * @param calibFactoryManager
	 *            the calibFactoryManager to set
	 */
	public void setCalibFactoryManager(
			ICalibrationFactoryManager calibFactoryManager) {
		this.mCalibFactoryManager = calibFactoryManager;
	}
}
