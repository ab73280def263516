package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.DefaultSelectable;
import com.jidesoft.swing.JideScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * Modal checklist of detectors. OK requires at least MIN_SELECTED_DETECTOR_COUNT checked items,
 * and Cancel clears all checks.
 */
public class MultipleControlsDlg extends JDialog implements ItemListener {

    private static final long serialVersionUID = -7425997272394442791L;

    /**
     * Used both to enable OK and to fill the warning message, so the two stay in step.
     */
    private static final int MIN_SELECTED_DETECTOR_COUNT = 1;

    private static final I18nHelper I18N_HELPER = new I18nHelper(MultipleControlsDlg.class);
    private static final String MAIN_DIALOG_TITLE = I18N_HELPER.getMessage("MultipleControlsDlg.MAIN_DIALOG_TITLE");
    /**
     * The minimum count is substituted into the message text.
     */
    private static final String WARNING_DIALOG_MESSAGE = I18N_HELPER.getMessage("MultipleControlsDlg.WARNING_DIALOG_MESSAGE",
            new String[]{Integer.toString(MIN_SELECTED_DETECTOR_COUNT)});
    private static final String WARNING_DIALOG_TITLE = I18N_HELPER.getMessage("MultipleControlsDlg.WARNING_DIALOG_TITLE");
    private static final String OK_STR = I18nHelper.getMessage(I18nHelper.class, "OK");
    private static final String CANCEL_STR = I18nHelper.getMessage(I18nHelper.class, "CANCEL");

    private final Component mParentComponent;
    private final JButton mOKButton = new JButton(OK_STR);
    private final CheckBoxList mCheckBoxList;
    private final Vector<IDetector> mAllDetectors = new Vector<IDetector>();
    private final Vector<IDetector> mSelectedDetectors = new Vector<IDetector>();

    private boolean mWasCancelled = true;
    private JPanel mOKCancelPane;

    /**
     * Constructor
     *
     * @param parent            The parent component used for the warning message shown by this dialog.
     * @param allDetectors      The list of all detectors which will be populated in this dialog.
     * @param selectedDetectors The detectors in the <code>allDetectors</code> list which are to be checked/selected when this
     *                          dialog is shown.
     */
    public MultipleControlsDlg(Component parent, List<IDetector> allDetectors, List<IDetector> selectedDetectors) {
        // Modal dialog owned by the desktop's root frame.
        super(Application.getInstance().getActiveDesktop().getRootFrame(), true);
        // Serves only as the parent of the warning shown by OK. The dialog itself is owned by the
        // desktop's root frame.
        mParentComponent = parent;
        mAllDetectors.addAll(allDetectors);

        setTitle(MAIN_DIALOG_TITLE);
        getContentPane().setLayout(new BorderLayout());

        mCheckBoxList = new CheckBoxList(mAllDetectors);
        mCheckBoxList.getCheckBoxListSelectionModel().addListSelectionListener(e -> itemStateChanged(null));
        if (selectedDetectors != null) {
            mSelectedDetectors.addAll(selectedDetectors);
            // Preselects the given detectors. A null list leaves everything unchecked.
            mCheckBoxList.setSelectedObjects(mSelectedDetectors);
        }
        JideScrollPane sp = new JideScrollPane(mCheckBoxList);

        getContentPane().add(sp);
        getContentPane().add(getOKCancelPane(), BorderLayout.SOUTH);
        setPreferredSize(new Dimension(360, 360));
        pack();
        // Runs after the checks are set, so OK starts enabled when the preselection already meets
        // the minimum.
        updateOKButton();
    }

    /**
     * Checks to see if the last user interaction with the dialog was an invocation of the
     * {@link #CANCEL_STR} button.
     *
     * @return true if the {@link #CANCEL_STR} button was the last {@code JButton} clicked on the dialog
     * or the dialog was closed without {@link #OK_STR}, and false if the {@link #OK_STR} button was the
     * last {@code JButton} clicked on the dialog.
     */
    public boolean wasCancelled() {
        // Closing from the title bar sets neither flag, so this stays true, as after a cancel.
        return mWasCancelled;
    }

    /**
     * Provides user selected items.
     *
     * @return user selected items as list IDetector.
     */
    public List<IDetector> getSelectedDetectors() {
        Object[] selectedDetectors = mCheckBoxList.getCheckBoxListSelectedValues();
        // A null result is treated as no selection.
        int size = selectedDetectors == null ? 0 : selectedDetectors.length;
        List<IDetector> retList = new ArrayList<IDetector>();
        for (int i = 0; i < size; i++) {
            retList.add((IDetector) selectedDetectors[i]);
        }
        return retList;
    }

    /**
     * @return a detector name based on the following criteria:<br/>
     * <ul>
     *   <li>The user selected only one detector, the name of the selected detector will be returned; OR</li>
     *   <li>The user selected more than one detector, no detectors, or cancelled the dialog,
     *    {@link IDDCtAnalysisSettings.MULTIPLE_CONTROLS} will be returned.</li>
     * </ul>
     */
    public String getSelectedDetectorName() {
        List<IDetector> selectedDetectorList = getSelectedDetectors();
        // After a cancel the checks are cleared, so this returns the MULTIPLE_CONTROLS marker.
        if (selectedDetectorList.size() == 1) {
            return selectedDetectorList.get(0).getName();
        }
        return "IDDCtAnalysisSettings.MULTIPLE_CONTROLS";
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        updateOKButton();
    }

    /**
     * This Dialog contains two JButtons with Cancel and OK labels. Once a JButton is clicked
     * we would set the wasCancelled member variable based on which button was clicked. It is
     * set to true if {@link #CANCEL_STR} JButton invoked the call and set to false if {@link #OK_STR} JButton
     * called this method.
     */
    private JPanel getOKCancelPane() {
        if (mOKCancelPane == null) {
            mOKCancelPane = new JPanel();
            mOKButton.setOpaque(false);
            // Starts disabled. updateOKButton() in the constructor enables it once enough items
            // are checked.
            mOKButton.setEnabled(false);
            mOKButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    Object[] selectedDetectors = mCheckBoxList.getCheckBoxListSelectedValues();
                    // Checked again at click time. With fewer than the minimum, the dialog stays
                    // open and shows a warning.
                    if (selectedDetectors == null || selectedDetectors.length < MIN_SELECTED_DETECTOR_COUNT) {
                        JOptionPane.showMessageDialog(mParentComponent, WARNING_DIALOG_MESSAGE, WARNING_DIALOG_TITLE,
                                JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        setVisible(false);
                        mWasCancelled = false;
                    }
                }
            });
            mOKCancelPane.add(mOKButton);
            JButton cancelButton = new JButton(CANCEL_STR);
            cancelButton.setOpaque(false);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Clearing the checks makes getSelectedDetectors() return an empty list after
                    // a cancel.
                    mCheckBoxList.setSelectedObjects(new Object[0]);
                    setVisible(false);
                    mWasCancelled = true;
                }
            });
            mOKCancelPane.add(cancelButton);
        }
        return mOKCancelPane;
    }

    /**
     * Set buttons state depending on if the user selection meet a certain criteria.
     */
    private void updateOKButton() {
        // The checked state is kept in the list's check box selection model.
        int selectedCount = mCheckBoxList.getCheckBoxListSelectedIndices().length;

        // Re-evaluated on every item change through itemStateChanged().
        mOKButton.setEnabled(selectedCount >= MIN_SELECTED_DETECTOR_COUNT);
    }

}
