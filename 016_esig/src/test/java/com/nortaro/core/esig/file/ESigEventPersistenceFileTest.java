/*
 * Drives the e-signature service ESigSPImpl with ESigEventPersistenceFile selected through a
 * system property, writing under a fresh temporary folder for each test. The class setup builds
 * one action group holding one action. It registers a proxy as the ActionGroupESigInfoSP service,
 * and the proxy answers only for that group's ID. One test records two events and checks the
 * fields read back and the query filters. The other edits the written file by hand and expects
 * both a further write and a read to fail.
 */
package com.nortaro.core.esig.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ActionGroupESigInfoSP;
import com.nortaro.core.esig.ESigEventDetailHistory;
import com.nortaro.core.esig.ESigEventHistory;
import com.nortaro.core.esig.ESigRuntimeException;
import com.nortaro.core.esig.ESigSP;
import com.nortaro.core.esig.impl.ActionGroupESigInfoImpl;
import com.nortaro.core.esig.impl.ESigActionImpl;
import com.nortaro.core.esig.impl.ESigEventDetailImpl;
import com.nortaro.core.esig.impl.ESigEventHistoryQueryImpl;
import com.nortaro.core.esig.impl.ESigEventImpl;
import com.nortaro.core.esig.impl.ESigMapImpl;
import com.nortaro.core.esig.impl.ESigSPImpl;
import com.nortaro.core.security.TestServices;
import com.nortaro.core.security.file.RecordConfigurationImpl;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Collection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * E-signature events recorded through the e-signature service into its file form and read back.
 */
public class ESigEventPersistenceFileTest
{
    /**
     * JUnit creates a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by both tests and by the registered service proxy.
     */
    private static final ActionGroupESigInfoImpl APPROVAL = new ActionGroupESigInfoImpl();

    @BeforeClass
    public static void useFilePersistence()
    {
        System.setProperty("com.nortaro.core.esig.impl.ESigEventPersistence", ESigEventPersistenceFile.class.getName());
        APPROVAL.setName("Approve plate");
        ESigActionImpl action = new ESigActionImpl();
        action.setName("Approve");
        APPROVAL.addESigAction(action);
        // Every method of the proxy returns APPROVAL when its first argument equals APPROVAL's ID,
        // and null otherwise. The details use a fresh action ID, so the "Approve" action name the
        // test expects can only come from the action inside APPROVAL.
        TestServices.register(ActionGroupESigInfoSP.NAME, Proxy.newProxyInstance(
            ActionGroupESigInfoSP.class.getClassLoader(), new Class[] { ActionGroupESigInfoSP.class },
            (proxy, method, args) -> APPROVAL.getID().equals(args[0]) ? APPROVAL : null));
    }

    @Before
    public void useTemporaryFolder() throws Exception
    {
        // Points the record directory at this test's folder, so each test starts with no stored
        // events.
        RecordConfigurationImpl.instance().setDirectory(folder.getRoot().getAbsolutePath());
    }

    /**
     * Takes the plate ID as a parameter so the test can compare it after reading back. The local
     * time is fixed for an exact millisecond check.
     */
    private ESigEventImpl signing(String loginName, ABID plateID, byte[] coreKey)
    {
        ESigEventImpl event = new ESigEventImpl();
        event.setUserID(ABID.getOneUniqueID());
        event.setUserLoginID(loginName);
        event.setUserFullname("Jane Doe");
        event.setTimestampLocal(new Timestamp(1200000000120L));
        ESigMapImpl map = new ESigMapImpl();
        map.setESigConfigID(ABID.getOneUniqueID());
        map.setESigConfigMajorVersion(Integer.valueOf(1));
        map.setESigConfigMinorVersion(Integer.valueOf(2));
        map.setESigMethodID(ABID.getOneUniqueID());
        map.setESigMethodMajorVersion(Integer.valueOf(1));
        map.setESigMethodMinorVersion(Integer.valueOf(0));
        event.setESigMap(map);

        ESigEventDetailImpl detail = new ESigEventDetailImpl();
        detail.setObjectID(plateID);
        detail.setObjectName("Plate 7");
        detail.setObjectMajorVersion(Integer.valueOf(3));
        detail.setObjectMinorVersion(Integer.valueOf(1));
        detail.setObjectType("Plate");
        detail.setObjectInfo(new Object[] { "wells", "A1" });
        detail.setCoreDataKey(coreKey);
        detail.setActionGroupESigInfoID(APPROVAL.getID());
        detail.setActionGroupESigInfoMajorVersion(Integer.valueOf(1));
        detail.setActionGroupESigInfoMinorVersion(Integer.valueOf(0));
        // A fresh action ID that matches nothing registered.
        detail.setESigActionID(ABID.getOneUniqueID());
        detail.setESigActionMajorVersion(Integer.valueOf(1));
        detail.setESigActionMinorVersion(Integer.valueOf(0));
        detail.setAuditGroupID(ABID.getOneUniqueID());
        detail.setAuditGroupMajorVersion(Integer.valueOf(1));
        detail.setAuditGroupMinorVersion(Integer.valueOf(0));
        event.addEventDetail(detail);
        return event;
    }

