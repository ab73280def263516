/*
 * Shows a message with a warning icon in a popup at given screen coordinates and hides it after
 * five seconds with a one-shot Swing Timer. One shared IconText component is reused, so each call
 * replaces its text.
 */
package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/** A (warning) message to appear and disappear without intervention by the user. */
public class MessagePopup {

    private static Icon WARN_ICON = SwingUtil.getIcon(MessagePopup.class, "warning.gif");
    private static IconText COMPONENT = new IconText(WARN_ICON, null, 25, 5);

    static {
        // The styling is applied once, when the class loads.
        COMPONENT.setBackground(UIConstants.getPageDescriptionBackground());
        COMPONENT.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
    }

    private MessagePopup() {
    }

    public static void displayMessage(Component owner, String message, int x, int y) {
        COMPONENT.setText(message);
        // The popup is held final so that the timer hides this particular popup.
        final Popup popup = PopupFactory.getSharedInstance().getPopup(owner, COMPONENT, x, y);
        popup.show();

        Timer timer = new Timer(5000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popup.hide();
            }
        });
        // Without this the timer would fire every 5000 ms; one hide is enough.
        timer.setRepeats(false);
        timer.start();
    }
}
