/*
 * Turns this button into a trigger for a TableColumnChooser on one table. The chooser is stored on
 * the table as a client property, and the button's own left-button presses and releases are passed
 * to that chooser after being re-addressed to the table header. With a null table the button only
 * shows its text.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TableColumnChooserMenuButton extends JideButton implements MouseListener {
    TableColumnChooser tableColumnChooser;
    JTable targetTable;

    public TableColumnChooserMenuButton(JTable table, String name) {
        targetTable = table;
        setText(name);
        init();
    }

    private void init() {
        if (targetTable != null) {
            // The lazily built chooser registered here is the same instance that later receives
            // the forwarded events.
            targetTable.putClientProperty("TableColumnChooser", getTableColumnChooser());
            targetTable.putClientProperty("TableColumnChooser.ShowAutoResize", Boolean.FALSE);
        }
        addMouseListener(this);
    }

    public TableColumnChooser getTableColumnChooser() {
        if (tableColumnChooser == null) {
            tableColumnChooser = new TableColumnChooser() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    super.actionPerformed(e);
                }
            };
        }
        return tableColumnChooser;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (targetTable != null) {
                // Moves the press to the button's bottom-left corner (x 0, y height minus 1)
                // before converting, so the header point is the same wherever the button was
                // clicked; a 24-pixel-high button gives y 23.
                e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), 0,
                        getHeight() - 1, e.getClickCount(), e.isPopupTrigger());
                e = SwingUtilities.convertMouseEvent(e.getComponent(), e, targetTable
                        .getTableHeader());
                // Rebuilt so the event the chooser receives is flagged as a popup trigger,
                // whatever the original flag was.
                e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e
                        .getX(), e.getY(), e.getClickCount(), true);
                getTableColumnChooser().mousePressed(e);
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (targetTable != null) {
                e = SwingUtilities.convertMouseEvent(e.getComponent(), e, targetTable
                        .getTableHeader());
                getTableColumnChooser().mouseReleased(e);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
