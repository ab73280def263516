package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.ActionManagerAPV;
import com.nortaro.core.apv.gui.IActionManagerAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.gui.JTreeFindDlg;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.print.PageSetupDlgPrt;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.ICommands;
import com.nortaro.core.security.impl.AdministratableUser;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * <p/>Description: </p> Acts as a central location for all menu, tool
 * bar, and popup actions that may be performed. Also used to control
 * the enable/disable state of menu and tool bar items.
 * <p/>
 * <br>Note: </br> special actions that require special handling:
 * <ol>
 * <li> refresh - provide logic to display prompts and rerun the refresh routine
 * <li> delete - add logic to prompt for the delete and rerun the delete routine
 * </ol>
 * <p/>
 */
class Commands extends ActionManagerAPV
    implements IActionManagerAPV, ICommands {

  /**
   * Defined all Right Click context menus for display.
   *
   * @supplierCardinality 1
   */
  JPopupMenu m_popup;

  /**
   * Application whose tree navigator and panels the actions operate on.
   *
   * @supplierCardinality 1
   */
  AdminToolAcc m_app;

  /**
   * Shared message for every action that is refused while Save is enabled. The enabled state of
   * the save action is the only record here of unsaved changes.
   */
  static String m_strMustPersist =
      "There is data that has not yet been saved.  Please save or restore and try again.";
  String m_strSaveChanges = AdminToolAcc.m_resUac.getString(
      "Information_has_been");

  /**
   * Contains the Applications text and parameters.
   */
  AbstractActionAPV m_actionViewApplications;
  String m_strViewApplications = "Applications";
  String m_strViewApplications1Line =
      "Change challenge state of all applications";

  /**
   * Contains the New User text and parameters.
   */
  AbstractActionAPV m_actionNewUser;
  String m_strNewUser = AdminToolAcc.m_resUac.getString("User_");
  String m_strNewUser1Line = AdminToolAcc.m_resUac.getString(
      "Create_new_User1Line");

  /**
   * Contains the New DataGroup text and parameters.
   */
  AbstractActionAPV m_actionNewDataGroup;
  String m_strNewDataGroup = AdminToolAcc.m_resAcc.getString("DataGroup");
  String m_strCreateDataGroup1Line =
      AdminToolAcc.m_resAcc.getString("Create_new_DataGroup1Line");

  /**
   * Contains the New Profile text and parameters.
   */
  AbstractActionAPV m_actionNewJobtype;
  String m_strNewJobtype = AdminToolAcc.m_resAcc.getString("Profile");
  String m_strNewJobtype1Line =
      AdminToolAcc.m_resAcc.getString("Create_new_Profile1Line");

  /**
   * Contains the New Work Group text and parameters.
   */
  AbstractActionAPV m_actionNewWorkgroup;
  String m_strNewWorkgroup = "New Work Group";
  String m_strNewWorkgroup1Line =
      "Create a new Work Group using the New Work Group Wizard";

  /**
   * Contains the Retired Users text and parameters.
   */
  AbstractActionAPV m_actionViewRetiredUsers;
  String m_strViewRetiredUsers = "Retired Users";
  String m_strViewRetiredUsers1Line = "View all retired uses in system";

  /**
   * Contains the strSettings text and parameters.
   */
  String m_strSettings = "Settings";
  AbstractActionAPV m_actionPasswordPolicies;
  AbstractActionAPV m_actionSessionConfiguration;
  AbstractActionAPV m_actionEventConfiguration;

  //-----------------------------------------------------------------------------------
  //                              CONSTRUCTORS
  //-----------------------------------------------------------------------------------
  /**
   * Constructor which initializes all common members & abstract actions,
   * and builds the menu bar and tool bar.
   *
   * @param app AdminToolAcc - Application class containing the tree navigator
   *   and application data members.
   * @param statusBar ApvStatusBar - Defines the status bar displayed
   *   on the bottom of the screen.
   */
  Commands(final AdminToolAcc app, ApvStatusBar statusBar) {
    super(statusBar);
    m_app = app;
    // The actions must exist before the menu and tool bar arrays below are built, because those
    // arrays read the action fields. m_app must be assigned first because the Wizards built here
    // take it.
    initAbstractActions(statusBar);
    // Clears any menus already on the bar so that only the menus defined below appear.
    m_menuBar.removeAll();
    //----------------------------------------------------------
    // Conditionally change the File menu
    //----------------------------------------------------------
    if (AdminToolAcc.usingDataAccessControl()) {
      final ActionManagerAPV.DropDownMenu[] fileMenu =
          {
          new DropDownMenu(this.m_strFile, 'F'),
          new DropDownMenu(this.m_actionNewUser, 'U',
                           KeyStroke.getKeyStroke(KeyEvent.VK_U,
          InputEvent.CTRL_MASK, false)),
          new DropDownMenu(this.m_actionNewDataGroup, 'D',
                           KeyStroke.getKeyStroke(KeyEvent.VK_D,
          InputEvent.CTRL_MASK, false)),
          new DropDownMenu(this.m_actionNewJobtype, 'J',
                           KeyStroke.getKeyStroke(KeyEvent.VK_J,
          InputEvent.CTRL_MASK, false)),
          new DropDownMenu(this.m_actionNewWorkgroup, 'W',
                           KeyStroke.getKeyStroke(KeyEvent.VK_W,
          InputEvent.CTRL_MASK, false)),
          new DropDownMenu(1),
          new DropDownMenu(this.m_actionSave),
          new DropDownMenu(this.m_actionRefresh),
          new DropDownMenu(1),
          new DropDownMenu(this.m_actionPrint, 'R'),
          new DropDownMenu(this.m_actionPageSetup, 'P'),
          new DropDownMenu(1),
          new DropDownMenu(this.m_actionExit)};
      this.initDropDownMenu(fileMenu);
    }
    else {
      final ActionManagerAPV.DropDownMenu[] fileMenu =
          {
          new DropDownMenu(this.m_strFile, 'F'),
          new DropDownMenu(this.m_actionNewUser, 'U',
                           KeyStroke.getKeyStroke(KeyEvent.VK_U,
          InputEvent.CTRL_MASK, false)),
          new DropDownMenu(this.m_actionNewJobtype, 'J',
                           KeyStroke.getKeyStroke(KeyEvent.VK_J,
          InputEvent.CTRL_MASK, false)),
          new DropDownMenu(1),
          new DropDownMenu(this.m_actionSave),
          new DropDownMenu(this.m_actionRefresh),
          new DropDownMenu(1),
          new DropDownMenu(this.m_actionPrint, 'R'),
          new DropDownMenu(this.m_actionPageSetup, 'P'),
          new DropDownMenu(1),
          new DropDownMenu(this.m_actionExit)};
      this.initDropDownMenu(fileMenu);
    }
    //----------------------------------------------------------
    // Define the remainder of the menu system
    //----------------------------------------------------------
    final ActionManagerAPV.DropDownMenu[] editMenu =
        {
        new DropDownMenu(this.m_strEdit, 'E'),
        new DropDownMenu(this.m_actionDelete, 'D'),
        new DropDownMenu(this.m_actionDuplicate, 'U'),
        new DropDownMenu(1),
        new DropDownMenu(this.m_actionFind)};

    final ActionManagerAPV.DropDownMenu[] viewMenu =
        {
        new DropDownMenu("View", 'V'),
        new DropDownMenu(this.m_actionViewRetiredUsers, 'R'),
        new DropDownMenu(this.m_actionViewApplications, 'A')};

    final DropDownMenu[] settingsMenu =
        {
        new DropDownMenu(this.m_strSettings, 'S'),
        new DropDownMenu(this.m_actionPasswordPolicies, 'A'),
        new DropDownMenu(this.m_actionSessionConfiguration, 'S'),
        new DropDownMenu(this.m_actionEventConfiguration, 'E')};

    final ActionManagerAPV.DropDownMenu[] helpMenu =
        {
        new DropDownMenu(this.m_strHelp, 'H'),
        new DropDownMenu(this.m_actionAbout, 'A')
    };

    this.initDropDownMenu(editMenu);
    this.initDropDownMenu(viewMenu);
    this.initDropDownMenu(settingsMenu);
    this.initDropDownMenu(helpMenu);
    //----------------------------------------------------------
    // Conditionally change the tool bar
    //----------------------------------------------------------
    m_toolBar.removeAll();
    if (AdminToolAcc.usingDataAccessControl()) {
      final ActionManagerAPV.ToolBarItem[] items =
            {
            new ToolBarItem(this.m_actionSave, this.m_strSave),
            new ToolBarItem(this.m_actionRefresh, this.m_strRefresh),
            new ToolBarItem(1),
            new ToolBarItem(this.m_actionPrint, this.m_strPrint),
            new ToolBarItem(1),
            new ToolBarItem(this.m_actionDuplicate, this.m_strDuplicate),
            new ToolBarItem(this.m_actionDelete, this.m_strDelete),
            new ToolBarItem(1), new ToolBarItem(this.m_actionFind,
          this.m_strFind),
            new ToolBarItem(1),
            new ToolBarItem(this.m_actionNewUser, this.m_strNewUser),
            new ToolBarItem(this.m_actionNewDataGroup,
                            this.m_strNewDataGroup),
            new ToolBarItem(this.m_actionNewJobtype, this.m_strNewJobtype),
            new ToolBarItem(this.m_actionNewWorkgroup,
                            this.m_strNewWorkgroup),
            new ToolBarItem(1), new ToolBarItem(
          this.m_actionExpandAllTreeItems, this.m_strExpandAllTreeItems),
            new ToolBarItem(this.m_actionCollapseAllTreeItems,
                            this.m_strCollapseAllTreeItems)
        };
      this.initToolBar(items);
    }
    else {
      final ActionManagerAPV.ToolBarItem[] items =
            {
            new ToolBarItem(this.m_actionSave, this.m_strSave),
            new ToolBarItem(this.m_actionRefresh, this.m_strRefresh),
            new ToolBarItem(1),
            new ToolBarItem(this.m_actionPrint, this.m_strPrint),
            new ToolBarItem(1),
            new ToolBarItem(this.m_actionDuplicate, this.m_strDuplicate),
            new ToolBarItem(this.m_actionDelete, this.m_strDelete),
            new ToolBarItem(1), new ToolBarItem(this.m_actionFind,
          this.m_strFind),
            new ToolBarItem(1),
            new ToolBarItem(this.m_actionNewUser, this.m_strNewUser),
            new ToolBarItem(this.m_actionNewJobtype, this.m_strNewJobtype),
            new ToolBarItem(1), new ToolBarItem(
          this.m_actionExpandAllTreeItems, this.m_strExpandAllTreeItems),
            new ToolBarItem(this.m_actionCollapseAllTreeItems,
                            this.m_strCollapseAllTreeItems)
        };
      this.initToolBar(items);
    }
  }

  //****************************************************************
  //                  Methods & abstract actions
  //----------------------------------------------------------------

  /**
   * Implements the IActionManager setDirtyBit method.<p>
   * Sets the enabled state on the save action to indicate that a save is required.
   * <p>This method is needed because Permissions or other pop-up modal dialogs
   * can be invoked prior to menu and toolbar buttons gaining focus.</p>
   */
  public void setDirtyBit() {
    // Enabling Save is how the rest of this class detects pending edits. The null check lets this
    // be called while no save action is set.
    if (this.m_actionSave != null) {
      this.m_actionSave.setEnabled(true);
    }
  }

  /**
   * Displays the About dialog box. The About dialog box contains the
   * product identification information. Normally, not to be modified.
   *
   * @param e ActionEvent - Introspective information about the event
   * that caused this method to be called.
   */
  public void about_actionPerformed(ActionEvent e) {
    AboutDlgGui.showAbout(m_app, "Security Administration",
                       "com/nortaro/core/security/common/resources/SplashAccAdminTool.jpg");
  }

  /**
   * Collapses all tree items in the tree navigator panel on the left.
   *
   * @param evt ActionEvent - Introspective information about the event
   *  that caused this method to be called.
   */
  public void collapseAllTreeItems_actionPerformed(ActionEvent evt) {
    m_app.m_treeNavigator.getTree().collapseAllNodes();
  }

  /**
   * Collapses the selected tree item in the tree navigator panel on the left.
   *
   * @param evt ActionEvent - Introspective information about the event
   *  that caused this method to be called.
   */
  public void collapseSelectedTreeItem_actionPerformed(ActionEvent evt) {
    m_app.m_treeNavigator.getTree().collapseSelectedNodes();
  }

  /**
   * Defines the action to perform when the delete action is invoked from
   * one of the menu or right-button-click-popup/dropdown menu items.
   *
   * @param evt ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void delete_actionPerformed(ActionEvent evt) {
    //----------------------------------------------------------
    // Check to see if data has been modified before trying to
    // do a delete in the wrong order.
    //----------------------------------------------------------
    if (m_actionSave.isEnabled()) {
      JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app), m_strMustPersist,
                                    "Delete", JOptionPane.ERROR_MESSAGE);
      return;
    }
    //----------------------------------------------------------
    // Perform the delete
    //----------------------------------------------------------
    Object[] rObjs = m_app.m_treeNavigator.getSelection();
    if (promptForDelete(rObjs)) {
      try {
        // Any Throwable from the cache delete is shown to the user, and finishDelete is skipped,
        // so the tree and the selection stay as they were.
        AdminToolCacheAcc.getInstance().delete(rObjs);
        finishDelete();
      }
      catch (Throwable ex) {
        CommonGuiUtils.displayException(m_app, ex);
      }
    }
  }

  /**
   * Defines the action to perform when the duplicate action is invoked from
   * one of the menu or right-button-click-popup/dropdown menu items.
   *
   * @param evt ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void duplicate_actionPerformed(ActionEvent evt) {
    Object[] obj = m_app.m_treeNavigator.getSelection();
    if (obj != null) {
      // Assumes the first selected object is a User. Duplicate is only enabled for a single
      // selected User, and the m_actionDuplicate wrapper blocks the call while there are unsaved
      // changes.
      User user = (User)obj[0];

      UserSP userSP = AdminToolCacheAcc.getInstance().getUserSP();
      AdministratableUser dupeuser =
          (AdministratableUser)userSP.duplicate(user);
      Wizards wizards = new Wizards(m_app);
      Frame frame = (Frame)CommonGuiUtils.getParentContainer(m_app);
      // The wizard is given the duplicate produced by the user service, not the selected user, so
      // the original is not edited.
      wizards.displayWizard(frame, dupeuser);
    }
  }

  /**
   * Expands all tree items in the tree navigator panel on the left.
   *
   * @param evt ActionEvent - Introspective information about the event
   *  that caused this method to be called.
   */
  public void expandAllTreeItems_actionPerformed(ActionEvent evt) {
    m_app.m_treeNavigator.getTree().expandAllNodes();
  }

  /**
   * Expands the selected tree item in the tree navigator panel on the left.
   *
   * @param evt ActionEvent - Introspective information about the event
   *  that caused this method to be called.
   */
  public void expandSelectedTreeItem_actionPerformed(ActionEvent evt) {
    m_app.m_treeNavigator.getTree().expandSelectedNodes();
  }

  /**
   * Defines the action to perform when the exit action is invoked from
   * one of the menu or toolbar button.
   *
   * @param ev ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void exit_actionPerformed(ActionEvent ev) {
    // The process only ends when lastChance allows it, which gives unsaved edits a chance to be
    // saved or the exit to be cancelled.
    if (this.lastChance()) {
      System.exit(0);
    }
  }

  /**
   * Defines the action to perform when the find action is invoked from
   * one of the menu or right-button-click-popup/dropdown menu items.
   *
   * @param e ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void find_actionPerformed(ActionEvent e) {
    JTreeFindDlg dlg = m_app.m_treeNavigator.getTree().
        getFindDialog((JFrame) CommonGuiUtils.getParentContainer(m_app));
    dlg.show();

  }

  /**
   * Not implemented - Defines the action to perform when the Help Topics button
   * is pressed.
   *
   * @param e ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void helptopics_actionPerformed(ActionEvent e) {}

  /**
   * Defines the action to perform when the Page Setup menu item is pressed.
   *
   * @param e ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void pagesetup_actionPerformed(ActionEvent e) {
    try {
      // Get a reference to the main frame
      PageSetupDlgPrt dlg = new PageSetupDlgPrt( (Frame)
          CommonGuiUtils.getParentContainer(m_app));
      dlg.show();
    }
    catch (Exception ex) {
      CommonGuiUtils.displayException(m_app, ex);
    }
  }

  /**
   * Defines the action to perform when the print menu item is pressed.
   *
   * @param e ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void print_actionPerformed(ActionEvent e) {
    PrintSecurity dlg = new PrintSecurity( (Frame)
                                           CommonGuiUtils.
                                           getParentContainer(m_app), m_app);
    dlg.show();
  }

  /**
   * Refreshes the administration screen by reloading the admin tool cache
   * and rebuilding the job type properties panel and list panels. Users can
   * have unsaved modifications to the current data, so they are asked first.
   *
   * @param e ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void refresh_actionPerformed(ActionEvent e) {
    if (this.canDataBeRefreshed(AdminToolAcc.m_resAcc.getString(
        "RefreshCommand"), e)) {
      Cursor cursorSave = CommonGuiUtils.getParentContainer(m_app).getCursor();
      CommonGuiUtils.getParentContainer(m_app).setCursor(Cursor.
          getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The selected node is captured before the reload so that finishRefresh can try to reselect
      // the same position in the rebuilt tree.
      TreeNode node = m_app.m_treeNavigator.getTree().getSelectedTreeNode();
      AdminToolCacheAcc.getInstance().reload();

      // A new job type properties panel is built on the profiles node from the reloaded cache. The
      // application is registered again as its property change listener because the new panel
      // starts with none.
      m_app.m_panelPropertiesJobtype = new JobtypePropertiesPanel(
          this.m_actionSave,
          AdminToolCacheAcc.getInstance().getProfilesTreeNode());
      m_app.m_panelPropertiesJobtype.addPropertyChangeListener(
          "AdminToolAcc", m_app);

      m_app.m_panelPropertiesJobtype.validate();
      m_app.m_panelPropertiesJobtype.revalidate();
      m_app.m_panelPropertiesJobtype.invalidate();
      m_app.m_panelPropertiesJobtype.repaint();

      this.updateListPanels();
      this.finishRefresh(node);
      // Enable states are recomputed after finishRefresh because the selection they depend on may
      // have changed.
      setMenuItemsEnableStates();
      // Save is cleared here as well because finishRefresh returns early without clearing it when
      // nothing is selected.
      this.m_actionSave.setEnabled(false);
      CommonGuiUtils.getParentContainer(m_app).setCursor(cursorSave);
    }
  }

  /**
   * Defines the action to perform when the save action is invoked from
   * one of the menu or toolbar button.
   *
   * @param e ActionEvent - Introspective information about the event
   *    that caused this method to be called.
   */
  public void save_actionPerformed(ActionEvent e) {
    // A panel that fails its own validation stops the save before the cursor is changed or the
    // cache is touched.
    if (m_app.m_treeNavigator.getPanelPropOrList() instanceof IPanelCore) {
      IPanelCore core = (IPanelCore) this.m_app.m_treeNavigator.getPanelPropOrList();
      if (!core.validatePanel()) {
        return;
      }
    }
    Cursor cursorSave = null;
    // When there is no parent container, cursorSave stays null and the finally block does not try
    // to restore the cursor.
    if (CommonGuiUtils.getParentContainer(m_app) != null) {
      cursorSave = CommonGuiUtils.getParentContainer(m_app).getCursor();
    }
    CommonGuiUtils.getParentContainer(m_app).setCursor(Cursor.
        getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The selected node is read before saving so that finishRefresh can reselect it once the tree
    // is rebuilt.
    TreeNode node = this.m_app.m_treeNavigator.getTree().getSelectedTreeNode();
    try {
      AdminToolCacheAcc.getInstance().save();
      // Save is cleared only after the cache save succeeds. On an exception it stays enabled, so
      // the edits remain marked as unsaved.
      this.m_actionSave.setEnabled(false);
      this.finishRefresh(node);
      this.updateListPanels();
      setMenuItemsEnableStates();
    }
    catch (Throwable ex) {
      CommonGuiUtils.displayException(m_app, ex);
      // The finally block still restores the cursor after this return.
      return;
    }
    finally {
      if (cursorSave != null) {
        CommonGuiUtils.getParentContainer(m_app).setCursor(cursorSave);
      }
    }
  }

  /**
   * Prompts for deletion of the given security objects. A single object
   * is named in the prompt; for several objects only their count is shown.
   *
   * @param objs Object[] - The objects that are to be deleted.
   * @return boolean - If true, then the delete can occur.
   */
  private boolean promptForDelete(Object[] objs) {
    // A null or empty selection returns false without any prompt, so delete_actionPerformed does
    // nothing.
    if (objs == null || objs.length == 0) {
      return false;
    }
    int nResponse;
    String strPrompt;
    if (objs.length == 1) {
      SecBaseObject sbo = (SecBaseObject)objs[0];
      // One object is named in the prompt. Several objects are only counted; for example, three
      // selected objects give m_strDeleteMultiple + "3" + m_strItems.
      strPrompt = m_strDeleteSingle + sbo.getName() + "' ?";
    } else {
      strPrompt = m_strDeleteMultiple + objs.length + m_strItems;
    }
    nResponse = JOptionPane.
                showConfirmDialog(CommonGuiUtils.getParentContainer(m_app),
                                  strPrompt,
                                  m_strDeleteIdentifiers, JOptionPane.YES_NO_OPTION);
    // Only Yes allows the delete. No, or closing the dialog, returns false.
    return (nResponse == JOptionPane.YES_OPTION);
  }

  /**
   * Asks whether unsaved changes should be saved before a refresh, saving
   * them if the user agrees.
   *
   * @param strTitle String - The text displayed along with a few other
   *   text items to be displayed for the user.
   * @param e ActionEvent
   * @return boolean - True, if it is ok to proceed with the refresh.
   */
  private boolean canDataBeRefreshed(String strTitle, ActionEvent e) {
    // When Save is disabled there is nothing unsaved, so the refresh proceeds without any prompt.
    boolean bRefresh = true;
    if (this.m_actionSave.isEnabled()) {
      int nResponse = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(m_app),
                                                    strTitle + m_strSaveChanges2,
                                                    strTitle,
                                                    JOptionPane.YES_NO_CANCEL_OPTION);

      // Yes saves first. No proceeds to the refresh without saving. Only Cancel stops it; closing
      // the dialog returns CLOSED_OPTION, which does not match Cancel, so the refresh proceeds.
      if (nResponse == JOptionPane.YES_OPTION) {
        save_actionPerformed(e);
        bRefresh = !this.m_actionSave.isEnabled();
      }
      else if (nResponse == JOptionPane.CANCEL_OPTION) {
        bRefresh = false;
      }
    }
    return bRefresh;
  }

  /**
   * Builds the right-button-click popup menu for the tree nodes.
   *
   * @param point Point - The point used to position the context sensitive menu.
   * @param parent Component - The component to which point refers.
   */
  public void createParentTreePopup(Point point, Component parent) {
    // Each right-click builds a new popup and replaces the previous one in m_popup.
    m_popup = new JPopupMenu();
    m_popup.add(this.m_actionExpandAllTreeItems).setMnemonic('E');
    m_popup.add(this.m_actionCollapseAllTreeItems).setMnemonic('C');
    m_popup.show(parent, point.x, point.y);
  }

  /**
   * Builds the right-button-click popup menu for the list selection in the tree nodes.
   *
   * @param point Point - The point used to position the context sensitive menu
   * @param parent Component - The component to which point refers.
   */
  public void createChildTreePopup(Point point, Component parent){
    m_popup = new JPopupMenu();
    m_popup.add(this.m_actionDuplicate).setMnemonic('D');
    JMenuItem mi = m_popup.add(this.m_actionDelete);
    // Displays the Delete key as the shortcut on this popup item.
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
    mi.setMnemonic('L');
    m_popup.show(parent, point.x, point.y);
  }


  /**
   * Perfoms house keeping tasks and control the state of menu items after a delete occurs.
   */
  private void finishDelete(){
    // The first selected row is read before refreshTree so that a nearby row can be reselected
    // afterwards.
    int nRow = this.m_app.m_treeNavigator.getTree().getSelectionRows()[0];
    this.m_app.m_treeNavigator.refreshTree();
    // Clamps a row that fell off the end. For example, with 5 rows and row 4 selected, deleting it
    // leaves 4 rows, so row 3 is selected instead.
    if (nRow >= this.m_app.m_treeNavigator.getTree().getRowCount()) nRow--;
    this.m_app.m_treeNavigator.getTree().setSelectionRow(nRow);
    // Enabling Save after the cache delete marks the data as modified. Until the user saves or
    // refreshes, this blocks delete, duplicate, the creation wizards and the settings dialogs.
    this.setDirtyBit();
  }

  /**
   * Perfoms house keeping tasks and control the state of menu items after a refresh
   * occurs. The tree is refreshed, reloading all objects in the tree and expanding out to the last expansion state.
   *
   * @param node TreeNode
   */
  private void finishRefresh(TreeNode node) {
    // With no navigator or no selected row, this returns without refreshing the tree or touching
    // Save. Callers therefore disable Save themselves as well.
    if (m_app.m_treeNavigator == null ||
        m_app.m_treeNavigator.getTree().getSelectionRows() == null) {
      return;
    }
    int nRow = this.m_app.m_treeNavigator.getTree().getSelectionRows()[0];
    this.m_app.m_treeNavigator.refreshTree(node);
    TreeNode selectedNode = this.m_app.m_treeNavigator.getTree().getSelectedTreeNode();
    // If the restored selection is a leaf with no user object, the first child node is selected
    // instead. Otherwise the previous row number is reused, clamped to the new row count.
    if (selectedNode instanceof DefaultMutableTreeNode &&
        selectedNode.isLeaf()) {
      if (((DefaultMutableTreeNode)this.m_app.m_treeNavigator.getTree()
           .getSelectedTreeNode()).getUserObject() == null) {
        this.m_app.m_treeNavigator.getTree().selectFirstChildNode();
      }
    }
    else {
      if (nRow >= this.m_app.m_treeNavigator.getTree().getRowCount()) nRow--;
      this.m_app.m_treeNavigator.getTree().setSelectionRow(nRow);
    }
    // Data just saved or reloaded has no pending edits, so Save is cleared here.
    this.m_actionSave.setEnabled(false);
  }

  /**
   * Builds the abstract actions (menu or toolbar items) used to access the actions (all listeners are inner),
   * then sets their initial enable states.
   *
   * @param statusBar ApvStatusBar - Defines the status bar displayed on the bottom of the screen.
   */
  private void initAbstractActions(ApvStatusBar statusBar) {
    // One Wizards instance is shared by all the creation actions below. The duplicate path builds
    // its own.
    final Wizards wizard = new Wizards(m_app);

    //------------------------------------------------
    m_strAbout = "About Security Administration";
    m_actionAbout = new AbstractActionAPV(m_strAbout1Line, statusBar, m_strAbout) {
      public void actionPerformed(ActionEvent evt) {
        about_actionPerformed(evt);
      }
    };

    //------------------------------------------------
    m_actionViewApplications = new AbstractActionAPV(m_strViewApplications1Line, statusBar,
        m_strViewApplications, AdminToolAcc.m_icons.getIcon("APPLICATIONS")) {
      public void actionPerformed(ActionEvent evt) {
        Frame frame = (Frame)CommonGuiUtils.getParentContainer(m_app);
        ApplicationsDlg dlg = new ApplicationsDlg(frame,m_actionSave);
        dlg.show();
      }
    };

    //------------------------------------------------
    m_actionPasswordPolicies = new AbstractActionAPV(
        "Update system-wide password policies", statusBar,
        "Password Policies", AdminToolAcc.m_icons.getIcon("USER_GROUP")) {
      public void actionPerformed(ActionEvent evt) {
        // The settings dialogs are refused while there are unsaved edits. The tree is then rebuilt
        // after the dialog closes, and the last selected node is reselected.
        if (m_actionSave.isEnabled()) {
          JOptionPane.showMessageDialog(CommonGuiUtils.
                                        getParentContainer(m_app),
                                        m_strMustPersist,
                                        "Password Policies", JOptionPane.ERROR_MESSAGE);
          return;
        }
        Object obj = m_app.m_treeNavigator.getTree().
                     getLastSelectedPathComponent();
        // The cast assumes the tree holds DefaultMutableTreeNode nodes. The node is kept so the
        // same node can be selected again after refreshTree.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
        AuthPoliciesDlg dlg = new AuthPoliciesDlg( (Frame)
                                                  CommonGuiUtils.
                                                  getParentContainer(m_app));
        dlg.show();
        m_app.m_treeNavigator.refreshTree();
        m_app.m_treeNavigator.getTree().selectNode(node);
      }
    };

   //------------------------------------------------
   m_actionSessionConfiguration = new AbstractActionAPV(
       "Update system-wide session configuration policies", statusBar,
           "Session Configuration",
           AdminToolAcc.m_icons.getIcon("BLANK")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app),
                                       m_strMustPersist,
                                       "Session Configuration",
                                       JOptionPane.ERROR_MESSAGE);
         return;
       }
       Object obj = m_app.m_treeNavigator.getTree().
                    getLastSelectedPathComponent();
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
       SessionConfigurationDlg dlg = new SessionConfigurationDlg( (Frame)
           CommonGuiUtils.getParentContainer(m_app));
       dlg.show();
       m_app.m_treeNavigator.refreshTree();
       m_app.m_treeNavigator.getTree().selectNode(node);
     }
   };

   //------------------------------------------------
   m_actionEventConfiguration = new AbstractActionAPV(
       "Configure Security event logging", statusBar,
           "Event Logging Configuration",
           AdminToolAcc.m_icons.getIcon("EML_VIEWER_APP")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app),
                                       m_strMustPersist, "Event Configuration",
                                       JOptionPane.ERROR_MESSAGE);
         return;
       }
       Object obj = m_app.m_treeNavigator.getTree().
                    getLastSelectedPathComponent();
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
       EventConfigurationDlg dlg = new EventConfigurationDlg( (Frame)
           CommonGuiUtils.getParentContainer(m_app));
       dlg.show();
       m_app.m_treeNavigator.refreshTree();
       m_app.m_treeNavigator.getTree().selectNode(node);
     }
   };

   //------------------------------------------------
   m_actionNewUser = new AbstractActionAPV(m_strNewUser1Line, statusBar, m_strNewUser, AdminToolAcc.m_icons.getIcon("USER")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app), m_strMustPersist, "New User", JOptionPane.ERROR_MESSAGE);
         return;
       }
       // A new user is taken from ObjectFactory and given account state 0 before the wizard opens.
       AdministratableUser newuser = (AdministratableUser)ObjectFactory.getObject(User.class);
       newuser.setAccountState(User.ACTIVE);
       wizard.displayWizard((Frame) CommonGuiUtils.getParentContainer(m_app),newuser);
     }
   };

   //------------------------------------------------
   m_actionNewDataGroup = new AbstractActionAPV(m_strCreateDataGroup1Line, statusBar, m_strNewDataGroup, AdminToolAcc.m_icons.getIcon("SECURITY_GROUP")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app), m_strMustPersist, "New Data Group", JOptionPane.ERROR_MESSAGE);
         return;
       }
       DataGroup newDG = (DataGroup)ObjectFactory.getObject(DataGroup.class);
       wizard.displayWizard( (Frame)CommonGuiUtils.getParentContainer(m_app), newDG);
     }
   };

   //------------------------------------------------
   m_actionNewJobtype = new AbstractActionAPV(m_strNewJobtype1Line, statusBar, m_strNewJobtype, AdminToolAcc.m_icons.getIcon("RIGHTS_PROFILE")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app), m_strMustPersist, "New Job Type", JOptionPane.ERROR_MESSAGE);
         return;
       }
       JobType newJT = (JobType)ObjectFactory.getObject(JobType.class);
       wizard.displayWizard( (Frame)CommonGuiUtils.getParentContainer(m_app), newJT);
     }
   };

   //------------------------------------------------
   m_actionNewWorkgroup = new AbstractActionAPV(m_strNewWorkgroup1Line, statusBar, m_strNewWorkgroup, AdminToolAcc.m_icons.getIcon("USER_GROUP")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app), m_strMustPersist, "New Work Group", JOptionPane.ERROR_MESSAGE);
         return;
       }
       WorkGroup newWG = (WorkGroup)ObjectFactory.getObject(WorkGroup.class);
       wizard.displayWizard( (Frame)CommonGuiUtils.getParentContainer(m_app), newWG);
     }
   };

   //------------------------------------------------
   m_actionViewRetiredUsers = new AbstractActionAPV(m_strViewRetiredUsers1Line, statusBar, m_strViewRetiredUsers, AdminToolAcc.m_icons.getIcon("USER")) {
     public void actionPerformed(ActionEvent evt) {
       UsersRetiredDlg dlg = new UsersRetiredDlg((Frame) CommonGuiUtils.getParentContainer(m_app), m_app);
       // The listener is attached to the dialog's table before show, so it is in place while the
       // dialog is displayed.
       m_app.setupListener(dlg.m_panelForTable.getTable());
       dlg.show();
     }
   };

   //------------------------------------------------
   m_actionDuplicate = new AbstractActionAPV(m_strDuplicate1Line, statusBar, m_strDuplicate, AdminToolAcc.m_icons.getIcon("COPY")) {
     public void actionPerformed(ActionEvent evt) {
       if (m_actionSave.isEnabled()) {
         JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_app), m_strMustPersist, "Duplicate", JOptionPane.ERROR_MESSAGE);
         return;
       }
       // The unsaved-data check is made here, in the action wrapper, and not inside
       // duplicate_actionPerformed itself.
       duplicate_actionPerformed(evt);
     }
   };

   //------------------------------------------------
   this.setMenuItemsEnableStates();
   // Save starts disabled because nothing has been edited yet. It is set after the enable-state
   // pass so that pass does not affect it.
   this.m_actionSave.setEnabled(false);
  }


  /**
   * Further restricts the enable state of common menu items according to
   * the user's permissions, for the objects passed.
   *
   * Note: This method is called by setMenuItemsEnableStates.
   *
   * @param objs Object[] - The selected objects; the first one decides which
   *   permissions are checked.
   */
  private void setFacMenuItemStates(Object[] objs) {
    // Only the first selected object decides which permission is checked. With an empty selection,
    // Delete and Duplicate keep the states the caller set, and only the creation and settings
    // actions below are restricted.
    if (objs.length > 0) {
      boolean bEnableDelete = false, bEnableDuplicate = false;
      if (objs[0] instanceof User) {
        // Duplicating a user creates a new user, so it is gated by the Users:Create permission
        // rather than by a duplicate permission of its own.
        bEnableDuplicate = AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Users:Create");
      }
      else if (objs[0] instanceof DataGroup) {
      }
      else if (objs[0] instanceof JobType) {
        bEnableDelete = AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Jobtypes:Delete");
      }
      else if (objs[0] instanceof WorkGroup) {
      } else  {
          // Casting a null element succeeds, so the null check separates a null entry, which is
          // only printed, from an unknown non-null type. The unknown type throws out of
          // setMenuItemsEnableStates and every caller.
          SecBaseObject sbo = (SecBaseObject) objs[0] ;
          if ( sbo!= null) {
              throw new IllegalArgumentException("Unknown type assigned to <" + sbo.getName() + ">");
          }
        else System.out.println("Commands.setFacMenuItemStates: " + objs);
      }

      // Logic below can only make things even more restrictive
      this.m_actionDelete.setEnabled(this.m_actionDelete.isEnabled() && bEnableDelete);
      this.m_actionDuplicate.setEnabled(this.m_actionDuplicate.isEnabled() && bEnableDuplicate);
    }

    // Creation and settings actions additionally require the matching permission.
    this.m_actionNewUser.setEnabled(this.m_actionNewUser.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Users:Create"));
    this.m_actionNewDataGroup.setEnabled(this.m_actionNewDataGroup.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Datagroups:Create"));
    this.m_actionNewJobtype.setEnabled(this.m_actionNewJobtype.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Jobtypes:Create"));
    this.m_actionNewWorkgroup.setEnabled(this.m_actionNewWorkgroup.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Workgroups:Create"));
    this.m_actionPasswordPolicies.setEnabled(this.m_actionPasswordPolicies.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:General:Change Password Policies"));
    this.m_actionSessionConfiguration.setEnabled(this.m_actionSessionConfiguration.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:General:Change Session Configuration"));
    this.m_actionEventConfiguration.setEnabled(this.m_actionEventConfiguration.isEnabled() && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:General:Change Event Logging Config"));
  }

  /**
   * Defines the popup menu (right-button-click) that appears when the tree
   * item selection has objects
   *
   * @param point Point - Defines the point location of the right-click on the
   *   tree list table
   * @param parent Component - Defines the component over which the right-click
   *   occurred.
   */
  public void createListPanelPopup(Point point, Component parent) {
    // States are recomputed before the popup is shown, so Duplicate and Delete match the current
    // selection and permissions.
    setMenuItemsEnableStates();
    m_popup = new JPopupMenu();
    m_popup.addSeparator();
    m_popup.add(m_actionDuplicate);
    m_popup.add(m_actionDelete);
    m_popup.show(parent, point.x, point.y);
  }

  /**
   * Reads the current users, job types and, when data access control is
   * used, data groups and work groups from the admin tool cache, and
   * updates each of the list panels with them.
   */
  protected void updateListPanels() {
    // Update the Users panel
    User[] rUsers = AdminToolCacheAcc.getInstance().getUnRetiredUsers();
    // Only users that are not retired are listed. Retired users are shown separately in
    // UsersRetiredDlg.
    m_app.m_panelListUsers.updateListPanel(rUsers);

    // Update the Jobtype panel
    JobType[] rProfiles = AdminToolCacheAcc.getInstance().getJobTypes();
    m_app.m_panelListJobtype.updateListPanel(rProfiles);

    // Update the DataGroup panel
    if (AdminToolAcc.usingDataAccessControl()) {
      DataGroup[] rDataGroup = AdminToolCacheAcc.getInstance().getDataGroups();
      m_app.m_panelListDatagroup.updateListPanel(rDataGroup);

      // Update the WorkGroup panel
      WorkGroup[] wgs = AdminToolCacheAcc.getInstance().getWorkGroups();
      m_app.m_panelListWorkgroup.updateListPanel(wgs);
    }
  }

  /**
   * Removes the selection from a table, for the class type
   * passed in as obj.
   *
   * @param obj Object - The object used to find the appropriate
   *   table to clear the selection from.
   */
  protected void removeSelectionFromListPanel(Object obj) {
    // Objects of any other type leave every table selection unchanged.
    if (obj instanceof User) {
      m_app.m_panelListUsers.getTable().clearSelection();
    }
    else if (obj instanceof DataGroup) {
      m_app.m_panelListDatagroup.getTable().clearSelection();
    }
    else if (obj instanceof JobType) {
      m_app.m_panelListJobtype.getTable().clearSelection();
    }
    else if (obj instanceof WorkGroup) {
      m_app.m_panelListWorkgroup.getTable().clearSelection();
    }
  }

  /**
   * Returns a reference to the save action, for use by supers that need to find it.
   * @return AbstractAction - The save action of the Acc.
   */
  public AbstractAction getSaveAction(){
    // The same action instance serves as the shared flag for unsaved changes, so callers that
    // enable or disable it change what every guard in this class sees.
    return this.m_actionSave;
  }

  /**
   * Returns the created menu bar, for use with the Action Dispatcher.
   *
   * @return JMenuBar - The menu bar.
   */
  public JMenuBar getMenuBar() {
    return m_menuBar;
  }

  /**
   * Returns the created tool bar, for use with the Action Dispatcher.
   *
   * @return JToolBarAPV - The tool bar.
   */
  public JToolBarAPV getToolBar() {
    return m_toolBar;
  }

  /**
   * Set the enabled/disabled state for the menu items:<p>
   * <OL>
   * <LI>Delete</LI>
   * <LI>Duplicate</LI>
   * <LI>New User, New Data Group, New Job Type, New Work Group</LI>
   * </OL>
   * and then restricts them further according to the user's permissions.
   */
  public void setMenuItemsEnableStates() {
    if (m_app.getNavigatorTree() == null) { return; }
    Object[] objs = m_app.getNavigatorTree().getSelection();
    // A null selection leaves every enable state as it was. An empty array still runs and disables
    // Delete and Duplicate.
    if (objs == null) { return; }  // Means the call was invoked, but ignored

    int nSelectedItems = objs.length;
    // Selection count rules: 0 items enables neither action. Exactly 1 item enables Delete, and
    // Duplicate only for a User. More than 1 item enables Delete and never Duplicate.
    boolean bEnableDelete = true, bEnableDuplicate = false;
    if (nSelectedItems == 0) {
      bEnableDelete = false;
      bEnableDuplicate = false;
    }  else if (nSelectedItems == 1) {
      bEnableDelete = true;
      SecBaseObject sbo = (SecBaseObject)objs[0];
      if (sbo instanceof User){
        bEnableDuplicate = true;
      }
    }  else {
      bEnableDelete = true;
      bEnableDuplicate = false;
    }

    // Delete is turned off whenever the first selected item is a User, DataGroup or WorkGroup.
    // This leaves job types as the only objects this action can delete, and setFacMenuItemStates
    // then also requires the Jobtypes:Delete permission.
    if (nSelectedItems> 0 &&
        (objs[0] instanceof User ||
         objs[0] instanceof DataGroup ||
         objs[0] instanceof WorkGroup
         )) {
      bEnableDelete = false;
    }

    m_actionDelete.setEnabled(bEnableDelete);
    m_actionDuplicate.setEnabled(bEnableDuplicate);

    // The creation actions are re-enabled on every call because setFacMenuItemStates can only turn
    // them off by ANDing with a permission. Without this reset, an action disabled once would stay
    // disabled for the rest of the session.
    m_actionNewUser.setEnabled(true);
    m_actionNewDataGroup.setEnabled(true);
    m_actionNewJobtype.setEnabled(true);
    m_actionNewWorkgroup.setEnabled(true);

    // This must run after the base states above are set. It only ANDs permission checks onto them,
    // so calling it earlier would have its result overwritten.
    setFacMenuItemStates(objs);
  }

     /**
      * Performs the lastChance check. This method may be overridden for expansion and/or changed.
      *
      * @return boolean - If true, then ok to proceed with the unload.
      */
     public boolean lastChance() {
       boolean bExit = true;
       if (bExit)
       {
         // A panel that fails validation blocks the exit before the user is asked about saving.
         if (m_app.m_treeNavigator.getPanelPropOrList() instanceof IPanelCore) {
           IPanelCore core = (IPanelCore) m_app.m_treeNavigator.getPanelPropOrList();
           if (!core.validatePanel()) {
             bExit = false;
           }
         }
       }

       if (bExit) {
         if (m_actionSave != null && m_actionSave.isEnabled()) {
           // The save prompt only appears while Save is enabled. Closing the dialog returns
           // CLOSED_OPTION, which does not match Cancel, so the exit proceeds.
           int nResponse = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(m_app), m_strSaveChanges, AdminToolAcc.m_resUac.getString("AdminTool"), JOptionPane.YES_NO_CANCEL_OPTION);
           if (nResponse == JOptionPane.YES_OPTION) {
             // save_actionPerformed does not use its event, so passing null is acceptable here.
             save_actionPerformed(null);
             bExit = !m_actionSave.isEnabled();
           }
           else if (nResponse == JOptionPane.CANCEL_OPTION) {
             bExit = false;
           }
         }
       }
       return bExit;
     }
   }
