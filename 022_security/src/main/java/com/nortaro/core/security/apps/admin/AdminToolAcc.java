/*
 * Builds the access-control admin panel, which manages users and job types and, when data access
 * control is on, work groups and data groups as well. The constructor first reads the optional
 * config flag, because that flag decides which association models are built and whether the work
 * group and data group panels exist at all. It then builds the Commands object (toolbar, menu,
 * save action) and the navigator tree, and creates the list, properties and association panels
 * from the AdminToolCacheAcc data. Property changes from the properties panels and cell edits in
 * the users table both set the Commands dirty bit. A selection change in any list table repaints
 * the association panels.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;
import com.nortaro.core.security.fac.SecureActionRunner;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/* 
    Application to manage security information.
 */
public class AdminToolAcc extends AdminToolBase implements PropertyChangeListener {

    /**
     * Looked up in a "config" directory that sits beside the process working directory, not on the
     * classpath.
     */
    static final String ACC_ADMINTOOL_PROPERTIES_FILE = "AccAdminTool.properties";

    /**
     * The properties panels fire under this name, and this class registers only for it, so other
     * property changes from those panels do not mark the tool dirty.
     */
    static final String PROPERTY_NAME = "AdminToolAcc";
    /**
     * Static, so every construction replaces the proxy that all instances share.
     */
    static SecureActionRunner m_secureActionRunner;
    UserPropertiesPanel m_panelPropertiesUser;
    DatagroupPropertiesPanel m_panelPropertiesDatagroup;
    JobtypePropertiesPanel m_panelPropertiesJobtype;
    WorkgroupPropertiesPanel m_panelPropertiesWorkgroup;
    UsersTablePanel m_panelListUsers;
    DatagroupTablePanel m_panelListDatagroup;
    JobtypesTablePanel m_panelListJobtype;
    WorkgroupsTablePanel m_panelListWorkgroup;
    BasicAssocTablePanel m_panelAssocUserWithJobtype;
    BasicAssocTablePanel m_panelAssocJobtypeWithUser;
    BasicAssocTablePanel m_panelAssocWorkgroupWithDatagroup;
    BasicAssocTablePanel m_panelAssocDatagroupWithWorkgroup;
    /**
     * Starts true and is only ever assigned false. Once a config file turns it off, it stays off
     * for later instances in the same JVM.
     */
    private static boolean m_bUseDataAccessControl = true;

    /**
     * Delegates with no status bar.
     */
    AdminToolAcc() {
        this(null);
    }

