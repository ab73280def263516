package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.ApplicationInTree;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Application button of a fixed size with a white background, used as the splash screen.
 */
public class FrameworkSplashScreen  extends ApplicationButton{

    //<editor-fold defaultstate="collapsed" desc="constructors">

    public FrameworkSplashScreen(EnrichedApplication application, ImageIcon icon, Dimension dim) {

        super(  application, icon);
        // Setting minimum, maximum and preferred size to the same dim keeps layout managers from
        // resizing the splash screen.
        setMaximumSize( dim);
        setMinimumSize( dim);
        setPreferredSize( dim);
        setBackground( Color.white);

    }

    public FrameworkSplashScreen(ApplicationInTree application, ImageIcon icon, Dimension dim) {

        // Same fixed sizing and background as the EnrichedApplication constructor.
        super(  application, icon);
        setMaximumSize( dim);
        setMinimumSize( dim);
        setPreferredSize( dim);
        setBackground( Color.white);

    }
    //</editor-fold>

}
