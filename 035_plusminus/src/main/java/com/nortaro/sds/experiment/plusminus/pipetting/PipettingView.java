package com.nortaro.sds.experiment.plusminus.pipetting;

/**
 * <br>
 * The base interface for views in the PA pipetting dialog.
 */
public interface PipettingView {

    /**
     *
     * <br>Update the view with default(latest) data.
     */
    void updateView();

    /**
     *
     * <br>Update the view with specified data.
     */
    void updateView(String updateEvent);
}
