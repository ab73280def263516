/*
 * Contract for an in-place well editor: it supplies the editing component for a grid cell, commits
 * or cancels the edit, and names the component to focus.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Action;

public interface WellEditor {
    Component getEditorComponent(int row, int column, Rectangle rectangle, Action closeAction);
    void stopEditing() throws BusinessRuleViolationException;
    void cancelEditing();
    Component getDefaultFocusComponent();
}
