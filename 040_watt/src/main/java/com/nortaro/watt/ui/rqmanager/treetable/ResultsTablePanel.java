/*
 * Shows a results tree table in a scroll pane with a row header, under a toolbar. The constructor
 * stores the study and model, builds the table and its column chooser, then the toolbar, then the
 * scroll pane. That order matters because the toolbar buttons and the pane all read mResultsTable.
 * The left side of the toolbar holds a view-columns button and a group-by popup button. The
 * view-columns button forwards mouse presses to the column chooser. The right side holds
 * expand-all and collapse-all buttons. The grouping menu's first item enables and disables those
 * two buttons.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.RowHeaderScrollPane;
import com.nortaro.sds.platform.swing.table.RowHeaderTable;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.TreeTableRowHeaderModel;
import com.nortaro.sds.study.shared.IStudy;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ResultsGrid Widget
 * 
 *
 */
public class ResultsTablePanel  extends JPanel {


	private static final long serialVersionUID = -8321733070430536114L;
	
	private ResultsTable mResultsTable;
	
    private JButton mViewColumnsButton;
    private JButton mGroupChoiceButton;
    
    private TableColumnChooser mTableColumnChooser;
    
    private ButtonGroup mStrategyButtonGroup;
    private JButton mExpandAllButton;
    private JButton mCollapseAllButton;
    
    private IStudy mStudy;

	private JToolBar mToolbar;

	private ResultsTreeTableModel mModel;

	private RowHeaderScrollPane mResultsPane = null;
    
    public ResultsTablePanel(IStudy study, ResultsTreeTableModel resultsTableModel,
    							GridSelectionModel gridSelModel) {
    	mStudy = study;
    	mModel = resultsTableModel;
        setLayout(new BorderLayout(5, 5));
        setOpaque(false);
        
        // Must run before createToolbar and getResultsPane, since both read mResultsTable and
        // would otherwise see null.
        createResultsTable(resultsTableModel, gridSelModel);
        
        // add ribbon
        add(createToolbar(resultsTableModel), BorderLayout.NORTH);
        
        // getResultsPane builds the pane lazily, so this first call creates it and later callers
        // get this same instance.
        add(getResultsPane(), BorderLayout.CENTER);
    }


	/**
	 * @return the results scroll table with heading list.
	 */
	public JScrollPane getResultsPane() {

		// Built only once. The row header model wraps the same tree table model as the table, so
		// header rows follow the table's rows.
		if (mResultsPane == null) {
			TreeTableRowHeaderModel rhm = new TreeTableRowHeaderModel(mModel);

			RowHeaderTable rowHeader = new RowHeaderTable(mResultsTable, rhm);

			mResultsPane = new RowHeaderScrollPane(mResultsTable, rowHeader);
		}
		
		return mResultsPane;
	}

       
    
