package com.nortaro.core.apv.presentation;

/**
 * Components with status-bar functionality implement this interface. Callers must not rely on a status bar being
 * present; use ApvUtilities.getRootStatusBar(), which returns null when the root component is not a status bar.
 * 
 */
public interface ApvStatusBar {
    /**
     * Replaces the whole status text rather than appending to it.
     */
    void setStatusText(String s);

}
