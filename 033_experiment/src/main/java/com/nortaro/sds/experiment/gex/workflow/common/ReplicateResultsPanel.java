/*
 * Builds the replicate results view: a sortable table in a scroll pane with a row header, under a
 * toolbar that holds one button for the table's column chooser. The button's action does nothing.
 * Instead, its mouse listener turns a left press and release into events on the table header and
 * hands them to the chooser. The chooser is created after the button, which works because the
 * listener reads mTableColumnChooser only when a click arrives, after the constructor has
 * finished.
 */
package com.nortaro.sds.experiment.gex.workflow.common;

import com.nortaro.sds.platform.filterable.dialog.SingleFilterPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.CustomTableColumnChooser;
import com.nortaro.sds.platform.swing.table.RowHeaderScrollPane;
import com.nortaro.sds.platform.swing.table.RowHeaderTable;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ReplicateResultsPanel extends JPanel {
	
	private static final long serialVersionUID = 6353152068064417804L;
	
    protected JButton mViewColumnsButton;
    protected JButton mCreateBioReplicateButton;
    protected TableColumnChooser mTableColumnChooser;
    protected JPanel mHeaderPanel;
	protected ReplicateResultsTable mTable;
    protected SingleFilterPanel mFilterPanel;
    protected static final String PANEL_TITLE = I18nHelper.getMessage(ReplicateResultsPanel.class, "ReplicateResultsPanel.PanelTitle");
    protected static final String SHOW_IN_TABLE = "ReplicateResultsPanel.ShowInTable";
	
	public ReplicateResultsPanel(ReplicateTableModel tableModel) {
		setOpaque(false);

		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		
		mTable = new ReplicateResultsTable(tableModel);
		mTable.setName("replicateResultsTable");
        mTable.setPreferredScrollableViewportSize(new Dimension(750, 300));			
		
		// Built from mTable.getModel(), which is the alternating-row sortable wrapper the table
		// installs around tableModel. This header is separate from the one
		// ReplicateResultsTable.getRowHeader builds.
		TableRowHeaderModel trhm = new TableRowHeaderModel(mTable.getModel());
		RowHeaderTable rowHeader = new RowHeaderTable(mTable, trhm);
		rowHeader.setName("rowHeader");
		RowHeaderScrollPane scrollpane = new RowHeaderScrollPane(mTable, rowHeader);
		scrollpane.setName("rowHeaderScrollPane");
		
		add(scrollpane, BorderLayout.CENTER);
		
		JPanel buttonsPanel = new AztecToolbar();
		buttonsPanel.setName("buttonsPanel");
		buttonsPanel.add(createViewColumnsButton());
        // Wraps the toolbar's current border inside a 3-pixel empty bottom margin.
        buttonsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0),
                             buttonsPanel.getBorder()));
        
		add(buttonsPanel, BorderLayout.NORTH);
		
        mTableColumnChooser = new CustomTableColumnChooser(mTable) {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                super.actionPerformed(arg0);
            }            
        };
        mTable.putClientProperty("TableColumnChooser", mTableColumnChooser);
        mTable.putClientProperty("TableColumnChooser.ShowAutoResize", Boolean.FALSE);
	}
	
	public ReplicateResultsTable getReplicateResultsTable() {
		return mTable;
	}

	
	private JButton createViewColumnsButton() {
		mViewColumnsButton = new AztecMenuButton();
		mViewColumnsButton.setName("mViewColumnsButton");
		// The mouse listener below handles clicks, so this action is left empty.
		mViewColumnsButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -1533132373376610437L;

			@Override
			public void actionPerformed(ActionEvent e) {
			}});
		// forward left clicks to the column chooser as popup triggers on the table header
		mViewColumnsButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        // The press is first moved to the button's lower-left point (0, height -
                        // 1) and then converted into table header coordinates. For a 24-pixel-high
                        // button that point is (0, 23) before conversion.
                        e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
                            0, mViewColumnsButton.getHeight() - 1, e.getClickCount(), e.isPopupTrigger());
                        e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable.getTableHeader());
                        // Rebuilt a second time only to set isPopupTrigger to true, since a plain
                        // left press is not reported as a popup trigger.
                        e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
                            e.getX(), e.getY(), e.getClickCount(), true);
                        mTableColumnChooser.mousePressed(e);                 
                    }
                }
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        // The release keeps its own position and popup flag and is only converted
                        // into header coordinates.
                        e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable.getTableHeader());
                        mTableColumnChooser.mouseReleased(e);    
                    }
                }
            });
		
		I18nHelper.setPropertiesFor(ReplicateResultsPanel.class, mViewColumnsButton, SHOW_IN_TABLE);
		
		return mViewColumnsButton;	

	}

	
}
