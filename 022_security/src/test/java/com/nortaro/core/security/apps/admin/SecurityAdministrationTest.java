package com.nortaro.core.security.apps.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.apv.gui.JTreeTableAPV;
import com.nortaro.core.apv.gui.JTreeTableModelAdapterAPV;
import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.auth.SwingChangePswdDialog;
import com.nortaro.core.security.auth.TextInteractor;
import com.nortaro.core.security.auth.impl.AuthenticationPolicySPImpl;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.fac.impl.FuncPrivImpl;
import com.nortaro.core.security.fac.impl.ModulePrivImpl;
import com.nortaro.core.security.util.DocumentManagerForFAB;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/**
 * The security administration (AdminToolAccPF) as the first administrator, logged in, uses it: the
 * password policies set in its dialog are stored in the policy document; a user, data group, job type
 * and work group named in its New wizards are stored when saved and show in its tree.
 */
public class SecurityAdministrationTest
{
    private AdminToolAccPF mAdmin;

    /** The security administration of the first administrator, on a fresh database with the security audit setup. */
    private AdminToolAccPF administrator() throws Exception
    {
        CoreDatabase.reset();
        CoreDatabase.run("com.nortaro.core.security.audit.UserMap");
        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        return mAdmin = new AdminToolAccPF();
    }

    /** Closed as the shell closes it (its cache of security objects is dropped). */
    @After
    public void close()
    {
        if (mAdmin != null)
            mAdmin.shutdown();
    }

