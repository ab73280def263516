/*
 * Builds the menus, toolbar and popup menu of a desktop editor for a document of applications,
 * modules, functions and action groups, and carries out the commands those actions trigger. Most
 * commands first end any cell edit in the tree table and read the selection from the tab being
 * shown. They then change the inherited top-level list or the hierarchy under an application, set
 * the dirty bit, reload the views and recompute which actions are enabled. Deleting or marking an
 * application, module or function is refused while an action group names one of its functions.
 * "FuncName" events on m_spcs rewrite action names inside action groups, and the file commands
 * swap the intro panel and the tabbed pane as documents open and close.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.coregui.FileCommandsManager.FileCommandsManager;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.SecurityObjectComparator;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.impl.ActionGroupImpl;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.fac.impl.FuncPrivImpl;
import com.nortaro.core.security.fac.impl.ModulePrivImpl;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements commands that are triggered by either menu or toolbar actions. The
 * methods in this class are called directly from the JFrame extension.
 */
class CommandsFab extends FileCommandsManager implements com.nortaro.core.apv.gui.IActionManagerAPV,
                                                         com.nortaro.core.security.common.ICommands,
                                                         java.beans.PropertyChangeListener
{
    /**
     * Frame whose tree table, tabbed pane, tree navigator and panels every command reads or
     * reloads; assigned once in the constructor and used by almost every method below.
     */
    AdminToolFab m_app;
    /**
     * Replaced by a new popup on each createListPanelPopup call, so it only ever holds the most
     * recently shown menu.
     */
    JPopupMenu m_popup;

    /**
     * Constructor
     *
     * @param app        Functional Access Builder application
     * @param apvStatus  Status bar
     */
    CommandsFab(AdminToolFab app, com.nortaro.core.apv.presentation.ApvStatusBar apvStatus)
    {
        // The base class gets the status bar and window title; the menu bar, tool bar, shared
        // actions and strings used below are not declared in this class.
        super(apvStatus, "Functional Access Builder");
        m_app = app;

        // init commands
        initAbstractActions(apvStatus);

    	// init component
        m_app.m_tableView = new com.nortaro.core.security.common.JobtypeTreeTable(this, getApplications(), m_spcs);
        // Registers only for "FuncName" events, so propertyChange never sees other properties
        // fired on m_spcs; the same support object was just handed to the tree table.
        m_spcs.addPropertyChangeListener("FuncName", this);

        // The array begins with the menu's title string and mnemonic, followed by its actions;
        // New, Open, Save and New Action Group also get Ctrl accelerators.
        com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu[] fileMenu = new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu[]
        {
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_strFile,            'F'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionNew,           'N',
                                                                       KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                                                              InputEvent.CTRL_MASK, false)),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionOpen,          'O',
                                                                       KeyStroke.getKeyStroke(KeyEvent.VK_O,
                                                                                              InputEvent.CTRL_MASK, false)),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_reopen,              'R'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionClose,         'C'),

            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(1),

            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionSave,          'S',
                                                                       KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                                                              InputEvent.CTRL_MASK, false)),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionSaveAs,        'A'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(1),

            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionNewApplication,   'P'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionNewModule,        'M'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionNewFunction,      'F'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionNewActionGroup,   'G',
                                                                       KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                                                                              InputEvent.CTRL_MASK, false)),

            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(1),

            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionExit)
        };

        // The two actions here are the same objects used by the toolbar and popup, so
        // setMenuItemsEnableStates controls all three places at once.
        com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu[] editMenu = new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu[]
        {
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_strEdit,                                'E'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionDeleteObjectFromFabXmlFile),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionMarkObjectForDeletion)
        };

        // Only About is offered; helptopics_actionPerformed is not wired to any entry here.
        com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu[] helpMenu = new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu[]
        {
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_strHelp,                     'H'),
            new com.nortaro.core.apv.gui.ActionManagerAPV.DropDownMenu(m_actionAbout,                 'A')
        };

        // The two delete-related buttons take their label from the action's own help text, while
        // the others use the plain name strings.
        com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem[] init = new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem[]
        {
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionNew,                    m_strNew),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionOpen,                   m_strOpen),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionSave,                   m_strSave),

            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionDeleteObjectFromFabXmlFile, m_actionDeleteObjectFromFabXmlFile.getHelpText()),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionMarkObjectForDeletion,      m_actionMarkObjectForDeletion.getHelpText()),

            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(1),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionNewApplication,         m_strNewApplication),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionNewModule,              m_strNewModule),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionNewFunction,            m_strNewFunction),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionNewActionGroup,         m_strNewActionGroup),

            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(1),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionExpandAllTreeItems,     m_strExpandAllTreeItems),
            new com.nortaro.core.apv.gui.ActionManagerAPV.ToolBarItem(m_actionCollapseAllTreeItems,   m_strCollapseAllTreeItems)
        };

        // init menubar
        m_menuBar.removeAll();
        // Menus are added in file, edit, help order right after removeAll cleared whatever the
        // base class had put on the bar.
        initDropDownMenu(fileMenu);
        initDropDownMenu(editMenu);
        initDropDownMenu(helpMenu);

        // init toolbar
        m_toolBar.removeAll();
        // The tool bar was cleared just before, so only the items listed in the array above
        // appear.
        initToolBar(init);

        // finish up
        setMenuItemsEnableStates();
    }

    /////////////
    // COMMANDS
    /////////////

    // Help menu

    public void about_actionPerformed(ActionEvent e)
    {
        // Ends any open cell edit first, as most commands here do, so the dialog does not open
        // over an editor that is still active.
        m_app.m_tableView.stopCellEditing();
        com.nortaro.core.coregui.AboutDlgGui.showAbout(m_app, "Functional Access Builder", "com/nortaro/core/security/common/resources/SplashFab.jpg");
    }

    /**
     * Intentionally empty: nothing in this class binds a help-topics action to it.
     */
    public void helptopics_actionPerformed(ActionEvent e)
    {
    }

    // Edit menu

    /**
     * Expands all JTreeTable rows
     *
     * @param   evt event triggered when user clicks on 'Expand All'
     */
    public void expandAllTreeItems_actionPerformed(ActionEvent evt)
    {
        // The loop re-reads getRowCount on every pass; expanding row ii inserts its children right
        // after it, so those rows are visited next and the whole tree opens in one forward pass.
        // Example: rows A, B; expanding A at row 0 puts A1 at row 1, which is expanded on the next
        // pass.
        m_app.m_tableView.stopCellEditing();
        for (int ii = 0; ii < m_app.m_tableView.getRowCount(); ii++) {
            m_app.m_tableView.expandRow(ii);
        }
    }

    /**
     * Expands the selected JTreeTable rows
     *
     * @param   evt event triggered when user asks to expand the selection
     */
    public void expandSelectedTreeItem_actionPerformed(ActionEvent evt)
    {
        m_app.m_tableView.stopCellEditing();
        // Selected row indices are taken once, before anything changes.
        int selections[] = m_app.m_tableView.getSelectedRows();
        // Walks from the highest selected row down because expanding a row shifts every row below
        // it. Example: selection {1, 4}; expanding row 4 first leaves row 1 in place, whereas
        // expanding row 1 first with two children would move the old row 4 to row 6.
        for ( int ii = selections.length - 1; ii >= 0; ii -- )
        {
            m_app.m_tableView.expandRow( selections[ ii ] );
        }
    }

    /**
     * Collapses all JTreeTable rows
     *
     * @param   evt event triggered when user clicks on 'Collapse All'
     */
    public void collapseAllTreeItems_actionPerformed(ActionEvent evt)
    {
        // Collapsing row ii removes its visible descendants, so the next pass lands on the
        // following node at the same or a higher level while getRowCount shrinks.
        m_app.m_tableView.stopCellEditing();
        for (int ii = 0; ii < m_app.m_tableView.getRowCount(); ii++) {
            m_app.m_tableView.collapseRow(ii);
        }
    }

    /**
     * Collapses the selected JTreeTable rows
     *
     * @param   evt event triggered when user asks to collapse the selection
     */
    public void collapseSelectedTreeItem_actionPerformed(ActionEvent evt)
    {
        m_app.m_tableView.stopCellEditing();
        int selections[] = m_app.m_tableView.getSelectedRows();
        // Descending order keeps lower selected indices valid, since collapsing a row only removes
        // rows that follow it.
        for ( int ii = selections.length - 1; ii >= 0; ii -- )
        {
            m_app.m_tableView.collapseRow( selections[ ii ] );
        }
    }

    /**
     * Toggles the deletion mark on the selected objects
     *
     * @param   evt event triggered when user clicks on 'Mark object for deletion'
     */
    private void markSelectedObjectsForDeletion(ActionEvent evt)
    {
        // Shared by the menu, toolbar and popup through m_actionMarkObjectForDeletion; unlike
        // delete, it asks for no confirmation.
        m_app.m_tableView.stopCellEditing();
        // Empty when nothing is selected or another tab is shown, in which case no flag changes,
        // but the dirty bit is still set and the view reloaded below.
        SecBaseObject[] sbos = getSelection();

        try
        {
            // Stops at the first object that throws; objects earlier in the selection keep their
            // toggled flag.
            markForDeletion(sbos);   
        }
        catch(Exception ex)
        {
            // Shows the exception text, for example the list of action group names built by
            // seeIfActionGroupsAssociated.
            JOptionPane.showMessageDialog
            (
                com.nortaro.core.coregui.CommonGuiUtils.getParentContainer(m_app),
                ex.getMessage(),
                "Unable to mark selection for deletion",
                JOptionPane.ERROR_MESSAGE
            );
        }
        // Reached whether or not every selected object was toggled. The visible view is refreshed: tab
        // 0 reloads the tree table, and other tabs refresh the action group list and association
        // panel.
        setDirtyBit();
        if (m_app.m_tabbedPane.getSelectedIndex() == AdminToolFab.TAB_FAB)
        {
            m_app.m_tableView.reload(getApplications(), m_spcs);
        }
        else
        {
            m_app.updateActionGroupList();
            m_app.updateAssocPanel();
        }
        setMenuItemsEnableStates();        
    }
    
    /**
     * Unlike marking, this asks first; an empty selection or a No answer returns without touching
     * the dirty bit or the views.
     */
    public void delete_actionPerformed(ActionEvent evt)
    {
        m_app.m_tableView.stopCellEditing();
        SecBaseObject[] sbos = getSelection();

        if (promptForDelete(sbos))
        {
            try
            {
                delete(sbos);
            }
            catch(Exception ex)
            {
                JOptionPane.showMessageDialog
                (
                    com.nortaro.core.coregui.CommonGuiUtils.getParentContainer(m_app),
                    ex.getMessage(),
                    "Unable to delete",
                    JOptionPane.ERROR_MESSAGE
                );
            }
            // Set even when delete threw, because objects before the failing one may already have
            // been removed.
            setDirtyBit();
            if (m_app.m_tabbedPane.getSelectedIndex() == AdminToolFab.TAB_FAB)
            {
                m_app.m_tableView.reload(getApplications(), m_spcs);
            }
            else
            {
                m_app.updateActionGroupList();
                m_app.updateAssocPanel();
            }
            setMenuItemsEnableStates();
        }
    }

    /**
     * Toggles rather than sets the flag, so marking the same object twice restores it. For
     * applications, modules and functions the association check runs before the flip in both
     * directions, so an object still named by an action group can be neither marked nor unmarked.
     */
    private void markForDeletion(SecBaseObject object) throws Exception
    {
        if (object instanceof ActionGroup)
        {
            // action groups are marked without checking for associations
            int index = containsSecurityObject(object.getName());
            // containsSecurityObject matches by name across the whole top-level list, so the flag
            // flips when any top-level entry carries that name.
            if (index != -1)
            {
                com.nortaro.core.security.fac.ActionGroup ag = (com.nortaro.core.security.fac.ActionGroup)object;
                boolean newState = !ag.getMarkedForDeletionFlag();
                ag.setMarkedForDeletionFlag(newState);
            }    
        }        
        else if (object instanceof ApplicationPriv)
        {
            int index = containsSecurityObject(object.getName());
            if (index != -1)
            {
                ApplicationPriv app = (ApplicationPriv)object;
                
                ActionGroup[] ags = getAssociatedActionGroups(app);
                // Throws before the flag changes, so a refused object keeps its previous state.
                seeIfActionGroupsAssociated(ags);

                boolean newState = !app.getMarkedForDeletionFlag();
                app.setMarkedForDeletionFlag(newState);

            }
        }
        else if (object instanceof ModulePriv)
        {
            // Modules and functions skip the name lookup used for applications and toggle whenever
            // no action group refers to them.
            ModulePriv mod = (ModulePriv)object;

            ActionGroup[] ags = getAssociatedActionGroups(mod);
            seeIfActionGroupsAssociated(ags);

            boolean newState = !mod.getMarkedForDeletionFlag();
            mod.setMarkedForDeletionFlag(newState);
        }
        else if (object instanceof FunctionPriv)
        {
            FunctionPriv func = (FunctionPriv)object;
                
            ActionGroup[] ags = getAssociatedActionGroups(func);
            seeIfActionGroupsAssociated(ags);

            boolean newState = !func.getMarkedForDeletionFlag();
            func.setMarkedForDeletionFlag(newState);
        }
        else
        {
            // Any other object type stops the whole loop in markForDeletion(SecBaseObject[]).
            throw new com.nortaro.core.security.SecurityRuntimeException("delete: Unable to detect object '" + object + "'");
        }
    }
    
    /**
     * Applications and action groups are removed from the top-level list as the given object.
     * Modules and functions are removed through their parent, by name. Everything except action
     * groups is refused while any action group references it or one of its descendants.
     */
    private void delete(SecBaseObject object) throws Exception
    {
        if (object instanceof ActionGroup)
        {
            // action groups are deleted without checking for associations
            int index = m_list.indexOf(object);
            // indexOf locates the entry by equals, whereas the marking path locates applications
            // by name.
            if (index != -1)
                m_list.remove(index);
        }
        else if (object instanceof ApplicationPriv)
        {
            int index = m_list.indexOf(object);
            if (index != -1)
            {
                ApplicationPriv app = (ApplicationPriv)object;
                
                ActionGroup[] ags = getAssociatedActionGroups(app);
                // The check covers every function under every module of the application, so one
                // reference anywhere below blocks removal of the whole application.
                seeIfActionGroupsAssociated(ags);

                m_list.remove(index);
            }
        }
        else if (object instanceof ModulePriv)
        {
            ModulePriv mod = (ModulePriv)object;

            ActionGroup[] ags = getAssociatedActionGroups(mod);
            seeIfActionGroupsAssociated(ags);

            // The module is removed from its parent by name; its functions go with it because they
            // live under the module.
            ApplicationPriv app = mod.getParentApplication();
            app.removeModulePriv(mod.getName());
        }
        else if (object instanceof FunctionPriv)
        {
            FunctionPriv func = (FunctionPriv)object;
                
            ActionGroup[] ags = getAssociatedActionGroups(func);
            seeIfActionGroupsAssociated(ags);

            // A function is removed through its parent module by name, after the association check
            // has passed.
            ModulePriv mod = func.getParentModule();
            mod.removeFunctionPriv(func.getName());
        }
        else
        {
            throw new com.nortaro.core.security.SecurityRuntimeException("delete: Unable to detect object '" + object + "'");
        }
    }

    /**
     * Objects are processed in order and the first failure stops the loop. Objects handled before
     * the failure stay deleted, and the caller still sets the dirty bit and reloads after showing
     * the error.
     */
    void delete(SecBaseObject[] objects) throws Exception
    {
        for (int ii = 0; ii < objects.length; ii++)
        {
            delete(objects[ii]);
        }
    }

    /**
     * Same stop-at-first-failure behaviour as delete: objects before the failing one stay toggled.
     */
    private void markForDeletion(SecBaseObject[] objects) throws Exception
    {
        for (int ii = 0; ii < objects.length; ii++)
        {
            markForDeletion(objects[ii]);
        }        
    }
    
    /**
     * Collects the groups of every module; a group naming several functions appears once per
     * match. Example: group G naming two functions of the same module yields {G, G}, so G is
     * listed twice in the refusal message.
     */
    private ActionGroup[] getAssociatedActionGroups(ApplicationPriv app)
    {
        ArrayList list = new ArrayList();
        ModulePriv[] mods = app.getModulePrivs(); 
        for (int ii = 0; ii < mods.length; ii++)
        {
            ActionGroup[] ags = getAssociatedActionGroups(mods[ii]);
            Collection coll = Arrays.asList(ags);
            list.addAll(coll);
        }
        ActionGroup[] ags = new ActionGroup[list.size()];
        list.toArray(ags);
        return ags;
    }
    
    /**
     * Concatenates the per-function results for each function of the module; an empty module gives
     * an empty array, which lets the caller proceed.
     */
    private ActionGroup[] getAssociatedActionGroups(ModulePriv mod)
    {
        ArrayList list = new ArrayList();
        FunctionPriv[] funcs = mod.getFunctionPrivs(); 
        for (int ii = 0; ii < funcs.length; ii++)
        {
            ActionGroup[] ags = getAssociatedActionGroups(funcs[ii]);
            Collection coll = Arrays.asList(ags);
            list.addAll(coll);
        }
        ActionGroup[] ags = new ActionGroup[list.size()];
        list.toArray(ags);
        return ags;
    }
    
    /**
     * Compares the function's qualified name to each action string for exact, case-sensitive
     * equality; a group is added once for each action that matches. The groups are scanned in the
     * comparator order that getActionGroups returns.
     */
    private ActionGroup[] getAssociatedActionGroups(FunctionPriv func)
    {
        String function = func.getQualifiedName();
        ArrayList agList = new ArrayList();
        for (int ii = 0; ii < getActionGroups().length; ii++)
        {
            ActionGroup ag = getActionGroups()[ii];
            for (int jj = 0; jj < ag.getActions().length; jj++)
            {
                String actionName = ag.getActions()[jj];
                if (function.compareTo(actionName) == 0)
                {
                    agList.add(ag);
                }
            }
        }
        ActionGroup[] ags = new ActionGroup[agList.size()];
        agList.toArray(ags);
        return ags;
    }
            
    /**
     * An empty array returns quietly; otherwise one indented line per group is built and a checked
     * exception thrown. Example: groups Admin and Viewer give the lines "     Admin" and "
     * Viewer" after the fixed message.
     */
    private void seeIfActionGroupsAssociated(ActionGroup[] ags) throws Exception
    {
        if (ags.length > 0)
        {
            String list = "";
            for (int ii=0; ii < ags.length; ii++)
                list += "     " + ags[ii].getName() + "\n";
            throw new com.nortaro.core.security.SecurityException("Could not perform action since it (or one of its children) is associated with the following action groups:\n\n" + list);
        }    
    }
    
    /**
     * Always returns an array, never null: empty when no paths are selected or a tab other than
     * the two shown here is active.
     */
    private SecBaseObject[] getSelection()
    {
        SecBaseObject[] sbos = new SecBaseObject[0];

        TreePath[] paths = null;
        if (m_app.m_tabbedPane.getSelectedIndex() == AdminToolFab.TAB_FAB)        // JTreeTable
        {
            // The table view can still be unset while initAbstractActions runs inside the
            // constructor, which calls setMenuItemsEnableStates and so reaches this method.
            if (m_app.m_tableView != null && m_app.m_tableView.getSelectionPaths() != null)
            {                
                paths = m_app.m_tableView.getSelectionPaths();
            }
        }
        else if (m_app.m_tabbedPane.getSelectedIndex() == AdminToolFab.TAB_ACTION_GROUPS)    // tree
        {
            // JTree returns null rather than an empty array when nothing is selected, which the
            // null test below absorbs.
            paths = m_app.m_treeNavigator.getTree().getSelectionPaths();
        }
        
        if (paths != null)
        {
            ArrayList list = new ArrayList();
            for (int ii=0; ii < paths.length; ii++)
            {
                // Each path's last component is cast to DefaultMutableTreeNode; nodes whose user
                // object is not a SecBaseObject are dropped, so a selection made only of such
                // nodes yields an empty array.
                DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)paths[ii].getLastPathComponent();
                if (dmtn.getUserObject() instanceof SecBaseObject)
                    list.add(dmtn.getUserObject());                
            }
            sbos = new SecBaseObject[list.size()];
            list.toArray(sbos);
        }
        return sbos;
    }
    
    /**
     * Marks the document as changed and reloads the table; no object is copied here.
     *
     * @param   evt event triggered when user clicks on Duplicate menu or toolbar button
     */
    public void duplicate_actionPerformed(ActionEvent evt)
    {
        m_app.m_tableView.stopCellEditing();
        setDirtyBit();
        m_app.m_tableView.reload(getApplications(), m_spcs);
        setMenuItemsEnableStates();    
    }

    /**
     * Only ends cell editing; nothing is reloaded.
     */
    public void refresh_actionPerformed(ActionEvent e)
    {
        m_app.m_tableView.stopCellEditing();

    }

    public void find_actionPerformed(ActionEvent e)
    {
        m_app.m_tableView.stopCellEditing();

        // The find dialog always comes from the navigator tree, whichever tab is showing, and the
        // parent container must be a JFrame for the cast to succeed.
        com.nortaro.core.apv.gui.JTreeFindDlg dlg = m_app.m_treeNavigator.getTree().getFindDialog((javax.swing.JFrame)com.nortaro.core.coregui.CommonGuiUtils.getParentContainer(m_app));
        dlg.show();
    }

    // File menu

    public void save_actionPerformed(ActionEvent e)
    {
        // Only ends cell editing; writing the document happens in saveFile.
        m_app.m_tableView.stopCellEditing();
    }

    public void print_actionPerformed(ActionEvent e)
    {
        m_app.m_tableView.stopCellEditing();
    }

    /**
     * Any exception from building or showing the page setup dialog is handed to displayException
     * instead of reaching the caller.
     */
    public void pagesetup_actionPerformed(ActionEvent e)
    {
        m_app.m_tableView.stopCellEditing();
        try 
        {
            com.nortaro.core.print.PageSetupDlgPrt  psc = new com.nortaro.core.print.PageSetupDlgPrt();
            psc.show();
        }
        catch (Exception ex)
        {
            com.nortaro.core.coregui.CommonGuiUtils.displayException(m_app, ex);
        }
    }

    /**
     * Exits with status 0 only when lastChance confirms; a refusal leaves the application running
     * unchanged.
     */
    public void exit_actionPerformed(ActionEvent ev)
    {
        m_app.m_tableView.stopCellEditing();
        if (lastChance())
        {
            System.exit(0);
        }
    }

    /////////////////
    // UTILITY
    /////////////////

    /**
     * Initializes default actions and resource strings needed to populate and manipulate the menu bar and tool bar
     *
     * @param  apvStatus Informational status bar
     */
    protected void initAbstractActions(com.nortaro.core.apv.presentation.ApvStatusBar apvStatus)
    {
        // The base actions and icons must exist first, because the actions below and
        // setMenuItemsEnableStates use m_icons, m_actionSave, m_actionDuplicate and others set up
        // there.
        super.initAbstractActions(apvStatus);

        // Assigned before m_actionAbout is rebuilt, so the replacement action is created with this
        // title.
        m_strAbout                 = "About Functional Access Builder";

        // Each anonymous action only forwards actionPerformed to a command method of this class;
        // the arguments are the one-line help text, the status bar, the label and, for most, an
        // icon.
        m_actionAbout = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strAbout1Line, apvStatus, m_strAbout)
        {
            public void actionPerformed(ActionEvent evt)
            {
                about_actionPerformed(evt);
            }
        };

        // Routed to markSelectedObjectsForDeletion, which handles every selected object and
        // refreshes the views.
        m_actionMarkObjectForDeletion = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strMarkObjectForDeletion1Line,
                                                                                        apvStatus,
                                                                                        m_strMarkObjectForDeletion,
                                                                                        m_icons.getIcon( "EML_VIEWER_APP" ))
        {
            public void actionPerformed(ActionEvent evt)
            {
                markSelectedObjectsForDeletion( evt);
            }
        };
        
        m_actionDeleteObjectFromFabXmlFile = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strDeleteObjectFromFabXmlFile1Line,
                                                                                        apvStatus,
                                                                                        m_strDeleteObjectFromFabXmlFile,
                                                                                        m_icons.getIcon( "DELETE" ))
        {
            public void actionPerformed(ActionEvent evt)
            {
                delete_actionPerformed( evt);
            }
        };

        // Each "new" action ends cell editing before creating the object so an open editor does
        // not act on the reloaded table.
        m_actionNewApplication = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strNewApplication1Line,
                                                                                apvStatus,
                                                                                m_strNewApplication,
                                                                                m_icons.getIcon( "APPLICATIONS" ) )
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_app.m_tableView.stopCellEditing();
                createNewApplication();
            }
        };

        m_actionNewModule = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strNewModule1Line,
                                                                           apvStatus,
                                                                           m_strNewModule,
                                                                           m_icons.getIcon( "MODULE" ) )
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_app.m_tableView.stopCellEditing();
                createNewModule();
            }
        };

        m_actionNewFunction = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strNewFunction1Line,
                                                                             apvStatus,
                                                                             m_strNewFunction,
                                                                             m_icons.getIcon( "FUNCTION" ) )
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_app.m_tableView.stopCellEditing();
                createNewFunction();
            }
        };

        m_actionNewActionGroup = new com.nortaro.core.apv.gui.AbstractActionAPV(m_strNewActionGroup1Line,
                                                                                apvStatus,
                                                                                m_strNewActionGroup,
                                                                                m_icons.getIcon( "ALLELE_QUALITY_CHECK" ) )
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_app.m_tableView.stopCellEditing();
                createNewActionGroup();
            }
        };

        // new application and new action group stay disabled until a document is open
        m_actionNewApplication.setEnabled(false);
        m_actionNewActionGroup.setEnabled(false);

        // Also runs inside the constructor before the tree table is rebuilt; the constructor calls
        // it again once menus and toolbar are in place.
        setMenuItemsEnableStates();
    }


    /**
     * Returns false without showing a dialog for a null or empty selection.
     */
    private boolean promptForDelete(SecBaseObject[] objs)
    {
        if (objs == null || objs.length == 0)
            return false;

        String strPrompt;
        if (objs.length == 1)
        {
            // Example: one object named Orders produces the single-item prefix, then "Orders",
            // then "' ?".
            strPrompt = m_strDeleteSingle + objs[0].getName() + "' ?";
        }
        else
        {
            // More than one object produces the count between the two strings, for example 3
            // selected objects give the prefix, "3" and m_strItems.
            strPrompt = m_strDeleteMultiple + objs.length + m_strItems;
        }

        int nResponse = JOptionPane.showConfirmDialog(com.nortaro.core.coregui.CommonGuiUtils.getParentContainer(m_app), strPrompt, m_strDeleteIdentifiers, JOptionPane.YES_NO_OPTION);

        // Only Yes confirms; No or closing the dialog returns false.
        return (nResponse == JOptionPane.YES_OPTION);
    }

	private void createNewApplication()
	{
        // Tries "New Application 01" through "New Application 99"; ii below 10 gets a leading
        // zero, so 7 gives "07" and 12 gives "12". The first name not used by any top-level entry
        // wins, and break ends the loop after one add; if all 99 names are taken nothing is
        // created.
        for (int ii = 1; ii < 100; ii++)
		{
            String newAppName = "New Application ";
            if (ii < 10) newAppName += "0";
            newAppName += "" + ii;
            if (containsSecurityObject(newAppName) != -1)
            {
                continue;
            }
            AppPrivImpl newapp = new AppPrivImpl(newAppName, newAppName + " description");
            add(newapp);
            // Switches to the tree table tab so the reload below shows the new application.
            if (m_app.m_tabbedPane.getSelectedIndex() != AdminToolFab.TAB_FAB) m_app.m_tabbedPane.setSelectedIndex(AdminToolFab.TAB_FAB);
	        setDirtyBit();
            // This reload overload also receives the new object, alongside the sorted application
            // list.
            m_app.m_tableView.reload(newapp, getApplications(), m_spcs);
            setMenuItemsEnableStates();
            break;
		}
	}

	private void createNewModule()
	{
        // A single selection is required; setMenuItemsEnableStates enables this action only for
        // one application, module or function.
        SecBaseObject[] sbos = getSelection();
        if (sbos == null || sbos.length != 1)
        {
            // the 'new module' action is only enabled when exactly one item is selected
            throw new com.nortaro.core.security.common.SecurityUIRuntimeException("This action should not be enabled since one and only one applications is not selected.");
        }
        
        // A selected module or function resolves to its owning application; the new module always
        // goes under that application.
        ApplicationPriv app = null;
        if (sbos[0] instanceof ApplicationPriv)
            app = (ApplicationPriv)sbos[0];
        else if (sbos[0] instanceof ModulePriv)
        {
            ModulePriv mod = (ModulePriv)sbos[0];
            app = mod.getParentApplication();
        }
        else if (sbos[0] instanceof FunctionPriv)
        {
            FunctionPriv func = (FunctionPriv)sbos[0];
            app = func.getParentModule().getParentApplication();
        }

        // Names are unique only within the chosen application, so two applications can each hold a
        // "New Module 01".
        for (int ii = 1; ii < 100; ii++)
		{
            String newModName = "New Module ";
            if (ii < 10) newModName += "0";
            newModName += "" + ii;
            if (app.getModulePriv(newModName) != null)
            {
                continue;
            }
            ModulePriv newmod = new ModulePrivImpl(newModName, newModName + " description");
            app.addModulePriv(newmod);
            
            if (m_app.m_tabbedPane.getSelectedIndex() != AdminToolFab.TAB_FAB) m_app.m_tabbedPane.setSelectedIndex(AdminToolFab.TAB_FAB);
            
	        setDirtyBit();
            m_app.m_tableView.reload(newmod, getApplications(), m_spcs);
            setMenuItemsEnableStates();
            break;
		}
	}
	
	private void createNewFunction()
	{
        // setMenuItemsEnableStates enables this action only when a single module or function is
        // selected.
        SecBaseObject[] sbos = getSelection();
        if (sbos == null || sbos.length != 1)
        {
            // the 'new function' action is only enabled when exactly one module or function is selected
            throw new com.nortaro.core.security.common.SecurityUIRuntimeException("This action should not be enabled since one and only one module is not selected.");
        }
        
        // A selected function resolves to its parent module, so the new function becomes its
        // sibling.
        ModulePriv mod = null;
        if (sbos[0] instanceof ModulePriv)
            mod = (ModulePriv)sbos[0];
        else if (sbos[0] instanceof FunctionPriv)
        {
            FunctionPriv func = (FunctionPriv)sbos[0];
            mod = func.getParentModule();
        }

        // Same two-digit naming as modules, checked only against functions of the chosen module;
        // nothing is added if all 99 names are taken.
        for (int ii = 1; ii < 100; ii++)
		{
            String newFuncName = "New Function ";
            if (ii < 10) newFuncName += "0";
            newFuncName += "" + ii;
            if (mod.getFunctionPriv(newFuncName) != null)
            {
                continue;
            }
            FunctionPriv newfunc = new FuncPrivImpl(newFuncName, newFuncName + " description");
            mod.addFunctionPriv(newfunc);
            
            if (m_app.m_tabbedPane.getSelectedIndex() != AdminToolFab.TAB_FAB) m_app.m_tabbedPane.setSelectedIndex(AdminToolFab.TAB_FAB);

	        setDirtyBit();
            m_app.m_tableView.reload(newfunc, getApplications(), m_spcs);
            setMenuItemsEnableStates();
            break;
		}
	}

	/**
	 * Only creates an empty-named group and opens the wizard; nothing here adds it to m_list, sets
	 * the dirty bit or reloads a view.
	 */
	private void createNewActionGroup()
	{
	    // create new ActionGroup
        ActionGroup ag = new ActionGroupImpl("", "");

        // launch wizard
        com.nortaro.core.security.apps.fab.WizardsFab wizards = new com.nortaro.core.security.apps.fab.WizardsFab(m_app);
        // The wizard's owner is the enclosing frame, found from m_app and cast to JFrame.
        javax.swing.JFrame frame = (javax.swing.JFrame)com.nortaro.core.coregui.CommonGuiUtils.getParentContainer(m_app);

        wizards.displayWizard(frame, ag);
    }
    
    /////////////////////
    // ACCESSORS/MUTATORS
    /////////////////////

    public AbstractAction getSaveAction()
    {
        // Exposes the inherited save action to callers outside this class.
        return m_actionSave;
    }

    /**
     * Empty: no popup is shown for parent tree nodes.
     */
    public void createParentTreePopup(Point point, Component parent)
    {
    }

    /**
     * Empty: no popup is shown for child tree nodes.
     */
    public void createChildTreePopup(Point point, Component parent)
    {
    }

   /**
    * Creates and shows the popup menu for the JTreeTable.
    *
    * @param   point a Point object (containing the x and y value) of the mouse click
    * @param   parent component the popup menu is shown on
    */
    public void createListPanelPopup(Point point, Component parent)
    {
        // Enable states are recomputed first so the popup, which shares its Action objects with
        // the menus and toolbar, reflects the current selection.
        setMenuItemsEnableStates();

        // A fresh popup is built on each call instead of reusing the previous one.
        m_popup = new JPopupMenu();


        m_popup.add(m_actionNewApplication);
        m_popup.add(m_actionNewModule);
        m_popup.add(m_actionNewFunction);

        m_popup.addSeparator();

        m_popup.add(m_actionDeleteObjectFromFabXmlFile);
        m_popup.add(m_actionMarkObjectForDeletion);

        m_popup.addSeparator();

        JMenuItem menuItem;
        // JPopupMenu.add returns the created item, which is the only way to set mnemonics on these
        // two entries.
        menuItem = m_popup.add(m_actionExpandAllTreeItems);
        menuItem.setMnemonic('E');

        menuItem = m_popup.add(m_actionCollapseAllTreeItems);
        menuItem.setMnemonic('C');

        // Shown at the click position in the parent component's own coordinates.
        m_popup.show(parent, point.x, point.y);
    }

    ////////////////////////
    // IActionManagerAPV
    // /////////////////////

    public JMenuBar getMenuBar()
    {
        return m_menuBar;
    }

    public JToolBarAPV getToolBar()
    {
        return m_toolBar;
    }

    /**
     * Gives the user a last chance to confirm before exiting; the dirty bit is not checked here.
     */
    public boolean lastChance()
    {
        return showMessage(m_app.m_tabbedPane, "exiting?");
    }

    /**
     * Every selection-driven action is disabled first and then re-enabled by selection count and
     * type: none selected leaves all off; one enables delete and mark, duplicate unless the name
     * begins with the clone prefix, New Module for an application, module or function, and New
     * Function for a module or function; several enable only delete and mark.
     */
    public void setMenuItemsEnableStates()
    {
        // Disable all buttons
        m_actionNewModule.setEnabled(false);    // requires Application, Module or Function
        m_actionNewFunction.setEnabled(false);  // requires Module or Function
        m_actionDeleteObjectFromFabXmlFile.setEnabled(false);    // requires selection
        m_actionMarkObjectForDeletion.setEnabled(false);
        m_actionDuplicate.setEnabled(false);    // requires valid selection

        // Close, Print, Page Setup and Find need an open document or unsaved changes
        m_actionClose.setEnabled( isDocumentOpen() || m_actionSave.isEnabled() );
        m_actionPrint.setEnabled( isDocumentOpen() || m_actionSave.isEnabled() );
        m_actionPageSetup.setEnabled( isDocumentOpen() || m_actionSave.isEnabled() );
        m_actionFind.setEnabled( isDocumentOpen() || m_actionSave.isEnabled() );

        SecBaseObject[] sbos = getSelection();
        if (sbos == null)
        {
            return;
        }
        else
        {
            // Single-object rules use sbos[0], which exists only when the count is at least one.
            int nSelectedItems = sbos.length;
            boolean bEnableDelete = true;
            boolean bEnableDuplicate = false;
            if (nSelectedItems == 0)
            {
                bEnableDelete = false;
                bEnableDuplicate = false;
            }
            else if (nSelectedItems == 1)
            {
                bEnableDelete = true;
                // Example: a name starting with AdminToolBase.m_clonePrefix keeps Duplicate
                // disabled; any other single name enables it.
                bEnableDuplicate = !sbos[0].getName().startsWith(AdminToolBase.m_clonePrefix);
            }
            else // nSelectedItems > 1
            {
                bEnableDelete = true;
                bEnableDuplicate = false;
            }
            m_actionDeleteObjectFromFabXmlFile.setEnabled(bEnableDelete);
            m_actionMarkObjectForDeletion.setEnabled(bEnableDelete);
            m_actionDuplicate.setEnabled(bEnableDuplicate);

            // An action group selected alone leaves both New Module and New Function disabled,
            // since neither branch below matches it.
            if (sbos.length == 1)
            {
                if (sbos[0] instanceof ApplicationPriv)
                {   
                    m_actionNewModule.setEnabled(true);
                    m_actionNewFunction.setEnabled(false);
                }
                else if (sbos[0] instanceof ModulePriv   ||
                         sbos[0] instanceof FunctionPriv)
                {  
                    m_actionNewModule.setEnabled(true);
                    m_actionNewFunction.setEnabled(true);
                }
            }
        }
        
        if ( (m_app.m_tabbedPane.getSelectedIndex() == AdminToolFab.TAB_FAB) ||
             (m_app.m_tabbedPane.getSelectedIndex() == AdminToolFab.TAB_ACTION_GROUPS))
        {
        }
    }

    /**
     * Filters the inherited list down to action groups and sorts a new array with m_comparator; a
     * null list gives an empty array. The array is new on each call, but its elements are the live
     * objects from the list.
     */
    ActionGroup[] getActionGroups()
    {
        ActionGroup[] ags = new ActionGroup[0];
        if (m_list != null)
        {
            ArrayList subset = new ArrayList();
            for (int ii = 0; ii < m_list.size(); ii++)
            {
                Object obj = m_list.get(ii);
                if (obj instanceof ActionGroup)
                    subset.add(obj);                
            }
            ags = new ActionGroup[subset.size()];
            subset.toArray(ags);
            Arrays.sort(ags, m_comparator);
        }
        return ags;    
    }
    
    /**
     * Same filtering and sorting as getActionGroups, keeping only applications; the tree table is
     * always loaded from this result.
     */
    ApplicationPriv[] getApplications()
    {
        ApplicationPriv[] apps = new ApplicationPriv[0];
        if (m_list != null)
        {
            ArrayList subset = new ArrayList();
            for (int ii = 0; ii < m_list.size(); ii++)
            {
                Object obj = m_list.get(ii);
                if (obj instanceof ApplicationPriv)
                    subset.add(obj);                
            }
            apps = new ApplicationPriv[subset.size()];
            subset.toArray(apps);
            Arrays.sort(apps, m_comparator);
        }
        return apps;
    }

    /**
     * Flattens every function of every module of every application, then sorts them all together
     * with m_comparator, so the result is not grouped by application.
     */
    FunctionPriv[] getFunctions()
    {
        ArrayList allfuncs = new ArrayList();
        ApplicationPriv[] apps = getApplications();
        for (int ii = 0; ii < apps.length; ii++)
        {
            ModulePriv[] mods = apps[ii].getModulePrivs();
            for (int jj = 0; jj < mods.length; jj++)
            {
                ModulePriv mod = mods[jj];
                FunctionPriv[] funcs = mod.getFunctionPrivs();
                for (int kk = 0; kk < funcs.length; kk++)
                {
                    allfuncs.add(funcs[kk]);
                }
            }
        }
        FunctionPriv[] funcs = new FunctionPriv[allfuncs.size()];
        allfuncs.toArray(funcs);
        Arrays.sort(funcs, m_comparator);
        return funcs;
    }    

    /**
     * Returns the index of the first list entry whose name equals the argument exactly, or -1;
     * every entry is cast to SecBaseObject, so the list is expected to hold only those.
     */
    private int containsSecurityObject(String securityobject)
    {
        int index = -1;
        for (int ii=0; ii < getList().size(); ii++)
        {
            SecBaseObject objinlist = (SecBaseObject)getList().get(ii);
            if (securityobject.compareTo(objinlist.getName()) == 0)
            {
                index = ii;
                break;
            }
        }
        return index;
    }
    
    ///////////////////////
    // FileCommandsManager
    //////////////////////

    public void newFile()
    {
        // Only when the base class starts a new document are the two document-wide actions enabled
        // and the views filled.
        if (super.newFile(m_app))
        {
            m_actionNewApplication.setEnabled(true);
            m_actionNewActionGroup.setEnabled(true);

            // now that the file is open, populate the views
            m_app.m_tableView.reload(getApplications(), m_spcs);

            m_app.updateActionGroupList();
            m_app.updateAssocPanel();
            
            setMenuItemsEnableStates();

            // Replacing the intro panel with the tabbed pane changes the frame's children, so
            // revalidate and repaint are needed for the new layout to appear.
            m_app.remove(m_app.m_intro);
            m_app.add(m_app.m_tabbedPane, java.awt.BorderLayout.CENTER);
            m_app.revalidate();
            m_app.repaint();
        }
    }

    public void openFile()
    {
        // The base openFile check gates the whole step; the document itself is then read through
        // openExistingDocument with a FAB document manager.
        if (super.openFile(m_app))
        {
            com.nortaro.core.util.IDocumentManager mgr = new com.nortaro.core.security.util.DocumentManagerForFAB();
            if (openExistingDocument(mgr, "Open FAB XML File", m_app))
            {
                // The actions are enabled and the intro swapped out only when reading succeeds.
                m_actionNewApplication.setEnabled(true);
                m_actionNewActionGroup.setEnabled(true);

                m_app.remove(m_app.m_intro);
                m_app.add(m_app.m_tabbedPane, java.awt.BorderLayout.CENTER);
                m_app.validate();
                m_app.invalidate();
                m_app.revalidate();
                m_app.repaint();
            }

            // Runs even if opening failed, so the views always match whatever list is in place
            // afterwards.
            m_app.m_tableView.reload(getApplications(), m_spcs);

            m_app.updateActionGroupList();
            m_app.updateAssocPanel();

            setMenuItemsEnableStates();
        }
    }

    public void openMruFile(String fileNameInMru)
    {
        // Same flow as openFile, except the document is read from the recently-used entry named by
        // fileNameInMru.
        if (super.openFile(m_app))
        {
            com.nortaro.core.util.IDocumentManager mgr = new com.nortaro.core.security.util.DocumentManagerForFAB();
            if (openMru(mgr, fileNameInMru, m_app))
            {
                m_actionNewApplication.setEnabled(true);
                m_actionNewActionGroup.setEnabled(true);

                m_app.remove(m_app.m_intro);
                m_app.add(m_app.m_tabbedPane, java.awt.BorderLayout.CENTER);
                m_app.validate();
                m_app.invalidate();
                m_app.revalidate();
                m_app.repaint();
            }

            // Like openFile, the views are reloaded whether or not openMru succeeded.
            m_app.m_tableView.reload(getApplications(), m_spcs);

            m_app.updateActionGroupList();
            m_app.updateAssocPanel();

            setMenuItemsEnableStates();
        }
    }

    public void closeFile()
    {
        // Undoes what newFile and openFile set up: document-wide actions off, views reloaded from
        // whatever list remains, tabbed pane swapped back for the intro panel.
        if (super.closeFile(m_app))
        {
            m_actionNewApplication.setEnabled(false);
            m_actionNewActionGroup.setEnabled(false);

            m_app.m_tableView.reload(getApplications(), m_spcs);

            m_app.updateActionGroupList();
            m_app.updateAssocPanel();

            setMenuItemsEnableStates();


            m_app.remove(m_app.m_tabbedPane);
            m_app.add(m_app.m_intro, java.awt.BorderLayout.CENTER);
            m_app.revalidate();
            m_app.repaint();

        }
    }
        
    public boolean saveFile()
    {
        com.nortaro.core.util.IDocumentManager mgr = new com.nortaro.core.security.util.DocumentManagerForFAB();
        // The whole inherited list, applications and action groups together, is passed to the base
        // save.
        boolean ret = save(mgr, "Save FAB XML File 1", getList(), m_app);

        // Saving can change m_actionSave and the open-document state, which decide whether Close,
        // Print, Page Setup and Find are enabled.
        setMenuItemsEnableStates();

        return ret;
    }

    public void saveAsFile()
    {
        com.nortaro.core.util.IDocumentManager mgr1 = new com.nortaro.core.security.util.DocumentManagerForFAB();
        // The result of saveAs is not used; the enable states are refreshed either way.
        saveAs(mgr1, "Save FAB XML File 3", getList(), m_app);
        
        setMenuItemsEnableStates();
    }

    /**
     * Prints the hierarchy to standard output, indented by level, with a 1-based position and
     * count per level; for example the second of three applications prints as "app2of3".
     */
    void dump(String fromWhere)
    {
        System.out.println("\n" + fromWhere);
        ApplicationPriv[] apps = getApplications();
        for (int ii = 0; ii < apps.length; ii++)
        {
            ApplicationPriv app = apps[ii];
            System.out.println("   app" + (ii+1) + "of" + apps.length + ": <" + app + ">, <" + app.getName() + ">,<" + app.getDescription() + ">");
            ModulePriv[] mods = app.getModulePrivs();
            for (int jj = 0; jj < mods.length; jj++)
            {
                ModulePriv mod = mods[jj];
                System.out.println("      mod" + (jj+1) + "of" + mods.length + ": <" + mod + ">, <" + mod.getName() + ">,<" + mod.getDescription() + ">");

                FunctionPriv[] funcs = mod.getFunctionPrivs();
                for (int kk = 0; kk < funcs.length; kk++)
                {
                    FunctionPriv func = funcs[kk];                
                    System.out.println("         func" + (kk+1) + "of" + funcs.length + ": <" + func + ">, <" + func.getName() + ">,<" + func.getDescription() + ">");
                }
            }
        }
    }
    
    //////////////////////
    // MEMBER DATA
    //////////////////////
    SecurityObjectComparator m_comparator = new SecurityObjectComparator();
    
    /**
     * Read from AdminToolBase.m_resUac when the object is created.
     */
    String m_strSaveChanges                 = AdminToolBase.m_resUac.getString("Information_has_been");

    /**
     * Each "1Line" string is passed as the action's first constructor argument, and the shorter
     * string as its third argument.
     */
    AbstractActionAPV m_actionDeleteObjectFromFabXmlFile;
    String m_strDeleteObjectFromFabXmlFile  = "Delete object from memory";
    String m_strDeleteObjectFromFabXmlFile1Line  = "Delete this object from TreeTable (and FAB XML file when document is saved)";
    
    AbstractActionAPV m_actionMarkObjectForDeletion;
    String m_strMarkObjectForDeletion              = "Mark object for deletion";
    String m_strMarkObjectForDeletion1Line         = "Delete this object from end-user's database when importing this file";

    AbstractActionAPV m_actionNewApplication;
    String m_strNewApplication                    = "New Application";
    String m_strNewApplication1Line               = "Add new application to list";

    AbstractActionAPV m_actionNewModule;
    String m_strNewModule                         = "New Module";
    String m_strNewModule1Line                    = "Add new module to selected application";
    
    AbstractActionAPV m_actionNewFunction;
    String m_strNewFunction                       = "New Function";
    String m_strNewFunction1Line                  = "Add new function to selected module";
    
    AbstractActionAPV m_actionNewActionGroup;
    String m_strNewActionGroup                    = "New Action Group";
    String m_strNewActionGroup1Line               = "Create a new Action Group";
    
    /**
     * Fires with this object as source; the tree table receives it in the constructor and on each
     * reload, and this class listens on it for "FuncName".
     */
    SwingPropertyChangeSupport m_spcs = new SwingPropertyChangeSupport(this);

    /**
     * Both values are cast to String; each action group holding the old name has it removed and
     * the new name added. Example: an event from X to Y turns a group containing X into one
     * containing Y, while groups without X stay untouched.
     */
    public void propertyChange(java.beans.PropertyChangeEvent evt)
    {
        String oldActionName = (String)evt.getOldValue();
        String newActionName = (String)evt.getNewValue();
        
        //
        // replace appropriate action name in action group list
        //
        ActionGroup[] ags = getActionGroups();
        
        for (int ii = 0; ii < ags.length; ii++)
        {
            ActionGroup ag = ags[ii];
            if (ag.contains(oldActionName))
            {
                ag.removeAction(oldActionName);
                ag.addAction(newActionName);
            }            
        }
    }
       
}
