/*
 * Borderless window that shows one image centered on the screen as soon as it is constructed.
 */
package com.nortaro.sds.global.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * SplashScreen.
 */
public class SplashScreen extends JWindow {

    /**
     * Constructor.
     * @param splashIcon ImageIcon
     */
    public SplashScreen(ImageIcon splashIcon) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Set the window's bounds, centering the window
        int splashIconWidth = splashIcon.getIconWidth();
        int splashIconHeight = splashIcon.getIconHeight();

        // This value is the window's x position: half the screen width minus half the icon width,
        // so a 1920-wide screen and a 601-wide icon give 960 - 300 = 660.
        int splashScreenWidth = (int) (screenSize.getWidth() / 2.0 - splashIconWidth / 2);
        int splashScreenHeight = (int) (screenSize.getHeight() / 2.0 - splashIconHeight / 2);

        setBounds(splashScreenWidth, splashScreenHeight, splashIconWidth, splashIconHeight);

        //
        // Build the splash screen
        getContentPane().add(new JLabel(splashIcon));

        // Show it
        setVisible(true);
        toFront();

    }
}
