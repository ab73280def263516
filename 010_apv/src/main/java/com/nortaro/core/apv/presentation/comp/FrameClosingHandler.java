package com.nortaro.core.apv.presentation.comp;

/**
 * A false return from frameReadyToClose is expected to keep the frame open.
 */
public interface FrameClosingHandler {
    /**
     * Called before the frame closes; returns whether the frame is ready to close.
     */
    boolean frameReadyToClose();
}