    /** The field laid out after the component with this text (a label or a radio button). */
    private static JTextField fieldAfter(Container dialog, String text)
    {
        Component label = CoreGui.find(dialog, JComponent.class, c -> (c instanceof JLabel && text.equals(((JLabel) c).getText()))
            || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())));
        Component[] row = label.getParent().getComponents();
        for (int i = 0; i < row.length - 1; i++)
            if (row[i] == label)
                return (JTextField) row[i + 1];
        throw new AssertionError(text);
    }

    @Test
    public void attemptsAndSuspensionSetInTheDialogAreStored() throws Exception
    {
        final AdminToolAccPF admin = administrator();
        SwingUtilities.invokeLater(() -> CoreGui.button(admin.getMenuBar(), "Password Policies").doClick());
        final AuthPoliciesDlg policies = CoreGui.showing(AuthPoliciesDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            fieldAfter(policies, "Max Login Attempts").setText("5");
            CoreGui.button(policies, "Suspend for").doClick();
            fieldAfter(policies, "Suspend for").setText("30");
            CoreGui.button(policies, "OK").doClick();
        });

        MaxFailureAttemptsPolicy stored =
            (MaxFailureAttemptsPolicy) new AuthenticationPolicySPImpl().query(MaxFailureAttemptsPolicy.NAME);
        assertEquals(5, stored.getMaxAttempts());
        assertEquals(MaxFailureAttemptsPolicy.SUSPEND_USER, stored.getUserStateUponFailure());
        assertEquals(30, stored.getSuspensionTime());
    }

    /** The commands of the first administrator's security administration, shown in a window. */
    private Commands shown() throws Exception
    {
        CoreGui.show(administrator());
        return (Commands) mAdmin.m_app.getCommands();
    }

    /** Runs the New command's wizard with the name typed in, then Save, as the administrator does. */
    private static void createAndSave(final Commands commands, final Action create, String name) throws Exception
    {
        SwingUtilities.invokeLater(() -> create.actionPerformed(null));
        CoreGui.runWizard(name);
        SwingUtilities.invokeAndWait(() -> commands.m_actionSave.actionPerformed(null));
    }

    /** The names of the security objects the navigator tree shows. */
    private List<String> treeNames()
    {
        List<String> names = new ArrayList<String>();
        Enumeration<?> nodes = ((DefaultMutableTreeNode) mAdmin.m_app.m_treeNavigator.getTree().getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            Object o = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
            if (o instanceof SecBaseObject)
                names.add(((SecBaseObject) o).getName());
        }
        return names;
    }

    @Test
    public void dataGroupJobTypeAndWorkGroupNamedInTheirWizardsAreStoredOnSave() throws Exception
    {
        final Commands commands = shown();
        createAndSave(commands, commands.m_actionNewDataGroup, "Plates");
        createAndSave(commands, commands.m_actionNewJobtype, "Analysts");
        createAndSave(commands, commands.m_actionNewWorkgroup, "Lab A");

        assertEquals(Arrays.asList(Arrays.asList("Plates")),
            CoreDatabase.rows("SELECT name FROM iasec_data_group WHERE name <> '21CFR-11'"));
        assertEquals(Arrays.asList(Arrays.asList("Admin JT"), Arrays.asList("Analysts")),
            CoreDatabase.rows("SELECT jobtype_name FROM iasec_jobtype ORDER BY jobtype_name"));
        assertEquals(Arrays.asList(Arrays.asList("Lab A")), CoreDatabase.rows("SELECT name FROM iasec_work_group"));
        assertTrue(treeNames().containsAll(Arrays.asList("Plates", "Analysts", "Lab A")));
    }

    /** The component as painted into an image of its size. */
    private static BufferedImage painted(Component c)
    {
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /** The New Job Type wizard at its properties page, after the installer's applications are installed and reloaded. */
    private WizardManagerDialog newJobTypeWizard(final Commands commands, String installer, String file) throws Exception
    {
        CoreDatabase.run(installer, file);
        SwingUtilities.invokeAndWait(() -> CoreGui.button(mAdmin.getMenuBar(), "Reload...").doClick());
        SwingUtilities.invokeLater(() -> commands.m_actionNewJobtype.actionPerformed(null));
        final WizardManagerDialog wizard = CoreGui.showing(WizardManagerDialog.class);
        SwingUtilities.invokeAndWait(() -> CoreGui.find(wizard, JButton.class, b -> "Next".equals(b.getName())).doClick());
        return wizard;
    }

    /**
     * The New Job Type wizard's Installed Elements, after the core applications are installed and
     * reloaded: each row of the tree column is painted as the tree paints its own row there (the
     * first row's node showed in every row).
     */
    @Test
    public void newJobTypeWizardShowsEachInstalledElementInItsRow() throws Exception
    {
        final WizardManagerDialog wizard = newJobTypeWizard(shown(),
            "com.nortaro.core.security.install.SecurityAppsBootStrap", "../018_presentation/home/security-bootstrap.xml");
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                JTreeTableAPV table = CoreGui.find(wizard, JTreeTableAPV.class, Component::isShowing);
                BufferedImage cells = painted(table);
                JTree tree = (JTree) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
                tree.setBounds(0, 0, table.getCellRect(0, 0, false).width, table.getHeight());
                BufferedImage rows = painted(tree);
                assertTrue(tree.getRowCount() > 1);
                for (int row = 0; row < tree.getRowCount(); row++)
                {
                    Rectangle cell = table.getCellRect(row, 0, false);
                    int y = tree.getRowBounds(row).y;
                    for (int i = 0; i < cell.width; i++)
                        for (int j = 0; j < cell.height; j++)
                            assertEquals("row " + row, rows.getRGB(i, y + j), cells.getRGB(cell.x + i, cell.y + j));
                }
            });
        }
        finally
        {
            SwingUtilities.invokeAndWait(wizard::dispose);
        }
    }

    /**
     * A click in the row of the table's tree column that shows name, as a user's (pressed, released,
     * clicked): on the node's expand handle, or on its Execute box.
     */
    private static void click(JTable table, String name, boolean handle)
    {
        JTree tree = ((JTreeTableModelAdapterAPV) table.getModel()).getTree();
        int row = 0;
        while (!name.equals(tree.getPathForRow(row).getLastPathComponent().toString()))
            row++;
        int x = handle ? tree.getRowBounds(row).x - ((BasicTreeUI) tree.getUI()).getRightChildIndent()
            : table.getCellRect(row, JobtypesTreeTableModel.COLUMN_EXECUTE, true).x + 5;
        int y = table.getCellRect(row, 0, true).y + table.getRowHeight() / 2;
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * In the New Job Type wizard's Installed Elements, AdminToolAcc and then Plate Editor (installed
     * from the functional access builder's file) are expanded with clicks on their handles, then each
     * is ticked, a module of it expanded and one function unticked: the saved job type holds the other
     * functions (the second click wrote the tree column's empty editor value into the model, which
     * expanded nothing).
     */
    @Test
    public void newJobTypeWizardExpandsASecondApplicationAndStoresFunctionsOfBoth() throws Exception
    {
        final Commands commands = shown();
        ModulePrivImpl plates = new ModulePrivImpl("Plates", "Plate documents");
        plates.addFunctionPriv(new FuncPrivImpl("Open", "Open a plate"));
        plates.addFunctionPriv(new FuncPrivImpl("Sign", "Sign a plate"));
        AppPrivImpl app = new AppPrivImpl("Plate Editor", "Edits plates");
        app.addModulePriv(plates);
        File fab = File.createTempFile("fab", ".xml");
        fab.deleteOnExit();
        new DocumentManagerForFAB().saveThisDocumentToXmlFile(new ArrayList<Object>(Arrays.asList(app)), fab);
        final WizardManagerDialog wizard = newJobTypeWizard(commands, "com.nortaro.core.security.fac.impl.AppInstaller", fab.getPath());
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                CoreGui.find(wizard, JTextField.class, Component::isShowing).setText("Analysts");
                JTable table = CoreGui.find(wizard, JTreeTableAPV.class, Component::isShowing);
                click(table, "AdminToolAcc", true);
                click(table, "Plate Editor", true);
                for (String[] names : new String[][] { { "AdminToolAcc", "Users", "Modify" }, { "Plate Editor", "Plates", "Sign" } })
                {
                    click(table, names[0], false);
                    click(table, names[1], true);
                    click(table, names[2], false);
                }
            });
            for (int i = 0; i < 10 && wizard.isShowing(); i++)
                SwingUtilities.invokeAndWait(() -> CoreGui.find(wizard, JButton.class, b -> "Next".equals(b.getName())).doClick());
        }
        finally
        {
            SwingUtilities.invokeAndWait(wizard::dispose);
        }
        SwingUtilities.invokeAndWait(() -> commands.m_actionSave.actionPerformed(null));

        assertEquals(Arrays.asList(Arrays.asList("AdminToolAcc", "Users", "Create"), Arrays.asList("Plate Editor", "Plates", "Open")),
            CoreDatabase.rows("SELECT app_name, module_name, function_name FROM iasec_priv_function JOIN iasec_application USING (app_id)"
                + " JOIN iasec_jobtype USING (jobtype_id) WHERE jobtype_name = ? AND module_name IN (?, ?) ORDER BY 1",
                "Analysts", "Users", "Plates"));
    }

    /** Moves the focus to the field, as a click into it does. */
    private static void focus(final JComponent field) throws Exception
    {
        for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
        {
            SwingUtilities.invokeAndWait(() -> field.requestFocus());
            Thread.sleep(100);
        }
        assertTrue(field.isFocusOwner());
    }

    /**
     * The user's name and full name typed in (the name is taken when the field is left), the
     * password set in its dialog and the administrators' job type ticked with a click (the first
     * administrator's job type has the association function).
     */
    @Test
    public void userNamedInTheWizardIsStoredOnSave() throws Exception
    {
        final Commands commands = shown();
        SwingUtilities.invokeLater(() -> commands.m_actionNewUser.actionPerformed(null));
        final WizardManagerDialog wizard = CoreGui.showing(WizardManagerDialog.class);
        final Runnable next = () -> CoreGui.find(wizard, JButton.class, b -> "Next".equals(b.getName())).doClick();
        SwingUtilities.invokeAndWait(next);
        SwingUtilities.invokeLater(() -> CoreGui.button(wizard, "Set Password").doClick());
        final SwingChangePswdDialog pswd = CoreGui.showing(SwingChangePswdDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            CoreGui.find(pswd, JTextField.class, f -> "NewPswd".equals(f.getName())).setText("secret1");
            CoreGui.find(pswd, JTextField.class, f -> "RetypePswd".equals(f.getName())).setText("secret1");
            CoreGui.button(pswd, "OK").doClick();
        });
        final JTextField name = CoreGui.find(wizard, JTextField.class, f -> "sbo name".equals(f.getName()));
        final JTextField fullName = CoreGui.find(wizard, JTextField.class, f -> "full name".equals(f.getName()));
        focus(name);
        SwingUtilities.invokeAndWait(() -> name.setText("jdoe"));
        focus(fullName);
        SwingUtilities.invokeAndWait(() -> fullName.setText("John Doe"));
        SwingUtilities.invokeAndWait(next);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = CoreGui.find(wizard, JTable.class, Component::isShowing);
            Rectangle cell = table.getCellRect(0, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
        });
        for (int i = 0; i < 10 && wizard.isShowing(); i++)
            SwingUtilities.invokeAndWait(next);
        SwingUtilities.invokeAndWait(() -> commands.m_actionSave.actionPerformed(null));

        assertEquals(Arrays.asList(Arrays.asList("jdoe", "John Doe", "Admin JT")),
            CoreDatabase.rows("SELECT username, fullname, jobtype_name FROM iasec_user u JOIN iasec_user_jobtype uj ON u.user_id = uj.user_id"
                + " JOIN iasec_jobtype j ON j.jobtype_id = uj.jobtype_id WHERE username <> 'Administrator'"));
        assertTrue(treeNames().contains("jdoe"));
    }

    /** A right click on a grouping node of the tree offers Expand All and Collapse All (the object commands showed). */
    @Test
    public void rightClickOnAGroupingNodeOffersExpandAndCollapse() throws Exception
    {
        final Commands commands = shown();
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = mAdmin.m_app.m_treeNavigator.getTree();
            Rectangle row = tree.getRowBounds(0);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, row.x + 1, row.y + 1, 1, true, MouseEvent.BUTTON3));
        });

        assertEquals('E', ((JMenuItem) commands.m_popup.getComponent(0)).getMnemonic());
    }
}
