/*
 * A modal dialog that builds one tab per object type of an AnalysisSettingsGroup. It takes the tab
 * order for the group's assay type from AnalysisSettingsManager and the panels from
 * AnalysisSettingsPanelFactory. showDialog builds the tabs, optionally passes metadata to one tab,
 * then blocks until the dialog closes and returns 0 or 2. OK and Apply both save every panel into
 * the group, print the group to standard output and notify the group and then the listeners. Apply
 * also reloads the panels and leaves the dialog open.
 */
package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingMetaData;
import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroupImpl;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.analysissettings.ObjectAnalysisSetting;
import com.nortaro.sds.tools.ui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.EventListenerList;

public class AnalysisSettingsDialog extends JDialog {

  private final JPanel     mButtPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private final JButton    mButtOK = new JButton("OK");
  private final JButton    mButtCancel = new JButton("Cancel");
  private final JButton    mButtApply = new JButton("Apply");
  protected final JTabbedPane   mTabbedPane = new JTabbedPane();
  
  private final AnalysisSettingsGroup mGroup;
  /**
   * Handed unchanged to every panel when the tabs are created.
   */
  private final ArrayList mDetectors;
  
  private String mMetaTab;
  private String mMetaSetting;
  private AnalysisSettingMetaData mMetaData;
  
