package com.nortaro.sds.global.preferences;

import com.nortaro.sds.global.util.AbiFileHelper;
import com.nortaro.sds.tools.ui.TextFieldButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A JPanel containing widgets for changing user preferences.
 * This is currently only a skeleton until we know what needs
 *  absolutely needs to be changed by the user. Labels should
 *  be correct but string values should change
 *  or be dynamic.
 */
public class UserPreferences extends JPanel implements PreferencesPanel {

	private static final Logger LOG =
		Logger.getLogger("com.nortaro.sds.global.preferences.UserPreferences");

	//Preferences panel name
	public static final String NAME = "User";
 	
	//Assay types supported by this application
	//TODO see what else will be needed
	public static final String ABSOLUTE_QUANTIFICATION = "Absolute Quantification (Standard Curve)";
	public static final String ALLELIC_DISCRIMINATION = "Allelic Discrimination";
	public static final String BACKGROUND = "Background";
	public static final String PURE_SPECTRA = "Pure Spectra";
	public static final String PLUS_MINUS = "Plus Minus";
	public static final String RELATIVE_QUANTIFICATION = "Relative Quantification (??Ct)";
	public static final String RELATIVE_QUANTIFICATION_STUDY = "Relative Quantification (??Ct) Study";

	//Container types supported by this application
	//TODO see what else will be needed - could be a new Enum
	public static final String CLEAR_PLATE_96_WELLS = "96 Wells Clear Plate";
	public static final String CLEAR_PLATE_384_WELLS = "384 Wells Clear Plate";
	public static final String MICRO_CARD_384_WELLS = "384 Wells Card";

	/**
	 * Array order is the order shown in the combo box.
	 */
	private static final String[] ASSAY_TYPES =
		new String[] {
				ABSOLUTE_QUANTIFICATION,
				ALLELIC_DISCRIMINATION,
				BACKGROUND,
				PURE_SPECTRA,
				PLUS_MINUS,
				RELATIVE_QUANTIFICATION,
				RELATIVE_QUANTIFICATION_STUDY,
				};
	
	private static final String[] CONTAINER_TYPES =
		new String[] {
				CLEAR_PLATE_96_WELLS,
				CLEAR_PLATE_384_WELLS,
				MICRO_CARD_384_WELLS,
		};
	
	private static final String ASSAY_TYPE_LABEL = "Assay Type:";
	private static final String CONTAINER_TYPE_LABEL = "Container Type:";
	private static final String DOCUMENT_FOLDER_LABEL = "Document Folder:";

	private JLabel mAssayTypeLabel = new JLabel(ASSAY_TYPE_LABEL);
	private JLabel mContainerTypeLabel = new JLabel(CONTAINER_TYPE_LABEL);
	private JLabel mDocumentFolderLabel = new JLabel(DOCUMENT_FOLDER_LABEL);

	private JComboBox mAssayTypeComB = new JComboBox(ASSAY_TYPES);
	private JComboBox mContainerTypeComB = new JComboBox(CONTAINER_TYPES);
	private TextFieldButton mDocumentFolderTFB;

	private PreferencesContainer mPreferencesContainer;

	private UserPreferencesModel mModel;
	private UserPreferencesModel mBackupModel;

	public UserPreferences() {
		initUI();
	}

	/**
	 * Writes the current widget values into mModel and returns that same object, not a copy.
	 * setModel must run first, and both combo boxes must have a selection, since toString is
	 * called on each.
	 */
	public PreferencesModel getModel() {
		LOG.log(Level.FINE, "getModel - START");
		LOG.log(Level.FINER, "AssayType:" + mAssayTypeComB.getSelectedItem());
		LOG.log(Level.FINER, "ContainerType:" + mContainerTypeComB.getSelectedItem());
		LOG.log(Level.FINER, "DocumentFolder:" + mDocumentFolderTFB.getText());
		
		
		mModel.setAssayType(mAssayTypeComB.getSelectedItem().toString());
		mModel.setContainerType(mContainerTypeComB.getSelectedItem().toString());
		mModel.setDocumentFolder(mDocumentFolderTFB.getText());

		LOG.log(Level.FINE, "getModel - DONE");
		return mModel;
	}

