/*
 * Adapts the calibration editor panel to the Editor interface. It has no backing file, never
 * reports unsaved changes and can always be closed. Its component is created on first request as a
 * CalibrationEditorPanel bound to the calibration manager given to the constructor, and the title
 * comes from that panel's localized page title.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.editor.Editor;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;

public class CalibrationEditor implements Editor {


    /**
     * Fixed identifier returned by getName for this editor.
     */
    public static final String NAME = "com.nortaro.sds.experiment.calibration.wizard";

    private AbstractCalibrationEditorPanel editorComponent;
    private ICalibrationManager mCalibManager;

    public CalibrationEditor(ICalibrationManager calibManager) {
        mCalibManager = calibManager;
    }

    public String getName() {
        return NAME;
    }

    public String getTitle() {
        return CalibrationEditorPanel.PAGE_TITLE;
    }

    public void setTitle(String title) {
    }

    public File getFile() {
        return null;
    }

    public void setFile(File file) {
    }

    public boolean isDirty() {
        return false;
    }


    public boolean isCloseable() {
        return true;
    }

    public boolean canClose() {
        return true;
    }

    public void closed() {
    }

    /**
     * Created on first request and reused, so every caller gets the same panel instance.
     */
    public JComponent getEditorComponent() {
        if (editorComponent == null) {
            editorComponent = new CalibrationEditorPanel(mCalibManager);
        }
        return editorComponent;
    }


    public Icon getIcon() {
        return null;
    }


    public void handleSelection() {

    }


    public void handleDeselection() {

    }


}
