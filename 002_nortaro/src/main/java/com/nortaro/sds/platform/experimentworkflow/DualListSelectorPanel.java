/*
 * Shows two sorted lists side by side with add and remove buttons between them, so the user moves
 * items from the source list into the selected list and back. The constructor copies the given
 * collections into two DefaultListModels. Each model is wrapped in a SortableListModel that its
 * JList displays, so a view index must be mapped back to a model index before removing. One
 * selection listener enables each button only while its list has a selection. Every move re-sorts
 * both wrappers and refreshes the count headings, and callers read the result through
 * getSelectedItems or a listener on the selected model.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.list.SortableListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * DualListSelectorPanel is a panel that allows the user to select items from
 * one list to add to another list.
 */
public class DualListSelectorPanel<E> extends JPanel {
    private static final long serialVersionUID = 4200481165325878769L;

    // Constructor

    public DualListSelectorPanel(Collection<E> source, Collection<E> selected) {
        // These collections are read only while initialize fills the models. Moving items later
        // changes the list models and leaves these collections as they were.
        mSourceItems = source;
        mSelectedItems = selected;
        // initialize runs inside this constructor, so an override in a subclass runs before that
        // subclass's own field initializers.
        initialize();
    }

    // Initialization

    protected void initialize() {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // One constraints object is reused for every cell, so each add below resets only what
        // differs and every other field carries over from the previous cell. Resulting grid:
        // source label (0,0), source list (0,1), buttons in column 1 spanning rows 1 to 2,
        // selected label (2,0), selected list (2,1).
        GridBagConstraints constraints =
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0);

        TheSelectionListener listListener = new TheSelectionListener();

        // mSourceListLabelStr is still null here. updateHeadings at the end of initialize gives
        // the label its text.
        mSourceLabel = new JLabel(mSourceListLabelStr);
        layout.setConstraints(mSourceLabel, constraints);
        add(mSourceLabel);

        mSourceModel = new DefaultListModel();
        // The JList shows the sortable wrapper, so its indices are sorted view indices.
        // getActualIndexAt turns one back into an index in mSourceModel.
        mSortableSourceModel = new SortableListModel(mSourceModel);
        mSourceList = new JList(mSortableSourceModel);
        mSourceList.addListSelectionListener(listListener);
        constraints.gridy++;
        constraints.insets = new Insets(5, 5, 5, 0);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        JScrollPane scrollPane = new JScrollPane(mSourceList);
        layout.setConstraints(scrollPane, constraints);
        add(scrollPane);

