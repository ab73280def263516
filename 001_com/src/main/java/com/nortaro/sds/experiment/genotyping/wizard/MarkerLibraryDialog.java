package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.AbstractItemManagerTableModelAdapter;
import com.nortaro.sds.platform.librarymanager.MarkerManagerDialogue;
import com.nortaro.sds.platform.librarymanager.MarkerManagerPanel;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Marker picker that accepts up to a fixed number of markers. It is non-modal, so showing it does
 * not block; read isOK and getSelectedMarkers after it is disposed.
 */
public class MarkerLibraryDialog extends MarkerManagerDialogue{
    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerLibraryDialog.class);
    /**
     * Looked up once from the Spring context when the class loads, and used to check reporter dyes
     * against the instrument type.
     */
    private static final DyeCache DYE_CACHE = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
    private int mNumberOfMarkers;// maximum number of markers the user may select
    private ListSelectionListener mListSelectionListener;
    private boolean mIsOk = false;
    private Action mExitAction;
    private JButton mSelectButton;
    private Action mSelectAction;
    private List<IMarker> mMarkerList;
    private MarkerManagerPanel markerManagerPanel;
    private static final long serialVersionUID = 2140955699449326394L;

    /**
     * Default is select 1 item. The library dialog is non-modal.
     *
     * @param owner
     *            the Frame from which the dialog is displayed
     */
    public MarkerLibraryDialog(Frame owner) {
        // Default is one Marker
        this(owner, 1, null);
    }

    /**
     * The library dialog is non-modal.
     *
     * @param owner
     *            the Frame from which the dialog is displayed
     * @param nrOfItems
     *          The maximum number of allowed items
     *
     * @param instrumentTypeId
     *          The instrument Type id filters the markers for that instrument type
     */
    public MarkerLibraryDialog(Frame owner, int nrOfItems, String instrumentTypeId) {
        super(owner, false, instrumentTypeId);//Non modal dialog
        mNumberOfMarkers = nrOfItems;
        mMarkerList = new ArrayList<IMarker>();
        init();
    }

    private void init() {
        // Keeps the Select button enabled only while at least one row is selected.
        getMarkerTable().getSelectionModel().addListSelectionListener(getSelectionListener());
        // With a limit of one, the table itself blocks multi-selection, so a single Select cannot
        // exceed the limit.
        if (mNumberOfMarkers == 1)
            getMarkerTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Whether the user pressed the OK button.
     *
     * @return true if OK was pushed to close the dialog
     */
    public boolean isOK() {
        return mIsOk;
    }

    /**
     * Returns the markers chosen by the user.
     *
     * @return the list of IMarker objects chosen by the user
     */
    public List<IMarker> getSelectedMarkers() {
        // Returns the live list, not a copy. It is filled by Select and trimmed to the limit when
        // the user accepts the warning.
        return mMarkerList;
    }

    protected MarkerManagerPanel createManagerPanel() {
        // Double-click, like the Select action, runs isDyesSupported before doSelectAction.
        markerManagerPanel = new MarkerManagerPanel(getMarkerManager()) {
            @Override
            protected void handleDoubleClickInTable() {
                if (MarkerLibraryDialog.this.isDyesSupported())
                    MarkerLibraryDialog.this.doSelectAction();
            }
        };

        return markerManagerPanel;
    }

    protected JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        buttonPanel.add(getSelectButton());
        buttonPanel.add(createExitButton());
        // Starts disabled because no row is selected yet; the selection listener enables it.
        getSelectButton().setEnabled(false);

        return buttonPanel;
    }

    private JTable getMarkerTable() {
        return getManagerPanel().getTable();
    }

    public AbstractItemManagerTableModelAdapter getTableModel() {
        return getManagerPanel().getTableModel();
    }

    protected JButton getSelectButton() {
        if (mSelectButton == null) {
            mSelectButton = new JButton(getSelectAction());
        }

        return mSelectButton;
    }

    protected Action getExitAction() {
        if (mExitAction == null) {
            mExitAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    mIsOk = false;
                    dispose();
                }
            };
        }
        // Localized properties are reapplied on every call, not only when the action is created.
        I18nHelper.setPropertiesFor(this.getClass(), mExitAction, getExitActionPropertyKey());

        return mExitAction;
    }

    protected void doSelectAction() {
        int[] selectedRowIndexes = getMarkerTable().getSelectedRows();

        // filter the selected items only.
        for (int index = 0; index < selectedRowIndexes.length; index++) {
            // Rows are looked up by filtered row index, so the markers match the rows shown in the
            // table.
            IMarker item = (IMarker) getTableModel().findFilteredByRowIndex(selectedRowIndexes[index]);
            mMarkerList.add(item);
        }

        // For example, with a limit of 2 and 3 selected rows the warning appears; accepting keeps
        // the first two rows in ascending row order.
        if (mMarkerList.size() > mNumberOfMarkers) {

            // Create a message dialog to warn the user about too many selected items
            String title = I18N_HELPER.getMessage("MarkerLibraryDialog.tooManyMarkersWarning.title");
            String message = I18N_HELPER.getMessage("MarkerLibraryDialog.tooManyMarkersWarning.message");
            int result = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), message,
                                                       title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if (result == JOptionPane.YES_OPTION) {
                // Keep only the allowed number of markers and close
                mIsOk = true;
                // Clearing the subList view removes the excess in place; for size 5 and limit 2,
                // indexes 2 to 4 are removed.
                mMarkerList.subList(mNumberOfMarkers, mMarkerList.size()).clear(); // remove items

                // from mMarkerList
                dispose();
            } else {

                // On No or close the dialog stays open with an empty list so the user can select again.
                mIsOk = false;
                mMarkerList.clear();
            }
        } else {
            mIsOk = true;
            dispose();
        }
    }

    protected Action getSelectAction() {
        if (mSelectAction == null) {
            mSelectAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // A selection is committed only if every selected marker's reporter dyes are
                    // supported by the instrument type.
                    if( isDyesSupported() )
                        MarkerLibraryDialog.this.doSelectAction();
                }
            };
        }

        // Like the exit action, the properties are reapplied on every call.
        I18N_HELPER.setPropertiesFor(mSelectAction, "MarkerLibraryDialog.mSelectAction");
        return mSelectAction;
    }

    protected boolean isDyesSupported() {
        boolean isDyeSupported = true;
        // Uses the instrument type id given at construction; the single-argument constructor
        // passes null.
        List<Dye> supportedReporters = DYE_CACHE.getReporters(getInstrumentTypeId());
        List<String> supportedReporterNames = DyeCache.getDyeNames(supportedReporters);

        for (int i=0; i<markerManagerPanel.getSelectedItemsList().size(); i++){
            IMarker marker = markerManagerPanel.getSelectedItemsList().get(i);
            String allele1Name = marker.getAllele1().getReporterDyeName();
            String allele2Name = marker.getAllele2().getReporterDyeName();
            // Matches dye names exactly. A marker fails if either allele's reporter is missing;
            // the first failure shows one error and stops the scan.
            if ( !supportedReporterNames.contains(allele1Name) || !supportedReporterNames.contains(allele2Name) ){
                JOptionPane.showMessageDialog(this, I18N_HELPER.getMessage("DetectorManagerDialogue.DyeNotSupported"),
                        I18N_HELPER.getMessage("DetectorManagerDialogue.Error"), JOptionPane.ERROR_MESSAGE);
                isDyeSupported = false;
                break;
            }
        }

        return isDyeSupported;
    }

    /**
     * Returns a listener for the selection.
     *
     * @return the listener which handles the selection
     */
    private ListSelectionListener getSelectionListener() {
        if (mListSelectionListener == null) {
            mListSelectionListener = new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips events fired while a selection is still being dragged, so the button
                    // state is set once from the final selection.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    MarkerLibraryDialog.this.getSelectButton().setEnabled(MarkerLibraryDialog.this.getMarkerTable().getSelectedRowCount() > 0);
                }
            };
        }
        return mListSelectionListener;
    }
}
