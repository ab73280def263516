/*
 * Shows a modal review of an experiment built by the wizard and lets the user save it, save and
 * run it, open it in the full editor, save and start another wizard, or go back. showDialog builds
 * the dialog and shows it, and because init makes it modal, that call blocks until the dialog is
 * disposed. Each button is created lazily and calls a handler that does its work through the
 * WizardEditor that opened the dialog. A successful save also releases the experiment's use-case
 * controller and file lock in uninitialize, then closes the document pane.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.DefaultPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that reviews a wizard-created experiment and offers
 * to save, run, edit, create another experiment or return to the wizard.
 */
public class WizardReviewDialog extends JDialog {
	
	private static final long serialVersionUID = -8624162090418681324L;
	/**
	 * One helper is shared by every dialog and resolves the key constants below; TITLE and DESC
	 * take the experiment name as their only argument.
	 */
	private static I18nHelper mI18nHelper = new I18nHelper(WizardReviewDialog.class);
	
	private static final String TITLE = "WizardReviewDialog.TITLE";//$NON-NLS-N$
	private static final String DESC = "WizardReviewDialog.DESC";//$NON-NLS-N$
	/**
	 * Each *_TITLE key labels a footer button and the matching *_DESC key labels the text shown
	 * under that button.
	 */
	private static final String RUN_EXPERIMENT_TITLE = "WizardReviewDialog.RUN_EXPERIMENT_TITLE";//$NON-NLS-N$
	private static final String RUN_EXPERIMENT_DESC = "WizardReviewDialog.RUN_EXPERIMENT_DESC";//$NON-NLS-N$
	private static final String EDIT_EXPERIMENT_TITLE = "WizardReviewDialog.EDIT_EXPERIMENT_TITLE";//$NON-NLS-N$
	private static final String EDIT_EXPERIMENT_DESC = "WizardReviewDialog.EDIT_EXPERIMENT_DESC";//$NON-NLS-N$
	private static final String SAVE_EXPERIMENT_TITLE = "WizardReviewDialog.SAVE_EXPERIMENT_TITLE";//$NON-NLS-N$
	private static final String SAVE_EXPERIMENT_DESC = "WizardReviewDialog.SAVE_EXPERIMENT_DESC";//$NON-NLS-N$
	private static final String CREATE_ANOTHER_EXPERIMENT_TITLE = "WizardReviewDialog.CREATE_ANOTHER_EXPERIMENT_TITLE";//$NON-NLS-N$
	private static final String CREATE_ANOTHER_EXPERIMENT_DESC = "WizardReviewDialog.CREATE_ANOTHER_EXPERIMENT_DESC";//$NON-NLS-N$
	private static final String RETURN_TO_WIZARD_TITLE = "WizardReviewDialog.RETURN_TO_WIZARD_TITLE";//$NON-NLS-N$
	private static final String RETURN_TO_WIZARD_DESC = "WizardReviewDialog.RETURN_TO_WIZARD_DESC";//$NON-NLS-N$

	private IExperiment mExperiment;
	/**
	 * The editor that opened this dialog; every action saves, runs or launches through it.
	 */
	private WizardEditor mEditor;
	private DefaultPlateOptionsBar mDisplayOptionsBar;
    private PlateGrid mPlateGrid;	
	private PlateWellRenderer mPlateRenderer;
	private JButton mStartRunBtn;
	private JButton mEditExperimentBtn;
	private JButton mNewExperimentBtn, mReturnToWizardBtn, mSaveExperimentBtn;
	/**
	 * Optional component placed below the buttons; it may be null.
	 */
	private JComponent mPlateReview;
	
	/**
	 * The constructor is private so callers go through showDialog; the fields must be set before
	 * init() because the header and footer read them.
	 */
	private WizardReviewDialog(Frame parent, WizardEditor editor, IExperiment experiment, JComponent plateReview) throws HeadlessException {
		super(parent);
		mEditor = editor;
		mExperiment = experiment;
		mPlateReview = plateReview;
		init();
	}
	
	/**
	 * The size is fixed before centering so the final 900x700 bounds are what gets centered;
	 * setVisible(true) then blocks because the dialog is modal.
	 */
	public static final void showDialog(Frame parent, WizardEditor editor, IExperiment experiment, JComponent plateReview) {
		WizardReviewDialog dlg = new WizardReviewDialog(parent, editor, experiment, plateReview);
		String title = mI18nHelper.getMessage(TITLE, new String[]{experiment.getName()});
		dlg.setTitle(title);
		dlg.setSize(900, 700);
		SwingUtil.centerInScreen(parent, dlg);
		dlg.setVisible(true);
	}
	
	private void init(){
		// Closing the window disposes it, which has the same effect as the return-to-wizard
		// button.
		setModal(true);
		setLayout(new BorderLayout());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().add(getHeaderPanel(), BorderLayout.NORTH);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// The buttons go in NORTH, so the plate review in CENTER takes all the remaining height.
		panel.add(getFooterPanel(), BorderLayout.NORTH);

		if (mPlateReview != null) {
			panel.add(mPlateReview, BorderLayout.CENTER);
		}

		getContentPane().add(panel, BorderLayout.CENTER);

		getContentPane().setBackground(Color.WHITE);
	}
	
