/*
 * Modal dialog that lets the user pick a subset of filters from a list of names and returns the
 * picks as positions in that list. Construction builds one checkbox per name, ticks those whose
 * index is among the given positions and seeds a working set of index strings. When editing is
 * allowed, ItemListeners keep that set in step with the boxes. OK turns the set into a sorted int
 * array and records ACTION.Ok, or shows an error and stays open if nothing is ticked. Cancel or
 * the window close button records ACTION.Cancel, and callers read getAction and
 * getSelectedFilterPositions once the modal dialog returns.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FilterSelectionDialog extends JDialog
{
    public static enum ACTION
    {
        Ok, Cancel
    }

    private static final I18nHelper mI18nHelper = new I18nHelper(FilterSelectionDialog.class);
    private static final String INSTRUCTION_LABEL = mI18nHelper.getMessage("FilterSelectionDialog.INSTRUCTION_LABEL");
    private static final String TITLE_MESG = mI18nHelper.getMessage("FilterSelectionDialog.TITLE_MESG");
    private static final String FILTER_PREFIX_LABEL = mI18nHelper.getMessage("FilterSelectionDialog.FILTER_PREFIX_LABEL");
    private static final String ERROR_MESG = mI18nHelper.getMessage("FilterSelectionDialog.ERROR_MESG");
    private static final String ERROR_TITLE = mI18nHelper.getMessage("FilterSelectionDialog.ERROR_TITLE");
    private static final String OK = mI18nHelper.getMessage("FilterSelectionDialog.OK");
    private static final String CANCEL = mI18nHelper.getMessage("FilterSelectionDialog.CANCEL");

    private JButton mOkButton = new JButton(OK);
    private JButton mCancelButton = new JButton(CANCEL);

    /**
     * Starts as the caller's array, which may be null, and is replaced by a new array only when OK
     * succeeds, so after Cancel it is still the reference that was passed in.
     */
    private int[] mSelectedFilterPositions;
    /**
     * Indices of ticked boxes held as decimal strings such as "0" and "3"; removal relies on
     * String equality with the listener's own index string.
     */
    private Vector<String> mWorkingSelections;
    private String[] mGivenFilterNames;
    /**
     * Defaults to Cancel, so a dialog dismissed any way other than a successful OK reports Cancel.
     */
    private ACTION mUserAction = ACTION.Cancel;
    /**
     * When false, boxes are shown disabled with no listeners, so OK returns exactly the
     * preselected positions, and shows the error if there were none.
     */
    private boolean mEditable = false;

    public FilterSelectionDialog(Frame parent, String[] filterNames, int[] selectedPositions, boolean editable)
    {
        super(parent, TITLE_MESG);
        mGivenFilterNames = filterNames;
        mWorkingSelections = new Vector<String>();
        mSelectedFilterPositions = selectedPositions;
        mEditable = editable;
        initGUI();
        registerListeners();
        setResizable(false);
        // Modality is set last; a caller's later setVisible(true) blocks until close() runs.
        setModal(true);
    }

    public void close()
    {
        this.setVisible(false);
        this.dispose();
    }

    public int[] getSelectedFilterPositions()
    {
        return mSelectedFilterPositions;
    }

    public ACTION getAction()
    {
        return mUserAction;
    }

    private void registerListeners()
    {
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                // Routes the close button through Cancel's action, so the shared ButtonListener
                // records ACTION.Cancel and closes the dialog.
                mCancelButton.doClick();
            }
        });

        ButtonListener listener = new ButtonListener();
        mOkButton.addActionListener(listener);
        mCancelButton.addActionListener(listener);
    }

    private void initGUI()
    {
        JPanel labelPanel = new JPanel();
        labelPanel.setOpaque(false);
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));

        JLabel label = new JLabel(INSTRUCTION_LABEL, SwingConstants.CENTER);
        label.setOpaque(false);
        labelPanel.add(label);

        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new VerticalFlowLayout());
        filterPanel.setOpaque(false);

        for (int i = 0; i < mGivenFilterNames.length; i++)
        {
            String indexString = "" + i;
            JCheckBox cb = new JCheckBox(FILTER_PREFIX_LABEL + mGivenFilterNames[i]);
            cb.setOpaque(false);
            // The box is ticked before its listener is attached, so this setSelected notifies no
            // listener and the index is added to the working set only once, here.
            if (isSelected(i))
            {
                cb.setSelected(true);
                mWorkingSelections.add(indexString);
            }
            if (mEditable)
            {
                FilterListener listener = new FilterListener(indexString);
                cb.addItemListener(listener);
            }
            else
                cb.setEnabled(false);
            filterPanel.add(cb);
        }
        filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        mOkButton.setOpaque(false);
        mCancelButton.setOpaque(false);
        buttonPanel.add(mOkButton);
        buttonPanel.add(mCancelButton);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setOpaque(false);
        mainPanel.add(labelPanel, BorderLayout.NORTH);
        mainPanel.add(filterPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel);
        pack();
    }

    /**
     * Linear scan of the preselected positions; a null array means nothing is preselected, and
     * positions outside the name list never match.
     */
    private boolean isSelected(int filterNameIndex)
    {
        if (mSelectedFilterPositions == null)
            return false;
        for (int i = 0; i < mSelectedFilterPositions.length; i++)
        {
            if (filterNameIndex == mSelectedFilterPositions[i])
                return true;
        }
        return false;
    }

    private class FilterListener implements ItemListener
    {
        private String filterNameIndex;

        public FilterListener(String filter)
        {
            filterNameIndex = filter;
        }

        public void itemStateChanged(ItemEvent evt)
        {
            // Each box only alternates between SELECTED and DESELECTED, so its index is added once
            // and then removed by equals.
            if (evt.getStateChange() == ItemEvent.SELECTED)
                mWorkingSelections.add(filterNameIndex);
            else
                mWorkingSelections.remove(filterNameIndex);
        }
    }

    private class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            JButton btn = (JButton)evt.getSource();
            // Buttons are told apart by their localized text, compared with the same OK and CANCEL
            // strings used to create them.
            if (btn.getText().equals(OK))
            {
                // With nothing ticked, the error is shown over the active desktop's root frame and
                // the return skips close(), leaving the dialog open for another try.
                if (mWorkingSelections.size() == 0)
                {
                    JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), ERROR_MESG, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                String[] mSelectedIndicesString = new String[mWorkingSelections.size()];
                // The string sort is lexicographic, so the parsed ints are sorted again below:
                // {"2","10"} sorts to ["10","2"], parses to [10,2], and Arrays.sort gives [2,10].
                Collections.sort(mWorkingSelections);
                mSelectedIndicesString = mWorkingSelections.toArray(mSelectedIndicesString);
                mSelectedFilterPositions = new int[mWorkingSelections.size()];
                for (int i = 0; i < mSelectedIndicesString.length; i++)
                {
                    mSelectedFilterPositions[i] = Integer.parseInt(mSelectedIndicesString[i]);
                }
                Arrays.sort(mSelectedFilterPositions);
                mUserAction = ACTION.Ok;
            }
            else if (btn.getText().equals(CANCEL))
                mUserAction = ACTION.Cancel;
            // Reached for OK with a selection and for Cancel; closing the dialog releases the
            // caller's modal wait.
            close();
        }
    }
}
