/*
 * Shows per-group (biological replicate) results in a sortable table with a row header, above a
 * detail panel for the technical replicates behind the selected rows, in a vertical split. A
 * button bar offers a column chooser, a dialog to create a group, a one-choice reference group
 * menu and a multi-choice endogenous control menu. Menu choices write into the study's analysis
 * protocol and fire a settings-changed study event. The panel registers itself as a study event
 * listener, rebuilding or resyncing the menus as analyses complete or settings change, and mirrors
 * technical replicate selections made elsewhere.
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
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTable;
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
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class BioReplicateResultsPanel
	extends JPanel
	implements IStudyEventListener
{
	private static final long serialVersionUID = 6353152068064417804L;

	private JButton mViewColumnsButton;
	private JButton mCreateBioReplicateButton;
	private JButton mRefSampleBtn;
	private JButton mEndoControlsBtn;
	private JPopupMenu mRefSamplesMenu;
	private JPopupMenu mEndoControlsMenu;
	private TableColumnChooser mTableColumnChooser;
	private JPanel mHeaderPanel;
	private BioReplicateResultsTable mTable;
	private BioReplicateInfoPanel mBioRepInfoPanel;
	private WattStudy mStudy;
	/**
	 * Created on first call to getReplicatesPane and reused afterwards.
	 */
	private RowHeaderScrollPane mReplicatesPane = null;

	public BioReplicateResultsPanel(WattStudy study, ResultsTable resultTable) {
		mStudy = study;
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		setOpaque(false);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setOpaque(false);
		// The table must exist before getReplicatesPane on the next lines, because that method
		// wraps the table and its model.
		mTable = new BioReplicateResultsTable(study);
		mTable.setOpaque(false);
		mTable.setPreferredScrollableViewportSize(new Dimension(750, 300));
		topPanel.add(getReplicatesPane(), BorderLayout.CENTER);

		mHeaderPanel = new JPanel(new BorderLayout());
		mHeaderPanel.setOpaque(false);

		FlowLayout flLayout = new FlowLayout(FlowLayout.LEFT);
		flLayout.setHgap(2);
		JPanel buttonsPanel = new JPanel(flLayout);
		buttonsPanel.setOpaque(false);

		buttonsPanel.add(createViewColumnsButton(buttonsPanel));
		buttonsPanel.add(createBioReplicateButton());
		buttonsPanel.add(createEndoControlsButton());
		buttonsPanel.add(createRefSampleButton());
		mHeaderPanel.add(buttonsPanel, BorderLayout.SOUTH);
		topPanel.add(mHeaderPanel, BorderLayout.NORTH);

		// The view-columns button forwards its mouse events to this chooser, so it has to exist
		// before the button is first clicked.
		mTableColumnChooser = new TableColumnChooser()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				super.actionPerformed(e);
			}
		};
		mTable.putClientProperty("TableColumnChooser", mTableColumnChooser);
		mTable.putClientProperty("TableColumnChooser.ShowAutoResize", false);

		mBioRepInfoPanel = new BioReplicateInfoPanel(study);
		// An empty selection clears the detail panel with an empty set; otherwise the detail panel
		// is loaded with the groups of every selected row.
		mTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = mTable.getSelectedRow();
				if (selectedRow == -1) {
					mBioRepInfoPanel.setBioReplicates(new HashSet<IStudyResult>());
				}
				else
				{
					mBioRepInfoPanel.setBioReplicates(mTable.getSelectedBioReplicates());
					// Default to having all the replicates selected
					if (mBioRepInfoPanel.getReplicateResultsTable().getRowCount() > 0)
					{
						// Rows 0 to rowCount-1 select every technical replicate; the row-count
						// guard matters because setRowSelectionInterval(0, -1) on an empty table
						// would be out of range.
						mBioRepInfoPanel.getReplicateResultsTable().setRowSelectionInterval(0, mBioRepInfoPanel.getReplicateResultsTable().getRowCount() - 1);
					}
				}
			}
		});

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A weight of 0.5 shares extra height equally between the results table and the detail
		// panel.
		splitPane.setResizeWeight(0.5);
		splitPane.setOpaque(false);
		splitPane.add(topPanel, "top");
		splitPane.add(mBioRepInfoPanel, "bottom");
		add(splitPane, BorderLayout.CENTER);
		// Runs after the split pane is built, so the detail panel is already in place when the
		// first row is selected.
		doDefaultSelections(resultTable);

		// Registered last so that handleEvent always finds the menus and tables already built.
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
	}


	/**
	 * Selects the first group row, fills the detail panel from it, selects all its technical
	 * replicates and hands them to resultTable for display; with an empty table nothing is
	 * selected and resultTable is not touched.
	 */
	private void doDefaultSelections(ResultsTable resultTable) {
		if (mTable.getRowCount() > 0)
		{
			mTable.setRowSelectionInterval(0, 0);
			mBioRepInfoPanel.setBioReplicates(mTable.getSelectedBioReplicates());
			// Default to having all the replicates selected
			if (mBioRepInfoPanel.getReplicateResultsTable().getRowCount() > 0)
			{
				mBioRepInfoPanel.getReplicateResultsTable().setRowSelectionInterval(0, mBioRepInfoPanel.getReplicateResultsTable().getRowCount() - 1);
				resultTable.setDisplayReplicates(mBioRepInfoPanel.getReplicateResultsTable().getSelectedReplicates());
			}
		}
	}

	public JScrollPane getReplicatesPane()
	{
		if (mReplicatesPane == null)
		{
			// The row header is driven by the same model as the main table.
			TableRowHeaderModel trhm = new TableRowHeaderModel(mTable.getModel());
			RowHeaderTable rowHeader = new RowHeaderTable(mTable, trhm);
			mReplicatesPane = new RowHeaderScrollPane(mTable, rowHeader);
		}
		return mReplicatesPane;
	}

	public JScrollPane getReplicateDetailsPane()
	{
		return mBioRepInfoPanel.getReplicateDetailsPane();
	}

	public BioReplicateResultsTable getBioReplicateTable()
	{
		return mTable;
	}

	public TechReplicateResultsTable getReplicateResultsTable()
	{
		return mBioRepInfoPanel.getReplicateResultsTable();
	}

	public void addTableSelectionListener(ListSelectionListener listener) {
		mTable.getSelectionModel().addListSelectionListener(listener);
	}

	private JButton createViewColumnsButton(JComponent container) {
		mViewColumnsButton = new AztecMenuButton();
		mViewColumnsButton.setOpaque(true);

		// The action is empty on purpose: clicks are handled by the mouse listener below.
		mViewColumnsButton.setAction(new AbstractAction()
		{
			private static final long serialVersionUID = -1533132373376610437L;

			public void actionPerformed(ActionEvent e)
			{
			}

		});
		mViewColumnsButton.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e))
				{
					// Rebuilds the press at x = 0, y = height - 1, the button's lower-left corner,
					// before converting it into table-header coordinates, so the chooser receives
					// a point tied to the button rather than to where the user clicked.
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), 0, mViewColumnsButton.getHeight() - 1, e.getClickCount(), e.isPopupTrigger());
					e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable.getTableHeader());
					// Forces popupTrigger to true so the chooser treats a plain left press as a
					// request for its popup.
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), true);
					mTableColumnChooser.mousePressed(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e))
				{
					// The release is only translated into header coordinates; it is not turned
					// into a popup trigger.
					e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable.getTableHeader());
					mTableColumnChooser.mouseReleased(e);
				}
			}

		});
		I18nHelper.setPropertiesFor(BioReplicateResultsPanel.class, mViewColumnsButton, "ReplicateResultsPanel.ShowInTable");
		return mViewColumnsButton;
	}

	private JButton createBioReplicateButton() {
		mCreateBioReplicateButton = new JButton();

		mCreateBioReplicateButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -1325341113898638146L;

			public void actionPerformed(ActionEvent e)
			{
				// The dialog is parented to the active desktop's root frame.
				Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();
				AddReplicateGroupDialog.showDialog(parent, mStudy);
			}

		});
		I18nHelper.setPropertiesFor(BioReplicateResultsPanel.class, mCreateBioReplicateButton, "BioReplicateResultsPanel.CreateBiologicalReplicate");
		mCreateBioReplicateButton.setEnabled(true);
		return mCreateBioReplicateButton;
	}

	/**
	 * Rebuilds the reference-group menu from scratch, one check item per group name in
	 * alphabetical order, with the protocol's current calibrator checked; e.g. groups "B" and "A"
	 * with calibrator "B" give items A, B with B checked. With no groups the menu stays empty and
	 * the button is disabled.
	 */
	private void updateRefSamplesMenu()
	{
		Collection<BiologicalReplicate> bioreps = mStudy.getBiologicalReplicates();
		mRefSamplesMenu.removeAll();
		if (bioreps == null || bioreps.size() == 0)
		{
			mRefSampleBtn.setEnabled(false);
			return;
		}
		else
		{
			mRefSampleBtn.setEnabled(true);
		}

		// Make sure that the current reference bio sample is checked

		final IAnalysisProtocol protocol = mStudy.getAnalysisProtocol();
		String refSample = AnalysisProtocolUtil.getBioCalibratorName(protocol);
		List<String> samples = new ArrayList<String>();
		for (BiologicalReplicate biorep : bioreps)
			samples.add(biorep.getName());
		Collections.sort(samples);

		for (String sample : samples)
		{
			final JCheckBoxMenuItem sampleCheck = new JCheckBoxMenuItem(sample);
			
			if (sample.equals(refSample))
			{
				sampleCheck.setSelected(true);
			}

			mRefSamplesMenu.add(sampleCheck);
			sampleCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Checking an item makes it the protocol's calibrator, fires a
					// settings-changed event and warns if the study rejects it as a reference
					// group; unchecking the current item just re-checks it, so a click cannot
					// leave the choice empty.
					if (sampleCheck.isSelected())
					{
						AnalysisProtocolUtil.setBioCalibratorName(protocol, sampleCheck.getText());
						StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createAnalysisSettingsChangedEvent(this));

						if (!StudyUtils.isBioRefSampleValid(mStudy, sampleCheck.getText()))
						{
							String error = I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class, "StudyCctAnalysisSettingsPanel.InvalidRefBioGroup", new String[] {sampleCheck.getText() });
							ValidateUtils.showWarnings(error);
						}
					}
					else
					{
						sampleCheck.setSelected(true);
					}
					// Unchecks every other item so the menu behaves like a radio group; the cast
					// holds because this method only adds JCheckBoxMenuItems.
					for (MenuElement item : mRefSamplesMenu.getSubElements())
					{
						JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) item;
						if (menuItem.isSelected() && !menuItem.equals(sampleCheck)) {
							menuItem.setSelected(false);
						}
					}
				}
			});
		}
	}

	
	private JButton createRefSampleButton()
	{
		// The popup menu must exist before updateRefSamplesMenu fills it and sets the button's
		// enabled state.
		mRefSamplesMenu = new JPopupMenu();
		mRefSampleBtn = new AztecMenuButton(mRefSamplesMenu, AztecButton.Style.UNIVERSAL);
		updateRefSamplesMenu();
		I18nHelper.setPropertiesFor(BioReplicateResultsPanel.class, mRefSampleBtn, "BioReplicateResultsPanel.RefBiogroup");
		return mRefSampleBtn;
	}

	/**
	 * Only syncs the check marks of the existing items with the protocol's control names; no items
	 * are added or removed, unlike rebuildEndoControlsMenu.
	 */
	private void updateEndoControlsMenu()
	{
		final IAnalysisProtocol protocol = mStudy.getAnalysisProtocol();
		List<String> endoControlList = Arrays.asList(AnalysisProtocolUtil.getControlNames(protocol));
		MenuElement[] menuElements = mEndoControlsMenu.getSubElements();
		for (MenuElement me : menuElements)
		{
			if (me instanceof JCheckBoxMenuItem)
			{
				JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) me;
				final String probe = cbmi.getText();
				boolean isControl = endoControlList.contains(probe);
				if (cbmi.isSelected() != isControl)
					cbmi.setSelected(isControl);
			}
		}
	}

	/**
	 * One check item per probe name, sorted, checked when the probe is in the protocol's control
	 * list.
	 */
	private void rebuildEndoControlsMenu()
	{
		mEndoControlsMenu.removeAll();
		final IAnalysisProtocol protocol = mStudy.getAnalysisProtocol();
		List<String> probes = new ArrayList<String>(mStudy.getProbeNames());
		Collections.sort(probes);
		for (String probe : probes)
		{
			final JCheckBoxMenuItem probeCheck = new JCheckBoxMenuItem(probe);

			for (String endoControl : AnalysisProtocolUtil.getControlNames(protocol))
			{
				if (endoControl.equals(probe))
					probeCheck.setSelected(true);
			}

			mEndoControlsMenu.add(probeCheck);
			probeCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae) {
					boolean selected = probeCheck.isSelected();
					String probeName = probeCheck.getText();
					// Keep at least one endogenous control selected
					if (!selected && countSelectedCheckBoxMenuItems(mEndoControlsMenu) <= 0)
						probeCheck.setSelected(true);
					else {
						// The selected flag tells the protocol whether to add or remove the probe
						// as a control.
						AnalysisProtocolUtil.addControlName(protocol, probeName, selected);
						StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createAnalysisSettingsChangedEvent(this));
						// The validity warning is shown only when a probe is added, not when one
						// is removed.
						if (selected && !StudyUtils.isEndoControlValid(mStudy, probeName))
						{
							String error = I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class, "StudyCctAnalysisSettingsPanel.InvalidEndoControl", new String[] {probeName });
							ValidateUtils.showWarnings(error);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Counts checked JCheckBoxMenuItems among the menu's direct elements; other element types are
	 * ignored.
	 */
	private int countSelectedCheckBoxMenuItems(JPopupMenu menu) {
		int selectedCount = 0;
    	for (MenuElement item : menu.getSubElements()) {
			if (item instanceof JCheckBoxMenuItem) {
				JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) item;
				if (menuItem.isSelected()) {
					selectedCount++;
				}
			}
		}
		return selectedCount;
	}
	
	private JButton createEndoControlsButton()
	{
		mEndoControlsMenu = new JPopupMenu();
		// Keep the menu open while items are toggled; only a cancel closes it
		mEndoControlsMenu.addPopupMenuListener(new PopupMenuListener() {
			// Set by a cancel and consumed by the next hide, so only a cancelled popup is allowed
			// to close.
			private boolean canCloseMenu = false;
			
			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				if (canCloseMenu)
					canCloseMenu = false;
				else
				{
					// The reopen is deferred to a later turn of the event queue so that it runs
					// after the current hide has finished.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							mEndoControlsMenu.setVisible(true);
						}
					});
				}
			}
			
			public void popupMenuCanceled(PopupMenuEvent event) {
				canCloseMenu = true;
			}
			
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				canCloseMenu = false;
			}
			
		});
		
		// The menu is filled before it is handed to the button.
		rebuildEndoControlsMenu();
		mEndoControlsBtn = new AztecMenuButton(mEndoControlsMenu, AztecButton.Style.UNIVERSAL);
		I18nHelper.setPropertiesFor(TechReplicateResultsPanel.class, mEndoControlsBtn, "ReplicateResultsPanel.EndoControls");

		return mEndoControlsBtn;
	}


	/**
	 * A completed analysis rebuilds both menus, since the group and probe lists may change. A
	 * settings change only resyncs the control check marks, and rebuilds the reference menu just
	 * for a BIOREPS_CHANGED event.
	 */
	public void handleEvent(EventObject event) throws GenericEventException
	{
		if (event instanceof AnalysisCompletedEvent)
		{
			updateRefSamplesMenu();
			rebuildEndoControlsMenu();
		}
		else
		if (event instanceof AnalysisDirtyEvent)
		{
			AnalysisDirtyEvent studyEvent = (AnalysisDirtyEvent)event;
			if (studyEvent.getEventType() == AnalysisDirtyEvent.BIOREPS_CHANGED)
				updateRefSamplesMenu();
			updateEndoControlsMenu();
		}
		else
		if (event instanceof TechReplicateSelectedEvent)
		{
			// Events raised by this panel's own detail panel are ignored, so its selection is not
			// applied back to itself.
			if (!event.getSource().equals(mBioRepInfoPanel))
			{
				Set<IStudyResult> replicates = ((TechReplicateSelectedEvent)event).getReplicates();
	
				// The detail panel's listener is removed while the selection is applied and added
				// back afterwards, so these programmatic changes are not handled as user
				// selections.
				mBioRepInfoPanel.removeListSelectionListener();
				mTable.selectBioReplicates(replicates);
				// Must follow selectBioReplicates: the table selection fires the listener above,
				// which reloads the detail panel and selects all its rows, and this call then
				// narrows that selection to the given replicates.
				mBioRepInfoPanel.setSelectedReplicates(replicates);
				mBioRepInfoPanel.addListSelectionListener();
			}
		}
	}

}