  private int mReturnValue;
  
  
  public AnalysisSettingsDialog(JFrame parent, String docName, AnalysisSettingsGroup group, ArrayList detectors) {
    // Being modal makes show() in showDialog block until the dialog is disposed.
    super(parent, true);
    mGroup = group;
    mDetectors = detectors;
    mButtOK.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { actionOK(); }});
    mButtCancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { actionCancel(); }});
    mButtApply.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { actionApply(); }});
    
    getContentPane().setLayout(new BorderLayout());
    mButtPanel.add(mButtOK);
    mButtPanel.add(mButtCancel);
    mButtPanel.add(mButtApply);
    getContentPane().add(mButtPanel, BorderLayout.SOUTH);
    getContentPane().add(mTabbedPane, BorderLayout.CENTER);
    setTitle("Analysis Settings for " + docName);
  }


  protected void actionOK() { 
    // Saving comes before the event is fired, so listeners see the new values.
    saveUIToData();
    printAll();
    dispose();
    // 0 means OK or Apply and 2 means Cancel. Closing the window any other way leaves the previous
    // value, which is 2 when the dialog is shown.
    mReturnValue = 0;
    fireAnalSettingsChangedEvent();
  }

  
  
  
  private void saveUIToData() {
    int tabs = mTabbedPane.getTabCount();
    for (int i = 0; i < tabs; i++) {
      AnalysisSettingsPanel p = getPanel(i);
      p.saveStateToAnalysisGroup();
    }
  }


  /**
   * The panel is cast to a subtype chosen by assay type and tab title, so a tab whose component is
   * of another type throws ClassCastException.
   */
  private AnalysisSettingsPanel getPanel(int i) { 
    AnalysisSettingsPanel p = null;
    if (mGroup.getAssayType() == AnalysisSettingsConstants.ASSAY_TYPE_AQ && mTabbedPane.getTitleAt(i).equals("Detector")) {
      p = (DetectorAnalysisSettingsPanel)mTabbedPane.getComponentAt(i);
    } else if (mGroup.getAssayType() == AnalysisSettingsConstants.ASSAY_TYPE_AD && mTabbedPane.getTitleAt(i).equals("Marker")) {
      p = (MarkerAnalysisSettingsPanel)mTabbedPane.getComponentAt(i);
    } else if (mGroup.getAssayType() == AnalysisSettingsConstants.ASSAY_TYPE_PM && mTabbedPane.getTitleAt(i).equals("Detector")) {
      p = (PlusMinusAnalysisSettingsPanel)mTabbedPane.getComponentAt(i);
    } else {
      p = (AnalysisSettingsPanel)mTabbedPane.getComponentAt(i);
    }
    return p;
  }

  private void printAll() {
    String[] objectTypes = mGroup.listObjectTypes();
    for (int i = 0; i < objectTypes.length; i++) {
      print(objectTypes[i] + ":-");
      // Only Detector and Marker groups are printed, one line per setting in the form "name -
      // setting".
      if (objectTypes[i].equals("Detector") || objectTypes[i].equals("Marker")) {
        ArrayList oList = (ArrayList)mGroup.listAnalysisSettings(objectTypes[i]);
        int cnt = oList.size();
        for (int j = 0; j < cnt; j++) {
          String det = ((ObjectAnalysisSetting)oList.get(j)).getObjectName();
          ArrayList sList = ((ObjectAnalysisSetting)oList.get(j)).getSettingsList();
          int sCnt = sList.size();
          for (int k = 0; k < sCnt; k++) {
            AnalysisSetting as = (AnalysisSetting)sList.get(k);
            print(det + " - " + as.toString());
          }
        }
      }
    }
  }

  public static void print(String s) { System.out.println(s); }
  
  /**
   * Nothing is saved back to the group on Cancel.
   */
  protected void actionCancel() { dispose(); 
    mReturnValue = 2;
  }

  protected void actionApply() { 
    saveUIToData();
    int tabs = mTabbedPane.getTabCount();
    for (int i = 0; i < tabs; i++) {
      AnalysisSettingsPanel p = getPanel(i);
      // Each panel reloads from the group it was just saved into, so the panels show what is now
      // stored.
      p.reInitData();
    }
    mReturnValue = 0;
    printAll();
    fireAnalSettingsChangedEvent();
  }

  private void createTabs() {
    AnalysisSettingsPanelFactory factory = AnalysisSettingsPanelFactory.getInstance();
    
    int asstype = mGroup.getAssayType();
    String[] objects = AnalysisSettingsManager.getInstance().getGroupOrder(asstype);
    // Removing the old tabs first keeps a repeated showDialog from adding the same tabs twice.
    mTabbedPane.removeAll();
    for (int i=0; i<objects.length; i++) {
        // get the right panel from the factory
      AnalysisSettingsPanel p = (AnalysisSettingsPanel)factory.createPanel(mGroup.getAssayType(), objects[i]);
      p.setDataAndCreatePanel((ArrayList)mGroup.listAnalysisSettings(objects[i]), mDetectors);
      mTabbedPane.addTab(objects[i], p);
    }
    //Select the Detector or Marker tab by default, depending on the assay type.
    
    if (asstype == AnalysisSettingsConstants.ASSAY_TYPE_AQ || asstype == AnalysisSettingsConstants.ASSAY_TYPE_PM) {
      mTabbedPane.setSelectedIndex(mTabbedPane.indexOfTab("Detector"));
    } else if (asstype == AnalysisSettingsConstants.ASSAY_TYPE_AD) {
      mTabbedPane.setSelectedIndex(mTabbedPane.indexOfTab("Marker"));
    }
  }


  /**
   * Returns the panel of the first tab whose title matches, or null if no tab matches.
   */
  private AnalysisSettingsPanel getPanel(String title) {
    for (int i=0; i<mTabbedPane.getTabCount(); i++) {
      if (title.equals(mTabbedPane.getTitleAt(i))) {
        return getPanel(i);
      }
    }
    return null;
  }

  public void setMetaData(String tab, String setting, AnalysisSettingMetaData data) {
    mMetaTab = tab;
    mMetaSetting = setting;
    mMetaData = data;
  }

  public int showDialog() {
    createTabs();
    // The metadata can only be applied here, after createTabs, so setMetaData must be called
    // before showDialog.
    if (mMetaTab != null) {
      AnalysisSettingsPanel p = getPanel(mMetaTab);
      p.setAnalysisSettingMetaData(mMetaSetting, mMetaData);
    }
    pack();
    GUIUtil.centerInScreen(getParent(), this);
    mReturnValue = 2;
    // This returns only after OK, Cancel or a window close disposes the dialog, and then
    // mReturnValue is read.
    show();
    return mReturnValue;
  }
  
   private final EventListenerList mListeners = new EventListenerList();

  /**
   * Adds a listener for the events.
   *
   * @param listener The listener to add.
   */
  public void addAnalysisSettingsListener( final AnalysisSettingsDialogListener listener) {
    // Listeners are registered under a Class key that is loaded once and cached in listenerClass.
    mListeners.add(listenerClass == null ? (listenerClass = loadClass("com.nortaro.sds.analysissettings.ui.AnalysisSettingsDialogListener")) : listenerClass, listener);
  }

  /**
   * Removes a listener.
   *
   * @param listener The listener to remove.
   */
  public void removeAnalysisSettingsListener( final AnalysisSettingsDialogListener listener) {
    mListeners.remove(listenerClass == null ? (listenerClass = loadClass("com.nortaro.sds.analysissettings.ui.AnalysisSettingsDialogListener")) : listenerClass, listener);
  }

  private void fireAnalSettingsChangedEvent() {
  	((AnalysisSettingsGroupImpl)mGroup).notifyDataChanged();
    final Object[] listeners = mListeners.getListenerList();
    // EventListenerList stores alternating class and listener entries, so this steps back two at a
    // time and calls the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass("com.nortaro.sds.analysissettings.ui.AnalysisSettingsDialogListener")) : listenerClass)) {
        ((AnalysisSettingsDialogListener)listeners[i + 1]).analysisSettingsChanged();
      }
    }    
  }
  
  
  // autogenerated supportprocedures
  private static Class listenerClass;

  
  /**
   * Same as the table's helper: a missing class becomes an unchecked NoClassDefFoundError.
   */
  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