    @Test
    public void aRecordedEventIsReadBackWithItsDetailsAndFoundByItsCriteria()
    {
        ESigSP service = ESigSPImpl.instance();
        ABID plateID = ABID.getOneUniqueID();
        // 0x7f and 0x80 lie on both sides of the signed-byte boundary, so the key round trip
        // covers positive and negative bytes.
        byte[] coreKey = { 0x01, (byte) 0xab, 0x7f, (byte) 0x80 };
        ESigEventImpl event = signing("jdoe", plateID, coreKey);
        service.update(event);
        // The second event has a null core data key.
        service.update(signing("asmith", ABID.getOneUniqueID(), null));

        Collection all = service.queryESigEventHistory();
        assertEquals(2, all.size());
        ESigEventHistory read = (ESigEventHistory) all.iterator().next();
        assertEquals(event.getID(), read.getID());
        assertEquals("jdoe", read.getUserLoginID());
        assertEquals("Jane Doe", read.getUserFullname());
        assertEquals(1200000000120L, read.getTimestampLocal().getTime());
        // Exactly one detail is read back for the one detail written.
        assertEquals(1, read.getESigEventDetails().size());
        ESigEventDetailHistory detail = (ESigEventDetailHistory) read.getESigEventDetails().iterator().next();
        assertEquals(plateID, detail.getObjectID());
        assertEquals("Plate 7", detail.getObjectName());
        assertEquals(Integer.valueOf(3), detail.getObjectMajorVersion());
        // The two object-info elements come back joined with a dot.
        assertEquals("wells.A1", detail.getObjectInfo());
        assertArrayEquals(coreKey, detail.getCoreDataKey());
        assertEquals("Approve plate", detail.getActionGroupESigInfoName());
        assertEquals("Approve", detail.getESigActionName());

        ESigEventHistoryQueryImpl query = new ESigEventHistoryQueryImpl();
        // "plate 7" matches "Plate 7" ignoring case, and both events carry that name, so the login
        // "SMITH" alone narrows the result to asmith.
        query.setObjectName("plate 7");
        query.setUserLoginID("SMITH");
        Collection found = service.queryESigEventHistory(query);
        assertEquals(1, found.size());
        assertEquals("asmith", ((ESigEventHistory) found.iterator().next()).getUserLoginID());
        // The criteria combine, and "Reject" is not part of "Approve plate", so adding it leaves
        // no match.
        query.setActionGroupName("Reject");
        assertEquals(0, service.queryESigEventHistory(query).size());
    }

    @Test
    public void anEventFileChangedOutsideThePersistenceIsRefused() throws Exception
    {
        ESigSP service = ESigSPImpl.instance();
        service.update(signing("jdoe", ABID.getOneUniqueID(), null));
        // The events file the service wrote inside this test's folder.
        String file = RecordConfigurationImpl.instance().getFullyQualifiedEsigName();
        String written = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        // Only the stored login text is changed, in the key=<value> form the file uses, and
        // everything else stays as written.
        Files.write(Paths.get(file), written.replace("userloginid=<jdoe>", "userloginid=<mallory>").getBytes(StandardCharsets.UTF_8));

        try
        {
            // A further write must fail with an ESigRuntimeException whose cause is a
            // SecurityException.
            service.update(signing("jdoe", ABID.getOneUniqueID(), null));
            fail("an event file that no longer matches its checksum must not be written");
        }
        catch (ESigRuntimeException expected)
        {
            assertTrue(expected.getCause() instanceof SecurityException);
        }
        try
        {
            // A read must fail too; here any ESigRuntimeException is accepted and its cause is not
            // checked.
            service.queryESigEventHistory();
            fail("an event file that no longer matches its checksum must not be read");
        }
        catch (ESigRuntimeException expected)
        {
        }
    }
}
