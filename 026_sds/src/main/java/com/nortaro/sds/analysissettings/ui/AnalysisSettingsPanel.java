package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingImpl;
import com.nortaro.sds.analysissettings.AnalysisSettingMetaData;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.analysissettings.ObjectAnalysisSetting;
import com.nortaro.sds.analysissettings.ObjectAnalysisSettingImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * Shows one object type's flag settings in a table. mFlagMap holds each object's original flag
 * settings, keyed by object name, with "Default" as the fallback. mItemHashMap holds per-item
 * working copies that are written back only on save.
 */
public class AnalysisSettingsPanel extends JPanel {

      /**
       * Used as preferred, minimum and maximum size, so the Y-axis BoxLayout never stretches or
       * shrinks the table box.
       */
      private static final Dimension TABLE_SIZE = new Dimension(500, 228);
      private static final String BORDER_TITLE = "Flag and Omit Settings";

      private AnalysisFlagAndOmitTable mTable;

      // stores flag setting only for each object
      private final HashMap<String, ArrayList<AnalysisSetting>> mFlagMap = new HashMap<>();
      protected final String mPanelName;
      // working copies of the flag settings for each item
      private final HashMap<String, ArrayList<AnalysisSetting>> mItemHashMap = new HashMap<>();

      // original master list of all sgs from the ACD
      private ArrayList<ObjectAnalysisSetting> mMasterList;

      private ArrayList<String> mItemNames;

      public AnalysisSettingsPanel(String panelName) {
            super();
            mPanelName = panelName;
            setName(panelName);
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      }

      /**
       * Keeps references to both lists rather than copies; saving later edits dataList and removes
       * entries from detectors. initData must run before initPanel, because initPanel reads
       * mFlagMap.
       */
      protected void setDataAndCreatePanel(ArrayList<ObjectAnalysisSetting> dataList,
                                           ArrayList<String> detectors) {
            mMasterList = dataList;
            mItemNames = detectors;
            initData();
            initPanel();

      }

      protected void setAnalysisSettingMetaData(String assayType, AnalysisSettingMetaData chemMetaData) {

      }

      /**
       * Rebuilds mFlagMap from the master list. Every master entry must be an
       * ObjectAnalysisSettingImpl or the cast throws.
       */
      private void initData() {
            // Detector panels seed every item name with a null working copy. That makes
            // mItemHashMap non-empty, so initPanel skips the Default preload and copies are built
            // lazily per item. Rerunning this resets existing copies to null.
            if (this instanceof DetectorAnalysisSettingsPanel) {
                  Iterator iterator = mItemNames.iterator();
                  while (iterator.hasNext()) {
                        mItemHashMap.put((String) iterator.next(),
                                         null);
                  }
            }

            int size = mFlagMap.size();

            mFlagMap.clear();

            for (int i = 0; i < mMasterList.size(); i++) {

                  ObjectAnalysisSettingImpl oas = (ObjectAnalysisSettingImpl) mMasterList.get(i);

                  ArrayList<AnalysisSetting> flagSettingList = new ArrayList<AnalysisSetting>();

                  int cnt = oas.getSettingsList().size();
                  for (int j = 0; j < cnt; j++) {
                        AnalysisSetting as = (AnalysisSetting) oas.getSettingsList().get(j);

                        boolean settingIsFlag = as.isFlag();
                        if (settingIsFlag) {
                              // TODO confirm filtering non-flags and ensure we don't lose anything when adding

                              flagSettingList.add(as);
                        }
                  }

                  // Objects with no flag settings get no entry, so later lookups for them fall
                  // back to "Default".
                  if (!flagSettingList.isEmpty()) {
                        mFlagMap.put(oas.getObjectName(),
                                     flagSettingList);
                  }

            }

      }

      /**
       * mItemHashMap is not cleared here, so non-detector panels keep their working copies across
       * a reinit.
       */
      protected void reInitData() {
            // the master list is not set until setDataAndCreatePanel has been called
            if (mMasterList != null) {
                  initData();
            }
      }

