/*
 * Modal dialog that collects a custom dye's name, optional wavelength and type, then builds a Dye
 * and stores it in the dyeCache bean. The constructor builds the form and buttons before attaching
 * the OK and Cancel listeners, since those listeners hang on buttons that initUI creates. OK runs
 * saveDye, which disposes the dialog and keeps the new Dye only if storing succeeds; Cancel
 * disposes with nothing kept. Callers show the dialog and then read getDye.
 */
package com.nortaro.sds.platform.reagent.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.swing.IntegerTextField;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TitledSeparator;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.springframework.dao.DataIntegrityViolationException;

public class NewDyeDialog extends JDialog {

	private JTextField mNameField;
	private IntegerTextField mWaveLengthField;
	private JComboBox mWaveLengthUnitBox;
	private JButton mOKButton;
	private JButton mCancelButton;
	/**
	 * Set only after a successful store; it stays null when the dialog is cancelled or closed, or
	 * when a save fails, which is how callers tell the outcome.
	 */
	private Dye mDye;
	/**
	 * Holds the type radio buttons so that one is selected at a time; getSelectedType reads the
	 * choice back from here.
	 */
	private ButtonGroup mButtonGroup = new ButtonGroup();
	public NewDyeDialog(Dialog parent) {
		// The third argument makes the dialog modal, so setVisible(true) blocks its caller until
		// dispose runs.
		super(parent, I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.NEW_DYE"), true);
		initUI();
		addLisetners();
	}
	
	private void addLisetners() {
		mCancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		mOKButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				saveDye();
			}
		});
	}
	
	private void saveDye() {
		try {
			// The name is upper-cased; the Reporter type passed here is replaced by the radio
			// selection a few steps later.
			Dye dye = new Dye(mNameField.getText().toUpperCase(), Dye.Type.Reporter);
			dye.setCustom(true);
			String waveLength = mWaveLengthField.getText();
			// If no wavelength is entered, don't set it.
			if(!(waveLength.trim().length()==0)) {
				dye.setWaveLength(mWaveLengthField.getIntegerValue());
			}
			dye.setType(getSelectedType());
			// Now assign the default quencher
			DyeCache dyeCache = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
			dye.setDefaultQuencher(dyeCache.getDyeByName("None"));
			// If store throws one of the caught exceptions, an error box is shown and the dialog
			// stays open with mDye unchanged, so the user can edit and retry.
			dyeCache.store(dye);
			mDye = dye;
			dispose();
		} catch(BusinessRuleViolationException brve) {
			JOptionPane.showMessageDialog(this, brve.getMessage(), I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.ERROR"), JOptionPane.ERROR_MESSAGE);
		} catch (DataIntegrityViolationException e) {
			JOptionPane.showMessageDialog(this, 
					I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.ADD_DYE_ERROR_MSG"),
					I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.ADD_DYE_ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
		
	}
	/**
	 * Turns the selected button's text back into a type with Dye.Type.valueOf, so each button must
	 * be labelled with text that valueOf accepts. saveDye does not catch the IllegalStateException
	 * thrown below.
	 */
	private Dye.Type getSelectedType() {
		Enumeration enums = mButtonGroup.getElements();
		while(enums.hasMoreElements()) {
			JRadioButton button = (JRadioButton)enums.nextElement();
			if(button.isSelected()) {
				return Dye.Type.valueOf(button.getText());
			}
		}
		// Reached only when no button is selected, which createRadioPanel prevents whenever
		// Dye.Type has at least one constant.
		throw new IllegalStateException(I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.NO_DYE_ERROR"));
	}
	
	public Dye getDye() {
		return this.mDye;
	}
	private void initUI() {
		getContentPane().setLayout(new BorderLayout());
		add(createMainPanel(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	
	private Component createButtonPanel() {
		JPanel panel = new JPanel();
		mOKButton = new JButton(I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.OK"));
		panel.add(mOKButton);
		mCancelButton = new JButton(I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.CANCEL")); 
		panel.add(mCancelButton);
		SwingUtil.alignToMaxWidth(mOKButton, mCancelButton);
		return panel;
	}
	private Component createMainPanel() {
		// Columns are label, gap, growing field, gap, right-aligned unit. Odd rows hold content
		// and even rows are gaps, so startRow grows by 2 each time: row 1 info text, 3 separator,
		// 5 name, 7 wavelength, 9 type choices.
		FormLayout layout = new FormLayout("left:pref, 3dlu, pref:grow, 3dlu, right:pref", 
								"p, 5dlu, p, 2dlu, p, 5dlu, p, 5dlu, p");
		JPanel panel = new JPanel(layout);
		int startRow = 1;
		int startColumn = 1;
		CellConstraints cc = new CellConstraints();
		Icon icon = new ImageIcon(this.getClass().getClassLoader().getResource("com/nortaro/sds/platform/experiment/flatwizard/info.png"));
		IconText warning = new IconText(icon, I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.CALIBRATION_INSTRUCTIONS"));
		panel.add(warning, cc.xyw(startColumn, startRow, 5));
		startRow += 2;
		JPanel border = new JPanel();
		border.setBorder(new TitledSeparator());
		panel.add(border, cc.xyw(startColumn, startRow, 5));
		startRow += 2;
		panel.add(new JLabel(I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.NAME")), cc.xy(startColumn, startRow));
		mNameField = new JTextField();
		mNameField.setDocument(new RestrictedLengthDocument(Dye.MAX_NAME_LENGTH));
		// The name field spans columns 3 to 5, over both the wavelength field and its unit box on
		// the next row.
		panel.add(mNameField, cc.xyw(startColumn+2, startRow,3));
		startRow += 2;
		panel.add(new JLabel(I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.WAVE_LENGTH")), cc.xy(startColumn, startRow));
		mWaveLengthField = new IntegerTextField();
		panel.add(mWaveLengthField, cc.xy(startColumn+2, startRow));
		mWaveLengthUnitBox = new JComboBox(new Object[]{I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.NM")});
		// The unit box keeps its own preferred width but takes the wavelength field's preferred
		// height, so the two line up on row 7.
		int height = mWaveLengthField.getPreferredSize().height;
		int width = mWaveLengthUnitBox.getPreferredSize().width;
		mWaveLengthUnitBox.setPreferredSize(new Dimension(width,height));
		panel.add(mWaveLengthUnitBox, cc.xy(startColumn+4, startRow));
		startRow += 2;
		JPanel radioPanel = createRadioPanel();
		panel.add(radioPanel, cc.xyw(startColumn, startRow, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 2, 11));
		return panel;
	}
	
	private JPanel createRadioPanel() {
		JPanel panel = new JPanel(new VerticalFlowLayout());
		JRadioButton button;
		Dye.Type [] types = Dye.Type.values();
		for(int i=0; i<types.length; i++) {
			// Buttons are labelled with each Type's toString, in declaration order;
			// getSelectedType depends on this text.
			button = new JRadioButton(types[i].toString());
			mButtonGroup.add(button);
			// Preselecting the first type keeps a selection in place, so getSelectedType normally
			// returns rather than throwing.
			if(i==0) {
				button.setSelected(true);
			}
			panel.add(button);
		}
		panel.setBorder(BorderFactory.createTitledBorder(I18nHelper.getMessage(NewDyeDialog.class, "NewDyeDialog.TYPE")));
		return panel;
	}
	
	/**
	 * Standalone launch for viewing the dialog, with a new unowned JDialog as parent; the saved
	 * dye is not read afterwards.
	 */
	public static void main(String[] args) {
		SwingUtil.setAztecLookAndFeel();
		NewDyeDialog dialog = new NewDyeDialog(new JDialog());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setSize(400,300);
		SwingUtil.centerInScreen(dialog);
		dialog.setVisible(true);
	}
}
