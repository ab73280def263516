/*
 * Presents a modal choice dialog, owned by the active desktop's root frame, whose four buttons
 * drive the WizardEditor after the wizard finishes: save and run, open the editor, start a new
 * wizard, or just close. The constructor builds the widgets and then wires the handlers.
 * setExperiment must be called before any button is pressed, because every handler except cancel
 * passes mExperiment to the editor.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WizardFinishOptionsDialog extends JDialog {
	private static final long serialVersionUID = -6412987976436038407L;
	private static final Color DIALOG_BACKGROUND = new Color(182, 210, 250); 
	private JButton mRunButton;
	private JButton mToEditorButton;
	private JButton mNewWizardButton;
	private JButton mCancelButton;
	/**
	 * Stays null until setExperiment is called; the run handler dereferences it directly.
	 */
	private IExperiment mExperiment;
	private WizardEditor editor;
	private static final String MAIN_TEXT = "WizardFinishOptionsDialog.MAIN_TEXT";
	private static final String RUN_EXPERIMENT = "WizardFinishOptionsDialog.RUN_EXPERIMENT";
	private static final String EDIT_EXPERIMENT = "WizardFinishOptionsDialog.EDIT_EXPERIMENT";
	private static final String CREATE_ANOTHER_EXPERIMENT = "WizardFinishOptionsDialog.CREATE_ANOTHER_EXPERIMENT";
	private static final String RETURN_TO_WIZARD = "WizardFinishOptionsDialog.RETURN_TO_WIZARD";
	private I18nHelper i18nHelper;
	
	public WizardFinishOptionsDialog(WizardEditor editor) {
		// Passing true makes the dialog modal, so showing it blocks input to the root frame until
		// a handler calls dispose.
		super(Application.getInstance().getActiveDesktop().getRootFrame(), true);
		this.editor = editor;
		i18nHelper =  new I18nHelper(WizardFinishOptionsDialog.class);
		// initUI must come first because addListeners registers on the buttons it creates; in the
		// other order those fields are still null.
		initUI();
		addListeners();
	}
	
	public void setExperiment(IExperiment exp) {
		mExperiment = exp;
	}
	
	private void addListeners() {
		mRunButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The handler goes on only if saving reports success. It then closes the dialog
				// and repaints, and queues the run on the event thread so it starts after those
				// steps. The run is skipped if the experiment still has no file.
				if (editor.saveExperiment(mExperiment)) {
					dispose();
					editor.repaintDocumentPane();
					Runnable worker = new Runnable() {
						@Override
						public void run() {
							if (mExperiment.getFile() != null) {
								editor.runExperiment(mExperiment);
							}			
						}
					};
					SwingUtilities.invokeLater(worker);
				}
			}
		});
		
		mToEditorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The editor is launched before saving, and the save result is not checked, so the
				// editor opens whatever the save returns.
				editor.launchEditor(mExperiment);
				dispose();
				editor.saveExperiment(mExperiment);
			}
			
		});
		mNewWizardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The editor is launched and saved as in the edit handler. Only when the save
				// succeeds is a fresh WizardEditor opened later on the event thread, and the
				// current editor marked not dirty.
				editor.launchEditor(mExperiment);
				dispose();
				boolean saveFile = editor.saveExperiment(mExperiment);
				if(saveFile ){
					dispose();
					editor.repaintDocumentPane();
					Runnable worker = new Runnable() {						
						@Override
						public void run() {
							WizardEditor newEditor = new WizardEditor();
			    			newEditor.open(null);
			    			editor.setDirty(false);
						}
					};
					SwingUtilities.invokeLater(worker);
				}
			}
			
		});
		mCancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the dialog without saving or calling the editor.
				dispose();
			}
			
		});
		
	}
	
	private void initUI() {
		JPanel panel = new JPanel();
        getContentPane().add(panel);
        panel.setBackground(DIALOG_BACKGROUND);
        // Column 2 centres the content between fixed margins. The header sits in row 2 and the
        // four buttons in rows 4, 6, 8 and 10, with spacer rows between them.
        FormLayout layout = new FormLayout("12dlu, center:pref:grow, 11dlu",
               "12dlu, p, 8dlu, p, 16dlu, p, 16dlu, p, 16dlu, p, 11dlu");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
       
        // The message is wrapped in HTML so that a multi-line header is centred.
        JLabel header = new JLabel("<html><body align=center>"+i18nHelper.getMessage(MAIN_TEXT)+"</body</html>");
        panel.add(header, cc.xy(2,2));
        
        mRunButton = new JButton(i18nHelper.getMessage(RUN_EXPERIMENT));
        panel.add(mRunButton, cc.xy(2,4));
        
        mToEditorButton = new JButton(i18nHelper.getMessage(EDIT_EXPERIMENT));
        panel.add(mToEditorButton, cc.xy(2,6));
        mNewWizardButton = new JButton(i18nHelper.getMessage(CREATE_ANOTHER_EXPERIMENT));
        panel.add(mNewWizardButton, cc.xy(2,8));
        mCancelButton = new JButton(i18nHelper.getMessage(RETURN_TO_WIZARD));
        panel.add(mCancelButton, cc.xy(2,10));
        // Gives the four buttons a shared width so they line up in the centred column.
        SwingUtil.alignToMaxWidth(mRunButton, mToEditorButton,mNewWizardButton, mCancelButton);
	}
}
