/*
 * Shows the study's technical-replicate results table with a button row above it for picking
 * visible columns, grouping replicates, choosing endogenous controls and choosing the reference
 * sample. The table's selection changes are sent to the study as TechReplicateSelectedEvent, and
 * the panel in turn receives study events through handleEvent to keep the table and menus current.
 * Both menus write into the study's analysis protocol through AnalysisProtocolUtil. Each change in
 * either menu fires an AnalysisDirtyEvent. The reference-sample menu keeps exactly one checked
 * item. The endogenous-control menu keeps at least one checked item and stays open while items are
 * toggled.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.table.RowHeaderScrollPane;
import com.nortaro.sds.platform.swing.table.RowHeaderTable;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.TechReplicateSelectedEvent;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.settings.StudyDdctAnalysisSettingsPanel;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <p>
 * TechReplicateResultsPanel presents the technical replicate level
 * of results.
 *
 */


public class TechReplicateResultsPanel extends JPanel implements IStudyEventListener
{
    private static final long serialVersionUID = 6353152068064417804L;
    private JPanel mHeaderPanel;
    private TechReplicateResultsTable mTable;
    private JButton mViewColumnsButton;
    private JButton mCreateBioReplicateButton;

    private JButton mRefSampleBtn;
    /**
     * Holds only JCheckBoxMenuItem entries, one per study sample; updateRefSamplesMenu rebuilds
     * it.
     */
    private JPopupMenu mRefSamplesMenu;
    private JButton mEndoControlsBtn;
    /**
     * Holds one JCheckBoxMenuItem per study probe; rebuildEndoControlsMenu refills it, while
     * updateEndoControlsMenu only resyncs its check marks.
     */
    private JPopupMenu mEndoControlsMenu;

    private RowHeaderScrollPane mReplicatesPane = null;
    /**
     * Kept in a field so handleEvent can detach and reattach this exact instance while it applies
     * a selection that came from elsewhere.
     */
    private TechReplicateResultsTableListener mTechReplicateResultsTableListener;
    private WattStudy mStudy = null;
    private TableColumnChooser mTableColumnChooser;


    /**
     * Creates the panel for the given study.
     */

