/*
 * Shows and edits each detector's non-flag analysis settings in a Swing panel. A combo box picks
 * the detector, and radio buttons and filtered text fields hold the Ct method, quality value,
 * threshold, baseline method and baseline start and end cycles. setDataAndCreatePanel must run
 * first: it indexes the master list's non-flag settings by object name, lays out the controls and
 * shows the first detector. Edits go into lazily made clones from getSettingList, written from the
 * controls into the detector being left when the selection changes, and saveStateToAnalysisGroup
 * passes both maps to saveToMasterList. Choosing "All Detectors" shows only the shared values, and
 * leaving it writes to every real detector just the controls whose value differs from what was
 * first shown.
 */
package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingImpl;
import com.nortaro.sds.analysissettings.AnalysisSettingMetaData;
import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.analysissettings.ObjectAnalysisSettingImpl;
import com.nortaro.sds.tools.ui.FilteredTextField;
import com.nortaro.sds.tools.ui.TriStateButtonGroup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class DetectorAnalysisSettingsPanel
	extends AnalysisSettingsPanel
	implements ActionListener, ItemListener, FocusListener {
	private static final Font mSmallTextFont = new Font("Geneva", Font.PLAIN, 9);

	private final FilteredTextField mBaselineEndTF = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS, 4);
	private final FilteredTextField mBaselineStartTF = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS, 4);
	private final FilteredTextField mManualThresholdTF = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS, 10);

	private JComboBox mItemBox = null;
	private final JLabel mQualityLabel = new JLabel("Quality Value");
	private final JLabel mStartLabel = new JLabel("Start(Cycle):");
	private final JLabel mStopLabel = new JLabel("End(Cycle):");
	private final JLabel mThresholdLabel = new JLabel("Threshold");

	private final JRadioButton mAutomaticBaselineRB = new JRadioButton("Automatic Baseline");
	private final JRadioButton mAutomaticCtRB = new JRadioButton("Automatic Ct");
	private final JRadioButton mManualBaselineRB = new JRadioButton("Manual Baseline");
	private final JRadioButton mManualCtRB = new JRadioButton("Manual Ct");
	private final FilteredTextField mTFQuality = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
	private final TriStateButtonGroup mManualOrAutoBaseline = new TriStateButtonGroup();
	private final TriStateButtonGroup mManualOrAutoCt = new TriStateButtonGroup();
	/**
	 * Metadata whose getValue() focusLost parses as the highest end cycle allowed; it must be set
	 * before the end field can lose focus.
	 */
	private AnalysisSettingMetaData mASD;
	private ArrayList mDetectorList = null;
	private ArrayList mMasterSettingList = null; //The real list of settings

	/**
	 * Working copies keyed by detector name, made on first request by getSettingList; the controls
	 * read from and write to these lists, and reInitData empties the map.
	 */
	private HashMap mClonedNonFlagSettingMap = new HashMap(); //a hashmap of ArrayLists
	/**
	 * Non-flag settings per object name as built by initData from the master list; getSettingList
	 * clones from here and falls back to the "Default" entry.
	 */
	private HashMap mNonFlagSettingMap = new HashMap(); //a hashmap of ArrayLists
	/**
	 * Last accepted end cycle; focusLost puts it back when the end field is emptied or rejected.
	 */
	private String mBaseLineEndValue = "";

	/**
	 * Last accepted start cycle, used the same way for the start field.
	 */
	private String mBaseLineStartValue = "";
	private String mCurrentDetector = ""; //the value of the item being currently observed

	/**
	 * The values the "All Detectors" controls gave when they were shown; a setting still at that
	 * value keeps each detector's own value.
	 */
	private ArrayList mShownAllList = null;

	public DetectorAnalysisSettingsPanel(String panelName) {
		super(panelName);
	}

	/**
	 * Only the metadata is kept; the setting name argument is not stored.
	 */
	public void setAnalysisSettingMetaData(String setting, AnalysisSettingMetaData data) {
		mASD = data;
	}

	/**
	 * initData must come before initPanel, because initPanel ends by showing the first detector
	 * and so reads the setting lists built here.
	 */
	public void setDataAndCreatePanel(ArrayList asg, ArrayList detectors) {
		mMasterSettingList = asg;
		mDetectorList = detectors;
		initData();
		initPanel();
		super.setDataAndCreatePanel(asg, detectors);
	}

	/**
	 * Builds, for each object in the master setting list, the list of its
	 * settings that are not flags, keyed by the object name.
	 */
	private void initData() {
		for (int i = 0; i < mMasterSettingList.size(); i++) {
			System.out.println("AQ:mMasterSettingList.size() is " + mMasterSettingList.size());
			// Each master entry is cast to ObjectAnalysisSettingImpl, so the list must hold only
			// such objects.
			ObjectAnalysisSettingImpl oas = (ObjectAnalysisSettingImpl) mMasterSettingList.get(i);

			//Collect the settings that are not flags
			ArrayList nonFlagSettingList = new ArrayList();
			int cnt = oas.getSettingsList().size();
			for (int j = 0; j < cnt; j++) {
				AnalysisSetting as = (AnalysisSetting) oas.getSettingsList().get(j);
				boolean settingIsFlag = as.isFlag();
				if (!settingIsFlag) {
					nonFlagSettingList.add(as);
				}
			}
			System.out.println("#Detector settings - " + nonFlagSettingList.size());

			System.out.println("nonFlagSettingList.size() is " + nonFlagSettingList.size());

			// Keyed by object name, so a later entry with the same name replaces the earlier one's
			// list.
			mNonFlagSettingMap.put(oas.getObjectName(), nonFlagSettingList);
		} //end for

	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.analysissettings.ui.AnalysisSettingsPanel#reInitData()
	 */
	protected void reInitData() {
		// Clearing the clones drops any edits not yet saved; the next getSettingList call clones
		// again from the rebuilt map.
		super.reInitData();
		mNonFlagSettingMap.clear();
		mClonedNonFlagSettingMap.clear();
		initData();
	}

	private void initPanel() {
		// The combo lists the detector entries in order, including any "Default", "All Detectors"
		// and separator entries the caller supplies; a combo built from an array starts on its
		// first item.
		mItemBox = new JComboBox(mDetectorList.toArray());
		mManualOrAutoCt.add(mManualCtRB);
		mManualOrAutoCt.add(mAutomaticCtRB);
		mManualOrAutoBaseline.add(mManualBaselineRB);
		mManualOrAutoBaseline.add(mAutomaticBaselineRB);

		mThresholdLabel.setHorizontalAlignment(JLabel.LEFT);
		mStartLabel.setHorizontalAlignment(JLabel.LEFT);
		mStopLabel.setHorizontalAlignment(JLabel.LEFT);
		mQualityLabel.setHorizontalAlignment(JLabel.LEFT);
		mThresholdLabel.setFont(mSmallTextFont);
		mStartLabel.setFont(mSmallTextFont);
		mStopLabel.setFont(mSmallTextFont);
		mQualityLabel.setFont(mSmallTextFont);

		mManualThresholdTF.setDisabledEffect(true);

		mManualThresholdTF.setAllowNegative(false);

		JLabel detectorLabel = new JLabel("Detector");
		detectorLabel.setBounds(10, 25, 60, 22);

		Box box = new Box(BoxLayout.X_AXIS);
		box.add(detectorLabel);
		box.add(Box.createHorizontalStrut(5));
		box.add(mItemBox);
		box.add(Box.createHorizontalGlue());
		mItemBox.setBounds(65, 25, 180, 22);

		add(box);

		Box settingsBox = new Box(BoxLayout.Y_AXIS);
		settingsBox.setBorder(BorderFactory.createTitledBorder(" Ct Analysis "));
		box = new Box(BoxLayout.X_AXIS);
		mAutomaticCtRB.setBounds(10, 50, 200, 20);
		box.add(mAutomaticCtRB);
		box.add(Box.createHorizontalGlue());
		settingsBox.add(box);

		Box qvBox = new Box(BoxLayout.X_AXIS);
		qvBox.add(Box.createHorizontalStrut(20));
		qvBox.add(mQualityLabel);
		qvBox.add(Box.createHorizontalStrut(5));
		mTFQuality.setMinimumSize(new Dimension(50, 20));
		mTFQuality.setPreferredSize(new Dimension(50, 20));
		mTFQuality.setMaximumSize(new Dimension(50, 20));
		qvBox.add(mTFQuality);
		qvBox.add(Box.createHorizontalGlue());
		settingsBox.add(qvBox);

		settingsBox.add(Box.createVerticalStrut(10));

		box = new Box(BoxLayout.X_AXIS);
		box.add(mManualCtRB);
		box.add(Box.createHorizontalGlue());
		settingsBox.add(box);

		Box thresholdBox = new Box(BoxLayout.X_AXIS);
		thresholdBox.add(Box.createHorizontalStrut(20));
		thresholdBox.add(mThresholdLabel);
		thresholdBox.add(Box.createHorizontalStrut(5));
		mManualThresholdTF.setMinimumSize(new Dimension(120, 20));
		mManualThresholdTF.setPreferredSize(new Dimension(120, 20));
		mManualThresholdTF.setMaximumSize(new Dimension(120, 20));
		thresholdBox.add(mManualThresholdTF);
		thresholdBox.add(Box.createHorizontalGlue());
		settingsBox.add(thresholdBox);

		Box autoBaselineBox = new Box(BoxLayout.X_AXIS);
		autoBaselineBox.add(Box.createHorizontalStrut(20));
		autoBaselineBox.add(mAutomaticBaselineRB);
		autoBaselineBox.add(Box.createHorizontalGlue());
		settingsBox.add(autoBaselineBox);

		Box manualBaselineBox = new Box(BoxLayout.X_AXIS);
		manualBaselineBox.add(Box.createHorizontalStrut(20));
		manualBaselineBox.add(mManualBaselineRB);
		manualBaselineBox.add(Box.createHorizontalStrut(40));
		manualBaselineBox.add(mStartLabel);
		manualBaselineBox.add(Box.createHorizontalStrut(5));
		mBaselineStartTF.setMinimumSize(new Dimension(10, 20));
		mBaselineStartTF.setPreferredSize(new Dimension(10, 20));
		mBaselineStartTF.setMaximumSize(new Dimension(10, 20));
		manualBaselineBox.add(mBaselineStartTF);
		manualBaselineBox.add(Box.createHorizontalStrut(10));
		manualBaselineBox.add(mStopLabel);
		manualBaselineBox.add(Box.createHorizontalStrut(5));
		mBaselineEndTF.setMinimumSize(new Dimension(40, 20));
		mBaselineEndTF.setPreferredSize(new Dimension(40, 20));
		mBaselineEndTF.setMaximumSize(new Dimension(40, 20));
		manualBaselineBox.add(mBaselineEndTF);
		manualBaselineBox.add(Box.createHorizontalGlue());
		settingsBox.add(manualBaselineBox);

		add(settingsBox);

		mAutomaticCtRB.addActionListener(this);
		mManualCtRB.addActionListener(this);
		mItemBox.addItemListener(this);
		mAutomaticBaselineRB.addActionListener(this);
		mManualBaselineRB.addActionListener(this);
		mBaselineStartTF.addFocusListener(this);
		mBaselineEndTF.addFocusListener(this);
		mManualThresholdTF.addFocusListener(this);

		// Start with automatic baseline and the threshold and baseline controls disabled; updateUI
		// below sets the real state for the first detector.
		mAutomaticBaselineRB.setSelected(true);
		mManualThresholdTF.setEnabled(false);
		mAutomaticBaselineRB.setEnabled(false);
		mManualBaselineRB.setEnabled(false);
		mBaselineStartTF.setEnabled(false);
		mBaselineEndTF.setEnabled(false);

		mAutomaticBaselineRB.setSelected(true);
		mManualBaselineRB.setSelected(false);
		mBaselineStartTF.setEnabled(false);
		mBaselineEndTF.setEnabled(false);

		mBaselineStartTF.setMaxChars(4);
		mManualThresholdTF.setAllowNegative(false);
		mManualThresholdTF.setAllowSpace(false);
		mManualThresholdTF.setDisabledEffect(true);

		super.setDataAndCreatePanel(mMasterSettingList, mDetectorList);

		// The detector shown first becomes the one updateData will later write back to.
		mCurrentDetector = mItemBox.getSelectedItem().toString();
		updateUI(mCurrentDetector);
		super.updateUIForItem(mCurrentDetector);
	}

	/**
	 * This method sets the user interface the values for given detector.
	 * This method is used then an item is selected and on initialization
	 * 
	 * @param detector
	 */
	protected void updateUI(String /*the detector name*/
	detector) {
		// This is the cloned list, so showing a detector for the first time also creates its
		// working copy.
		ArrayList settingList = getSettingList(detector);
		int cnt = settingList.size();

		//cycle through the settings and set them as the value is presented
		for (int i = 0; i < cnt; i++) {
			AnalysisSetting as = (AnalysisSetting) settingList.get(i);
			// Settings are matched by name, not position; a value other than the two method names
			// leaves the radio buttons as they were.
			if ("Ct Method".equals(as.getName())) {
				if ("Automatic Ct".equals(as.getValue1())) {
					mAutomaticCtRB.setSelected(true);
					setSelectedAutoCtGroup(true);
				} else if ("Manual Ct".equals(as.getValue1())) {
					mManualCtRB.setSelected(true);
					setSelectedAutoCtGroup(false);
				}
			} else if ("Quality Value".equals(as.getName())) {
				String val = as.getValue1();
				// A single space is what updateSetting stores while Manual Ct is chosen, so the
				// field keeps its current text instead of showing the blank.
				if (!val.equals(" "))
					mTFQuality.setText(val);
			} else if ("Threshold".equals(as.getName())) {
				// A threshold of "" or " " is shown as "0", matching updateSetting, which saves an
				// empty field as "0".
				String val =
					(as.getValue1().equals("") || as.getValue1().equals(" ")) ? "0" : as.getValue1();
				mManualThresholdTF.setText(val);
			} else if ("Baseline Method".equals(as.getName())) {
				// Manual baseline enables the start and end fields; automatic disables them.
				if ("Automatic Baseline".equals(as.getValue1())) {
					mAutomaticBaselineRB.setSelected(true);
					mManualBaselineRB.setSelected(false);
					mBaselineStartTF.setEnabled(false);
					mBaselineEndTF.setEnabled(false);
				} else if ("Manual Baseline".equals(as.getValue1())) {
					mAutomaticBaselineRB.setSelected(false);
					mManualBaselineRB.setSelected(true);
					mBaselineStartTF.setEnabled(true);
					mBaselineEndTF.setEnabled(true);
				}
			} else if ("Start Value".equals(as.getName())) {
				mBaselineStartTF.setText(as.getValue1());
				// Showing a detector also resets the values focusLost restores, so a rejected
				// entry falls back to this detector's stored cycle.
				mBaseLineStartValue = as.getValue1();
			} else if ("End Value".equals(as.getName())) {
				mBaselineEndTF.setText(as.getValue1());
				mBaseLineEndValue = as.getValue1();
			}
		}

		super.updateUIForItem(detector);
	}

	/**
	 * This method set a single analysis settings that is identical for all of the
	 * detectors.
	 *
	 */
	protected void updateUIForAllItems() {
		//Settings that are identical for all detectors are copied into the
		//"All Detectors" list; the controls for settings that differ are cleared.

		ArrayList allList = getSettingList("All Detectors");
		// This also copies each shared value into allList, which is the "All Detectors" working
		// copy from getSettingList.
		boolean[] flags = areAnalysisSettingsIdenticalForAllItems(allList);
		mClonedNonFlagSettingMap.put("All Detectors", allList);

		// Show the shared values first, then clear below each control whose setting differs
		// between detectors.
		updateUI("All Detectors");

		int cnt = flags.length;

		// The flags are read by fixed position 0 to 5, which must match the order Ct Method,
		// Quality Value, Threshold, Baseline Method, Start Value, End Value in each setting list;
		// a differing Ct method also clears both baseline radio buttons.
		if (!flags[0]) {
			mAutomaticCtRB.setSelected(false);
			mManualCtRB.setSelected(false);
			mAutomaticBaselineRB.setSelected(false);
			mManualBaselineRB.setSelected(false);
		}

		// A differing quality value is shown as "0" rather than left empty.
		if (!flags[1]) {
			mTFQuality.setText("0");
		}

		if (!flags[2]) {
			mManualThresholdTF.setText("");
		}

		if (!flags[3]) {
			mAutomaticBaselineRB.setSelected(false);
			mManualBaselineRB.setSelected(false);
		}

		if (!flags[4]) {
			mBaselineStartTF.setText("");
		}

		if (!flags[5]) {
			mBaselineEndTF.setText("");
		}

		// Captures what the controls yield right after clearing: each copy's value is nulled and
		// then refilled by updateSetting, so names updateSetting does not handle stay null. For
		// example, differing thresholds leave the field empty, which updateSetting captures as
		// "0".
		mShownAllList = AnalysisSettingsManager.cloneList(allList);
		for (int i = 0; i < mShownAllList.size(); i++) {
			AnalysisSetting shown = (AnalysisSetting) mShownAllList.get(i);
			shown.setValue1(null);
			updateSetting(shown);
		}

		super.updateUIForAllItems();
	}

	public void updateData() {
		// For a single detector, every setting in its working copy is rewritten from the controls.
		if (!"All Detectors".equals(mCurrentDetector)) {

			ArrayList settingList = getSettingList(mCurrentDetector);
			int cnt = settingList.size();

			for (int i = 0; i < cnt; i++) {
				AnalysisSettingImpl as = (AnalysisSettingImpl) settingList.get(i);
				updateSetting(as);
			} //end for
		} else if (mAutomaticCtRB.isSelected() || mManualCtRB.isSelected()) {
			updateDataForAllItems();
		}

		super.updateData(mCurrentDetector);
	}

	/**
	 * Updates all of the detectors with a given analysis setting.
	 */
	protected void updateDataForAllItems() {
		//cycle through all detectors, but exclude the default detector,
		//the all detectors setting and the separator entry.
		int cnt = mDetectorList.size();
		// The skip below uses exact names, so a separator of any other length would be treated as
		// a detector.
		for (int i = 0; i < cnt; i++) {
			String detector = (String) mDetectorList.get(i);
			if (!"Default".equals(detector)
				&& !"All Detectors".equals(detector)
				&& !"____________________________________".equals(detector)) {
				ArrayList settingList = getSettingList(detector);
				int setCnt = settingList.size();
				for (int j = 0; j < setCnt; j++) {
					AnalysisSettingImpl as = (AnalysisSettingImpl) settingList.get(j);
					// Keep the detector's own value so it can be restored if the control still
					// holds what was shown.
					String before = as.getValue1();
					updateSetting(as);
					// The shown list is matched to each detector's list by index. For example,
					// thresholds 0.2 and 0.5 leave the field empty, so the shown value is "0".
					// Left untouched, the field writes "0", which matches, and each detector keeps
					// 0.2 or 0.5. Typing 0.3 gives both detectors 0.3.
					if (mShownAllList != null && j < mShownAllList.size()) {
						String shown = ((AnalysisSetting) mShownAllList.get(j)).getValue1();
						if (shown != null && shown.equals(as.getValue1()))
							as.setValue1(before);
					}
				} //end for
			}
		} //end for
		super.updateDataForAllItems();
	}

	/**
	 * Returns the list of analysis settings for a given detector
	 * This list gets updated as the analysis settings change.
	 *
	 * @param detector
	 * the name of an detector
	 * @return list of analysis settings for a given detector
	 */

	private ArrayList getSettingList(String detector) {
		// Clones are made once per name and reused, so later edits stay in the same list until
		// reInitData clears the map.
		if (mClonedNonFlagSettingMap.get(detector) == null) { //A Setting List hasn't been cloned yet
		{
			ArrayList list = (ArrayList) mNonFlagSettingMap.get(detector);
			if (list != null) {
				mClonedNonFlagSettingMap.put(detector, AnalysisSettingsManager.cloneList(list));
			} else {
				// A detector with no settings of its own starts as a copy of the "Default"
				// detector's list.
				mClonedNonFlagSettingMap.put(
					detector,
					AnalysisSettingsManager.cloneList(
						(ArrayList) mNonFlagSettingMap.get("Default")));
			}
		}

		}
		// If still nothing is stored for the name, a fresh default set from the manager is used.
		if (mClonedNonFlagSettingMap.get(detector) == null) {
			mClonedNonFlagSettingMap.put(
				detector,
				AnalysisSettingsManager
					.getInstance()
					.createDefaultAQAnalysisSettings());

		}
		return (ArrayList) mClonedNonFlagSettingMap.get(detector);
	}

	/**
	 * Writes the control value matching the setting's name. Returns true when that value is active
	 * under the current choices. Returns false for a blanked quality value or threshold, for start
	 * and end cycles under automatic baseline, for unknown names, and when neither method radio
	 * button is selected, in which case the value is left unchanged.
	 */
	private boolean updateSetting(AnalysisSetting as) {
		if (as.getName().equals("Ct Method")) {
			if (mAutomaticCtRB.isSelected()) {
				as.setValue1("Automatic Ct");
				return true;
			} else if (mManualCtRB.isSelected()) {
				as.setValue1("Manual Ct");
				return true;
			}
		} //end if Ct Method
		else if (as.getName().equals("Quality Value")) {
			if (mManualCtRB.isSelected()) {
				// A single space marks the quality value as not used under Manual Ct.
				as.setValue1(" ");
				return false;
			} else {
				as.setValue1(mTFQuality.getText());
				return true;
			}
		} else if (as.getName().equals("Threshold")) {
			if (mAutomaticCtRB.isSelected()) {
				as.setValue1(" ");
				return false;
			} else {
				// An empty threshold field is saved as "0".
				String val = mManualThresholdTF.getText();
				if (val.equals(""))
					val = "0";
				as.setValue1(val);
				return true;
			}
		} else if (as.getName().equals("Baseline Method")) {
			if (mAutomaticBaselineRB.isSelected()) {
				as.setValue1("Automatic Baseline");
				return true;
			} else if (mManualBaselineRB.isSelected()) {
				as.setValue1("Manual Baseline");
				return true;
			}
		} else if (as.getName().equals("Start Value")) {
			if (mAutomaticBaselineRB.isSelected()) {
				as.setValue1(mBaselineStartTF.getText());
				return false;
			} else {
				as.setValue1(mBaselineStartTF.getText());
				return true;
			}
		} else if (as.getName().equals("End Value")) {
			if (mAutomaticBaselineRB.isSelected()) {
				as.setValue1(mBaselineEndTF.getText());
				return false;
			} else {
				as.setValue1(mBaselineEndTF.getText());
				return true;
			}
		}

		return false;
	}

	/**
	 * The controls must be written into the working copies before the parent saves, or the edits
	 * on screen would be lost.
	 */
	protected void saveStateToAnalysisGroup() {
		System.out.println("detector panel saveStateToAnalysisGroup");

		//This first updates the cloned settingslist with the data in the fields
		//on the display.
		updateData();
		super.updateData(mCurrentDetector);

		//This updates the settinglist maintained by the parent class
		super.saveStateToAnalysisGroup();

		//This saves the settings back to the master list for the callers.
		saveToMasterList(
			mNonFlagSettingMap,
			mClonedNonFlagSettingMap,
			mDetectorList,
			mMasterSettingList);
	}

	/**
	 * For example, true selects Automatic Ct, enables the quality field and disables the threshold
	 * and both baseline radio buttons, which also disables the start and end fields. false
	 * reverses this, and the start and end fields are enabled only if Manual Baseline is selected.
	 */
	private void setSelectedAutoCtGroup(boolean b) {
		mAutomaticCtRB.setSelected(b);
		mTFQuality.setEnabled(b);
		mManualCtRB.setSelected(!b);
		mManualThresholdTF.setEnabled(!b);
		mAutomaticBaselineRB.setEnabled(!b);
		mManualBaselineRB.setEnabled(!b);
		mBaselineStartTF.setEnabled(mManualBaselineRB.isEnabled() && mManualBaselineRB.isSelected());
		mBaselineEndTF.setEnabled(mManualBaselineRB.isEnabled() && mManualBaselineRB.isSelected());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Only enabled states change here; no setting value is written until updateData runs.
		if (e.getSource() == mAutomaticCtRB) {
			setSelectedAutoCtGroup(true);
		} else if (e.getSource() == mManualCtRB) {
			setSelectedAutoCtGroup(false);
		} else if (e.getSource() == mAutomaticBaselineRB) {
			mBaselineStartTF.setEnabled(false);
			mBaselineEndTF.setEnabled(false);
		} else if (e.getSource() == mManualBaselineRB) {
			mBaselineStartTF.setEnabled(true);
			mBaselineEndTF.setEnabled(true);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent event) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent event) {
		Object source = event.getSource();
		//We have to check the bounds of the input values
		//at this time
		String sStart = mBaselineStartTF.getText();
		String sEnd = mBaselineEndTF.getText();
		// Each empty field is restored to its last accepted value.
		if (sStart.equals("")) //if its empty, reset it
			mBaselineStartTF.setText(mBaseLineStartValue);
		if (sEnd.equals("")) //if its empty, reset it
			mBaselineEndTF.setText(mBaseLineEndValue);
		// Empty fields were refilled above, so both fields hold text before it is parsed as
		// numbers.
		if (source == mBaselineStartTF) {
			double start = Double.parseDouble(mBaselineStartTF.getText());
			double end = Double.parseDouble(mBaselineEndTF.getText());

			mBaselineStartTF.setMaxChars(4);
			// A start after the end is rejected and the previous start restored; otherwise the new
			// start becomes the value to restore later.
			if (start > end) {
				JOptionPane.showMessageDialog(
					this,
					"Some fields contained invalid entries.\nThey have been reset to their original values.",
					"Invalid Entry",
					JOptionPane.INFORMATION_MESSAGE);
				mBaselineStartTF.setText(mBaseLineStartValue);
			} else
				mBaseLineStartValue = mBaselineStartTF.getText();
		} else if (source == mBaselineEndTF) {
			double start = Double.parseDouble(mBaselineStartTF.getText());
			double end = Double.parseDouble(mBaselineEndTF.getText());
			// The upper limit for the end cycle comes from the metadata value.
			double limit = Double.parseDouble(mASD.getValue());

			// For example, with a limit of 40 and an end of 45, the end field goes back to its
			// last accepted value.
			if (end > limit) { //The user didn't enter a good value
				JOptionPane.showMessageDialog(
					this,
					"Some fields contained invalid entries.\nThey have been reset to their original values.",
					"Invalid Entry",
					JOptionPane.INFORMATION_MESSAGE);
				mBaselineEndTF.setText(mBaseLineEndValue);
			}

			// This test uses the end parsed before any reset above. With start 3 and end 45, it
			// passes, so the restored text is kept as the accepted end.
			if (start > end) {
				JOptionPane.showMessageDialog(
					this,
					"Some fields contained invalid entries.\nThey have been reset to their original values.",
					"Invalid Entry",
					JOptionPane.INFORMATION_MESSAGE);
				mBaselineEndTF.setText(mBaseLineEndValue);
			} else
				mBaseLineEndValue = mBaselineEndTF.getText();
		} else if (source == mManualThresholdTF) {
			// An emptied threshold becomes "0", the same default updateSetting uses.
			String value = mManualThresholdTF.getText();
			if (value.equals("")) //if its empty, reset it
				mManualThresholdTF.setText("0");
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Both the deselected and the selected item fire events here; only the SELECTED branch
		// below changes any data.
		Object source = e.getSource();
		String itemValue = ((JComboBox) source).getSelectedItem().toString();
		if (itemValue.equals("____________________________________")) {
			//the separator can't be selected; move on to the next entry
			String nextItem = (String) mItemBox.getItemAt(mItemBox.getSelectedIndex() + 1);
			// Choosing the next entry fires a new event, which handles that entry.
			mItemBox.setSelectedItem(nextItem);
		} else {
			// mCurrentDetector still names the detector being left, so updateData writes the
			// controls into that detector before the new one is shown.
			if (source == mItemBox && e.getStateChange() == ItemEvent.SELECTED) {
				updateData();
				super.updateData(mCurrentDetector);
				if ("All Detectors".equals(itemValue)) {
					// Resetting to automatic Ct first sets known enabled states before the shared
					// values are shown.
					setSelectedAutoCtGroup(true);
					updateUIForAllItems();
				} else
					updateUI(itemValue);
				// Updated last so that the writes above go to the previous detector.
				mCurrentDetector = ((JComboBox) source).getSelectedItem().toString();
			}
		}
	}

	/**
	 * This compares all of the analysis settings of the detectors, setting by setting.
	 * Settings that are the same for all detectors are copied into the given list.
	 * This depends upon the order of the analysis settings in the Setting List
	 *
	 * @return one flag per setting, true if that setting is identical for all items.  False otherwise.
	 */

	private boolean[] areAnalysisSettingsIdenticalForAllItems(
		ArrayList allList /*the settings of "All Detectors"*/
	) {

		int cnt = mDetectorList.size();
		boolean isFirstSetting = true;
		boolean[] identicalFlags = null;
		ArrayList firstSettingList = null;

		//runs through all of the detectors
		for (int i = 0; i < cnt; i++) {
			// The first detector not skipped, which may be "Default", is the reference every later
			// detector is compared to, setting by setting.
			String det = (String) mDetectorList.get(i);

			//Any setting that is named "All Detectors" or a blank rule setting is omitted from consideration
			if (!det.equals("All Detectors")
				&& !det.equals("____________________________________")) {

				ArrayList al = getSettingList(det);

				if (al != null) { //always check for null

				{
					// Every flag starts true and can only be set false by a later detector.
					if (isFirstSetting) {
						firstSettingList = al;
						identicalFlags = new boolean[al.size()];

						for (int x = 0; x < al.size(); x++) {
							identicalFlags[x] = true;
						}
						isFirstSetting = false;
					} else {
						int asCnt = al.size();
						for (int j = 0; j < asCnt; j++) {
							AnalysisSetting as = (AnalysisSetting) al.get(j);
							AnalysisSetting firstSetting = (AnalysisSetting) firstSettingList.get(j);
							// Settings are compared by position and equals(), so every detector's
							// list must have the same order and at least as many entries as the
							// first.
							if (!as.equals(firstSetting)) {
								identicalFlags[j] = false;
							} else {
								// A matching setting's value is copied into the "All Detectors"
								// list at the same position.
								AnalysisSetting asAll = (AnalysisSetting) allList.get(j);
								asAll.setValue1(firstSetting.getValue1());
							}
						}
					}
				}
			}

			}
		}

		// One flag per setting of the first compared detector.
		return identicalFlags;
	}

	//test code
	public static void main(String[] args) {
		// Builds three detectors and an AQ settings group, then shows the panel in a frame.
		ArrayList detectors = new ArrayList();
		detectors.add("Default");
		detectors.add("Detector A");
		detectors.add("Detector B");

		AnalysisSettingsManager asm = AnalysisSettingsManager.getInstance();
		AnalysisSettingsGroup asg = asm.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AQ);

		DetectorAnalysisSettingsPanel p = new DetectorAnalysisSettingsPanel("Detector");

		p.setDataAndCreatePanel((ArrayList) asg.listAnalysisSettings("Detector"), detectors);
		JFrame f = new JFrame();
		f.getContentPane().add(p);

		f.pack();
		f.show();
	}

}
