package com.nortaro.core.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.impl.ActionObjectInfoImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.TextInteractor;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A change of an attribute whose audit setting asks for a reason (state 4): the audit client shows
 * the reason for change dialog, and the reason chosen there is stored with the audit record.
 */
public class ReasonForChangeTest
{
    @Test
    public void reasonChosenInTheDialogIsStoredWithTheRecord() throws Exception
    {
        CoreDatabase.reset();
        // the User type and its audit map in the 21CFR-11 audit group
        CoreDatabase.run("com.nortaro.core.security.audit.UserMap");
        // auditing needs a logged-in user: the text interactor's administrator
        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        // the full name is to be audited with a reason, as the audit configuration sets it
        AuditConfigSP config = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        DataGroup security = ((DataGroupSP) ProxyFactory.instance().getSyncSPProxy("DataGroupSP")).query("21CFR-11");
        AuditMap map = config.queryAuditMap(security.getID(), "User");
        map.getAuditSetting("FullName").setAuditing(4);
        config.update(map);

        AuditClient client = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
        ABID user = ABID.getOneUniqueID();
        assertTrue(change(client, user, "Jane Doe", "Joan Doe", "OK"));
        // the same field changed again before the changes are accepted, and the reason dialog cancelled
        assertFalse(change(client, user, "Joan Doe", "June Doe", "Cancel"));
        ABID txn = client.getDefaultTransaction();
        client.acceptChanges();
        ((AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP")).commit(txn);

        assertEquals(Arrays.asList(Arrays.asList("Jane Doe", "Joan Doe", "Correction of an error")),
            CoreDatabase.rows("SELECT old_value, new_value, reason_text FROM iaaud_audit_record_detail"));
    }

    @Test
    public void aPredefinedReasonIsLimitedToItsConfiguredLength()
    {
        assertEquals(255, new AuditReasons().getMaxLength(AuditFieldLengths.PREDEFINED_REASON));
    }

    /** Changes jdoe's full name from oldName to newName and answers the reason dialog with button. */
    private static boolean change(final AuditClient client, final ABID user, final String oldName, final String newName,
        String button) throws Exception
    {
        final boolean[] audited = new boolean[1];
        Thread change = new Thread(new Runnable()
        {
            public void run()
            {
                audited[0] = client.attributeModified21CFR11("User", "jdoe", user, new Integer(0), new Integer(0),
                    new String[] { "FullName" }, oldName, newName);
            }
        });
        change.start();
        final ReasonForChangeDlg dialog = CoreGui.showing(ReasonForChangeDlg.class);
        final JComboBox reasons = CoreGui.find(dialog, JComboBox.class);
        final AbstractButton pressed = CoreGui.button(dialog, button);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                reasons.setSelectedIndex(0);
                pressed.doClick();
            }
        });
        change.join(30000);
        return audited[0];
    }

    @Test
    public void anAttributeChangeIsAuditedWhileAnAuditedActionIsPending() throws Exception
    {
        CoreDatabase.reset();
        // an application's action group, audited in the default audit group with the plates' data group
        CoreDatabase.installPlateEditor();
        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        DataGroup plates = ((DataGroupSP) ProxyFactory.instance().getSyncSPProxy("DataGroupSP")).insert(new DataGroup("Plates", "Plate documents"));
        AuditConfigSP config = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        AuditGroup group = config.queryDefaultAuditGroup();
        group.addDataGroup(plates);
        group.enable("audit");
        group = config.update(group);
        ActionGroupAuditInfo signingAudit = config.queryActionGroup(plates.getID(), "Plate signing");
        signingAudit.setAuditing(5);
        config.update(signingAudit);
        // the full name audited without a reason
        DataGroup security = ((DataGroupSP) ProxyFactory.instance().getSyncSPProxy("DataGroupSP")).query("21CFR-11");
        AuditMap map = config.queryAuditMap(security.getID(), "User");
        map.getAuditSetting("FullName").setAuditing(5);
        config.update(map);

        AuditClient client = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
        ActionObjectInfoImpl plate = new ActionObjectInfoImpl();
        plate.setID(ABID.getOneUniqueID());
        plate.setName("plate-1");
        plate.setType("Plate");
        plate.setMajorVersion(new Integer(0));
        plate.setMinorVersion(new Integer(0));
        plate.setDataGroup(plates);
        assertTrue(client.actionOccurred(plates.getID(), "Plate Editor:Plates:Sign", Collections.singletonList(plate)));
        assertTrue(client.attributeModified21CFR11("User", "jdoe", ABID.getOneUniqueID(), new Integer(0), new Integer(0),
            new String[] { "FullName" }, "Jane Doe", "Joan Doe"));
        ABID txn = client.getDefaultTransaction();
        client.acceptChanges();
        ((AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP")).commit(txn);

        // the action's record and the change's
        assertEquals(2, CoreDatabase.rows("SELECT * FROM iaaud_audit_record").size());
        assertEquals(Arrays.asList(Arrays.asList("Joan Doe")),
            CoreDatabase.rows("SELECT new_value FROM iaaud_audit_record_detail WHERE old_value = 'Jane Doe'"));
    }
}