    public TechReplicateResultsPanel(WattStudy study)
    {
        mStudy = study;

        // Layout initialization
        setOpaque(false);
        BorderLayout layout = new BorderLayout();
        setLayout(layout);

        // Create the replicates table.
        TechReplicatesTableModel model = new TechReplicatesTableModel(mStudy);
        // Registers the model with the study editor's filter, so the rows shown follow the study
        // filter.
        StudyEditorManager.instance().getEditor(mStudy).getStudyFilter().addFilterHelper(model);
        // The table must exist before getReplicatesPane and the column chooser are set up below,
        // since both read it.
        mTable = new TechReplicateResultsTable(study, model);
        mTechReplicateResultsTableListener = new TechReplicateResultsTableListener();
        mTable.getSelectionModel().addListSelectionListener(mTechReplicateResultsTableListener);
        mTable.setPreferredScrollableViewportSize(new Dimension(750, 300));

        // Add the table to the panel.
        add(getReplicatesPane(), BorderLayout.CENTER);

        // Add the button panel at the top.
        mHeaderPanel = new JPanel(new BorderLayout());
        mHeaderPanel.setOpaque(false);
        FlowLayout flLayout = new FlowLayout(FlowLayout.LEFT);
        flLayout.setHgap(2);
        JPanel buttonsPanel = new JPanel(flLayout);
        buttonsPanel.setOpaque(false);
        buttonsPanel.add(createViewColumnsButton());
        buttonsPanel.add(createBioReplicateButton());
        buttonsPanel.add(createEndoControlsButton());
        buttonsPanel.add(createRefSampleButton());
        mHeaderPanel.add(buttonsPanel, BorderLayout.SOUTH);
        add(mHeaderPanel, BorderLayout.NORTH);

        // Create a table column chooser so that the view columns button
        // can drive it.
        mTableColumnChooser = new TableColumnChooser() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                super.actionPerformed(arg0);
            }
        };
        // The chooser is stored on the table as a client property; the view columns button also
        // forwards its mouse events to this chooser directly.
        mTable.putClientProperty("TableColumnChooser", mTableColumnChooser);
        mTable.putClientProperty("TableColumnChooser.ShowAutoResize", Boolean.FALSE);

        // Register for events.
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }


    public JScrollPane getReplicatesPane()
    {
        // Built lazily and only once; the constructor makes the first call, so later callers get
        // the same pane.
        if ( mReplicatesPane == null ) {
            // The row header reads mTable.getModel(), which is the sortable wrapper the table
            // installs, not the raw TechReplicatesTableModel.
            TableRowHeaderModel trhm = new TableRowHeaderModel(mTable.getModel());
            RowHeaderTable rowHeader = new RowHeaderTable(mTable, trhm);
            mReplicatesPane = new RowHeaderScrollPane(mTable, rowHeader);
        }
        return mReplicatesPane;
    }


    public TechReplicateResultsTable getReplicateResultsTable()
    {
        return mTable;
    }


    public Set<IStudyResult> getSelectedReplicates()
    {
        return mTable.getSelectedReplicates();
    }


    /**
     * Clears the reference-sample menu and refills it with one check item per study sample in
     * sorted order, checking the sample that matches the protocol's calibrator.
     */
    private void updateRefSamplesMenu()
    {
        mRefSamplesMenu.removeAll();
        IAnalysisProtocol protocol = mStudy.getAnalysisProtocol();
        // If this is null or matches no sample name, the menu is built with nothing checked.
        String refSample = AnalysisProtocolUtil.getCalibratorName(protocol);

        //retrieving samples from the study and sorting them for menu insertion
        List<String> samples = new ArrayList<String>(mStudy.getSampleNames());
        Collections.sort(samples);

        for ( final String sample : samples )
        {
            final JCheckBoxMenuItem sampleCheck = new JCheckBoxMenuItem(sample);
            // For example, with samples B and A and calibrator A, the sorted menu is A then B, and
            // only A starts checked.
            if ( sample.equals (refSample) )
            {
                sampleCheck.setSelected(true);
            }
            mRefSamplesMenu.add(sampleCheck);
            sampleCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // A click on an unchecked item arrives here already checked, so the protocol's
                    // calibrator is switched to that sample.
                    if ( sampleCheck.isSelected() ) {
                        AnalysisProtocolUtil.setCalibratorName(protocol, sampleCheck.getText());
                        StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createAnalysisSettingsChangedEvent(this));

                        // If the new ref sample is not used in the analysis, show a yellow bang.
                        if ( !StudyUtils.isRefSampleValid(mStudy, sampleCheck.getText()) ) {
                            String error = I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class,
                                                      "StudyCctAnalysisSettingsPanel.InvalidRefSample",
                                                      new String[] { sampleCheck.getText() });
                            ValidateUtils.showWarnings(error);
                        }
                    }
                    else {
                        // Don't allow the selected item to become deselected.
                        sampleCheck.setSelected(true);
                    }
                    // Deselect every other item so only one stays selected.
                    for ( MenuElement item : mRefSamplesMenu.getSubElements()) {
                        // The cast holds because this menu is only given JCheckBoxMenuItem
                        // entries, and this loop keeps the single-choice rule.
                        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) item;
                        if ( menuItem.isSelected() && !menuItem.equals(sampleCheck) ) {
                            menuItem.setSelected(false);
                        }
                    }
                }
            });
        }
    }


    private JButton createRefSampleButton()
    {
        mRefSamplesMenu = new JPopupMenu();
        updateRefSamplesMenu();

        mRefSampleBtn = new AztecMenuButton(mRefSamplesMenu, AztecButton.Style.UNIVERSAL);
        I18nHelper.setPropertiesFor(TechReplicateResultsPanel.class, mRefSampleBtn, "ReplicateResultsPanel.RefSample");
        return mRefSampleBtn;
    }


    /**
     * Syncs the check marks with the protocol's current control names without rebuilding the menu.
     * setSelected fires no ActionEvent, so the listeners below are not triggered again.
     */
    private void updateEndoControlsMenu()
    {
        IAnalysisProtocol protocol = mStudy.getAnalysisProtocol();
        List<String> endoControlList = Arrays.asList(AnalysisProtocolUtil.getControlNames(protocol));

        //sync the selected state of each menu item with the protocol's endo control list
        for ( MenuElement me : mEndoControlsMenu.getSubElements() ) {
            if ( me instanceof JCheckBoxMenuItem ) {
                JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) me;
                String probe = cbmi.getText();
                boolean isControl = endoControlList.contains(probe);
                // The state is written only when it differs, which avoids extra state-change
                // notices on items that already match.
                if ( cbmi.isSelected() != isControl ) {
                    cbmi.setSelected(isControl);
                }
            }
        }
    }


    /**
     * Regenerates the endogenous control menu, selecting the ones currently
     * chosen.  Selecting an endo control shows a warning if it is not valid
     * for the study.
     */
    private void rebuildEndoControlsMenu()
    {
        // Everything is removed first so controls and probes from an earlier analysis do not stay
        // in the menu.
        mEndoControlsMenu.removeAll();
        final IAnalysisProtocol protocol = mStudy.getAnalysisProtocol();

        // Retrieve probes from the study and sort them for menu insertion
        List<String> probes = new ArrayList<String>(mStudy.getProbeNames());
        Collections.sort(probes);

        for ( final String probe : probes )
        {
            final JCheckBoxMenuItem probeCheck = new JCheckBoxMenuItem(probe);
            // A probe starts checked if it appears anywhere in the protocol's control list.
            for ( String endoControl : AnalysisProtocolUtil.getControlNames(protocol) ) {
                if ( endoControl.equals(probe) ) {
                    probeCheck.setSelected(true);
                }
            }
            mEndoControlsMenu.add(probeCheck);
            probeCheck.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    boolean selected = probeCheck.isSelected();
                    String probeName = probeCheck.getText();

                    // Require at least one target.
                    if ( !selected && countSelectedCheckBoxMenuItems(mEndoControlsMenu) <= 0 ) {
                        // Don't allow the last selected item to become deselected.
                        probeCheck.setSelected(true);
                    }
                    else {
                        // Reached when an item was just checked or another item stays checked. For
                        // example, with A and B checked, unchecking A leaves a count of 1, so A is
                        // removed from the protocol. Unchecking B after that leaves a count of 0,
                        // so B is re-checked and the protocol is not touched.
                        AnalysisProtocolUtil.addControlName(protocol, probeName, selected);
                        StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createAnalysisSettingsChangedEvent(this));

                        // If the new endo control is not valid, display a yellow bang!
                        if ( selected && !StudyUtils.isEndoControlValid(mStudy, probeName) ) {
                            // The warning is shown only when a control is added, not when one is
                            // removed.
                            String error = I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class,
                                             "StudyCctAnalysisSettingsPanel.InvalidEndoControl",
                                                              new String[] { probeName });
                            ValidateUtils.showWarnings(error);
                        }
                    }
                }
            });
        }
    }


    /**
     * Counts the checked check-box items in the menu and skips any other kind of element; it
     * returns 0 for an empty menu.
     */
    private int countSelectedCheckBoxMenuItems(JPopupMenu menu)
    {
        int selectedCount = 0;
        for ( MenuElement item : menu.getSubElements() ) {
            if ( item instanceof JCheckBoxMenuItem ) {
                JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) item;
                if ( menuItem.isSelected() ) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }


    private JButton createEndoControlsButton()
    {
        mEndoControlsMenu = new JPopupMenu();
        mEndoControlsMenu.addPopupMenuListener(new PopupMenuListener()
        {
            // Starts false each time the menu opens; only popupMenuCanceled sets it true. The code
            // depends on the cancel notice arriving before the hide notice.
            private boolean canCloseMenu = false;

            // Keep the menu open after an item is toggled; close only when cancelled.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
                // When an item toggle hides the menu, it is shown again on a later event-queue
                // pass. This lets the user toggle several controls in one opening.
                if (!canCloseMenu) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mEndoControlsMenu.setVisible(true);
                        }

                    });
                } else {
                    // The flag is reset after a cancelled close, so the next opening keeps the
                    // menu open on toggles again.
                    canCloseMenu = false;
                }
            }
            public void popupMenuCanceled(PopupMenuEvent arg0) {
                canCloseMenu = true;
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
                canCloseMenu = false;
            }
        });

        // Needs mEndoControlsMenu to be assigned, which the line above does.
        rebuildEndoControlsMenu();

        mEndoControlsBtn = new AztecMenuButton(mEndoControlsMenu, AztecButton.Style.UNIVERSAL);
        I18nHelper.setPropertiesFor(TechReplicateResultsPanel.class, mEndoControlsBtn, "ReplicateResultsPanel.EndoControls");
        return mEndoControlsBtn;
    }


    private JButton createBioReplicateButton()
    {
        mCreateBioReplicateButton = new AztecButton(AztecButton.Style.UNIVERSAL);
        mCreateBioReplicateButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = 10939405917716439L;

            public void actionPerformed(ActionEvent e) {
                Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();

                BiologicalReplicate biorep = new BiologicalReplicate();
                biorep.setReplicates( mTable.getSelectedReplicates() );
                // The dialog receives only the parent frame and the study.
                AddReplicateGroupDialog.showDialog(parent, mStudy);
            }
        });
        I18nHelper.setPropertiesFor(TechReplicateResultsPanel.class, mCreateBioReplicateButton, "ReplicateResultsPanel.CreateBiologicalReplicate");
        mCreateBioReplicateButton.setEnabled(true);
        return mCreateBioReplicateButton;
    }


    /**
     * Builds the button that opens the JIDE column chooser. The button's own action does nothing,
     * and all the work happens in its mouse listener.
     */
    private JButton createViewColumnsButton()
    {
        mViewColumnsButton = new AztecMenuButton();
        mViewColumnsButton.setOpaque(true);
        // An empty action, so a click on the button has no effect beyond the mouse handling below.
        mViewColumnsButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = -1533132373376610437L;
            public void actionPerformed(ActionEvent e) {}
        });

        mViewColumnsButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // Convert the mouse event to position on the table header
                    // Manufacture an event to pop up the menu under the left
                    // bottom corner of the button, this is needed because the
                    // standard event will not be generated
                    // since the action is associated with the button click
                    e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), 0,
                            mViewColumnsButton.getHeight() - 1, e.getClickCount(), e.isPopupTrigger());
                    // Moves the point from button coordinates to table-header coordinates, because
                    // the chooser works in the header's space.
                    e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable.getTableHeader());
                    // The event is built again with popupTrigger set to true, so the chooser
                    // treats the left press as a request for its popup.
                    e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e
                            .getClickCount(), true);
                    mTableColumnChooser.mousePressed(e);
                }
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // Convert the mouse event to position on the table header
                    e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable.getTableHeader());
                    // The release is passed on too, after the same coordinate conversion, so the
                    // chooser gets the full press and release pair.
                    mTableColumnChooser.mouseReleased(e);
                }
            }
        });

        I18nHelper.setPropertiesFor(TechReplicateResultsPanel.class, mViewColumnsButton, "ReplicateResultsPanel.ShowInTable");
        return mViewColumnsButton;
    }




    /**
     * Listens to selection changes in the replicates table and fires them as study events
     */
    class TechReplicateResultsTableListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate drag updates are ignored, so only one event is fired when the selection
            // settles.
            if ( e.getValueIsAdjusting() ) {
                return;
            }
            // The panel is the event source, which lets handleEvent ignore this same event when it
            // comes back.
            StudyEditorManager.instance().fireStudyEvent(mStudy, new TechReplicateSelectedEvent(TechReplicateResultsPanel.this, mTable.getSelectedReplicates()));
        }
    }


    /**
     * AnalysisCompletedEvent rebuilds both menus, since samples and probes may have changed.
     * AnalysisDirtyEvent only resyncs the control check marks. A replicate selection from any
     * other source is copied into the table.
     */
    public void handleEvent(EventObject event) throws GenericEventException
    {
        if ( event instanceof AnalysisCompletedEvent ) {
            // New endo controls might have been discovered, so we'd better update it all.
            updateRefSamplesMenu();
            rebuildEndoControlsMenu();
        }
        else if ( event instanceof AnalysisDirtyEvent ) {
            // This also runs after this panel's own menu changes, because the dirty events fired
            // above are not filtered by source.
            updateEndoControlsMenu();
        }
        else if ( event instanceof TechReplicateSelectedEvent && !event.getSource().equals(this) ) {
            // Reached only for selections made in other views; a selection fired by this panel is
            // ignored so it does not loop back.
            Set<IStudyResult> replicates = ((TechReplicateSelectedEvent)event).getReplicates();
            // The listener is detached because setSelectedReplicates ends the adjustment with a
            // non-adjusting change, which would otherwise fire the selection straight back out as
            // a new event.
            mTable.getSelectionModel().removeListSelectionListener(mTechReplicateResultsTableListener);
            mTable.setSelectedReplicates(replicates);
            mTable.getSelectionModel().addListSelectionListener(mTechReplicateResultsTableListener);
        }
    }
}
