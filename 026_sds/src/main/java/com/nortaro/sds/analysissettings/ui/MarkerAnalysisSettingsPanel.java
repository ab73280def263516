package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingImpl;
import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.analysissettings.ObjectAnalysisSettingImpl;
import com.nortaro.sds.tools.ui.FilteredTextField;
import com.nortaro.sds.tools.ui.TriStateCheckBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Edits go to per-marker clones of the non-flag settings. The master objects are written only when
 * saveStateToAnalysisGroup runs.
 */
public class MarkerAnalysisSettingsPanel extends AnalysisSettingsPanel implements ActionListener, ItemListener, FocusListener {
    // Marker Analysis Panel Settings
    public static final int kFrameWidth = 320;
    public static final int kFrameHeight = 318;

    public int kFieldLeft = 124;
    public int kFieldWidth = 158;
    public int kItemHeight = 20;

    public int kLabelLeft = 9;
    public int kLabelWidth = 110;

    public int kRowOffset = 25;

    // Controls on the Auto-Analysis area
    private final FilteredTextField mConfidenceBox = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS, "");
    private final TriStateCheckBox  mAutoCallerCheckBox = new TriStateCheckBox("Auto caller enabled");
    private final TriStateCheckBox  mTwoClusterCheckBox = new TriStateCheckBox("2-cluster calling enabled");
    private FilteredTextField  mConfidenceValueTextField = null;
    private JComboBox mLocusComboBox = new JComboBox();
    private final JPanel mAnalysisSettingsPanel = new JPanel();

    // The Auto-Analysis sub panel
    private final JPanel mAutoAnalysisPanel = new JPanel();

    /**
     * Empty text marks a Quality Value that differs between markers. updateUIForAllItems puts this
     * text into the box.
     */
    private final String VALUE_CONFIDENCE_MIXED = "";

    // List contains all the names of the markers and default
    private ArrayList mDetectorList = null;

    // List of the object analysis settings passed in by the caller
    private ArrayList mMasterSettingList = null;

    // Hashmap contains settings for each marker and 'default'.  The value for each of them is a list
    // containing all the nonflag settings
    private HashMap mClonedNonFlagSettingMap = new HashMap();

    private HashMap mNonFlagSettingMap = new HashMap();

    private String mAttributeName;
    private String mCurrentDetector = "";
    private String mNewAttributeValue;

    private String mOldAttributeValue;
    private String mReasonForChange;

    private String m_attributeName;
    private String m_instanceName;
    private String m_mapName;

    private boolean mAdjustingLocusCB = false;

    /**
     * Constructor. Build Analysis Settings Panel object for one of the analysis types.
     */
    public MarkerAnalysisSettingsPanel(String panelName) {
        super(panelName);
    }

    public void setDataAndCreatePanel(ArrayList asg, ArrayList detectors) {
        mMasterSettingList = asg;
        mDetectorList = detectors;

        // initData must run first, because initPanel calls updateUI, which reads
        // mNonFlagSettingMap through getSettingList.
        initData();
        initPanel();

        super.setDataAndCreatePanel(asg, detectors);
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void focusGained(FocusEvent event) {
    }

    public void focusLost(FocusEvent event) {
        // Commits a typed Quality Value when the field loses focus. An invalid entry shows the
        // dialog from updateSetting.
        updateData();
    }

    public void itemStateChanged(ItemEvent e) {
        // Only mLocusComboBox registers this listener, so the cast holds. Swing sends a DESELECTED
        // and then a SELECTED event for one change, so the body runs twice per selection.
        Object source = e.getSource();
        String itemValue = ((JComboBox)source).getSelectedItem().toString();
        // The separator entry cannot stay selected, so the selection jumps to the entry after it.
        // This expects the separator never to be the last item. Setting the selection runs this
        // method again for that entry.
        if (itemValue.equals("____________________________________")) {
            String nextItem = (String)mLocusComboBox.getItemAt(mLocusComboBox.getSelectedIndex()+1);
            mLocusComboBox.setSelectedItem(nextItem);
            return;
        }

        if (source == mLocusComboBox && e.getStateChange() == ItemEvent.SELECTED) {
            // if and only if the combo box selection event is a selected event
            if (itemValue.equals("____________________________________")) {
                updateUI(mCurrentDetector);
                mLocusComboBox.setSelectedItem(mCurrentDetector);
                return;
            }
        }

        // Order matters here. Control values are first saved into mCurrentDetector, the marker
        // being left, and only then are the controls refilled from the new one. mCurrentDetector
        // changes only at the end.
        updateData();
        super.updateData(mCurrentDetector);

        if ("All Markers".equals(itemValue)) {
            // show the combined state of all the markers
            updateUIForAllItems();
        } else {
            // ((JComboBox)source).getSelectedItem() will always return a detector name here
            updateUI(((JComboBox)source).getSelectedItem().toString());
        }
        mCurrentDetector = ((JComboBox)source).getSelectedItem().toString();
    }

    public static void main(String[] args) {
        ArrayList detectors = new ArrayList();
        detectors.add("Default");
        detectors.add("Marker A");
        detectors.add("Marker B");

        AnalysisSettingsManager asm = AnalysisSettingsManager.getInstance();
        AnalysisSettingsGroup asg = asm.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AD);
        MarkerAnalysisSettingsPanel p = new MarkerAnalysisSettingsPanel("Marker");
        p.setDataAndCreatePanel((ArrayList) asg.listAnalysisSettings("Marker"), detectors);

        JFrame f = new JFrame();
        f.getContentPane().add(p);
        f.pack();
        f.show();
    }

    public void reportCloneMap() {
        Set set = mClonedNonFlagSettingMap.keySet();
        Iterator it = set.iterator();
        String det;
        ArrayList list;
        while (it.hasNext()) {
            det = (String)it.next();
            list = (ArrayList)mClonedNonFlagSettingMap.get(det);
            System.out.println("***********");
            System.out.println("det : " + det);
            reportSetting(list);
            System.out.println("\n");
        }
    }

    public void reportSetting(ArrayList settingList) {
        for (int i = 0; i < settingList.size(); i++) {
            AnalysisSettingImpl as = (AnalysisSettingImpl)settingList.get(i);
        }
    }

    /**
     * Copies the values of the controls into the settings of the current marker,
     * or of all markers when "All Markers" is selected.
     */
    public void updateData() {
        // for the case that mCurrentDetector should be a real marker name
        if(!"All Markers".equals(mCurrentDetector)) {
            ArrayList settingList = getSettingList(mCurrentDetector);
            int cnt = settingList.size();
            // report the settings before update
            reportSetting(settingList);

            for (int i = 0; i < cnt; i++) {
                AnalysisSettingImpl as = (AnalysisSettingImpl)settingList.get(i);
                updateSetting(as);
            }
        } else {
            // the case when mCurrentDetector is "All Markers"
            if (mAutoCallerCheckBox.isSelected() || mTwoClusterCheckBox.isSelected() || !mAutoCallerCheckBox.isMixedState() || !mTwoClusterCheckBox.isMixedState() || (!mConfidenceBox.getText().equals(""))) {
                // Values reach the markers only when a box holds a definite state or a Quality Value
                // is typed. With both boxes mixed and the field empty, no marker changes.
                updateDataForAllItems();
            }
        }
        super.updateData(mCurrentDetector);
    }

    protected void reInitData() {
        super.reInitData();
        
        mClonedNonFlagSettingMap.clear();
        // Clearing the clones discards unsaved edits. initData then overwrites the entries, by
        // object name, from the master list.
        initData();
    }

    protected void saveStateToAnalysisGroup() {
        // Pending control values must reach the clones before they are copied back.
        updateData();

        super.updateData(mCurrentDetector);

        super.saveStateToAnalysisGroup();
        saveToMasterList(mNonFlagSettingMap, mClonedNonFlagSettingMap, mDetectorList, mMasterSettingList);
    }

    /**
     * Applies the values of the controls to every real marker.
     */
    protected void updateDataForAllItems() {
        int cnt = mDetectorList.size();
        for (int i = 0; i < cnt; i++) {
            String marker = (String)mDetectorList.get(i);
            // "Default" and the entries that exist only in the list get no values from the All
            // Markers controls.
            if ("Default".equals(marker) || "All Markers".equals(marker) || "____________________________________".equals(marker)) {
                continue;
            } else {
                ArrayList settingList = getSettingList(marker);
                int setCnt = settingList.size();
                for(int j = 0; j < setCnt; j++) {
                    AnalysisSettingImpl as = (AnalysisSettingImpl)settingList.get(j);
                    updateSetting(as);
                }
            }
        }
        // then update buffered data in parent
        super.updateDataForAllItems();
    }

    protected void updateUI(String detector) {
        // Clears any mixed state left from "All Markers" before one marker's values are loaded.
        mAutoCallerCheckBox.setMixedState(false);
        mTwoClusterCheckBox.setMixedState(false);

        ArrayList settingList = getSettingList(detector);
        int cnt = settingList.size();

        for (int i = 0; i < cnt; i++) {
            AnalysisSetting as = (AnalysisSetting)settingList.get(i);
            if ("Allele Calling".equals(as.getName())) {
                if ("Auto".equals(as.getValue1())) {
                    mAutoCallerCheckBox.setSelected(true);
                } else {
                    mAutoCallerCheckBox.setSelected(false);
                }
            } else if ("Two Cluster Calling".equals(as.getName())) {
                if ("Yes".equals(as.getValue1())) {
                    mTwoClusterCheckBox.setSelected(true);
                } else {
                    mTwoClusterCheckBox.setSelected(false);
                }
            } else if ("Quality Value".equals(as.getName())) {
                String val = as.getValue1();
                // A blank or single-space value shows as an empty box.
                if (!val.equals(" ") && !val.equals("")) {
                    mConfidenceBox.setFloatValue(new Float(val));
                } else {
                    mConfidenceBox.setText("");
                }
            }
        }

        super.updateUIForItem(detector);
    }

    /**
     * Returns the cloned non-flag settings of the given detector, creating them
     * from its own settings, the "Default" settings or the default AQ settings.
     */
    private ArrayList getSettingList(String detector) {
        // Clones are built on first request and then reused, so later edits stay in the clone. A
        // detector without its own settings starts from a copy of "Default"; this includes "All
        // Markers" unless a master object has that name.
        if (mClonedNonFlagSettingMap.get(detector) == null) {
            ArrayList list = ((ArrayList)mNonFlagSettingMap.get(detector));
            if (list != null) {
                mClonedNonFlagSettingMap.put(detector, AnalysisSettingsManager.cloneList(list));
            } else {
                mClonedNonFlagSettingMap.put(detector, AnalysisSettingsManager.cloneList(((ArrayList)mNonFlagSettingMap.get("Default"))));
            }
        }

        // Last fallback when no list could be stored for the detector.
        if (mClonedNonFlagSettingMap.get(detector) == null) {
            mClonedNonFlagSettingMap.put(detector, AnalysisSettingsManager.getInstance().createDefaultAQAnalysisSettings());
        }

        return (ArrayList)mClonedNonFlagSettingMap.get(detector);
    }

    private ArrayList cloneSettingList(ArrayList list) {
        ArrayList list1 = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            AnalysisSetting as = (AnalysisSetting)((AnalysisSetting)o).clone();
            list1.add(as);
        }

        return list1;
    }

    private void initData() {
        for (int i = 0; i < mMasterSettingList.size(); i++) {
            ObjectAnalysisSettingImpl oas = (ObjectAnalysisSettingImpl)mMasterSettingList.get(i);
            // for specific object, just collect all the non-flag settings
            ArrayList nonFlagSettingList = new ArrayList();
            int cnt = oas.getSettingsList().size();

            for (int j = 0; j < cnt; j++) {
                AnalysisSetting as = (AnalysisSetting)oas.getSettingsList().get(j);
                boolean settingIsFlag = as.isFlag();
                if (!settingIsFlag) {
                    // The same setting objects as in the master list are kept here. Cloning
                    // happens in getSettingList.
                    nonFlagSettingList.add(as);
                }
            }

            // Keyed by object name, which must match the detector names shown in the combo box.
            mNonFlagSettingMap.put(oas.getObjectName(), nonFlagSettingList);
        }
    }

    private void initPanel() {
        // The combo lists the detectors in the given order. Its first entry becomes the current
        // detector at the end of initPanel.
        mLocusComboBox = new JComboBox(mDetectorList.toArray());

        // AUTO-ANALYSIS PANEL
        mAutoAnalysisPanel.setLocation(new Point(11, 25));
        mAutoAnalysisPanel.setVisible(true);
        mAutoAnalysisPanel.setSize(new Dimension(290, 130));
        mAutoAnalysisPanel.setLayout(null);
        mAutoAnalysisPanel.setBorder(new TitledBorder(new EtchedBorder(), " Auto-Analysis ",
                                                      TitledBorder.LEFT, TitledBorder.TOP,
                                                      new Font("Geneva", Font.PLAIN, 12),
                                                      Color.black));

        // Absolute layout: rows sit at y = 25, 50, 75 and 100, each 20 high. The last row ends at
        // 120, inside the 130-high panel.
        int top = 25;
        JLabel theLabel = new JLabel(" Marker: ", JLabel.RIGHT);
        theLabel.setBounds(kLabelLeft, top, kLabelWidth, kItemHeight);
        mAutoAnalysisPanel.add(theLabel); //detector

        mLocusComboBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mLocusComboBox.addItemListener(this);
        mAutoAnalysisPanel.add(mLocusComboBox);
        mLocusComboBox.addActionListener(this);
        top += kRowOffset;

        mAutoCallerCheckBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mAutoAnalysisPanel.add(mAutoCallerCheckBox); //autocallerEnabled
        mAutoCallerCheckBox.setEnabled(true);
        mAutoCallerCheckBox.addActionListener(this);
        top += kRowOffset;

        mTwoClusterCheckBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mAutoAnalysisPanel.add(mTwoClusterCheckBox); //twoClusterEnabled
        mTwoClusterCheckBox.setEnabled(true);
        mTwoClusterCheckBox.addActionListener(this);
        top += kRowOffset;

        theLabel = new JLabel(" Quality Value: ", JLabel.RIGHT);
        theLabel.setBounds(kLabelLeft, top, kLabelWidth, kItemHeight);
        mAutoAnalysisPanel.add(theLabel);

        mConfidenceBox.setAllowNegative(false);
        mConfidenceBox.setBounds(kFieldLeft, top, kFieldWidth, kItemHeight);
        mAutoAnalysisPanel.add(mConfidenceBox);
        top += kRowOffset;

        mConfidenceBox.addActionListener(this);

        // Main Panel
        setLocation(new Point(0, 0));
        setLayout(null);
        setSize(new Dimension(kFrameWidth, kFrameHeight));
        add(mAutoAnalysisPanel);

        mConfidenceBox.addFocusListener(this);

        super.setDataAndCreatePanel(mMasterSettingList, mDetectorList);

        // The combo already has its first item selected, so no item event fires. The controls are
        // loaded here directly.
        mCurrentDetector = mLocusComboBox.getSelectedItem().toString();
        updateUI(mCurrentDetector);
        super.updateUIForItem(mCurrentDetector);

    }

    /**
     * Writes the matching control's value into the setting.
     * Returns false if the setting was not updated.
     */
    private boolean updateSetting(AnalysisSetting as) {
        // While the matching check box is in mixed state, the setting is left untouched and false
        // is returned.
        if (as.getName().equals("Allele Calling")) {
            if (!mAutoCallerCheckBox.isMixedState()) {
                if (mAutoCallerCheckBox.isSelected()) {
                    as.setValue1("Auto");
                    return true;
                } else {
                    as.setValue1("Manual");
                    return true;
                }
            }
        } else if (as.getName().equals("Two Cluster Calling")) {
            if (!mTwoClusterCheckBox.isMixedState()) {
                if (mTwoClusterCheckBox.isSelected()) {
                    as.setValue1("Yes");
                    return true;
                } else {
                    as.setValue1("No");
                    return true;
                }
            }
        } else if (as.getName().equals("Quality Value")) {
            // A mixed Quality Value under "All Markers" leaves each marker's own value.
            if ("All Markers".equals(mCurrentDetector) && mConfidenceBox.getText().equals(VALUE_CONFIDENCE_MIXED)) {
                return false;
            }
            // validate the quality value entry
            float callConfidenceThreshold = 0f;
            boolean OK = true;

            try {
                // The accepted range is 0 to 100 inclusive: "100" passes, while "100.5" and "-1"
                // fail. Text that is not a number, including an empty box, also fails.
                callConfidenceThreshold = Float.parseFloat(mConfidenceBox.getText());
            } catch (NumberFormatException nfe) {
                OK = false;
            }
            if (callConfidenceThreshold < 0f) {
                OK = false;
            }
            if (callConfidenceThreshold > 100f) {
                OK = false;
            }
            if (!OK) {
                // invalid entry, reset auto caller confidence
                JOptionPane.showMessageDialog(this,
                                              "Some fields contained invalid entries.\nThey have been reset to their original values.",
                                              "Invalid Entry",
                                              JOptionPane.INFORMATION_MESSAGE);
                // Puts the stored value back into the box. The setting keeps its old value.
                mConfidenceBox.setText(as.getValue1());
                return false;
            } else {
                // let's check for the mixed state
                String val = mConfidenceBox.getText();
                if (!val.equals(VALUE_CONFIDENCE_MIXED)) {
                    as.setValue1(val);
                }
                return true;
            }
        }
        return false;
    }

    protected void updateUIForAllItems() {
        // Flags are read by position. flags[0], [1] and [2] are treated as Allele Calling, Two
        // Cluster Calling and Quality Value, so every list must hold these settings first and in
        // this order.
        ArrayList allList = getSettingList("All Markers");
        // check if all the setting are of identical values
        boolean[] flags = areAnalysisSettingsIdenticalForAllItems(allList);
        // store allList as the settings of "All Markers"
        mClonedNonFlagSettingMap.put("All Markers", allList);

        // fill the buffered all list values into the controls
        updateUI("All Markers");

        // Needs at least one detector other than "All Markers" and the separator; otherwise flags
        // is null.
        int cnt = flags.length;
        // Mixed state is set after updateUI, because updateUI clears it.
        if (!flags[0]) {
            mAutoCallerCheckBox.setMixedState(true);
        }
        if (!flags[1]) {
            mTwoClusterCheckBox.setMixedState(true);
        }
        if (!flags[2]) {
            mConfidenceBox.setText("");
        }

        super.updateUIForAllItems();
    }

    /**
     * Check for every marker, see if the settings are all identical to one of them or not.
     */
    private boolean[] areAnalysisSettingsIdenticalForAllItems(ArrayList allList) {
        // controls whether it's the first "marker" in the loop
        boolean isFirstSetting = true;
        // initialized to 'true'; cleared for every setting that differs between markers
        boolean[] identicalFlags = null;

        // keeps the first of the settingList for the markers
        ArrayList firstSettingList = null;

        int cnt = mDetectorList.size();

        for (int i = 0; i < cnt; i++) {
            String det = (String)mDetectorList.get(i);
            // "Default" is compared too, unlike in updateDataForAllItems.
            if (det.equals("All Markers") || det.equals("____________________________________")) {
                continue;
            } else {
                // retrieve the settings for the current marker
                ArrayList al = getSettingList(det);
                if (al != null) {
                    if (isFirstSetting) {
                        // use the first element's length as the base framework for identical flag array
                        firstSettingList = al;
                        // The first marker's list sets the array length. Later lists are compared
                        // index by index against it, so they need the same order and no more
                        // entries.
                        identicalFlags = new boolean[al.size()];
                        for (int x = 0; x < al.size(); x++) {
                            identicalFlags[x] = true;
                        }
                        isFirstSetting = false;
                        continue;
                    }
                    int asCnt = al.size();
                    for (int j = 0; j < asCnt; j++) {
                        AnalysisSetting as = (AnalysisSetting)al.get(j);
                        AnalysisSetting firstSetting = (AnalysisSetting)firstSettingList.get(j);

                        // A setting equal to the first marker's copies its value into allList, so
                        // the controls show the shared value.
                        if (!as.equals(firstSetting)) {
                            identicalFlags[j] = false;
                        } else {
                            ((AnalysisSetting)allList.get(j)).setValue1(firstSetting.getValue1());
                        }
                    }
                }
            }
        }

        return identicalFlags;
    }
}
