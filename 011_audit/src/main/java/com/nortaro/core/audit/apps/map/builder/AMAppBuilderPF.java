/*
 * Acts as the shell of a file-based editor window, handing its frame the main panel, the command
 * object's menu and tool bars, and the shared status bar. Field initializers create the commands
 * object and the main panel with this instance before the constructor registers for changes on the
 * attribute table model. When the command line has exactly two elements, init opens the second one
 * as a file. The splitter position is saved through AMProperties when context is lost or exit is
 * asked, and restored when context is gained, while a special table event marks the document
 * dirty.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.audit.apps.map.common.AMProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.FileCommandsManager.FileCommandsStatusBar;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.session.UserContext;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.Component;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AMAppBuilderPF extends PresentationApplication implements TableModelListener
{
    static final String PROP_FILE    = "AuditMapBuilder.properties"; //$NON-NLS-1$
    static final String PROP_COMMENT = "Audit Map Builder"; // $NON-NLS-1$

    CommandsBuilder m_cmds      = new CommandsBuilder(this); // split-out code one level down
    MainPanel       m_mainPanel = new MainPanel(this);
    
    public AMAppBuilderPF()
    {
        super();
        // Field initializers have run by now, so m_mainPanel exists; this listener makes every
        // change to the attribute table model reach tableChanged.
        m_mainPanel.getAttrPanel().getTable().getModel().addTableModelListener(this);
    }
    
    public void init(ApplicationModel model, UserContext context)
    {
        super.init(model, context);        
        
        // a second command line argument names a file to open in the editor
        String args[] = getApplicationParams().getCmdlineArguments();
        // Only exactly two arguments trigger this; with one, or with three or more, nothing is
        // opened and no message is shown.
        if(args != null && args.length == 2)
        {
            String fileToPreloadIntoEditor = args[1];

            File file = new File(fileToPreloadIntoEditor);
            if(file.exists() == true)
            {
                m_cmds.openMruFile(fileToPreloadIntoEditor);
            }
            else
            {
                // A missing file is reported in a modal error dialog over the main panel, and
                // startup continues without a file.
                JOptionPane.showMessageDialog(m_mainPanel, "Cannot find file <" + fileToPreloadIntoEditor + ">.", "File Not Found", JOptionPane.ERROR_MESSAGE);
            }
        }
    } // init()
    
    public JPanel getDetailPane()
    {
        return m_mainPanel;
    }

    public JMenuBar getMenuBar()
    {
        return m_cmds.m_menuBar;
    }

    public JToolBarAPV getToolBar()                   
    {
        return m_cmds.m_toolBar;
    }

    public Component getStatusBar()
    {
        return FileCommandsStatusBar.getInstance();
    }

    public boolean isItOkToExitApp()
    {
        // The splitter position is saved before lastChance runs, so it is kept even when
        // lastChance returns false and the exit is refused.
        loseContext();
        
        return m_cmds.lastChance();
    }

    public void loseContext()
    {
        try
        {
            AMProperties props = new AMProperties(m_mainPanel, PROP_FILE, PROP_COMMENT);
            props.rememberSplitterPosition(m_mainPanel.m_splitter);
        }
        catch(Exception ex)
        {
            // Save failures are shown rather than thrown, so isItOkToExitApp still reaches
            // lastChance; gainContext has no such guard, so its exceptions reach the caller.
            CommonGuiUtils.displayException(m_mainPanel, ex);
        }
    }
    
    public void gainContext()
    {
        AMProperties props = new AMProperties(m_mainPanel, PROP_FILE, PROP_COMMENT);
        props.restoreSplitterPosition(m_mainPanel.m_splitter);
    }
    
    public void tableChanged(TableModelEvent e)
    {
        m_mainPanel.getAttrPanel().getTable().validate();
        m_mainPanel.getAttrPanel().getTable().revalidate();
        m_mainPanel.getAttrPanel().getTable().invalidate();
        m_mainPanel.getAttrPanel().getTable().repaint();

        // All three values must be -100; a standard event, whose rows are zero or more or the
        // header row -1, does not match and only refreshes the table.
        if(e.getFirstRow() == -100 && e.getLastRow() == -100 && e.getColumn() == -100)
        {
            // -100 in row and column marks the custom event that flags the map as changed
            m_cmds.setDirtyBit();
            m_mainPanel.m_mapPanel.m_list.validate();
            m_mainPanel.m_mapPanel.m_list.revalidate();
            m_mainPanel.m_mapPanel.m_list.invalidate();
            m_mainPanel.m_mapPanel.m_list.repaint();
        }
    }

} // AMAppBuilderPF