    AdminToolAcc(ApvStatusBar statusBar) {
        // Looks up the proxy by name through the synchronous service-proxy call of the shared
        // ProxyFactory.
        m_secureActionRunner = (SecureActionRunner) ProxyFactory.instance().getSyncSPProxy("SecureActionRunner");

        // Must run before any usingDataAccessControl() check below, since the flag selects the
        // model classes and which panels get built.
        determineWhetherOrNotToDisplayDataAccessControlObjects();

        // Created before the panels because each properties panel is handed its save action, and
        // the toolbar is added on the next line.
        m_cmds = new Commands(this, statusBar);

        add(m_cmds.getToolBar(), BorderLayout.NORTH);
        add(m_outsideSplitter, BorderLayout.CENTER);
        NavigatorTreeModel treemodel = new NavigatorTreeModel();
        m_treeNavigator = new NavigatorTreeAdmin(m_resAcc.getString("NavTreeHelpText"), treemodel, this);
        // The tree is filled and expanded before its component is placed in the scroll pane
        // viewport.
        getNavigatorTree().refreshTree();
        m_treeNavigator.getTree().expandAllNodes();
        m_treeContainer.getViewport().add(getNavigatorTree().getTree(), null);

        // Both branches give the same column title and panel class. Only the model type differs, a
        // button model with data access control and a plain one without.
        if (usingDataAccessControl()) {
            AssocUserJobtypeButtonModel model = new AssocUserJobtypeButtonModel(AdminToolCacheAcc.getInstance().getJobTypes(), this);
            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Job Type Name");
            m_panelAssocUserWithJobtype = new AssocUserJobtypePanel(model, new BasicAssocTableRenderer());
        } else {
            AssocUserJobtypeModel model = new AssocUserJobtypeModel(AdminToolCacheAcc.getInstance().getJobTypes(), this);
            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Job Type Name");
            m_panelAssocUserWithJobtype = new AssocUserJobtypePanel(model, new BasicAssocTableRenderer());
        }

        m_panelPropertiesUser = new UserPropertiesPanel(this, m_cmds.getSaveAction());
        // Links the user properties panel to propertyChange, which sets the dirty bit.
        m_panelPropertiesUser.addPropertyChangeListener(PROPERTY_NAME, this);
        User[] users = AdminToolCacheAcc.getInstance().getUnRetiredUsers();
        // This anonymous subclass pins the table to the unretired list and re-reads unretired
        // users from the cache whenever the model asks for a new list.
        UsersTableModel usersmodel = new UsersTableModel(this, users) {

            @Override
            int getTableType() {
                return UsersTableModel.UNRETIREDLIST;
            }

            @Override
            User[] getNewList() {
                return AdminToolCacheAcc.getInstance().getUnRetiredUsers();
            }
        };

        usersmodel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                // Only events naming a specific column, such as a cell edit, mark the tool dirty.
                // Events with column -1 (TableModelEvent.ALL_COLUMNS), such as a row insert,
                // delete or full refresh, are ignored.
                if (e.getColumn() >= 0) {
                    m_cmds.setDirtyBit();
                }
                System.out.println("AdminToolAcc.tableChanged");
            }
        });
        m_panelListUsers = new UsersTablePanel(usersmodel);
        // Adds the selection listener that repaints the association panels.
        setupListener(m_panelListUsers.getTable());

        m_panelPropertiesUser.m_sboPanel.m_txtName.addFocusListener(
                new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        // A temporary focus loss, such as switching windows, is skipped. Only a
                        // permanent loss refreshes the tree node for the user being edited, so a
                        // renamed user shows up in the navigator.
                        if (e.isTemporary()) {
                            return;
                        }
                        m_treeNavigator.refreshTree(m_panelPropertiesUser.m_user);
                    }
                });

        // The data group panels are created only inside this block. Without data access control
        // their fields stay null, which is why setupListener checks them for null.
        if (usingDataAccessControl()) {
            AssocWorkgroupAndDatagroupModel model = new AssocWorkgroupAndDatagroupModel(AdminToolCacheAcc.getInstance().getWorkGroups(), this);
            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Work Group Name");
            m_panelAssocDatagroupWithWorkgroup = new BasicAssocTablePanel(model, new BasicAssocTableRenderer());

            m_panelPropertiesDatagroup = new DatagroupPropertiesPanel(m_cmds.getSaveAction());
            m_panelPropertiesDatagroup.addPropertyChangeListener(PROPERTY_NAME, this);
            DataGroup[] dgs = AdminToolCacheAcc.getInstance().getDataGroups();
            m_panelListDatagroup = new DatagroupTablePanel(new DataGroupTableModel(dgs));
            setupListener(m_panelListDatagroup.getTable());

            m_panelPropertiesDatagroup.m_sboPanel.m_txtName.addFocusListener(
                    new FocusAdapter() {

                        @Override
                        public void focusLost(FocusEvent e) {
                            if (e.isTemporary()) {
                                return;
                            }
                            getNavigatorTree().refreshTree(m_panelPropertiesDatagroup.m_securityGroup);
                        }
                    });
        }

        if (usingDataAccessControl()) {
            // Same model choice as for the user-to-job-type panel, but the rows here are unretired
            // users, titled "User Name".
            AssocUserJobtypeButtonModel model = new AssocUserJobtypeButtonModel(AdminToolCacheAcc.getInstance().getUnRetiredUsers(), this);
            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("User Name");
            m_panelAssocJobtypeWithUser = new AssocUserJobtypePanel(model, new BasicAssocTableRenderer());
        } else {
            AssocUserJobtypeModel model = new AssocUserJobtypeModel(AdminToolCacheAcc.getInstance().getUnRetiredUsers(), this);
            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("User Name");
            m_panelAssocJobtypeWithUser = new AssocUserJobtypePanel(model, new BasicAssocTableRenderer());
        }

        // Job type panels are built whatever the flag says, from the cache's job types and its
        // profiles tree node.
        m_panelPropertiesJobtype = new JobtypePropertiesPanel(m_cmds.getSaveAction(), AdminToolCacheAcc.getInstance().getProfilesTreeNode());
        m_panelPropertiesJobtype.addPropertyChangeListener(PROPERTY_NAME, this);
        JobType[] jts = AdminToolCacheAcc.getInstance().getJobTypes();
        m_panelListJobtype = new JobtypesTablePanel(new JobtypesTableModel(jts));
        setupListener(m_panelListJobtype.getTable());

        m_panelPropertiesJobtype.m_sboPanel.m_txtName.addFocusListener(
                new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        if (e.isTemporary()) {
                            return;
                        }
                        // Refreshes the tree node for the job type being edited once the name
                        // field loses focus for good.
                        m_treeNavigator.refreshTree(m_panelPropertiesJobtype.m_profile);
                    }
                });


        if (usingDataAccessControl()) {
            // Rows are data groups here, the reverse of the work-group-rows model built above.
            AssocWorkgroupAndDatagroupModel model = new AssocWorkgroupAndDatagroupModel(AdminToolCacheAcc.getInstance().getDataGroups(), this);
            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Data Group Name");
            m_panelAssocWorkgroupWithDatagroup = new BasicAssocTablePanel(model, new BasicAssocTableRenderer());

            m_panelPropertiesWorkgroup = new WorkgroupPropertiesPanel(m_cmds.getSaveAction());
            m_panelPropertiesWorkgroup.addPropertyChangeListener(PROPERTY_NAME, this);
            WorkGroup[] wgs = AdminToolCacheAcc.getInstance().getWorkGroups();
            m_panelListWorkgroup = new WorkgroupsTablePanel(new WorkgroupsTableModel(wgs));
            setupListener(m_panelListWorkgroup.getTable());

            m_panelPropertiesWorkgroup.m_sboPanel.m_txtName.addFocusListener(
                    new FocusAdapter() {

                        @Override
                        public void focusLost(FocusEvent e) {
                            if (e.isTemporary()) {
                                return;
                            }
                            m_treeNavigator.refreshTree(m_panelPropertiesWorkgroup.m_workgroup);
                        }
                    });
        }

        // The menu bar is installed last, after every panel exists.
        m_frame.setJMenuBar(m_cmds.getMenuBar());
    }