    private void createResultsTable(ResultsTreeTableModel resultsTableModel, GridSelectionModel gridSelModel) {
        mResultsTable = new ResultsTable(resultsTableModel, gridSelModel);
        mResultsTable.setOpaque(false);
        mResultsTable.setName("resultsTable");
        // The chooser is kept in a field as well as registered under the "TableColumnChooser"
        // client property, so the view-columns button can forward mouse events to it directly.
        mTableColumnChooser = new TableColumnChooser() {
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e); 
			}
        };
        mResultsTable.putClientProperty("TableColumnChooser", mTableColumnChooser);
        mResultsTable.putClientProperty("TableColumnChooser.ShowAutoResize", Boolean.FALSE);
    }
    
    /**
     * @return the results table the panel contains
     */
    public ResultsTable getResultsTable() {
        return mResultsTable;
    }
    
    private JToolBar createToolbar(ResultsTreeTableModel model) {
    	mToolbar = new JToolBar();
        mToolbar.setLayout(new BorderLayout());
        mToolbar.setOpaque(false);
        mToolbar.setFloatable(false);
        
        // JPanel for border layout use
        JPanel bottomPanel = new JPanel();
        // Lays the left and right button groups out horizontally, and the glue added between them
        // pushes the two groups to opposite ends.
        BoxLayout bottomLayout = new BoxLayout(bottomPanel, BoxLayout.X_AXIS);
        bottomPanel.setLayout(bottomLayout);
        bottomPanel.setOpaque(false);
        
        // Add Buttons to left in the toolbar.
        JPanel leftPanel = createLeftPanel(model);
        leftPanel.setOpaque(false);
        bottomPanel.add(leftPanel);
        
        // Add horizontal glue to push the two panels apart
        bottomPanel.add(Box.createHorizontalGlue());
        
        // add buttons to right in the toolbar.
        JPanel rightPanel = createRightPanel(model);
        rightPanel.setOpaque(false);
        bottomPanel.add(rightPanel);

        // The toolbar uses BorderLayout, so the whole button row goes into its SOUTH slot.
        mToolbar.add(bottomPanel, BorderLayout.SOUTH);
        
        return mToolbar;
    }
    
    private JPanel createLeftPanel(ResultsTreeTableModel model) {
    	
    	
        // JPanel for button layout use
    	JPanel leftPanel = new JPanel();
        BoxLayout layout = new BoxLayout(leftPanel, BoxLayout.X_AXIS);
        leftPanel.setLayout(layout);
        leftPanel.setOpaque(false);
        
        leftPanel.add(createViewColumnsButton(leftPanel));
        leftPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        // Building this button also builds the grouping popup, which asks mResultsTable for its
        // strategies. The expand and collapse buttons do not exist yet at this point, because
        // createRightPanel runs after this method.
        leftPanel.add(createGroupChoiceButton(leftPanel));
        
        return leftPanel;
    }

    private JPanel createRightPanel(ResultsTreeTableModel model) {
    	
    	
        // JPanel for button layout use
    	JPanel rightPanel = new JPanel();

        BoxLayout layout = new BoxLayout(rightPanel, BoxLayout.X_AXIS);
        rightPanel.setLayout(layout);
        rightPanel.setOpaque(false);
        
        // A 28-pixel fixed gap precedes the expand and collapse buttons.
        rightPanel.add(Box.createRigidArea(new Dimension(28, 0)));

        rightPanel.add(createExpandAllButton());
        rightPanel.add(Box.createRigidArea(new Dimension(2, 0)));

        rightPanel.add(createCollapseAllButton());
        
		return rightPanel;
    }

    
    private JButton createCollapseAllButton() {
    	mCollapseAllButton  = new JButton();
    	I18nHelper.setPropertiesFor(ResultsTablePanel.class, mCollapseAllButton, "ResultsTablePanel.CollapseAll");
    	// Starts disabled because the first grouping strategy starts selected, and the first menu
    	// item's listener keeps these buttons disabled while it is selected.
    	mCollapseAllButton.setEnabled(false);
    	mCollapseAllButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
                mResultsTable.collapseAll();
			}
		});
		return mCollapseAllButton;
	}

	private JButton createExpandAllButton() {
		mExpandAllButton= new JButton();
		I18nHelper.setPropertiesFor(ResultsTablePanel.class, mExpandAllButton, "ResultsTablePanel.ExpandAll");
		// Disabled at start for the same reason as the collapse button.
		mExpandAllButton.setEnabled(false);
		mExpandAllButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
                mResultsTable.expandAll();
			}
		});
		return mExpandAllButton;
	}


	/**
	 * Builds one check box item for each strategy, in the order the table returns them, and
	 * selects the first item. An empty strategy array gives an empty menu with no listener, so
	 * expand and collapse stay disabled.
	 */
	private JPopupMenu getGroupingPopupMenu() {

		JPopupMenu result = new JPopupMenu();

		GroupingStrategy[] strategies = mResultsTable
				.getPossibleGroupingStartegies();

		// Must exist before getRadioForStrategy runs, because that method adds each item to this
		// group. The group lets only one strategy be selected at a time.
		mStrategyButtonGroup = new ButtonGroup();
		for (int i = 0; i < strategies.length; i++) {

			final JCheckBoxMenuItem menuItem = getRadioForStrategy(strategies[i]);

			// select the first strategy
			if (i == 0) {
				// Selected before its listener is attached, so no change event fires here. That
				// matters because mExpandAllButton and mCollapseAllButton are still null at this
				// point.
				menuItem.setSelected(true);
				// enable expand/collapse all only while the first strategy is NOT selected.
				menuItem.addChangeListener(new ChangeListener() {
					
					public void stateChanged(ChangeEvent e) {
						// Example: choosing the second strategy deselects item 0 through the
						// ButtonGroup, which fires this listener and enables both buttons.
						// Choosing item 0 again disables them.
						mExpandAllButton.setEnabled(!menuItem.isSelected());
						mCollapseAllButton.setEnabled(!menuItem.isSelected());
					}
				});
			}
			result.add(menuItem);
		}
		
		return result;
	}

	
	private JButton createGroupChoiceButton(JComponent container) {
		mGroupChoiceButton = new AztecMenuButton(getGroupingPopupMenu());
		mGroupChoiceButton.setOpaque(true);
		I18nHelper.setPropertiesFor(ResultsTablePanel.class, mGroupChoiceButton, "ResultsTablePanel.GroupBy");
		
		return mGroupChoiceButton;
	}


	/**
	 * The item's text is the strategy name, and clicking it makes that strategy the table's
	 * current grouping. Adding it to mStrategyButtonGroup gives radio-style exclusivity even
	 * though the items are check boxes.
	 */
	private JCheckBoxMenuItem getRadioForStrategy(final GroupingStrategy strategy) {
		JCheckBoxMenuItem strategyRadio = new JCheckBoxMenuItem();
		strategyRadio.setText(strategy.getStrategyName());
		strategyRadio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Runs only on an action event. The initial setSelected(true) on the first item
				// fires no action event, so it does not call this.
				mResultsTable.setCurrentGroupingStrategy(strategy);
			}
		});
		mStrategyButtonGroup.add(strategyRadio);
		
		return strategyRadio;
	}
	

	private JButton createViewColumnsButton(JComponent container) {

		mViewColumnsButton = new AztecMenuButton();
		mViewColumnsButton.setOpaque(true);
		
		// The action's actionPerformed does nothing. The action serves as the carrier for the
		// localized properties set below, and the button's behavior comes from the mouse listener.
		mViewColumnsButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -1533132373376610437L;

			public void actionPerformed(ActionEvent e) {
			}
		});

		// forward left clicks to the column chooser as popup triggers on the table header
		mViewColumnsButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					// Rebuilds the press at (0, height - 1), the button's bottom-left corner.
					// After conversion into table-header coordinates, the chooser therefore
					// receives a point just under the button.
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), 0, mViewColumnsButton.getHeight() - 1, e.getClickCount(), e.isPopupTrigger());
					e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mResultsTable.getTableHeader());
					// A left press is not a popup trigger on its own, so the event is rebuilt once
					// more with the popup-trigger flag forced to true.
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), true);
					mTableColumnChooser.mousePressed(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					// The release is only converted into header coordinates; its popup-trigger
					// flag is left as it came.
					e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mResultsTable.getTableHeader());
					mTableColumnChooser.mouseReleased(e);
				} 
			}
		});

		// The localized properties are applied to the Action rather than the button, because the
		// button takes its properties from the action set on it.
		I18nHelper.setPropertiesFor(ResultsTablePanel.class, mViewColumnsButton.getAction(), "ResultsTablePanel.ShowInTable");

		return mViewColumnsButton;
	}

}