	/**
	 * Takes two separate copies. The backup keeps the values as shown, so that Cancel can revert.
	 * The caller's object is never written to. A model that is not a UserPreferencesModel fails
	 * the cast with ClassCastException, which is not caught.
	 */
	public void setModel(PreferencesModel model) {
		try {
			mBackupModel = (UserPreferencesModel) model.clone();
			mModel = (UserPreferencesModel) model.clone();
			updateWidgets(mModel);
		}
		catch ( CloneNotSupportedException e ) {
			LOG.log(Level.WARNING, e.getMessage());
			// The clone failure's message goes only to the log; callers see
			// IllegalArgumentException.
			throw new IllegalArgumentException("PreferencesModel is not cloneable");
		}
	}

	/**
	 * A non-editable JComboBox ignores a value that is not in its list, which keeps the previous
	 * selection. A null value clears the selection.
	 */
	private void updateWidgets(UserPreferencesModel model) {
		mAssayTypeComB.setSelectedItem(model.getAssayType());
		mContainerTypeComB.setSelectedItem(model.getContainerType());
		mDocumentFolderTFB.setText(model.getDocumentFolder());
	}

	private void initUI ( ) {

		//Create all widgets
		mDocumentFolderTFB = createDocumentFolderTFB();

		// GridBagLayout copies the constraints on addLayoutComponent, so one GridBagConstraints
		// object is reused for every cell. The following add() passes no constraints and keeps the
		// stored ones.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JPanel innerPanel = new JPanel();
		setLayout(new BorderLayout());
		innerPanel.setLayout(gb);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		// weighty is set only here and stays 0 for every row, so rows keep their preferred height.
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The 30 pixel top inset appears only on the first row and spaces the grid from the panel
		// edge.
		c.insets = new Insets(30,10,5,5);
		gb.addLayoutComponent(mAssayTypeLabel, c);
		innerPanel.add(mAssayTypeLabel);

		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(30,5,5,5);
		gb.addLayoutComponent(mAssayTypeComB, c);
		innerPanel.add(mAssayTypeComB);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,10,5,5);
		gb.addLayoutComponent(mContainerTypeLabel, c);
		innerPanel.add(mContainerTypeLabel);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,5,5,5);
		gb.addLayoutComponent(mContainerTypeComB, c);
		innerPanel.add(mContainerTypeComB);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,10,5,5);
		gb.addLayoutComponent(mDocumentFolderLabel, c);
		innerPanel.add(mDocumentFolderLabel);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		// Column 0 weights are all 0, so column 1 takes all extra width whether this is 1.0 or
		// 2.0.
		c.weightx = 2.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,5,5,5);
		gb.addLayoutComponent(mDocumentFolderTFB, c);
		innerPanel.add(mDocumentFolderTFB);
		
		//another panel to add more below if we have more widgets
		add("North", innerPanel);
	}

	private TextFieldButton createDocumentFolderTFB ( ) {
        final TextFieldButton tfb = new TextFieldButton();
        tfb.addButtonActionListener(new ActionListener(){
        	// Created once per listener and reused on every click, so the chooser keeps its last
        	// directory.
        	JFileChooser fc = AbiFileHelper.getABIFileChooser();
            public void actionPerformed(ActionEvent e) {    
                fc.setDialogType(JFileChooser.OPEN_DIALOG);
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = fc.showOpenDialog(tfb);
                if (result==JFileChooser.APPROVE_OPTION) {
                	// Only an approved choice changes the text; cancelling the dialog leaves it as
                	// it was.
                	mDocumentFolderTFB.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });
		return tfb;
	}

	/*
	 * Will be called when preferences dialog is dismissed via <Apply>
	 *  or <Ok> buttons being pressed.
	 * Succeeds only if the chosen document folder exists.
	 */
	public boolean doApply() {
		// A relative path is resolved against the working directory. This check does not update
		// the model.
		if (new File(mDocumentFolderTFB.getText()).isDirectory()) {
			return true;
		}
		JOptionPane.showMessageDialog(this,
				"Folder " + mDocumentFolderTFB.getText() + " does not exist.",
				"User Preferences", JOptionPane.WARNING_MESSAGE);
		return false;
	}


	/**
	 * The reference is swapped and the widgets are reset to the backup values. mModel and
	 * mBackupModel then share one object until the next setModel.
	 */
	public boolean doCancel() {
		//reverts back to what the model was when dialog was shown
		mModel = mBackupModel;
		updateWidgets(mModel);
		return true;
	}

	/**
	 * OK applies the same folder check as Apply.
	 */
	public boolean doOkay() {
		return doApply();
	}

	public String getPreferencesName() {
		return NAME;
	}

	public void setPreferencesContainer(PreferencesContainer container) {
		mPreferencesContainer = container;
	}
}
