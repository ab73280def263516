/*
 * Creates the application's shared Swing actions and lays them out into a menu bar and a toolbar
 * that subclasses fill in. Construction runs initCommands, which builds fourteen actions whose
 * actionPerformed only forwards to a matching *_actionPerformed method. It also records a mnemonic
 * and an optional accelerator for each action in a table keyed by the action. Subclasses describe
 * each menu as an array of DropDownMenu entries and the toolbar as an array of ToolBarItem
 * entries, and initDropDownMenu and initToolBar turn those arrays into components on the shared
 * m_menuBar and m_toolBar. Save starts disabled until setDirtyBit enables it.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public abstract class ActionManagerAPV implements IActionManagerAPV
{
    // constructor - pass statusbar-like parameter
    protected ActionManagerAPV(ApvStatusBar bar)
    {
        // Java runs this class's field initializers before this body, so the resource strings,
        // m_icons and the action table already exist here; a subclass's own fields, however, are
        // still unset while the actions are being created.
        initCommands(bar);
    }

    /**
    * Initialize actions (imbedded into toolbar and menu)
    */
    private void initCommands(ApvStatusBar bar)
    {
        // ABOUT
        m_actionAbout = new AbstractActionAPV(m_strAbout1Line, bar, m_strAbout)
        {
            // The action only forwards the event, and every action below follows the same pattern,
            // so what each command does is decided by its *_actionPerformed handler, not by the
            // action object.
            public void actionPerformed(ActionEvent evt)
            {
                about_actionPerformed(evt);
            }
        };
        // COLLAPSE TREE ITEMS
        m_actionCollapseAllTreeItems = new AbstractActionAPV(m_strCollapseAllTreeItems1Line, bar, m_strCollapseAllTreeItems, m_icons.getIcon("COLLAPSE_ALL"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                collapseAllTreeItems_actionPerformed(evt);
            }
        };
        // COLLAPSE TREE SELECTED ITEM
        m_actionCollapseSelectedTreeItem = new AbstractActionAPV(m_strCollapseSelectedTreeItem1Line, bar, m_strCollapseSelectedTreeItem, m_icons.getIcon("COLLAPSE"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                collapseSelectedTreeItem_actionPerformed(evt);
            }
        };
        // DELETE
        m_actionDelete = new AbstractActionAPV(m_strDelete1Line, bar, m_strDelete, m_icons.getIcon("DELETE"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                delete_actionPerformed(evt);
            }
        };
        // DUPLICATE
        m_actionDuplicate = new AbstractActionAPV(m_strDuplicate1Line, bar, m_strDuplicate, m_icons.getIcon("COPY"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                duplicate_actionPerformed(evt);
            }
        };
        // EXIT
        m_actionExit = new AbstractActionAPV(m_strExit1Line, bar, m_strExit, m_icons.getIcon("EXIT"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                exit_actionPerformed(evt);
            }
        };
        // EXPAND TREE ITEMS
        m_actionExpandAllTreeItems = new AbstractActionAPV(m_strExpandAllTreeItems1Line, bar, m_strExpandAllTreeItems, m_icons.getIcon("EXPAND_ALL"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                expandAllTreeItems_actionPerformed(evt);
            }
        };
        // EXPAND TREE SELECTED ITEM
        m_actionExpandSelectedTreeItem = new AbstractActionAPV(m_strExpandSelectedTreeItem1Line, bar, m_strExpandSelectedTreeItem, m_icons.getIcon("EXPAND"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                expandSelectedTreeItem_actionPerformed(evt);
            }
        };
        // FIND IDENTIFIER TERM
        m_actionFind = new AbstractActionAPV(m_strFind1Line, bar, m_strFind, m_icons.getIcon("FIND"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                find_actionPerformed(evt);
            }
        };
        // HELP TOPICS
        m_actionHelpTopics = new AbstractActionAPV(m_strHelpTopics1Line, bar, m_strHelpTopics, m_icons.getIcon("HELP"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                helptopics_actionPerformed(evt);
            }
        };
        // PAGE SETUP
        m_actionPageSetup = new AbstractActionAPV(m_strPageSetup1Line, bar, m_strPageSetup, m_icons.getIcon("BLANK"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                pagesetup_actionPerformed(evt);
            }
        };
        // PRINT
        m_actionPrint = new AbstractActionAPV(m_strPrint1Line, bar, m_strPrint, m_icons.getIcon("METHOD_SUMMARY"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                print_actionPerformed(evt);
            }
        };
        // REFRESH
        m_actionRefresh = new AbstractActionAPV(m_strRefresh1Line, bar, m_strRefresh, m_icons.getIcon("LOAD_FROM_DATABASE"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                refresh_actionPerformed(evt);
            }
        };
        // SAVE
        m_actionSave = new AbstractActionAPV(m_strSave1Line, bar, m_strSave, m_icons.getIcon("SAVE_TO_DATABASE"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                save_actionPerformed(evt);
            }
        };
        // Save is enabled only once the dirty bit is set.
        m_actionSave.setEnabled(false);

        // mnemonic and accelerator per action
        m_hashactions.put(m_actionSave, new ActionProperties('S',KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK,false)));
        // The table is keyed by the action objects themselves, so these entries can only be added
        // after every action above exists; a null key would make Hashtable throw
        // NullPointerException.
        m_hashactions.put(m_actionRefresh, new ActionProperties('R',KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.CTRL_MASK,false)));
        m_hashactions.put(m_actionPrint, new ActionProperties('P',KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_MASK,false)));
        // With only a mnemonic the entry's keystroke stays null, so a menu item built from this
        // action gets a mnemonic but no accelerator.
        m_hashactions.put(m_actionPageSetup, new ActionProperties('A'));
        // Exit is bound to Alt+F4 rather than a Ctrl combination; the final false means the stroke
        // fires on key press, not on release.
        m_hashactions.put(m_actionExit, new ActionProperties('X',KeyStroke.getKeyStroke(KeyEvent.VK_F4,InputEvent.ALT_MASK,false)));
        m_hashactions.put(m_actionDuplicate, new ActionProperties('D'));
        // A modifier mask of 0 binds the bare Delete key with no modifier held.
        m_hashactions.put(m_actionDelete, new ActionProperties('L',KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,false)));
        m_hashactions.put(m_actionFind, new ActionProperties('F',KeyStroke.getKeyStroke(KeyEvent.VK_F,InputEvent.CTRL_MASK,false)));
        m_hashactions.put(m_actionHelpTopics, new ActionProperties('T',KeyStroke.getKeyStroke(KeyEvent.VK_F1,0,false)));
        m_hashactions.put(m_actionAbout, new ActionProperties('A'));
        m_hashactions.put(m_actionExpandAllTreeItems, new ActionProperties('E'));
        m_hashactions.put(m_actionExpandSelectedTreeItem, new ActionProperties('X'));
        m_hashactions.put(m_actionCollapseAllTreeItems, new ActionProperties('C'));
        m_hashactions.put(m_actionCollapseSelectedTreeItem, new ActionProperties('O'));
    }

    /**
    * Mnemonic and keystroke per item.
    */
    public class ActionProperties
    {
        /**
         * m_ks stays null here, and the DropDownMenu constructors and initDropDownMenu treat a
         * null keystroke as no accelerator.
         */
        public ActionProperties(char mnemonic)
        {
            m_mnemonic = mnemonic;
        }
        public ActionProperties(char mnemonic, KeyStroke ks) //permit both accel and mnemo
        {
            this(mnemonic);
            m_ks = ks;
        }
        /**
         * Copies the mnemonic and shares the same KeyStroke object; passing null throws
         * NullPointerException at the getMnemonic call.
         */
        public ActionProperties(ActionProperties ap)
        {
            this(ap.getMnemonic(),ap.getKeyStroke()); //permit both accel and mnemo - delegate
        }
        public char getMnemonic()
        {
            return m_mnemonic;
        }
        public KeyStroke getKeyStroke()
        {
            return m_ks;
        }
        private char m_mnemonic;
        private KeyStroke m_ks;
    }

    /**
    * Attributes of one dropdown item.
    */
    public class DropDownMenu
    {
        /**
         * An entry is one of four kinds, chosen by constructor: a menu title, an action item, a
         * ready-made JMenuItem, or a separator. Being an inner class, it needs an enclosing
         * ActionManagerAPV, whose action table the action-only constructors read. This
         * constructor's entry adds no item; it sets the menu's own title and mnemonic.
         */
        public DropDownMenu(String name, char mnemonic)
        {
            m_strDropDownMenuName = name;
            m_mnemonic = mnemonic;
        }
        public DropDownMenu(AbstractActionAPV action, char mnemonic, KeyStroke accelerator)
        {
            m_action = action;
            m_mnemonic = mnemonic;
            m_accelerator = accelerator;
        }
        public DropDownMenu(AbstractActionAPV action, char mnemonic)
        {   //when no accelerator is passed, check local hash
            m_action = action;
            m_mnemonic = mnemonic;
            // An explicit mnemonic wins over the table's; only the accelerator is taken from the
            // table, and an action missing from it gets none.
            ActionProperties ap = (ActionProperties)m_hashactions.get(action);
            if (ap != null)
                m_accelerator = ap.getKeyStroke();
        }
        public DropDownMenu(AbstractActionAPV action)
        {   //look up mnemonic and accelerator in local hash
            m_action = action;
            // Both values come from the table; for an action not registered in initCommands the
            // mnemonic stays (char)0 and there is no accelerator.
            ActionProperties ap = (ActionProperties)m_hashactions.get(action);
            if (ap != null)
            {
                m_mnemonic = ap.getMnemonic();
                m_accelerator = ap.getKeyStroke();
            }
        }
        /**
         * No accelerator is stored for this kind; initDropDownMenu only applies the mnemonic to
         * the given item.
         */
        public DropDownMenu(JMenuItem cb, char mnemonic)
        {
            m_menuitem = cb;
            m_mnemonic = mnemonic;
        }
        public DropDownMenu(int sep)
        {
            // Only SEPARATOR (1) is accepted, so new DropDownMenu(2) throws instead of making an
            // empty entry; every other constructor leaves m_sep at -1, so isItemSep is false for
            // them.
            if (sep != SEPARATOR)
                throw new RuntimeException("parameter must be DropDownMenu.SEPARATOR");
            m_sep = sep;
        }
        public boolean isItemSep()
        {
            return (m_sep == SEPARATOR);
        }
        public AbstractActionAPV getAction()
        {
            return m_action;
        }
        public JMenuItem getCheckBoxMenuItem()
        {
            // Reads the same field as getMenuItem, so any JMenuItem is returned, not only a check
            // box.
            return getMenuItem();
        }
        public JMenuItem getMenuItem()
        {
            return m_menuitem;
        }
        public String getDropDownMenuName()
        {
            return m_strDropDownMenuName;
        }
        public char getMnemonic()
        {
            return m_mnemonic;
        }
        public KeyStroke getAccelerator()
        {
            return m_accelerator;
        }
        public static final int SEPARATOR = 1;
        private AbstractActionAPV m_action=null;
        private JMenuItem m_menuitem=null;
        private String m_strDropDownMenuName=null;
        private char m_mnemonic = (char)0;
        private KeyStroke m_accelerator=null;
        private int m_sep = -1;
    }

    /**
    * Attributes of one toolbar item.
    */
    public class ToolBarItem
    {
        public ToolBarItem(AbstractActionAPV action, String tip)
        {   //default: ToolBarItem.BUTTON
            // Delegates with BUTTON as the type, so plain toolbar buttons are the default.
            this(action,tip,BUTTON);
        }
        public ToolBarItem(AbstractActionAPV action, String tip, int buttonType)
        {
            m_action = action;
            m_strTooltipText = tip;
            m_buttonType = buttonType;
        }
        /**
         * m_buttonType stays 0 here, which does no harm because initToolBar tests isItemSep before
         * it looks at the type.
         */
        public ToolBarItem(int sep)
        {
            if (sep != SEPARATOR)
                throw new RuntimeException("parameter must be ToolBarItem.SEPARATOR");
            m_sep = sep;
        }
        public boolean isItemSep()
        {
            return (m_sep == SEPARATOR);
        }
        public AbstractActionAPV getAction()
        {
            return m_action;
        }
        public String getTooltipText()
        {
            return m_strTooltipText;
        }
        public static final int SEPARATOR = 1;
        public static final int BUTTON = 2;
        public static final int TOGGLE_BUTTON = 3;
        private AbstractActionAPV m_action;
        private String m_strTooltipText;
        private int m_buttonType;
        private int m_sep = -1;
    }

    public void setDirtyBit()
    {
        // The matching disable is the initial setEnabled(false) in initCommands; this class never
        // disables Save again.
        m_actionSave.setEnabled(true);
    }

    // Called from subclasses.
    protected JMenuAPV initDropDownMenu(DropDownMenu[] items)
    {
        // Each call makes a new menu and appends it to m_menuBar, so menus appear left to right in
        // call order. The checks run separator, title, JMenuItem, then action, so a title entry
        // may sit anywhere in the array and the last one wins. Example: {new
        // DropDownMenu(m_strFile,'F'), new DropDownMenu(m_actionSave), new
        // DropDownMenu(DropDownMenu.SEPARATOR), new DropDownMenu(m_actionExit)} gives a menu
        // titled m_strFile with mnemonic F, Save with Ctrl+S, a separator, then Exit with Alt+F4.
        JMenuAPV dropDownMenu = new JMenuAPV();
        for(int ii=0; ii<items.length; ii++)
        {
            if (items[ii].isItemSep())
            {
                dropDownMenu.addSeparator();
            }
            else if(items[ii].getDropDownMenuName() != null)
            {
                dropDownMenu.setText(items[ii].getDropDownMenuName());
                dropDownMenu.setMnemonic(items[ii].getMnemonic());
            }
            else if(items[ii].getMenuItem() != null)
            {
                items[ii].getMenuItem().setMnemonic(items[ii].getMnemonic());
                dropDownMenu.add(items[ii].getMenuItem());
            }
            else
            {
                // The item returned by add receives the entry's mnemonic, and gets an accelerator
                // only when one was passed in or found in the action table.
                JMenuItem mi = dropDownMenu.add(items[ii].getAction());
                mi.setMnemonic(items[ii].getMnemonic());
                if (items[ii].getAccelerator() != null)
                    mi.setAccelerator(items[ii].getAccelerator());
            }
        }
        m_menuBar.add(dropDownMenu);
        return dropDownMenu;
    }

    // Called from subclasses.
    protected void initToolBar(ToolBarItem[] items)
    {
        // Items are appended to the single shared m_toolBar, so calling this twice adds a second
        // set after the first rather than replacing it. Entries whose type is neither BUTTON nor
        // TOGGLE_BUTTON match no branch and are skipped.
        for(int ii=0; ii<items.length; ii++)
        {
            if (items[ii].isItemSep())
            {
                m_toolBar.addSeparator();
            }
            else if(items[ii].m_buttonType == ToolBarItem.BUTTON)
            {
                JButton button = m_toolBar.add(items[ii].getAction());
                // Clearing the text leaves the button showing only the action's icon, and its
                // tooltip comes from the ToolBarItem rather than from the action.
                button.setText("");
                button.setToolTipText(items[ii].getTooltipText());
            }
            else if(items[ii].m_buttonType == ToolBarItem.TOGGLE_BUTTON)
            {
                // The toggle path builds its button by hand, copying the action's name, icon,
                // status bar and help text, and never reads the ToolBarItem tooltip.
                AbstractActionAPV action = items[ii].getAction();
                String text = (String)action.getValue(Action.NAME);
                Icon icon = (Icon)action.getValue(Action.SMALL_ICON);

                    JToggleButtonAPV button = new JToggleButtonAPV()
                    {
                        // Returning false keeps the toggle out of keyboard focus traversal, so Tab
                        // skips it.
                        public boolean isFocusTraversable()
                        {
                            return false;
                        }
                    };
                    action.setComponent(button);
                    button.setStatusBarImpl(action.getStatusBar());
                    button.setHelp(action.getHelpText());

                    button.setText(text);
                    button.setIcon(icon);
                    if(icon != null)
                        button.putClientProperty( "hideActionText",Boolean.TRUE);
                    button.setHorizontalTextPosition(SwingConstants.CENTER);
                    button.setVerticalTextPosition(SwingConstants.BOTTOM);
                    button.setEnabled(action.isEnabled());
                    button.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
                    // setAction reapplies the action's own properties to the button, which is why
                    // the text is cleared and the tooltip set again after it.
                    button.setAction(action);
              // add toggle button to toolbar
                  m_toolBar.add(button);
              // set button proper
                  final JToggleButtonAPV myButton = button;
                  myButton.setText(null);
                  myButton.setAlignmentY(0.5f);
                // override original tooltip (from action)
                  String s = (String)action.getValue(Action.SHORT_DESCRIPTION);
                  // Only a non-null description overrides, so an action without one keeps whatever
                  // tooltip setAction left on the button.
                  if( s!= null )
                       myButton.setToolTipText(s);

        // fixed button size
                  Dimension dim = new Dimension(25,25);

                  // All four sizes are pinned to 25 by 25 pixels so the toolbar layout can neither
                  // stretch nor shrink the toggle; plain BUTTON items get no such sizing.
                  myButton.setSize       ( dim );
                  myButton.setPreferredSize(dim );
                  myButton.setMaximumSize( dim );
                  myButton.setMinimumSize( dim );
            }
        }
    }

    protected Hashtable getHashActions()
    {
        // Returns the live table, not a copy, so entries a caller adds or removes change what
        // later DropDownMenu(action) lookups find.
        return m_hashactions;
    }

    // data member accessed by subclasses.
    static ResourceBundle m_res = ResourceBundle.getBundle("com.nortaro.core.apv.gui.Res");

    // data members accessed by subclasses
    public JMenuBarAPV m_menuBar = new JMenuBarAPV();
    /**
     * Both bars are created per instance before the constructor body runs, and initDropDownMenu
     * and initToolBar only ever append to them.
     */
    public JToolBarAPV m_toolBar = new JToolBarAPV();

    // actions accessed by subclasses
    public AbstractActionAPV m_actionSave;
    /**
     * Each string field is looked up in m_res while the instance is being built, so a key missing
     * from the bundle throws MissingResourceException and aborts construction.
     */
    protected String   m_strSave = m_res.getString("Save");
    protected String   m_strSave1Line = m_res.getString("Save1Line");
    protected AbstractActionAPV m_actionRefresh;
    protected String   m_strRefresh = m_res.getString("Reload");
    protected String   m_strRefresh1Line = m_res.getString("Reload_data_from_data");
    protected AbstractActionAPV m_actionPrint;
    protected String   m_strPrint = m_res.getString("Print");
    protected String   m_strPrint1Line = m_res.getString("Print1Line");
    protected AbstractActionAPV m_actionPageSetup;
    protected String   m_strPageSetup = m_res.getString("PageSetup");
    protected String   m_strPageSetup1Line = m_res.getString("PageSetup1Line");
    protected AbstractActionAPV m_actionExit;
    protected String   m_strExit = m_res.getString("Exit");
    protected String   m_strExit1Line = m_res.getString("Exit1Line");
    protected AbstractActionAPV m_actionDuplicate;
    protected String   m_strDuplicate = m_res.getString("Duplicate");
    protected String   m_strDuplicate1Line = m_res.getString("Duplicate1Line");
    protected AbstractActionAPV m_actionDelete;
    protected String   m_strDelete = m_res.getString("Delete");
    protected String   m_strDelete1Line = m_res.getString("Delete1Line");
    protected AbstractActionAPV m_actionFind;
    protected String   m_strFind = m_res.getString("Find");
    protected String   m_strFind1Line = m_res.getString("Find1Line");
    protected AbstractActionAPV m_actionHelpTopics;
    protected String   m_strHelpTopics = m_res.getString("HelpTopics");
    protected String   m_strHelpTopics1Line = m_res.getString("HelpTopics1Line");
    protected AbstractActionAPV m_actionAbout;
    protected String   m_strAbout = m_res.getString("About");
    protected String   m_strAbout1Line = m_res.getString("About1Line");
    protected AbstractActionAPV m_actionExpandAllTreeItems;
    protected String   m_strExpandAllTreeItems = m_res.getString("ExpandAllTreeItems");
    protected String   m_strExpandAllTreeItems1Line = m_res.getString("ExpandAllTreeItems1Line");
    protected AbstractActionAPV m_actionExpandSelectedTreeItem;
    protected String   m_strExpandSelectedTreeItem = m_res.getString("ExpandSelectedTreeItem");
    protected String   m_strExpandSelectedTreeItem1Line = m_res.getString("ExpandSelectedTreeItem1Line");
    protected AbstractActionAPV m_actionCollapseAllTreeItems;
    protected String   m_strCollapseAllTreeItems = m_res.getString("CollapseAllTreeItems");
    protected String   m_strCollapseAllTreeItems1Line = m_res.getString("CollapseAllTreeItems1Line");
    protected AbstractActionAPV m_actionCollapseSelectedTreeItem;
    protected String   m_strCollapseSelectedTreeItem = m_res.getString("CollapseSelectedTreeItem");
    protected String   m_strCollapseSelectedTreeItem1Line = m_res.getString("CollapseSelectedTreeItem1Line");
    protected String   m_strToolBar1Line = m_res.getString("Toolbar1Line");

    // strings accessed by subclasses
    protected String   m_strFile = m_res.getString("File");
    protected String   m_strEdit = m_res.getString("Edit");
    protected String   m_strView = m_res.getString("View");
    protected String   m_strHelp = m_res.getString("Help");
    protected String   m_strDeleteSingle = m_res.getString("Delete_");
    protected String   m_strDeleteMultiple = m_res.getString("Delete_these");
    protected String   m_strItems = m_res.getString("items_");
    protected String   m_strDeleteIdentifiers = m_res.getString("Delete_Identifiers");
    protected String   m_strSaveChanges2 = m_res.getString("data_has_been");

    // action -> ActionProperties
    private Hashtable m_hashactions = new Hashtable();

    /**
     * Also initialized before initCommands runs, which fetches the action icons from it by key
     * name.
     */
    protected IconsAPV m_icons = IconsAPV.getInstance();
}