      /**
       * The table and its box are built only on the first call.
       */
      private void initPanel() {
            if (mTable == null) {
                  mTable = new AnalysisFlagAndOmitTable(mPanelName);

                  JPanel p = new JPanel(new BorderLayout());
                  p.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
                  p.setPreferredSize(TABLE_SIZE);
                  p.setMaximumSize(TABLE_SIZE);
                  p.setMinimumSize(TABLE_SIZE);

                  // need scroller
                  JScrollPane scroller =
                        new JScrollPane(mTable,
                                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                  p.add(scroller,
                        BorderLayout.CENTER);
                  // When no object has flag settings, the box is never added, but the table still
                  // exists for later calls.
                  if (!mFlagMap.isEmpty()) {
                        add(p);
                  }

            }
            // the table gets a copy of the default list
            if (mItemHashMap.isEmpty()) {
                  // A clone goes to the table so edits don't reach the lists in mFlagMap. With no
                  // "Default" entry the table keeps its previous list.
                  ArrayList<AnalysisSetting> defaultList = mFlagMap.get("Default");

                  if (defaultList != null) {
                        ArrayList<AnalysisSetting> al = AnalysisSettingsManager.cloneList(defaultList);
                        mTable.setFlagAndOmitList(al);
                  }
            }

      }

      /**
       * Valid only after setDataAndCreatePanel, and only while the table's model is an
       * AbstractTableModel.
       */
      public void refreshTable() {
            ((AbstractTableModel) mTable.getModel()).fireTableDataChanged();
      }

      protected void updateData(String detector) {
            mItemHashMap.put(detector,
                             mTable.getFlagAndOmitList());
      }

      /**
       * Builds the item's working copy on first use: a clone of its own flag list, or of "Default"
       * when it has none. The stored copy itself is then handed to the table.
       */
      protected void updateUIForItem(String item) {
            // no changes to underlying data, just what the table displays
            if (mItemHashMap.get(item) == null) {
                  ArrayList<AnalysisSetting> al = mFlagMap.get(item);
                  if (al == null || al.isEmpty()) {
                        mItemHashMap.put(item,
                                         AnalysisSettingsManager.cloneList(mFlagMap.get("Default")));
                  } else {
                        mItemHashMap.put(item,
                                         AnalysisSettingsManager.cloneList(al));
                  }
            }

            mTable.setFlagAndOmitList((mItemHashMap.get(item)));
      }

      /**
       * An empty mItemHashMap means a non-detector panel that only edits Default. That path
       * requires a "Default" flag entry.
       */
      protected void saveStateToAnalysisGroup() {
            if (mItemHashMap.isEmpty()) { // Default settings only
                  // Assumes the first master entry is the object holding the Default settings.
                  ObjectAnalysisSettingImpl oas = (ObjectAnalysisSettingImpl) mMasterList.get(0);
                  ArrayList<AnalysisSetting> settingList = oas.getSettingsList();
                  ArrayList<AnalysisSetting> al = mFlagMap.get("Default");
                  // Only the original flag settings are replaced; non-flag settings in that object
                  // stay.
                  settingList.removeAll(al);
                  settingList.addAll(mTable.getFlagAndOmitList());

            } else {
                  saveToMasterList(mFlagMap,
                                   mItemHashMap,
                                   mItemNames,
                                   mMasterList);

            }

      }

      /**
       * Writes working copies back so that an object keeps flag settings only where they differ
       * from Default. Removes the separator and "All Detectors" from objectNames, which is the
       * panel's own item list, so those entries are gone afterwards. Example: a detector whose
       * copy matches Default loses its flag settings, and the whole object goes once its list is
       * empty.
       */
      protected void saveToMasterList(HashMap<String, ArrayList<AnalysisSetting>> existingSettingsMap,
                                      HashMap<String, ArrayList<AnalysisSetting>> clonedSettingsMap,
                                      ArrayList<String> objectNames,
                                      ArrayList<ObjectAnalysisSetting> masterSettingList) {
            // lots of caveats here about which objectNames are valid
            // TODO refactor with the SG detector stuff
            objectNames.remove("____________________________________");
            objectNames.remove("All Detectors");

            // Counted after the removals so the pseudo-items are never written out.
            int cnt = objectNames.size();
            System.out.println("saveToMasterList detectorList.size() is  " + objectNames.size());

            for (int i = 0; i < cnt; i++) {
                  String iLoopDetector = objectNames.get(i);

                  // need default here so that when detectors are set to the same as Default, they don't
                  // get put into this map

                  ArrayList<AnalysisSetting> existingSettingList = existingSettingsMap.get(iLoopDetector);

                  // this method should only ADD or REMOVE settings, it should never change an existing setting
                  // i.e. there should never be the case where there are two settins for e.g. Drift turned On/Off
                  // for a single detector and this code only adds the changes if they are different from the Default list

                  // get our ACD object
                  ObjectAnalysisSetting oas = getOriginalData(iLoopDetector,
                                                              masterSettingList);

                  // if null, create new object
                  if (oas != null) {
                        // get the settingList
                        ArrayList<AnalysisSetting> oasSettingsList = oas.getSettingsList();

                        ArrayList<AnalysisSetting> changedSettingList = clonedSettingsMap.get(iLoopDetector);
                        ArrayList<AnalysisSetting> defaultSettingList = clonedSettingsMap.get("Default");
                        // Default is compared with its own original flags, not with its working
                        // copy, which would always match.
                        if (iLoopDetector.equals("Default")) {
                              defaultSettingList = existingSettingList;
                        }
                        boolean changedListEqualsDefaultList = (changedSettingList != null) &&
                                                               settingListsEqual(changedSettingList,
                                                                                 defaultSettingList);

                        // Old flags are removed only when a replacement exists. A null working
                        // copy leaves the object untouched.
                        if (!changedListEqualsDefaultList) {
                              // iff the new and the old detectors have changed,
                              // replace that component of the setting list with the new one
                              // i.e. remove old settings for this detector then add changed ones.

                              // don't delete anything if there is no change
                              // there should only be one set of settings for eqach detector,
                              // so just replace this, or just add if there was no setting for this
                              // detector
                              if ((existingSettingList != null) && (changedSettingList != null)) {
                                    // remove if not null
                                    oasSettingsList.removeAll(existingSettingList);
                              }

                              // add if not null
                              if (changedSettingList != null) {
                                    oasSettingsList.addAll(changedSettingList);
                              }

                        } else {
                              // then they are the same as the default, so remove
                              // detector from list
                              if (!iLoopDetector.equals("Default") &&
                                  (existingSettingList != null)) {
                                    if (changedListEqualsDefaultList) {
                                          oasSettingsList.removeAll(existingSettingList);
                                    }

                                    // if it is now an EMPTY LIST, delete it from the ACD
                                    if (oasSettingsList.size() == 0) {
                                          // Objects that still hold non-flag settings are kept.
                                          masterSettingList.remove(oas);
                                    }
                              }
                        }

                  } else {
                        // No object exists yet: one of type "Detector" is created, and only for
                        // settings that differ from Default.
                        ArrayList<AnalysisSetting> settingList = new ArrayList<>();

                        ArrayList<AnalysisSetting> clonedList = clonedSettingsMap.get(iLoopDetector);

                        // if there are no cloned settings, move along
                        if (clonedList != null) {
                              // Uses the Default working copy when one exists, otherwise the
                              // original Default flags.
                              ArrayList<AnalysisSetting> defaultList = clonedSettingsMap.get("Default");
                              if (defaultList == null) {
                                    defaultList = existingSettingsMap.get("Default");
                              }

                              if (!settingListsEqual(clonedList,
                                                     defaultList)) {
                                    settingList.addAll(clonedList);
                              }

                              if (!settingList.isEmpty()) {

                                    ObjectAnalysisSettingImpl newOas =
                                          new ObjectAnalysisSettingImpl(iLoopDetector,
                                                                        "Detector",
                                                                        settingList);

                                    masterSettingList.add(newOas);
                              }
                        }
                  }

            }
      }

      /**
       * getSettingList runs first so the "All Detectors" copy exists before fields are marked
       * mixed. updateUIForItem then just displays it. The comparison builds working copies for
       * every detector, so a later save considers them all.
       */
      protected void updateUIForAllItems() {
            ArrayList<AnalysisSetting> allList = getSettingList("All Detectors");

            areAnalysisSettingsIdenticalForAllItems(allList);

            // this method project data from detectors onto the All Detectors Panel,
            // so it should not be saved back out to the detectors themselves
            // only values for identical fields are projected back
            updateUIForItem("All Detectors");
      }

      protected void updateDataForAllItems() {

      }

      /**
       * Linear search; returns the first object with that name, or null.
       */
      protected ObjectAnalysisSetting getOriginalData(String detector,
                                                      ArrayList<ObjectAnalysisSetting> originalList) {
            for (int i = 0; i < originalList.size(); i++) {
                  ObjectAnalysisSettingImpl oas = (ObjectAnalysisSettingImpl) originalList.get(i);
                  if (detector.equals(oas.getObjectName())) {
                        return oas;
                  }
            }
            return null;
      }

      // probly should be in a util somewhere
      protected boolean settingListsEqual(ArrayList<AnalysisSetting> list1,
                                          ArrayList<AnalysisSetting> list2) {
            // Order-sensitive element-wise equality: [A,B] and [B,A] differ. Two nulls count as
            // equal, one null as unequal. Elements must be AnalysisSettingImpl.
            if ((list1 == null) && (list2 == null)) {
                  return true;
            }

            // one or other is null
            if ((list1 == null) || (list2 == null)) {
                  return false;
            }

            if (list1.size() != list2.size()) {
                  return false;
            }

            int sz = list1.size();
            for (int i = 0; i < sz; i++) {
                  AnalysisSettingImpl asi1 = (AnalysisSettingImpl) list1.get(i);
                  AnalysisSettingImpl asi2 = (AnalysisSettingImpl) list2.get(i);

                  if (!asi1.equals(asi2)) {
                        return false;
                  }

            }

            return true;
      }

      /**
       * Same lazy copy creation as updateUIForItem, but returns the copy instead of showing it.
       */
      private ArrayList<AnalysisSetting> getSettingList(String item) {
            if (mItemHashMap.get(item) == null) {
                  ArrayList<AnalysisSetting> al = mFlagMap.get(item);
                  if (al == null || al.isEmpty()) {
                        mItemHashMap.put(item,
                                         AnalysisSettingsManager.cloneList(mFlagMap.get("Default")));
                  } else {
                        mItemHashMap.put(item,
                                         AnalysisSettingsManager.cloneList(al));
                  }
            }

            return mItemHashMap.get(item);
      }

      /**
       * Compares each real detector with the first one, position by position. Each list and
       * allList must be at least as long as the first one. Condition and values must be non-null.
       * Returns null when there are no real detectors.
       */
      private boolean[] areAnalysisSettingsIdenticalForAllItems(ArrayList<AnalysisSetting> allList)
      {
            // compares every item's settings with the first item's and marks differing fields as mixed

            // ItemNames being the list of detectors
            int cnt = mItemNames.size();
            boolean isFirstSetting = true;
            boolean[] identicalFlags = null;
            ArrayList<AnalysisSetting> firstSettingList = null;

            for (int i = 0; i < cnt; i++) {
                  String det = mItemNames.get(i);

                  // Pseudo-entries in the item list, not real detectors.
                  if (det.equals("All Detectors") ||
                      det.equals("____________________________________")) {
                        continue;
                  }

                  ArrayList<AnalysisSetting> al = getSettingList(det);
                  if (al != null) {
                        // The first real detector becomes the reference; every position starts as
                        // identical.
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
                                    AnalysisSetting as = al.get(j);

                                    // Settings are matched by index, so all lists must keep the
                                    // same setting order.
                                    AnalysisSetting firstSetting = firstSettingList.get(j);
                                    if (!as.equals(firstSetting)) {
                                          identicalFlags[j] = false;

                                          if (!as.getCondition().equals(firstSetting.getCondition())) {
                                                allList.get(j).setCondition("mixed");
                                          }

                                          if (!as.getValue1().equals(firstSetting.getValue1())) {
                                                allList.get(j).setValue1("mixed");
                                          }

                                          if (!as.getValue2().equals(firstSetting.getValue2())) {
                                                allList.get(j).setValue2("mixed");
                                          }

                                          if (as.shouldFlag() != firstSetting.shouldFlag()) {
                                                allList.get(j).setFlagMixed();
                                          }

                                          if (as.shouldOmit() != firstSetting.shouldOmit()) {
                                                allList.get(j).setOmitMixed();
                                          }
                                    } else {
                                          // For matching settings, only value1 is copied into the
                                          // "All Detectors" row.
                                          allList.get(j).setValue1(firstSetting.getValue1());
                                    }
                              }
                        }
                  }
            }

            return identicalFlags;
      }

}
