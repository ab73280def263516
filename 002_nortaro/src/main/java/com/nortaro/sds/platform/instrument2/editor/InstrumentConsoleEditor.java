/*
 * Editor adapter that places the instrument console page in the editor framework. It has a fixed
 * name, takes its title and icon from InstrumentConsolePage, has no file, is never dirty and can
 * always be closed.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.editor.Editor;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;

public class InstrumentConsoleEditor implements Editor
{
    /**
     * name of this editor
     */
    public final static String NAME = "com.nortaro.sds.platform.editor.Editor.InstrumentConsoleController";
    
    private InstrumentConsolePage editorComponent;        
    
    @Override public String getName() { return InstrumentConsoleEditor.NAME; }
    @Override public String getTitle() { return InstrumentConsolePage.PAGE_TITLE; }
    /**
     * The setters for title and file ignore their arguments; the title always comes from the page
     * constant.
     */
    @Override public void setTitle(String newTitle) {}
    @Override public File getFile() { return null; }
    @Override public void setFile(File file) {}
    @Override public boolean isDirty() { return false; }
    @Override public boolean isCloseable() { return true; }
    @Override public boolean canClose() { return true; }
    
    /**
     * Creates the page on first request and returns that same instance after.
     */
    @Override
    public JComponent getEditorComponent()
    {
        if (editorComponent == null) {
            editorComponent = new InstrumentConsolePage();
        }    
        
        return editorComponent;
    }


    @Override
    public Icon getIcon()
    {
        return InstrumentConsolePage.ICON;
    }


    @Override
    public void handleSelection() { }


    @Override
    public void handleDeselection() { }

    /**
     * Relies on getEditorComponent having been called first; until then editorComponent is null.
     */
    @Override
    public void closed()
    {
        editorComponent.dispose();
    }

}
