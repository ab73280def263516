package com.nortaro.core.esig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.impl.ActionObjectInfoImpl;
import com.nortaro.core.esig.gui.ESigHistoryViewerPF;
import com.nortaro.core.esig.gui.ESigVerificationDialog;
import com.nortaro.core.esig.impl.ESigChecksummer;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.TextInteractor;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionListener;
import com.nortaro.core.security.fac.SecureActionRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * An application's secured action (ESigSecureAction) whose action group demands an e-signature,
 * run through the SecureActionRunner of the two-tier configuration: the e-signature dialog shows;
 * the logged-in user's password signs it and records the signature event, which the e-signature
 * history viewer then shows; a wrong one is refused, and the action, cancelled from the dialog
 * then, is not signed.
 */
public class ESigSecureActionTest
{
    private static final List OUTCOMES = Collections.synchronizedList(new ArrayList());

    /** Types user name and password into the shown e-signature dialog and presses button. */
    private static void sign(final String user, final String password, final String button) throws Exception
    {
        final Window dialog = CoreGui.showing(ESigVerificationDialog.class);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                CoreGui.find(dialog, JTextFieldAPV.class).setText(user);
                JPasswordField field = CoreGui.find(dialog, JPasswordField.class);
                field.setText(password);
                // as typed: the dialog enables OK on a key release
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
                CoreGui.button(dialog, button).doClick();
            }
        });
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(100);
    }

    @Test
    public void signatureDialogGuardsTheActionAndTheSignatureIsRecorded() throws Exception
    {
        CoreDatabase.reset();
        // the security audit setup (21CFR-11 groups), then the application and its action group, in the default audit group
        CoreDatabase.installPlateEditor();

        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        // the plates' data group in the default audit group, and signing on, as the security administration and the audit
        // and e-signature configuration set them: globally, in the audit group, for the action group
        DataGroup plates = ((DataGroupSP) ProxyFactory.instance().getSyncSPProxy("DataGroupSP")).insert(new DataGroup("Plates", "Plate documents"));
        ESigSP esig = (ESigSP) ProxyFactory.instance().getSyncSPProxy(ESigSP.NAME);
        ESigConfig config = esig.queryESigConfig();
        config.setESigEnabled(Boolean.TRUE);
        esig.update(config);
        AuditConfigSP audit = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy(AuditConfigSP.NAME);
        AuditGroup group = audit.queryDefaultAuditGroup();
        group.addDataGroup(plates);
        group.enable("esig");
        group = audit.update(group);
        ActionGroupESigInfoSP infos = (ActionGroupESigInfoSP) ProxyFactory.instance().getSyncSPProxy(ActionGroupESigInfoSP.NAME);
        ActionGroupESigInfo info = infos.query("Plate signing", group);
        info.setESigEnabled(true);
        info.setChallengeText("Sign the plate?");
        info.getESigAction("Plate Editor:Plates:Sign").setMeaning("I approve this plate.");
        infos.update(info);

        final SecureActionRunner runner = (SecureActionRunner) ProxyFactory.instance().getSyncSPProxy(SecureActionRunner.NAME);
        runner.addListener(new SecureActionListener()
        {
            public void preAction(SecureAction action, User user) { }
            public void postAction(SecureAction action, User user) { }
            public void succeeded(SecureAction action, User user) { OUTCOMES.add("succeeded"); }
            public void failed(SecureAction action, User user, Throwable t) { OUTCOMES.add("failed"); }
            public void cancelled(SecureAction action, User user) { OUTCOMES.add("cancelled"); }
            public String getName() { return "outcomes"; }
        }, null);
        final ActionObjectInfoImpl plate = new ActionObjectInfoImpl();
        plate.setID(ABID.getOneUniqueID());
        plate.setName("plate-1");
        plate.setType("Plate");
        plate.setMajorVersion(new Integer(0));
        plate.setMinorVersion(new Integer(0));
        plate.setDataGroup(plates);

        final ESigSecureAction sign = new ESigSecureAction("Plate Editor:Plates:Sign", Collections.singletonList(plate), new ESigChecksummer());
        Thread run = new Thread(() -> runner.run(sign));
        run.start();
        sign("Administrator", "Administrator", "OK");
        run.join(30000);
        assertEquals(Arrays.asList("succeeded"), OUTCOMES);
        assertEquals(Arrays.asList(Arrays.asList("Administrator", "plate-1", "I approve this plate.")),
            CoreDatabase.rows("SELECT e.userloginid, d.object_name, a.meaning_text FROM iaesg_event e, iaesg_event_detail d, iaesg_action a"
                + " WHERE d.ee_id = e.event_id AND d.ea_id = a.action_id AND d.ea_major_version = a.major_version"
                + " AND d.ea_minor_version = a.minor_version"));

        OUTCOMES.clear();
        run = new Thread(() -> runner.run(sign));
        run.start();
        sign("Administrator", "wrong", "OK");
        // refused with a message, and asked again
        final JDialog message = CoreGui.showing(JDialog.class);
        assertTrue(CoreGui.find(message, JOptionPane.class) != null);
        SwingUtilities.invokeLater(() -> message.dispose());
        sign("Administrator", "", "Cancel");
        run.join(30000);
        assertEquals(Arrays.asList("cancelled"), OUTCOMES);
        assertEquals(1, CoreDatabase.rows("SELECT * FROM iaesg_event").size());

        // the e-signature history viewer: a new query (all signatures) run from its tool bar shows the signature
        System.setProperty("com.nortaro.core.esig.ChecksumInitializer", "com.nortaro.core.esig.impl.ESigChecksumInitializer");
        new File("QueryManager.xml").deleteOnExit();
        final ESigHistoryViewerPF viewer = new ESigHistoryViewerPF();
        SwingUtilities.invokeLater(() -> button(viewer, "New Query").doClick());
        final Window query = CoreGui.showing(JDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            CoreGui.find(query, JTextFieldAPV.class).setText("All signatures");
            CoreGui.button(query, "OK").doClick();
        });
        final List shown = new ArrayList();
        SwingUtilities.invokeAndWait(() -> {
            button(viewer, "Execute Query").doClick();
            cells(viewer.getDetailPane(), shown);
        });
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Administrator", "plate-1", "Plate signing", "Plate Editor:Plates:Sign")));

        // Edit Query opens the saved query with its values
        SwingUtilities.invokeLater(() -> button(viewer, "Edit Query").doClick());
        final Window edit = CoreGui.showing(JDialog.class);
        final String[] name = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            name[0] = CoreGui.find(edit, JTextFieldAPV.class).getText();
            CoreGui.button(edit, "Cancel").doClick();
        });
        assertEquals("All signatures", name[0]);
    }

    private static JButton button(ESigHistoryViewerPF viewer, String name)
    {
        return CoreGui.find(viewer.getToolBar(), JButton.class, b -> name.equals(b.getName()));
    }

    /** The values of every table's cells. */
    private static void cells(Component c, List into)
    {
        if (c instanceof JTable)
            for (int row = 0; row < ((JTable) c).getRowCount(); row++)
                for (int col = 0; col < ((JTable) c).getColumnCount(); col++)
                    into.add(String.valueOf(((JTable) c).getValueAt(row, col)));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                cells(child, into);
    }
}
