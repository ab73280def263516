/*
 * Draws a Windows-style text field that is filled with the UIManager "active" color while it holds
 * the focus and selects all of its text when the focus arrives. Its border follows a validation
 * client property: while that property is Severity.ERROR the UIManager "errorBorder" is shown,
 * otherwise the last ordinary border. installUI records the starting border and adds the focus
 * listener, uninstallUI removes both, and propertyChange keeps the remembered border current
 * between those calls.
 */
package com.nortaro.sds.platform.swing.plaf;

import com.nortaro.sds.platform.validation.Severity;
import com.sun.java.swing.plaf.windows.WindowsTextFieldUI;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

public class AztecTextFieldUI extends WindowsTextFieldUI {

    /**
     * Read once when the UI object is built; it is both the border shown on error and the marker
     * that tells handleBorderChanged which border changes to ignore.
     */
    private Border errorBorder = UIManager.getBorder("errorBorder");

    /**
     * Last border set on the field other than errorBorder; it is put back when the validation
     * state stops being an error.
     */
    private Border textFieldBorder = null;

    private FocusHandler focusHandler;

    public static ComponentUI createUI(JComponent c) {
        return new AztecTextFieldUI();
    }

    @Override
    protected void paintBackground(Graphics g) {
        if (getComponent() != null && getComponent().isFocusOwner()) {
            g.setColor(UIManager.getColor("active"));
            g.fillRect(0, 0, getComponent().getWidth(), getComponent().getHeight());
        } else {
            super.paintBackground(g);
        }
    }

    @Override
    protected void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // The cast requires the installed component to be a JTextField.
        JTextField editor = (JTextField)getComponent();
        // Reacts to an event whose property name is the validation-state key; any severity other
        // than ERROR, or a missing value, restores textFieldBorder.
        if (evt.getPropertyName() == "ValidateUtils.VALIDATION_STATE") {
            // If the property is set and it is an error, set the error border;
            // else use the old border.
            if (editor != null && editor.getClientProperty("ValidateUtils.VALIDATION_STATE") == Severity.ERROR) {
                editor.setBorder(errorBorder);
            } else {
                editor.setBorder(textFieldBorder);
            }
        }

        // Every setBorder call, including the two above, comes back through this branch, so the
        // remembered border keeps up with borders set from outside.
        if (evt.getPropertyName().equals("border")) {
            handleBorderChanged(evt);
        }
    }

    private void handleBorderChanged(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("border")) {
            Border newBorder = (Border)evt.getNewValue();
            // If we've not just switched to the error border,
            // store the new border so we can later put it back.
            if (!errorBorder.equals(newBorder)) {
                // Because errorBorder is skipped, showing the error border never overwrites the
                // border that must return afterwards.
                textFieldBorder = newBorder;
            }
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Taken after super.installUI so that it picks up whatever border the superclass
        // installed.
        textFieldBorder = c.getBorder();
        focusHandler = new FocusHandler(this);
        c.addFocusListener(focusHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
        c.removeFocusListener(focusHandler);
        focusHandler = null;
        textFieldBorder = null;
        super.uninstallUI(c);
    }

    /**
     * Repaints the text field on focus changes and selects all of its text
     * once the focus is gained.
     */
    static final class FocusHandler implements FocusListener {

        private AztecTextFieldUI ui = null;

        FocusHandler(AztecTextFieldUI ui) {
            this.ui = ui;
        }

        public void focusGained(FocusEvent e) {
            if (ui.getComponent() != null) {

                // The repaint comes first so that paintBackground switches to the focus color at
                // once; selectAll is queued with invokeLater and runs after the focus event has
                // been handled.
                ui.getComponent().repaint();

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ui.getComponent().selectAll();
                    }
                });
            }
        }

        public void focusLost(FocusEvent e) {
            if (ui.getComponent() != null) {
                ui.getComponent().repaint();
            }
        }
    }

}
