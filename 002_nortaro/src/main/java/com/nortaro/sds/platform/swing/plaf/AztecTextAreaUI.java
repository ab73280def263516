package com.nortaro.sds.platform.swing.plaf;

import com.sun.java.swing.plaf.windows.WindowsTextAreaUI;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * UI for the AztecTextArea.The class inherits its functionality from the
 * WindowsTextAreaUI and adds some additional stuff to achieve a more
 * lightweight look and feel.
 * <ul>
 * <li>paintBackground is overridden and fills the background with the "active"
 * color while the text area has the focus.</li>
 * <li>A FocusHandler class has been added, that listens for FocusGained-Events.
 * Once the FocusGained-Events are received, all text inside the TextArea is
 * selected</li>
 * </ul>
 */
public class AztecTextAreaUI extends WindowsTextAreaUI {

    private FocusHandler focusHandler;

    /**
     * Swing finds this static factory by the class name registered in UIDefaults. It returns a new
     * instance on every call because each UI keeps a focus listener tied to its own component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AztecTextAreaUI();
    }

    /**
     * This paint method is handled distinct from the superclass, no <code>super()</code> calls
     * to the inherited classes are made (the super()-call is made at the end of the method if
     * there is only no focus set on the current element)
     *
     * If the TextArea has a focus set, the background will be filled completly
     * with the "active" color of the UIManager.
     *
     * @param g The current graphic object to paint on
     */
    @Override
    protected void paintBackground(Graphics g) {
        // The focus state is checked on every paint. The fill only tracks focus because
        // FocusHandler repaints when focus is gained and lost.
        if (getComponent() != null && getComponent().isFocusOwner()) {
            g.setColor(UIManager.getColor("active"));
            // Covers the full component bounds, including the area under the border, rather than
            // only the text region.
            g.fillRect(0, 0, getComponent().getWidth(), getComponent().getHeight());
        } else {
            super.paintBackground(g);
        }
    }

    /**
     * Installs a Focus-Handler in order to react on new or lost focus states of the TextArea
     * element.
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // This listener drives the focus-colored background. Without its repaints the fill would
        // stay stale until some unrelated repaint.
        focusHandler = new FocusHandler(this);
        c.addFocusListener(focusHandler);
    }

    /**
     * Removes the Focus-Handler installed by installUI.
     */
    @Override
    public void uninstallUI(JComponent c) {
        c.removeFocusListener(focusHandler);
        focusHandler = null;
        super.uninstallUI(c);
    }

    /**
     * Internal helper class to receive focus lost and focus gained events of the AztecTextArea
     * and react on it with the help of the AztecTextAreaUI-Class.
     */
    static final class FocusHandler implements FocusListener {
        private AztecTextAreaUI ui = null;

        FocusHandler(AztecTextAreaUI ui) {
            this.ui = ui;
        }

        /**
         * Called, once the ui has focus. The callback will select the entire text
         * within the AztecTextArea, so the user only needs to start typing.
         *
         * The selection is done later with SwingUtilities.invokeLater(), the
         * component is repainted right away.
         */
        public void focusGained(FocusEvent e) {
            if (ui.getComponent() != null) {
                // invokeLater makes the selection run after the current focus event has been
                // dispatched to every listener, including the caret's.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ui.getComponent().selectAll();
                    }
                });
                // Repaint now so the active background shows at once, without waiting for the
                // deferred selection.
                ui.getComponent().repaint();
            }
        }

        /**
         * Called, once the ui is loosing focus. The only thing that is performed is a repaint.
         *
         * @param e Event-Object passed from the AWT.
         */
        public void focusLost(FocusEvent e) {
            // Repaint so paintBackground falls back to the inherited look as soon as focus leaves.
            if (ui.getComponent() != null) {
                ui.getComponent().repaint();
            }
        }
    }

}
