package com.nortaro.sds.global.preferences;

/**
 * This interface specifies a preferences panel
 */

public interface PreferencesPanel {
    /**
     * Get the preferences name
     * @return Name
     */
    String getPreferencesName();

    /**
     * Set the preferences container
     * @param container Container
     */
    void setPreferencesContainer(PreferencesContainer container);

    /**
     * Set the model
     * @param model Model
     */
    void setModel(PreferencesModel model);

    /**
     * Get the model
     * @return the cloned model
     */
    PreferencesModel getModel();

    /**
     * Apply
     * @return true if successfule
     */
    boolean doApply();

    /**
     * Cancel
     * @return true if successfule
     */
    boolean doCancel();

    /**
     * Okay
     * @return true if successfule
     */
    boolean doOkay();
}