/*-----------------------------------------------------------------*\ 
    Open the AccAdminTool.properties file, which if found and if 
    record exists for UsingDataAccessControl will inform the application
    in order to display or not display data access the control information 
    in the application.
    If the file, line or key is not found then it is assumed that the DAC
    information should be displayed.
\*-----------------------------------------------------------------*/
    private void determineWhetherOrNotToDisplayDataAccessControlObjects() {
        Properties props = new Properties();
        FileInputStream file = null;
        try {
            // With a working directory of /opt/app/bin, the file read is
            // /opt/app/bin/../config/AccAdminTool.properties.
            String configdir = System.getProperty("user.dir") + File.separator + ".." + File.separator + "config";
            file = new FileInputStream(configdir + "/" + ACC_ADMINTOOL_PROPERTIES_FILE);
            props.load(file);
            String value = props.getProperty("UsingDataAccessControl");
            if (null != value) {
                String trimmedvalue = value.trim();
                // The value is trimmed and compared ignoring case, so only "false" or "no" turn
                // the flag off. Any other value, such as "0" or "off", leaves it on.
                if (trimmedvalue.compareToIgnoreCase("false") == 0 || trimmedvalue.compareToIgnoreCase("no") == 0) {
                    m_bUseDataAccessControl = false;
                }
            }
        } // This is an optional file; we'll use default values if it does not exist.
        catch (FileNotFoundException e) {
        } // Error has occurred.
        catch (IOException e) {
            // Read errors other than a missing file are shown to the user, and the flag keeps its
            // current value.
            CommonGuiUtils.displayException(this, e);
        } finally {
            // The stream is closed whether or not loading succeeded. It stays null if opening
            // failed, so the null check avoids closing a stream that was never opened.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // nothing more to do once the properties are read
                }
            }
        }
    }

    /**
     * Package-level static accessor, so other classes in this package can use it without an
     * instance.
     */
    static boolean usingDataAccessControl() {
        return m_bUseDataAccessControl;
    }

    @Override
    protected void setupListener(JTable table) {
        // Keeps the base class selection handling and adds the association-panel refresh on top.
        super.setupListener(table);
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent evt) {
                        // The fields are read when a selection event fires, not when the listener
                        // is attached. By then the constructor has set both user and job type
                        // association panels in either branch.
                        m_panelAssocUserWithJobtype.repaint();
                        m_panelAssocJobtypeWithUser.repaint();
                        // the work group / data group panels exist only when data access control is used
                        if (m_panelAssocWorkgroupWithDatagroup != null) {
                            m_panelAssocWorkgroupWithDatagroup.repaint();
                        }
                        if (m_panelAssocDatagroupWithWorkgroup != null) {
                            m_panelAssocDatagroupWithWorkgroup.repaint();
                        }
                        m_panelAssocUserWithJobtype.getTable().revalidate();
                        m_panelAssocJobtypeWithUser.getTable().revalidate();
                        if (m_panelAssocWorkgroupWithDatagroup != null) {
                            m_panelAssocWorkgroupWithDatagroup.revalidate();
                        }
                        if (m_panelAssocDatagroupWithWorkgroup != null) {
                            m_panelAssocDatagroupWithWorkgroup.revalidate();
                        }
                    }
                });
    }

    /**
     * Any PROPERTY_NAME change from any of the properties panels marks the tool dirty. The event's
     * old and new values are not examined.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        m_cmds.setDirtyBit();
    }
}
