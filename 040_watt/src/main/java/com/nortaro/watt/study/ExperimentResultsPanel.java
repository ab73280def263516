/*
 * Shows a study's experiment plates in a sortable table inside a row-header scroll pane, under a
 * titled header, with a button above the table that opens the JIDE column chooser. The constructor
 * builds the header panel and a content panel, puts the button row at the top and the scroll pane
 * in the centre, and attaches the chooser to the table as a client property. Callers reach the
 * table, its selected plate names and its scroll pane through the public accessors, and can add
 * listeners to the table's selection.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.table.RowHeaderScrollPane;
import com.nortaro.sds.platform.swing.table.RowHeaderTable;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.study.shared.IStudy;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class ExperimentResultsPanel extends JPanel 
{
    private JButton mViewColumnsButton;
    private TableColumnChooser mTableColumnChooser;
    
    private JPanel mContentPanel;
    private ExperimentResultsTable mTable;
    private RowHeaderScrollPane mExperimentsPane;

    /**
     * The title text is looked up once, when the class loads, from the panel's message bundle.
     */
    private static final String PANEL_TITLE = I18nHelper
            .getMessage(ExperimentResultsPanel.class, "ExperimentResultsPanel.PanelTitle");  
    
    public ExperimentResultsPanel(IStudy study)
    {
        setOpaque(false);        
        BorderLayout layout = new BorderLayout();
        setLayout(layout);

        GroupingHeaderPanel experimentResultsPanel = new GroupingHeaderPanel();
        experimentResultsPanel.setHeaderComponent(new QAndAPanel(PANEL_TITLE, true));
        experimentResultsPanel.setBackground(Color.WHITE);

        mContentPanel = new JPanel(new BorderLayout());
        mContentPanel.setOpaque(false);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.setOpaque(false);
        // The button is built before mTable and mTableColumnChooser exist; its listeners read
        // those fields only when a mouse event arrives, and by then the constructor has set both.
        buttonsPanel.add(createViewColumnsButton());
        mContentPanel.add(buttonsPanel, BorderLayout.NORTH);

        mTable = new ExperimentResultsTable(study);
        mTable.setOpaque(false);
        mTable.setPreferredScrollableViewportSize(new Dimension(750, 300));
        // getExperimentsPane reads mTable, so this call must stay after the table is created.
        mContentPanel.add(getExperimentsPane(), BorderLayout.CENTER);

        experimentResultsPanel.setContentComponent(mContentPanel);

        add(experimentResultsPanel, BorderLayout.CENTER);

        mTableColumnChooser = new TableColumnChooser() {
            public void actionPerformed(ActionEvent arg0) {
                super.actionPerformed(arg0);
            }
        };
        // The chooser is stored on the table itself, and the ShowAutoResize property is set to
        // false beside it.
        mTable.putClientProperty("TableColumnChooser", mTableColumnChooser);
        mTable.putClientProperty("TableColumnChooser.ShowAutoResize", Boolean.FALSE);
    }    

    /**
     * Creates the scroll pane on the first call, with a row header table built over the table's
     * model, and returns that same instance on every later call.
     */
    public JComponent getExperimentsPane()
    {
        if(mExperimentsPane == null)
        {
            TableRowHeaderModel trhm = new TableRowHeaderModel(mTable.getModel());
            RowHeaderTable rowHeader = new RowHeaderTable(mTable, trhm);
            mExperimentsPane = new RowHeaderScrollPane(mTable, rowHeader);
        }
        return mExperimentsPane;
    }
    

    public ExperimentResultsTable getExperimentResultsTable()
    {
        return mTable;
    }
    public void addTableSelectionListener(ListSelectionListener listener)
    {
    	mTable.getSelectionModel().addListSelectionListener(listener);
    }
     
    /**
     * The table maps its selected view rows to model rows, so the names match what the user sees
     * even after a sort.
     */
    public Set<String> getSelectedExperiments()
    {
    	return mTable.getSelectedExperiments();
    }
    

    
    
    private JButton createViewColumnsButton()
    {
        mViewColumnsButton = new AztecMenuButton();
        mViewColumnsButton.setOpaque(true);
        // The action's handler is empty; the column menu is opened by the mouse listener below,
        // not by the button's action.
        mViewColumnsButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = -1533132373376610437L;

            public void actionPerformed(ActionEvent e) {
            }
        });

        mViewColumnsButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // integrate with jide table column chooser; drop down
                    // appears below button, at left edge
                    e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
                            0, mViewColumnsButton.getHeight() - 1, e.getClickCount(),
                            e.isPopupTrigger());
                    // The shifted event is re-expressed in the table header's coordinates, because
                    // the chooser receives it as a press on the header.
                    e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable
                            .getTableHeader());
                    e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
                            e.getX(), e.getY(), e.getClickCount(), true); // force
                                                                            // trigger
                    mTableColumnChooser.mousePressed(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // The release is forwarded in header coordinates too, but without the position
                    // shift or forced popup trigger used on press.
                    e = SwingUtilities.convertMouseEvent(e.getComponent(), e, mTable
                            .getTableHeader());
                    mTableColumnChooser.mouseReleased(e);
                }
            }

        });

        I18nHelper.setPropertiesFor(ExperimentResultsPanel.class, mViewColumnsButton,
                "ExperimentResultsPanel.DisplayColumns");
        return mViewColumnsButton;
    }
}
