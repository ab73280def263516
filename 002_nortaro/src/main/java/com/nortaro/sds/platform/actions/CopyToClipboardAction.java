/*
 * Copies a picture of the component that last gained focus to the system clipboard. The action
 * must be registered as a focus listener on the components it should copy. focusGained records the
 * component, and actionPerformed renders it into an image wrapped in ImageSelection.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.util.ImageSelection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;

import javax.swing.Action;

public class CopyToClipboardAction extends SDSAbstractAction implements FocusListener {

    private static final long serialVersionUID = -7112506146024460756L;
    private Component mCurrentlyFocusedComponent = null;
    
    public CopyToClipboardAction() {
        
        super(I18nHelper.getMessage(CopyToClipboardAction.class, "CopyToClipboardAction.Name"));
    }

    public void actionPerformed(ActionEvent e) {
        // Acts only when the event's command equals the action's current name and some component
        // has gained focus. A component of zero width or height makes the BufferedImage
        // constructor throw IllegalArgumentException.
        if (e.getActionCommand().equals(getName()) && mCurrentlyFocusedComponent != null) {
            int width = mCurrentlyFocusedComponent.getWidth();
            int height = mCurrentlyFocusedComponent.getHeight();
            int imageType = BufferedImage.TYPE_INT_RGB;
            render(mCurrentlyFocusedComponent, width, height, imageType);
        }
    }

    public String getName() {
        
        return getValue(Action.NAME).toString();
    }

    protected static void render(Component c, int width, int height, int imageType) {

        BufferedImage imageBuf = new BufferedImage(width, height, imageType);
        Graphics g = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(imageBuf);
        try {
            // TYPE_INT_RGB pixels start black, so the white fill gives any area the component
            // leaves unpainted a white background.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            c.print(g);
        } finally {
            g.dispose();
        }
        ImageSelection contents = new ImageSelection(imageBuf);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(contents, null);
    }

    public void focusGained(FocusEvent e) {
        mCurrentlyFocusedComponent = e.getComponent();
    }

    public void focusLost(FocusEvent e) {
        // The last focused component is kept, so the copy still targets it after focus moves to
        // the control that triggers the action.
        ; //do nothing
    }

}
