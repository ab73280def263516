/*
 * Binds a combo box to the endogenous control choice held in the protocol's DDCt analysis
 * settings. update fills the box with sorted detectors, and a user pick either stores one detector
 * or opens MultipleControlsDlg to choose several. Every write goes through setEndogenousControls
 * and every read through getEndogenousControls, which match names against the detectors from the
 * last update; after each change the selection is redrawn from the settings, not from the click.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A widget that allows the user to select a single endogenous control detector, or multiple endogenous control detectors.
 */
public class MultipleControlCB {

    private final IAnalysisProtocol mProtocol;
    private final JComboBox mCB = new JComboBox(new Vector());
    private final List<IDetector> mDetectorList = new ArrayList<IDetector>();
    /**
     * Placeholder entry for multiple controls, compared by reference in processComboAction and
     * selected whenever the settings do not resolve to exactly one known detector.
     */
    private final MultipleEndogenousControl mdc = new MultipleEndogenousControl();

    /**
     * Set while update rebuilds the combo, so the action events fired by removeAllItems, addItem
     * and setSelectedItem do not write back into the settings.
     */
    private boolean mIgnoreViewEvents = false;

    public MultipleControlCB(IAnalysisProtocol protocol) {
        mProtocol = protocol;
        SwingUtil.normalizeJComboBoxPreferredHeight(mCB);
        // Width is fixed at 65 pixels; height keeps the normalised preferred height.
        mCB.setPreferredSize(new Dimension(65, mCB.getPreferredSize().height));
        mCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                processComboAction(e);
            }
        });
    }

    public JComboBox getComboBox() {
        return mCB;
    }

    /**
     * The multiple-controls entry is added first only when there are at least two detectors, so
     * one detector gives no multi entry and none leaves the combo empty; the selection is then
     * restored from the settings.
     */
    public void update(Collection<IDetector> detectors) {
        if (!mIgnoreViewEvents) {
            mIgnoreViewEvents = true;

            mDetectorList.clear();
            mDetectorList.addAll(detectors);
            Collections.sort(mDetectorList);
            mCB.removeAllItems();

            int detectorCount = mDetectorList.size();
            if (detectorCount > 0) {
                if (detectorCount > 1) {
                    mCB.addItem(mdc);
                }
                for (IDetector detector : mDetectorList) {
                    mCB.addItem(detector);
                }
            }
            selectedProbesModelToView();
            mIgnoreViewEvents = false;
        }
    }

    /**
     * The multi entry opens the dialog, any other detector becomes the sole control; the view is
     * then resynced in every case, so after a dialog that left two controls the multi entry is
     * shown.
     */
    private void processComboAction(ActionEvent e) {
        if (!mIgnoreViewEvents) {
            IDetector selectedDetector = (IDetector) mCB.getSelectedItem();
            if (selectedDetector != null) {
                if (mdc == selectedDetector) {
                    openMultiEndosDialog();
                } else {
                    setEndogenousControls(Collections.singleton(selectedDetector));
                }
            }
        }
        selectedProbesModelToView();
    }

    /**
     * Exact, case-sensitive name match among the detectors from the last update; returns null when
     * none matches.
     */
    private IDetector findDetector(String detectorName) {
        for (IDetector probe : mDetectorList) {
            if (probe.getName().equals(detectorName)) {
                return probe;
            }
        }
        return null;
    }

    /**
     * The modal dialog blocks until closed; on cancel the previous list is written back, so names
     * with no current detector are dropped even then.
     */
    private void openMultiEndosDialog() {
        List<IDetector> selectedProbes = getEndogenousControls();
        MultipleControlsDlg dlg = new MultipleControlsDlg(mCB.getRootPane(), mDetectorList, selectedProbes);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        if (!dlg.wasCancelled()) {
            selectedProbes = dlg.getSelectedDetectors();
        }
        dlg.dispose();
        setEndogenousControls(selectedProbes);
    }

    /**
     * Exactly one resolved control selects that detector; zero or several select the multi entry.
     */
    private void selectedProbesModelToView() {
        List<IDetector> selectedProbes = getEndogenousControls();
        if (selectedProbes.size() == 1) {
            IDetector selectedProbe = selectedProbes.iterator().next();
            mCB.setSelectedItem(selectedProbe);
        } else {
            mCB.setSelectedItem(mdc);
        }
    }

    /**
     * One name goes in the single-control field, otherwise the MULTIPLE_CONTROLS marker; the full
     * array is stored either way, e.g. {A, B} gives the marker plus [A, B], {A} gives A plus [A],
     * and an empty collection gives the marker plus an empty array.
     */
    private void setEndogenousControls(Collection<IDetector> controls) {
        IDDCtAnalysisSettings settings = mProtocol.getDDCtAnalysisSettings();
        String[] controlNames = getControlNameArray(controls);
        settings.setEndogenousControl(controlNames.length == 1 ? controlNames[0] :
                "IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
        settings.setMultiEndogenousControls(controlNames);
        mProtocol.setDDCtAnalysisSettings(settings);
    }

    /**
     * The marker means the multi array is read, otherwise the single name; unmatched names are
     * skipped, so the result may be empty.
     */
    private List<IDetector> getEndogenousControls() {
        IDDCtAnalysisSettings settings = mProtocol.getDDCtAnalysisSettings();
        String singleCtrl = settings.getEndogenousControl();
        List<String> selectedProbeNames = new ArrayList<String>();
        if ("IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(singleCtrl)) {
            String[] multiCtrl = settings.getMultiEndogenousControls();
            for (String ctrl : multiCtrl) {
                selectedProbeNames.add(ctrl);
            }
        } else {
            selectedProbeNames.add(singleCtrl);
        }
        List<IDetector> selectedProbes = new ArrayList<IDetector>();
        for (String selectedProbeName : selectedProbeNames) {
            IDetector probe = findDetector(selectedProbeName);
            if (probe != null) {
                selectedProbes.add(probe);
            }
        }
        return selectedProbes;
    }

    /**
     * Names follow the collection's iteration order.
     */
    private String[] getControlNameArray(Collection<IDetector> controls) {
        String[] controlNameArray = new String[controls.size()];
        int i = 0;
        for (IDetector control : controls) {
            controlNameArray[i++] = control.getName();
        }
        return controlNameArray;
    }
}