	private IExperiment getExperiment(){
		return mExperiment;
	}
	
	private JPanel getHeaderPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		
		// The experiment must be non-null because its name is read here while the constructor
		// runs.
		String desc = mI18nHelper.getMessage(DESC, new String[]{getExperiment().getName()});
		IconText info = new IconText(SwingUtil.INFO_ICON, desc);
		info.setOpaque(false);
		panel.add(info, BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		return panel;
	}
	
	/**
	 * getControlPanel runs first and builds the options bar, which creates the grid; getPlateGrid
	 * then returns that same cached grid.
	 */
	private JPanel getContentPanel(){
		JPanel platePanel = new JPanel(new BorderLayout(5, 5));
		platePanel.setOpaque(true);
		platePanel.setBackground(Color.WHITE);
		platePanel.setBorder(BorderFactory.createEtchedBorder());
		
		platePanel.add(getControlPanel(), BorderLayout.NORTH);
		platePanel.add(getPlateGrid(), BorderLayout.CENTER);
		return platePanel;
	}
	
	private JPanel getFooterPanel(){
		// The grid has 2 rows and 5 columns and fills row by row, so the five buttons form the top
		// row and the five labels the bottom row; label i sits under button i only if both are
		// added in the same order.
		JPanel panel = new JPanel(new GridLayout(2, 5, 10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		panel.setOpaque(false);
		
		panel.add(getSaveExperimentButton());
		panel.add(getStartRunButton());
		panel.add(getEditExperimentButton());
		panel.add(getNewExperimentButton());
		panel.add(getReturnToWizardButton());
		
		panel.add(createDescriptiveLabel(mI18nHelper.getMessage(SAVE_EXPERIMENT_DESC)));
		panel.add(createDescriptiveLabel(mI18nHelper.getMessage(RUN_EXPERIMENT_DESC)));
		panel.add(createDescriptiveLabel(mI18nHelper.getMessage(EDIT_EXPERIMENT_DESC)));
		panel.add(createDescriptiveLabel(mI18nHelper.getMessage(CREATE_ANOTHER_EXPERIMENT_DESC)));
		panel.add(createDescriptiveLabel(mI18nHelper.getMessage(RETURN_TO_WIZARD_DESC)));
		
		return panel;
	}
	
	private JLabel createDescriptiveLabel(String title){
		JLabel lbl = new JLabel(title);
		// Top alignment keeps descriptions of different lengths starting at the same height.
		lbl.setVerticalAlignment(JLabel.TOP);
		return lbl;
	}
	
	private JButton getStartRunButton(){
		// The button and its listener are created once, so repeated calls do not add duplicate
		// listeners.
		if(mStartRunBtn == null){
			String title = mI18nHelper.getMessage(RUN_EXPERIMENT_TITLE);
			mStartRunBtn = new AztecButton(title);
			mStartRunBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startRunPerformed();
				}
			});
		}
		return mStartRunBtn;
	}
	
	/**
	 * Runs only after a successful save; a failed save leaves the dialog open.
	 */
	private void startRunPerformed(){
		// save the file and invoke "Run" workflow
		if(mEditor.saveExperiment(mExperiment)){
			// The modal dialog is disposed before the run is queued so it no longer blocks the
			// user.
			dispose(); // dispose dialog
			
			mEditor.repaintDocumentPane();
			
			
			Runnable worker = new Runnable() {				
				public void run() {
					// The run is skipped if the save left the experiment with no file.
					if(mExperiment.getFile() != null){
						mEditor.runExperiment(mExperiment);
					}
				}
			};
			
			// invokeLater defers the run until the current button event and the pane repaint have
			// finished.
			SwingUtilities.invokeLater(worker);
		}
		// if the save did not succeed, do nothing
	}
	
	private JButton getEditExperimentButton(){
		if(mEditExperimentBtn == null){
			String title = mI18nHelper.getMessage(EDIT_EXPERIMENT_TITLE);
			mEditExperimentBtn = new AztecButton(title);
			mEditExperimentBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editExperimentPerformed();
				}
			});
		}
		return mEditExperimentBtn;
	}
	
	private void editExperimentPerformed(){
		// The wait cursor stays up while the editor launches, which may be slow, and then the
		// dialog closes.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		mEditor.launchEditor(mExperiment);
		// Clears the experiment's save-performed flag once the editor has been launched.
		mExperiment.setSavePerformed(false);
		dispose();
	}
	
	private JButton getNewExperimentButton(){
		if(mNewExperimentBtn == null){
			String title = mI18nHelper.getMessage(CREATE_ANOTHER_EXPERIMENT_TITLE);
			mNewExperimentBtn = new AztecButton(title);
			mNewExperimentBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					newExperimentPerformed();
				}
			});
		}
		return mNewExperimentBtn;
	}
	
	private JButton getSaveExperimentButton(){
		if(mSaveExperimentBtn == null){
			String title = mI18nHelper.getMessage(SAVE_EXPERIMENT_TITLE);
			mSaveExperimentBtn = new AztecButton(title);
			mSaveExperimentBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					saveExperimentPerformed();
				}				
			});
		}
		return mSaveExperimentBtn;
	}
	
	private void newExperimentPerformed(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// close this dialog
		dispose();
		
		// Saves first; the pane is closed and locks released only if this returns true.
		boolean saveFile = mEditor.saveExperiment(mExperiment);
		
		dispose();
		
		if(saveFile){
			// release all File Locks
			uninitialize(mExperiment);
			
			// and close the document pane
			EditorManager.getInstance().close();
		}
		
		// A new wizard is queued whether or not the save succeeded, and the old editor is marked
		// clean inside the queued task.
		Runnable worker = new Runnable() {
			public void run() {
				WizardEditor newEditor = new WizardEditor();
				// Opens the fresh wizard with null, so it starts with no input.
				newEditor.open(null);
			
				mEditor.setDirty(false);
			}			
		};
		
		SwingUtilities.invokeLater(worker);		
	}
	
	/**
	 * Follows the same save path as newExperimentPerformed but does not open a new wizard; if the
	 * save fails, the dialog is already closed and nothing more happens.
	 */
	private void saveExperimentPerformed(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// close this dialog
		dispose();
		
		boolean saveFile = mEditor.saveExperiment(mExperiment);
		
		dispose();
		
		if(saveFile){
			// release all File Locks
			uninitialize(mExperiment);
			
			// and close the document pane
			EditorManager.getInstance().close();
		}
							
	}
	
	private JButton getReturnToWizardButton(){
		if(mReturnToWizardBtn == null){
			String title = mI18nHelper.getMessage(RETURN_TO_WIZARD_TITLE);
			mReturnToWizardBtn = new AztecButton(title);
			mReturnToWizardBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					returnToWizardPerformed();
				}
			});
		}
		return mReturnToWizardBtn;
	}
	
	/**
	 * Only closes the dialog; the wizard editor is left as it was.
	 */
	private void returnToWizardPerformed(){
		setVisible(false);
		dispose();
	}
	
	private JPanel getControlPanel(){				
		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.setOpaque(false);
		
		controlPanel.add(getDisplayOptionsBar(), BorderLayout.CENTER);
		return controlPanel;
	}	
	
	private PlateGrid getPlateGrid(){
		if(mPlateGrid == null){
			// Builds an empty 6 by 8 grid of 48 wells with square cells.
			mPlateGrid = PlateGrid.createEmptyPlateGrid(getPlateWellRenderer(), 6, 8);
			mPlateGrid.getGridPanel().setEquilateralCelled(true);
			
			//set default display options for the grid.
			mPlateGrid.setDisplayOptions(new HashMap<String, Object>());
		}
			
		return mPlateGrid;
	}
	
	private PlateWellRenderer getPlateWellRenderer(){
		if(mPlateRenderer == null){
			// The renderer draws each well from this dialog's experiment; it is cached so the grid
			// and later calls share one instance.
			mPlateRenderer = new PlateWellRenderer(new ExperimentDataProvider(getExperiment()));
		}
		return mPlateRenderer;
	}
	
	private DefaultPlateOptionsBar getDisplayOptionsBar(){
		if(mDisplayOptionsBar == null){
			// Forwards zoom and fit requests to the cached grid and repaints it when options
			// change; the legend request does nothing.
			PlateDisplayController displayController = new PlateDisplayController(){
				public void zoomIn() {
					getPlateGrid().zoomIn();
				}

				public void zoomOut() {
					getPlateGrid().zoomOut();
				}

				public void fitToSize() {
					getPlateGrid().fitToSize();
				}

				public void displayOptionsChanged() {
					getPlateGrid().repaint();
				}

				public void displayLegend() {}				
			};
			
			mDisplayOptionsBar = new DefaultPlateOptionsBar(displayController, getPlateGrid().getDisplayOptions(), false, null);
		}
		return mDisplayOptionsBar;
	}
	
    private static void uninitialize(IExperiment experiment)
    {
        // Looks up the experiment type manager bean, then the builder for this experiment's type
        // ID, then that builder's controller for the experiment.
        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
        IExperimentBuilder builder = mgr.getExperimentBuilder(experiment.getExperimentType().getID());
        AbstractUsecaseController controller = builder.getUsecaseController(experiment);
        // The listeners are removed and the file lock released while the builder still holds the
        // controller; the cast assumes it is an ExperimentUsecaseController and would throw
        // ClassCastException for any other type.
        controller.removeUsercaseListeners();
        ((ExperimentUsecaseController) controller).releaseFileLock();
        builder.removeUsecaseController(experiment);
    }	
}
