/*
 * Abstract helper that applications receive through setUtilityObject. It lets them start or stop
 * attention signalling for an application type and query the frame's position, size, insets,
 * bounds and on-screen location.
 */
package com.nortaro.core.presentation.nav.api;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class NavigatorUtilities {

    /** stop drawing attention to the application */
    public abstract void stopSignallingForAttention(final EnumeratedApplicationType applicationType);

    /** start drawing attention to the application */
    public abstract void startSignallingForAttention(
            final EnumeratedApplicationType applicationType);

    public abstract int getFrameX();

    public abstract int getFrameY();

    public abstract Dimension getFrameSize();

    public abstract Insets getFrameInsets();

    public abstract Rectangle getFrameBounds();

    public abstract Point getLocation();

    public abstract Point getFrameLocationOnScreen();
}
