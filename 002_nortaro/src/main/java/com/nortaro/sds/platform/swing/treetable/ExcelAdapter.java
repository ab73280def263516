/*
 * Adds spreadsheet-style copy and paste to a JTable through the system clipboard, using
 * tab-separated cells and newline-separated rows. The constructor registers the adapter as the
 * table's key listener, and keyPressed turns Ctrl+C and Ctrl+V into "copy" and "paste" commands
 * for actionPerformed. Copy writes a contiguous rectangular selection to the clipboard. Paste
 * writes clipboard text into the table model from the top-left cell. It then reports, and clears,
 * the target, marker and task entries held in ExcelAdapterUtils.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.experiment.ExcelAdapterUtils;
import com.nortaro.sds.platform.experimentworkflow.TargetDefinitionTableModel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ExcelAdapter extends AbstractAction implements ActionListener,
        KeyListener
{
    /**
     * Working fields for paste: the row line and the cell text currently being written.
     */
    private String rowstring, value;
    /**
     * Set by the table constructor and refreshed on every copy; paste reads from it, so the
     * no-argument constructor leaves it null.
     */
    private Clipboard system;
    private StringSelection stsel;
    private JTable table;

    /**
     * The Excel Adapter is constructed with a JTable on which it applies
     *
     * @param table The JTable to which the Ctrl-C and Ctrl-V will be listened
     */
    public ExcelAdapter(JTable table)
    {
        // The no-argument constructor leaves this null, so both commands need an adapter built
        // with a table.
        this.table = table;
        table.addKeyListener(this);
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public ExcelAdapter()
    {
    }

    /**
     * Public Accessor methods for the Table on which this adapter acts.
     *
     * @return JTable table
     */
    public JTable getJTable()
    {
        return table;
    }

    /**
     * Does nothing; the table is fixed at construction.
     *
     * @param table ignored
     */
    public void setJTable(JTable table)
    {
    }

    /**
     * Checks C and V separately, so only the matching command runs; other Ctrl combinations are
     * ignored.
     */
    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.isControlDown())
        {
            if (e.getKeyCode() == KeyEvent.VK_C) // copy
            {
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copy"));
            }

            if (e.getKeyCode() == KeyEvent.VK_V) // paste
            {
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "paste"));
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        // The adapter is also an AbstractAction, so any caller that sends the command strings
        // "copy" or "paste" gets the same handling as the keys.
        if (e.getActionCommand().compareTo("copy") == 0)
        {
            StringBuffer sbf = new StringBuffer();
            // Check to ensure we have selected only a contiguous block of
            // cells
            int numcols = table.getSelectedColumnCount();
            int numrows = table.getSelectedRowCount();
            int[] rowsselected = table.getSelectedRows();
            int[] colsselected = table.getSelectedColumns();
            // An empty selection returns before the contiguity test, which reads the first and
            // last element of each array.
            if (rowsselected.length == 0 || colsselected.length == 0)
            {
                return;
            }
            // The selection must be a solid block. For example, rows {2,3,4} give numrows 3, and
            // 3-1 equals 4-2, so copy goes ahead; rows {2,4} give 2-1 against 4-2, so nothing is
            // copied. Columns are tested the same way.
            if (!((numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length
                    - 1]
                    - colsselected[0] && numcols == colsselected.length)))
            {

                return;
            }

            for (int i = 0; i < numrows; i++)
            {
                for (int j = 0; j < numcols; j++)
                {
                    // Null cells become a single space, so each row keeps one tab between
                    // neighbouring cells.
                    if (table.getValueAt(rowsselected[i], colsselected[j]) != null)
                    {
                        sbf.append(table.getValueAt(rowsselected[i], colsselected[j]));
                    }
                    else
                    {
                        sbf.append(" ");
                    }
                    if (j < numcols - 1)
                    {
                        sbf.append("\t");
                    }
                }
                // Every row, including the last, ends with a newline.
                sbf.append("\n");
            }
            stsel = new StringSelection(sbf.toString());
            system = Toolkit.getDefaultToolkit().getSystemClipboard();
            system.setContents(stsel, stsel);
        }
        if (e.getActionCommand().compareTo("paste") == 0)
        {
            int startRow = 0;
            int startCol = 0;
            try
            {
                // Clipboard content that is not text throws here. The catch block below handles
                // it, so nothing is pasted and no dialog appears.
                String trstring = (String) (system.getContents(this).getTransferData(DataFlavor.stringFlavor)); // Get
                // the
                // Clipboard
                // Contents
                String[] st1s = trstring.split("\n");
                for (int i = 0; i < st1s.length; i++)
                {
                    rowstring = st1s[i];
                    // Trailing empty fields are also dropped by split, so empty cells at the end
                    // of a line are not written.
                    String[] st2s = rowstring.split("\t");
                    for (int j = 0; j < st2s.length; j++)
                    {
                        value = st2s[j];
                        // Paste is anchored at row 0, column 0. Cells that fall outside the
                        // table's current bounds are skipped, not added.
                        if (startRow + i < table.getRowCount() && startCol + j < table.getColumnCount())
                        {
                            // Only the column is mapped from view to model order, so reordered
                            // columns still receive the right data. The row index is used as it
                            // stands.
                            int modelIndex = table.convertColumnIndexToModel(startCol + j);
                            table.getModel().setValueAt(value, startRow + i, modelIndex);
                        }
                    }
                }

                // error message displays uppon copy and paste in plate
                // setup
                displayErrors();

            } catch (Exception ex)
            {
                // An exception midway leaves the cells already written in place and skips
                // displayErrors.
                ex.printStackTrace();
            }
        }
    }

    // display error message for each feature
    private void displayErrors()
    {
        // Each of the three lists is handled alike. A non-empty list is joined with commas, for
        // example A1,B2, and shown in its own dialog. The list is then cleared, so the next paste
        // starts empty. Targets are reported first, then markers, then tasks.
        if (ExcelAdapterUtils.getEffectedTargetList().size() != 0)
        {
            StringBuffer wellString = new StringBuffer("");

            for (int i = 0; i < ExcelAdapterUtils.getEffectedTargetList().size(); i++)
            {
                if (i != 0)
                {
                    wellString.append(",");
                }
                String welldata = (String) ExcelAdapterUtils.getEffectedTargetList().get(i);
                wellString.append(welldata);
            }

            JOptionPane.showMessageDialog(Application.getRootFrame(),
                    I18nHelper.getMessage(TargetDefinitionTableModel.class,
                            "ExcelAdapter.EXCELDATA_TARGET_COPY_ERROR_MSG",
                            new String[]{wellString.toString()}),
                    I18nHelper.getMessage(TargetDefinitionTableModel.class,
                            "TargetDefinitionTableModel.ERROR"), JOptionPane.ERROR_MESSAGE);

            // Clearing after the dialog keeps these entries from being reported again on a later
            // paste.
            ExcelAdapterUtils.getEffectedTargetList().clear();
        }
        if (ExcelAdapterUtils.getEffectedMarkerList().size() != 0)
        {
            StringBuffer wellString = new StringBuffer("");

            for (int i = 0; i < ExcelAdapterUtils.getEffectedMarkerList().size(); i++)
            {
                if (i != 0)
                {
                    wellString.append(",");
                }
                String welldata = (String) ExcelAdapterUtils.getEffectedMarkerList().get(i);
                wellString.append(welldata);
            }
            JOptionPane.showMessageDialog(
                    Application.getRootFrame(),
                    I18nHelper.getMessage(
                            TargetDefinitionTableModel.class,
                            "ExcelAdapter.EXCELDATA_MARKER_COPY_ERROR_MSG",
                            new String[] { wellString.toString() }),
                    I18nHelper.getMessage(TargetDefinitionTableModel.class,
                            "TargetDefinitionTableModel.ERROR"), JOptionPane.ERROR_MESSAGE);

            ExcelAdapterUtils.getEffectedMarkerList().clear();
        }
        if (ExcelAdapterUtils.getEffectedTaskList().size() != 0)
        {
            StringBuffer wellString = new StringBuffer("");

            for (int i = 0; i < ExcelAdapterUtils.getEffectedTaskList().size(); i++)
            {
                if (i != 0)
                {
                    wellString.append(",");
                }
                String welldata = ExcelAdapterUtils.getEffectedTaskList().get(i);
                wellString.append(welldata);
            }

            JOptionPane.showMessageDialog(Application.getRootFrame(),
                    I18nHelper.getMessage(TargetDefinitionTableModel.class,
                            "ExcelAdapter.EXCELDATA_TASK_COPY_ERROR_MSG",
                            new String[]{wellString.toString()}),
                    I18nHelper.getMessage(TargetDefinitionTableModel.class,
                            "TargetDefinitionTableModel.WARNING"), JOptionPane.ERROR_MESSAGE);

            ExcelAdapterUtils.getEffectedTaskList().clear();

        }
    }
}
