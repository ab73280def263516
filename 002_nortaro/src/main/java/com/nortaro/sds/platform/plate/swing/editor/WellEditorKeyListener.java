package com.nortaro.sds.platform.plate.swing.editor;

import com.jidesoft.popup.JidePopup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Well editor popup key listener
 */
public class WellEditorKeyListener extends KeyAdapter {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private JidePopup mPopup;         // popup hosting the well editor

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * <p>
     * @param popup the popup hosting the well editor.
     */
    public WellEditorKeyListener(JidePopup popup) {
        // The popup must not be null; Enter dereferences it.
        mPopup = popup;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when a key is pressed.
     * <p>
     * @param event the key event.
     */
    public void keyPressed(KeyEvent event) {
        super.keyPressed(event);
        int keyCode = event.getKeyCode();
        // Enter closes the hosting popup. Every other key passes through unchanged.
        if (keyCode == KeyEvent.VK_ENTER) {
            closePopup();
        }
    }

    /**
     * Called when a key is released.
     * <p>
     * @param event the key event.
     */
    public void keyReleased(KeyEvent event) {
        // keyReleased and keyTyped only delegate to KeyAdapter and add nothing.
        super.keyReleased(event);
    }

    /**
     * Called when a key is typed.
     * <p>
     * @param event the key event.
     */
    public void keyTyped(KeyEvent event) {
        super.keyTyped(event);
    }

    /**
     * Only hides the popup. This listener does not call stopEditing or cancelEditing itself.
     */
    private void closePopup() {
        mPopup.hidePopupImmediately();
        mPopup.hidePopup();
    }

}