        Box buttonPanel = new Box(BoxLayout.Y_AXIS);
        buttonPanel.add(Box.createVerticalGlue());
        // Button texts come from mAddButtonStr and mRemoveButtonStr, which field initializers have
        // set before this constructor body runs. setAddButtonStr and setRemoveButtonStr change
        // them later.
        mAddButton = new JButton(new AddAction(mAddButtonStr));
        buttonPanel.add(mAddButton);
        buttonPanel.add(Box.createVerticalStrut(5));
        mRemoveButton = new JButton(new RemoveAction(mRemoveButtonStr));
        buttonPanel.add(mRemoveButton);
        buttonPanel.add(Box.createVerticalGlue());
        constraints.gridx = 1;
        constraints.gridy = 1;
        // gridheight 2 lets the button column span the label row and the list row. The glue above
        // and below the buttons centres them in that space.
        constraints.gridheight = 2;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel);

        mSelectedLabel = new JLabel(mSelectedListLabelStr);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 0, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(mSelectedLabel, constraints);
        add(mSelectedLabel);

        mSelectedModel = new DefaultListModel();
        mSortableSelectedModel = new SortableListModel(mSelectedModel);
        mSelectedList = new JList(mSortableSelectedModel);
        mSelectedList.addListSelectionListener(listListener);
        JScrollPane scrollPane2 = new JScrollPane(mSelectedList);
        constraints.gridy++;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(scrollPane2, constraints);
        add(scrollPane2);

        // Both buttons start disabled because neither list has a selection yet.
        updateAddButton();
        updateRemoveButton();

        if (mSourceItems != null) {
            for (E o : mSourceItems) {
                mSourceModel.addElement(o);
            }
        }
        // An item found in the source model is taken out of it so it shows only on the selected
        // side, and removeElement drops just the first equal element. Items never in the source
        // are still added. Example: source {A,B,C} with selected {B,D} leaves A,C on the left and
        // B,D on the right.
        if (mSelectedItems != null) {
            for (E o : mSelectedItems) {
                if (mSourceModel.contains(o)) {
                    mSourceModel.removeElement(o);
                }
                mSelectedModel.addElement(o);
            }
        }

        // The models were filled directly, so each wrapper is reset before sorting so that it
        // reflects the filled contents.
        mSortableSourceModel.reset();
        mSortableSourceModel.sort();
        mSortableSelectedModel.reset();
        mSortableSelectedModel.sort();

        updateHeadings();
    }

    /**
     * Removed items are not put back into the source model, so they vanish from both lists.
     */
    public void clearSelectedData() {
        if (mSelectedModel != null) {
            mSelectedModel.removeAllElements();
        }
        updateHeadings();
    }

    public void updateHeadings() {
        // Each heading is a localized message whose single argument is that list's item count; a
        // selected list of 3 items passes "3". A null model gives "0", but the label fields must
        // already exist.
        mSourceListLabelStr = I18nHelper
                .getMessage(DualListSelectorPanel.class, "DualListSelectorPanel.Source",
                        new String[] {(mSourceModel == null ? "0" : String.valueOf(mSourceModel
                                .getSize()))});
        mSourceLabel.setText(mSourceListLabelStr);
        mSelectedListLabelStr = I18nHelper.getMessage(DualListSelectorPanel.class,
                "DualListSelectorPanel.Selected",
                new String[] {(mSelectedModel == null ? "0" : String.valueOf(mSelectedModel.size()))});
        mSelectedLabel.setText(mSelectedListLabelStr);
    }

    /**
     * Returns a new list in the underlying model's order, not the sorted display order. Changing
     * it does not change the panel.
     */
    @SuppressWarnings("unchecked")
    public Collection<E> getSelectedItems() {
        List<E> result = new ArrayList<E>();
        Object[] replicates = mSelectedModel.toArray();
        for (Object replicate : replicates) {
            result.add((E) replicate);
        }

        return result;
    }

    /**
     * Listeners attach to the underlying selected model, so they see each item added or removed by
     * the buttons and by clearSelectedData. The initial fill happens in the constructor, before
     * any listener can be added.
     */
    public void addListDataListener(ListDataListener listener) {
        mSelectedModel.addListDataListener(listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        mSelectedModel.removeListDataListener(listener);
    }

    private void updateAddButton() {
        mAddButton.setEnabled(mSourceList.getSelectedIndices().length != 0);
    }

    private void updateRemoveButton() {
        mRemoveButton.setEnabled(mSelectedList.getSelectedIndices().length != 0);
    }

    /**
     * Shared by both lists. The event source decides which button is refreshed.
     */
    class TheSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getSource() == mSourceList) {
                updateAddButton();
            } else if (evt.getSource() == mSelectedList) {
                updateRemoveButton();
            }
        }
    }

    class AddAction extends AbstractAction {
        public AddAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Selected view indices are handled from last to first. Removing a later item does not
            // shift earlier ones in the re-sorted view. With view indices [1,3], index 3 goes
            // first, then index 1 still names the same item.
            int[] selected = mSourceList.getSelectedIndices();
            for (int i = Array.getLength(selected) - 1; i >= 0; i--) {
                Object o =
                        mSourceModel
                                .remove(mSortableSourceModel.getActualIndexAt(selected[i]));
                mSortableSourceModel.reset();
                mSortableSourceModel.sort();
                // The moved item is appended to the selected model, and that wrapper is reset and
                // re-sorted so the right list stays in order.
                mSelectedModel.addElement(o);
                mSortableSelectedModel.reset();
                mSortableSelectedModel.sort();
            }
            // Re-reads the source list's selection after the moves, then refreshes both counts.
            updateAddButton();
            updateHeadings();
        }
    }

    class RemoveAction extends AbstractAction {
        public RemoveAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Same last-to-first walk as AddAction in the other direction: each view index is
            // mapped through mSortableSelectedModel and the item is moved into mSourceModel.
            int[] selected = mSelectedList.getSelectedIndices();
            for (int i = Array.getLength(selected) - 1; i >= 0; i--) {
                Object o =
                        mSelectedModel
                                .remove(mSortableSelectedModel.getActualIndexAt(selected[i]));
                mSortableSelectedModel.reset();
                mSortableSelectedModel.sort();
                mSourceModel.addElement(o);
                mSortableSourceModel.reset();
                mSortableSourceModel.sort();
            }
            updateRemoveButton();
            updateHeadings();
        }
    }

    // Attributes

    protected Collection<E> mSourceItems;

    protected Collection<E> mSelectedItems;

    protected JList mSourceList;

    protected DefaultListModel mSourceModel;

    protected SortableListModel mSortableSourceModel;

    protected JList mSelectedList;

    protected DefaultListModel mSelectedModel;

    protected SortableListModel mSortableSelectedModel;

    protected JButton mAddButton;

    protected JButton mRemoveButton;

    /**
     * Read when initialize builds the button actions. Later changes go through the setters below.
     */
    protected String mAddButtonStr = ">>";

    protected String mRemoveButtonStr = "<<";

    protected JLabel mSourceLabel;

    protected String mSourceListLabelStr;

    protected JLabel mSelectedLabel;

    protected String mSelectedListLabelStr;

    /**
     * Needs the button to exist, which holds once the constructor has returned.
     */
    public void setAddButtonStr(String addButtonStr) {
        mAddButtonStr = addButtonStr;
        mAddButton.setText(mAddButtonStr);
    }

    public void setRemoveButtonStr(String removeButtonStr) {
        mRemoveButtonStr = removeButtonStr;
        mRemoveButton.setText(mRemoveButtonStr);
    }

    /**
     * The text set here lasts only until the next updateHeadings call. That call follows every
     * move and every clearSelectedData.
     */
    public void setSelectedListLabelStr(String selectedListLabelStr) {
        mSelectedListLabelStr = selectedListLabelStr;
        mSelectedLabel.setText(mSelectedListLabelStr);
    }

    public void setSourceListLabelStr(String sourceListLabelStr) {
        mSourceListLabelStr = sourceListLabelStr;
        mSourceLabel.setText(mSourceListLabelStr);
    }

}
