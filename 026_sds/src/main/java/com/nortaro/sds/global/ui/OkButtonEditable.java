package com.nortaro.sds.global.ui;

/**
 * This interface permits a class to enable & disable the OK button for a dialog.
 */
public interface OkButtonEditable {
    /**
     * Sets whether the OK button is enabled.
     * @param enable boolean
     */
    void setEnableOk(boolean enable);
}
