/*
 * Supplies the menu bar, toolbar and command handlers for an audit map editor, and links the file
 * commands inherited from FileCommandsManager to the map and attribute panels of the owning app.
 * The constructor creates the actions first, then rebuilds the menus and toolbar from them, then
 * sets their enable states. Each action and file command works on the shared map list (getList /
 * m_list) or on the composite field of the selected node. When something changes it refreshes the
 * map panel and sets the dirty bit. Most handlers end by calling setMenuItemsEnableStates, so what
 * is available follows the open file and the tree selection.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.ActionManagerAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.DocumentManagerForAuditMaps;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.apps.map.common.AttrModel;
import com.nortaro.core.audit.apps.map.common.AttrPanel;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.impl.AuditBaseImpl;
import com.nortaro.core.audit.impl.AuditMapImpl;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.FileCommandsManager.FileCommandsManager;
import com.nortaro.core.util.IDocumentManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

class CommandsBuilder extends FileCommandsManager
{
    /**
     * Owning application; it supplies the status bar, the main panel with its map and attribute
     * panels, and the display name used in dialogs.
     */
    AMAppBuilderPF m_app;

    IconsAPV m_icons = IconsAPV.getInstance();

    /**
     * These four actions are null until initAbstractActions runs, and the menu and toolbar arrays
     * in the constructor read them.
     */
    AbstractActionAPV m_actionNewMap;
    String m_strNewMap = "New Audit Map";
    String m_strCreateMap1Line = "Add new Audit Map to file";

    AbstractActionAPV m_actionNewAttr;
    String m_strNewAttr = "New Attribute";
    String m_strNewAttr1Line = "Add a new attribute to selected map";

    AbstractActionAPV m_actionDeleteMap;
    String m_strDeleteMap = "Delete Map";
    String m_strDeleteMap1Line = "Delete selected map(s)";

    AbstractActionAPV m_actionDeleteAttr;
    String m_strDeleteAttr = "Delete Attribute";
    String m_strDeleteAttr1Line = "Delete selected attribute(s)";

    CommandsBuilder(AMAppBuilderPF app)
    {
        // Both here and below, the app's status bar is cast to ApvStatusBar, so another bar type
        // fails with ClassCastException.
        super((ApvStatusBar)app.getStatusBar(), "Audit Map Builder");

        m_app = app;

        ApvStatusBar bar = (ApvStatusBar)app.getStatusBar();

        // This must come before the menu and toolbar arrays below, because they read the action
        // fields; built earlier, they would hold null entries.
        this.initAbstractActions(bar);

        //
        // Set up menus and toolbar
        //
        ActionManagerAPV.DropDownMenu[] fileMenu = {
            new ActionManagerAPV.DropDownMenu(m_strFile, 'F'),
            new ActionManagerAPV.DropDownMenu(m_actionNew, 'N', KeyStroke.getKeyStroke(KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK, false)),
            new ActionManagerAPV.DropDownMenu(m_actionOpen, 'O', KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK, false)),
            new ActionManagerAPV.DropDownMenu(m_reopen, 'R'),
            new ActionManagerAPV.DropDownMenu(m_actionClose, 'C'),
            new ActionManagerAPV.DropDownMenu(1), //JSeparator
            new ActionManagerAPV.DropDownMenu(m_actionSave, 'S', KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK, false)),
            new ActionManagerAPV.DropDownMenu(m_actionSaveAs, 'A'),
            new ActionManagerAPV.DropDownMenu(1), //JSeparator
            new ActionManagerAPV.DropDownMenu(m_actionNewMap, 'M'),
            new ActionManagerAPV.DropDownMenu(1), //JSeparator
            new ActionManagerAPV.DropDownMenu(m_actionExit)
        };

        // Edit menu mnemonics: 'M' deletes a map, 'N' adds an attribute and 'A' deletes
        // attributes.
        ActionManagerAPV.DropDownMenu[] editMenu = {
            new ActionManagerAPV.DropDownMenu(m_strEdit, 'E'),
            new ActionManagerAPV.DropDownMenu(m_actionDeleteMap, 'M'),
            new ActionManagerAPV.DropDownMenu(1), //JSeparator
            new ActionManagerAPV.DropDownMenu(m_actionNewAttr, 'N'),
            new ActionManagerAPV.DropDownMenu(m_actionDeleteAttr, 'A') 
        };

        ActionManagerAPV.DropDownMenu[] helpMenu = {
            new ActionManagerAPV.DropDownMenu(m_strHelp, 'H'),
            new ActionManagerAPV.DropDownMenu(m_actionAbout, 'A') 
        };

        // Recreate a menubar with dropdown menus
        m_menuBar.removeAll();
        // The bar was cleared just above, so only these three menus appear, in this order.
        this.initDropDownMenu(fileMenu);
        this.initDropDownMenu(editMenu);
        this.initDropDownMenu(helpMenu);

        ActionManagerAPV.ToolBarItem[] items = {
            new ActionManagerAPV.ToolBarItem(m_actionNew, m_strNew),
            new ActionManagerAPV.ToolBarItem(m_actionOpen, m_strOpen),
            new ActionManagerAPV.ToolBarItem(m_actionSave, m_strSave),
            new ActionManagerAPV.ToolBarItem(1),//JSeparator
            new ActionManagerAPV.ToolBarItem(m_actionNewMap, m_strNewMap),
            new ActionManagerAPV.ToolBarItem(m_actionDeleteMap, m_strDeleteMap),
            new ActionManagerAPV.ToolBarItem(1),//JSeparator
            new ActionManagerAPV.ToolBarItem(m_actionNewAttr, m_strNewAttr),
            new ActionManagerAPV.ToolBarItem(m_actionDeleteAttr, m_strDeleteAttr) 
        };

        // Recreate a toolbar with corresponding items
        m_toolBar.removeAll();
        // The toolbar is emptied first, so it shows exactly these items, with separators grouping
        // file, map and attribute commands.
        this.initToolBar(items);

        // This runs last, once every action exists, so the map and attribute commands start
        // disabled while m_list is null.
        setMenuItemsEnableStates();
    } 

    public void delete_actionPerformed(ActionEvent evt)
    {
    }

    public void about_actionPerformed(ActionEvent e)
    {
        AboutDlgGui.showAbout(m_app.getDetailPane(),
            m_app.getApplicationParams().getApplicationDisplayName(),
        "com/nortaro/core/audit/common/resources/AuditMapBuilderSplash.gif");
    }

    boolean lastChance()
    {
        // The result comes straight from the inherited showMessage, with the main panel as parent.
        return showMessage(m_app.m_mainPanel, "exiting?");
    }

    protected void initAbstractActions(ApvStatusBar bar)
    {
        // The base actions are created first; the fields set after this replace the inherited
        // About action and add the four map and attribute actions.
        super.initAbstractActions(bar);

        // The inherited About label and action are replaced, so About calls about_actionPerformed
        // and shows this app's splash resource.
        m_strAbout = "About Audit Map Builder";
        m_actionAbout = new AbstractActionAPV(m_strAbout1Line, bar, m_strAbout) 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                about_actionPerformed(evt);
            }
        };

        m_actionNewMap = new AbstractActionAPV(m_strCreateMap1Line, bar, m_strNewMap, MapConstants.m_iconAuditMap) 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                // A fresh map has auditing enabled before the wizard sees it; the wizard's finish
                // page adds it through m_cmds.add.
                AuditMap map = new AuditMapImpl();
                map.enableAuditing();

                EnterMapWizard dlg = new EnterMapWizard(m_app, map);
                dlg.show();

                // Refresh, select and dirty bit happen only when the wizard finished, so a
                // cancelled wizard leaves the document unchanged and clean.
                if(dlg.isWizardFinished() == true)
                {
                    m_app.m_mainPanel.getMapPanel().updateModel();
                    m_app.m_mainPanel.getMapPanel().selectMap(map);
                    setDirtyBit();
                }

                setMenuItemsEnableStates();
            }
        };

        m_actionNewAttr = new AbstractActionAPV(m_strNewAttr1Line, bar, m_strNewAttr, MapConstants.m_iconAttribute) 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                //
                // First, need to get 'parent' object (map or composite) at which the new attribute is added
                //
                Object obj = m_app.m_mainPanel.getMapPanel().getSelectedObject();

                // With nothing selected, no dialog opens; only the enable states are refreshed.
                if(obj != null)
                {
                    CompositeField cf;

                    // The parent of the new attribute is the type definition of the selected map's
                    // audited type, or the selected composite field itself.
                    if(obj instanceof AuditMap)
                    {
                        AuditMap map = (AuditMap)obj;
                        TopLevelType tlt = map.getAuditedType();
                        cf = tlt.getTypeDefinition();
                    }
                    else if(obj instanceof CompositeField)
                    {
                        cf = (CompositeField)obj;
                    }
                    else
                    {
                        // Any other kind of selected node aborts the action with a
                        // RuntimeException before a dialog opens.
                        throw new RuntimeException("Undetermined selected node in Map list");
                    }

                    //
                    // Launch a dialog to add a new attribute
                    //
                    JFrame parent = (JFrame)CommonGuiUtils.getParentContainer(m_app.m_mainPanel);
                    // The dialog receives the attribute table's model, and the document is marked
                    // dirty only when it reports that an attribute was added.
                    AttrModel model = (AttrModel)m_app.m_mainPanel.m_attrPanel.getTable().getModel();
                    NewAttrDlg dlg = new NewAttrDlg(parent, m_app, cf, model);
                    dlg.show();

                    if(dlg.attrAddedToModel() == true)
                    {
                        setDirtyBit();
                    }
                }

                // Since new attribute may have been added; update menu item enable/disable states
                setMenuItemsEnableStates();
            }
        };

        m_actionDeleteMap = new AbstractActionAPV(m_strDeleteMap1Line, bar, m_strDeleteMap, m_icons.getIcon("DELETE")) 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                // This assumes a map is selected, because getName is called on the result; the
                // enable rules allow Delete Map only while an AuditMap is selected.
                AuditMap mapToDelete = m_app.m_mainPanel.getMapPanel().getSelectedMap();
                String prompt = "Delete <" + mapToDelete.getName() + "> ?";

                int response = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(m_app.m_mainPanel), prompt);
                // Only YES deletes; NO, CANCEL or closing the dialog fall through to the
                // enable-state refresh.
                if(response == JOptionPane.YES_OPTION)
                {
                    // Deletion is refused while any map/attribute pair refers to this map, so no
                    // reference is left dangling.
                    ArrayList listOfMapsReferringToThisMap = allowedToDeleteThisMap(mapToDelete);
                    if(listOfMapsReferringToThisMap.size() == 0)
                    {
                        getList().remove(mapToDelete);
                        m_app.m_mainPanel.getMapPanel().updateModel();
                        setDirtyBit();
                    }
                    else
                    {
                        String msg = "The audit map '" + mapToDelete.getName() + "' cannot be deleted because " +
                            "the following map/attribute pair(s) are referring to it:" + "\n\n";
                        // At most 10 references are listed; with 13 references, 10 lines are shown
                        // and then "<...and 3 more...>".
                        final int max = 10;
                        for(int ii=0; ii<listOfMapsReferringToThisMap.size() && ii<max; ii++)
                        {
                            String dgname = (String)listOfMapsReferringToThisMap.get(ii);
                            msg += "     " + dgname + "\n";
                        }
                        if(listOfMapsReferringToThisMap.size() > max)
                        {
                            msg += "     <...and " + (listOfMapsReferringToThisMap.size()-max) + " more...>"  + "\n";
                        }

                        msg += "\n";
                        msg += "\n";
                        msg += "Remove the reference(s) to map '" + mapToDelete.getName() + "' and try again.";

                        Component parent = CommonGuiUtils.getParentContainer(m_app.m_mainPanel);
                        JOptionPane.showMessageDialog(parent, msg, m_app.getApplicationParams().getApplicationDisplayName(), JOptionPane.ERROR_MESSAGE);
                    }
                }

                setMenuItemsEnableStates();
            }
        };

        m_actionDeleteAttr = new AbstractActionAPV(m_strDeleteAttr1Line, bar, m_strDeleteAttr, m_icons.getIcon("DELETE_BLUE")) 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                Object obj = m_app.m_mainPanel.getMapPanel().getSelectedObject();
                AttrPanel attrPanel = m_app.m_mainPanel.getAttrPanel();
                String[] attrs = attrPanel.getSelectedAttrs();
                // Both a selected tree node and at least one selected attribute row are needed;
                // otherwise nothing is asked.
                if( (obj != null) && (attrs.length > 0) )
                {
                    String prompt = "Delete <" + attrs[0] + "> ?";
                    if(attrs.length > 1)
                    {
                        // With 3 rows selected, the prompt becomes "Delete 3 selected attributes?"
                        // instead of naming the first one.
                        prompt = "Delete " + attrs.length + " selected attributes?";
                    }

                    int response = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(m_app.m_mainPanel), prompt);
                    if(response == JOptionPane.YES_OPTION)
                    {
                        // Attributes are removed by name from the composite that belongs to the
                        // selected node. The panel then redraws that node and the map list is
                        // refreshed, because the structure changed.
                        CompositeField cf = AttrPanel.getCompositeField(obj);
                        for(int ii=0; ii<attrs.length; ii++)
                        {
                            cf.removeField(attrs[ii]);
                        }

                        attrPanel.showObject(obj);

                        m_app.m_mainPanel.getMapPanel().updateModel();

                        setDirtyBit();
                    }
                }

                // Since selected attrs(s) may have been deleted; update menu item enable/disable states
                setMenuItemsEnableStates();
            }
        };
    }

    //
    // Determine which map/attribute pairs refer to the given map.
    // If the returned ArrayList's length is zero, then the given map
    // is NOT referred to by other maps.
    //
    private ArrayList allowedToDeleteThisMap(AuditMap mapBeingDeleted)
    {
        // Entries have the form "MapName.fieldName"; an empty list means no reference was found.
        ArrayList list = new ArrayList();

        // copy list into array, then iterate over array
        AuditMap[] maps = new AuditMap[getList().size()];
        getList().toArray(maps);

        // Every map in the list is scanned, including the one being deleted, but only the fields
        // directly in its top-level composite; nested composites are not visited.
        for(int ii=0; ii<maps.length; ii++)
        {
            CompositeField cf = AttrPanel.getCompositeField(maps[ii]);
            String[] fieldNames = cf.getFieldNames();

            for(int jj=0; jj<fieldNames.length; jj++)
            {
                FieldDef fd = cf.getField(fieldNames[jj]);

                // Only a collection whose content type is an object reference can refer to another
                // map.
                if(fd instanceof CollectionField)
                {
                    CollectionField collField = (CollectionField) fd;
                    FieldDef collfd = collField.getContentType();

                    if(collfd instanceof ObjectRefField)
                    {
                        // The target map name is read from the FieldAuditInfo extension of the
                        // content type, cast to AuditBaseImpl. It is compared with compareTo, so
                        // the match is exact and case-sensitive.
                        AuditBaseImpl abi = (AuditBaseImpl)collfd.getExtension(FieldAuditInfo.class);

                        if(mapBeingDeleted.getName().compareTo(abi.getName()) == 0)
                        {
                            list.add(maps[ii].getName() + "." + fieldNames[jj]);
                        }
                    }
                }
            }
        }

        return list;
    }

    public void collapseAllTreeItems_actionPerformed(ActionEvent e) 
    {
    }

    public void collapseSelectedTreeItem_actionPerformed(ActionEvent evt)
    {
    }

    public void duplicate_actionPerformed(ActionEvent evt) 
    {
    }

    public void expandAllTreeItems_actionPerformed(ActionEvent evt)
    {
    }

    public void expandSelectedTreeItem_actionPerformed(ActionEvent evt) 
    { 
    }

    public void exit_actionPerformed(ActionEvent evt) 
    {
    }

    public void find_actionPerformed(ActionEvent evt) 
    { 
    }

    public void helptopics_actionPerformed(ActionEvent evt)
    {
    }

    public void pagesetup_actionPerformed(ActionEvent evt)
    {
    }
 
    public void print_actionPerformed(ActionEvent evt)
    {
    }

    public void refresh_actionPerformed(ActionEvent evt) 
    { 
    }

    public void save_actionPerformed(ActionEvent evt)
    {
    }

    public void newFile()
    {
        // The map panel is refreshed only when the inherited newFile returns true; the enable
        // states are refreshed either way.
        if( super.newFile(m_app.m_mainPanel) == true )
        {
            m_app.m_mainPanel.getMapPanel().updateModel();
        }

        setMenuItemsEnableStates();
    }

    public void openFile()
    {
        // The inherited openFile result gates the load. Only on true does a
        // DocumentManagerForAuditMaps open a file, after which the first node is selected so the
        // attribute panel has something to show.
        if( super.openFile(m_app.m_mainPanel) == true )
        {
            IDocumentManager mgr = new DocumentManagerForAuditMaps();
            if(openExistingDocument(mgr, "Open Audit Map Builder XML File", m_app.m_mainPanel) == true)
            {
                m_app.m_mainPanel.getMapPanel().updateModel();
                m_app.m_mainPanel.getMapPanel().m_list.selectFirstChildNode();
            }
        }

        setMenuItemsEnableStates();
    }

    public void openMruFile(String fileNameInMru)
    {
        // This uses the same gate as openFile, but loads the named recent file through openMru.
        if( super.openFile(m_app.m_mainPanel) == true )
        {
            IDocumentManager mgr = new DocumentManagerForAuditMaps();
            if(openMru(mgr, fileNameInMru, m_app.m_mainPanel) == true)
            {
                m_app.m_mainPanel.getMapPanel().updateModel();
                m_app.m_mainPanel.getMapPanel().m_list.selectFirstChildNode();
            }
        }

        setMenuItemsEnableStates();
    }

    public void closeFile()
    {
        // After a close, the attribute panel is also cleared, so it shows no attributes of the
        // closed file.
        if( super.closeFile(m_app.m_mainPanel) == true )
        {
            m_app.m_mainPanel.getMapPanel().updateModel();
            m_app.m_mainPanel.getAttrPanel().showObject(null);
            m_app.m_mainPanel.getAttrPanel().updateListPanel(null);
        }

        setMenuItemsEnableStates();
    }

    public boolean saveFile()
    {
        IDocumentManager mgr1 = new DocumentManagerForAuditMaps();
        // This passes the whole map list to the inherited save and returns its result after
        // updating the enable states.
        boolean ret = super.save(mgr1, "Save Audit Map Builder XML File", getList(), m_app.m_mainPanel);

        setMenuItemsEnableStates();

        return ret;
    }

    public void saveAsFile()
    {
        IDocumentManager mgr1 = new DocumentManagerForAuditMaps();
        // The saveAs result is not used; the enable states are refreshed whatever it returns.
        if( super.saveAs(mgr1, "Save Audit Map Builder XML File", getList(), m_app.m_mainPanel) == true )
        {
        }

        setMenuItemsEnableStates();
    }

    /**
     * This returns an array copy of the list, never null: it is empty while m_list is null.
     * EnterMapWizard passes it to its name page.
     */
    AuditMap[] getMaps()
    {
        AuditMap[] maps = new AuditMap[0];

        if(m_list != null)
        {
            maps = new AuditMap[m_list.size()];
            m_list.toArray(maps);
        }

        return maps;
    }

    /**
     * Enable rules: New Map and Delete Attribute need only an open list, New Attribute also needs
     * any selected tree node, and Delete Map needs a selected AuditMap.
     */
    void setMenuItemsEnableStates()
    {
        //
        // m_actionNew, m_actionOpen and m_reopen always enabled
        //
        boolean enabled = (m_list != null);

        m_actionNewMap.setEnabled(enabled);

        m_actionDeleteAttr.setEnabled(enabled);

        boolean isSomethingSelectedInTree = false;
        boolean isAuditMapSelectedInTree = false;

        // These null checks let it run before the main panel or its map panel exists; in that case
        // both selection flags stay false.
        if( (m_app != null) && (m_app.m_mainPanel != null) && (m_app.m_mainPanel.getMapPanel() != null) )
        {
            isSomethingSelectedInTree = m_app.m_mainPanel.getMapPanel().getSelectedObject() != null;
            isAuditMapSelectedInTree = m_app.m_mainPanel.getMapPanel().getSelectedObject() instanceof AuditMap;
        }
                                
        m_actionNewAttr.setEnabled(enabled && isSomethingSelectedInTree);

        m_actionDeleteMap.setEnabled(enabled && isAuditMapSelectedInTree);

        // Following turn on/off edit areas at right side of dialog
        if( (m_app != null) && (m_app.m_mainPanel != null) && (m_app.m_mainPanel.getAttrPanel() != null) )
        {
            m_app.m_mainPanel.getAttrPanel().setEnabledMapState(enabled && isAuditMapSelectedInTree);
            m_app.m_mainPanel.getAttrPanel().setDescriptionEnableState(enabled && isAuditMapSelectedInTree);
        }
    }
}
