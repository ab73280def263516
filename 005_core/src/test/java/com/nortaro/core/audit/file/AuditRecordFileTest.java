/*
 * Stores audit records through AuditRecordFile in a temporary folder and reads them back with
 * fresh instances. It checks that an attribute change returns with all its fields and that a
 * whole-word login-name condition narrows the result. It also checks that commas, line breaks and
 * a percent sign in values survive, and that an action record is found by its object's name. A
 * last test edits the record file directly and expects both writing and reading to be refused
 * because the file no longer matches its checksum file.
 */
package com.nortaro.core.audit.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.QueryBuilderFile;
import com.nortaro.core.audit.impl.ActionObjectInfoImpl;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.security.file.ChecksumManager;
import com.nortaro.core.security.file.RecordConfigurationImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Audit records kept in the record file with its checksum file, as the file persistence of the
 * audit trail writes and reads them.
 */
public class AuditRecordFileTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ABID plateID = ABID.getOneUniqueID();
    private final ABID mapID = ABID.getOneUniqueID();
    private String auditFile;

    /**
     * The record configuration is shared through instance(), so each test points its directory at
     * the fresh temporary folder before any record file is opened.
     */
    @Before
    public void useTemporaryFolder() throws Exception
    {
        RecordConfigurationImpl.instance().setDirectory(folder.getRoot().getAbsolutePath());
        auditFile = RecordConfigurationImpl.instance().getFullyQualifiedAuditName();
    }

    /**
     * Every change made here concerns the same plate and map with versions 1.0; only the record's
     * own two IDs, the login name, the values and the client time differ.
     */
    private AuditRecordAttribute change(String userName, String oldValue, String newValue, long clientTime)
    {
        AuditRecordAttribute record = new AuditRecordAttribute(ABID.getOneUniqueID(), ABID.getOneUniqueID(),
            "Plate", "Plate 7", plateID, Integer.valueOf(1), Integer.valueOf(0), new Object[] { "wells", "A1" },
            oldValue, newValue, "Assay");
        record.setUserName(userName);
        record.setReasonText("Typing error");
        record.setClientDateCreated(new Timestamp(clientTime));
        record.setClientTimeZoneID("UTC");
        record.setMapID(mapID);
        record.setMapMajorVersion(Integer.valueOf(1));
        record.setMapMinorVersion(Integer.valueOf(0));
        return record;
    }

    @Test
    public void recordsWrittenToTheFileAreReadBackAndQueried() throws Exception
    {
        // A fixed client time lets the read-back compare the milliseconds exactly.
        long clientTime = 1200000000120L;
        new AuditRecordFile().insertAuditRecords(new AuditRecord[] {
            change("jdoe", "10", "12", clientTime), change("asmith", "12", "15", clientTime + 1000) });
        // A write leaves a checksum file next to the record file.
        assertTrue(new File(ChecksumManager.getNameOfChecksumFile(auditFile)).exists());

        // A new instance reads only what is in the file, so the records must have been written to
        // disk and not held in memory.
        AuditRecordFile reread = new AuditRecordFile();
        // An empty condition string applies no filter, so both changes to the plate come back.
        assertEquals(2, reread.getAuditRecordsForType(plateID, "").length);

        QueryBuilderFile query = new QueryBuilderFile();
        query.setMatchWholeWord(true);
        query.addLoginNameCondition("jdoe");
        // With whole-word matching, the login-name condition matches only the first change.
        AuditRecord[] found = reread.getAuditRecordsForType(plateID, query.getAttributeConditions());
        assertEquals(1, found.length);
        AuditRecordAttribute record = (AuditRecordAttribute) found[0];
        assertEquals("jdoe", record.getUserName());
        assertEquals("10", record.getOldValue());
        assertEquals("12", record.getNewValue());
        assertEquals("Typing error", record.getReasonText());
        assertEquals("Plate 7", record.getInstanceName());
        assertEquals(mapID, record.getMapID());
        assertArrayEquals(new Object[] { "wells", "A1" }, record.getAttributePath());
        assertEquals(clientTime, record.getClientDateCreated().getTime());
    }

    @Test
    public void valuesWithCommasAndLineBreaksAreReadBackAsWritten() throws Exception
    {
        // Commas, a CR LF line break and a percent sign in the values must not split fields or
        // records when the file is read back.
        AuditRecordAttribute change = change("jdoe", "1,000", "1,200\r\nper SOP 5%", System.currentTimeMillis());
        change.setReasonText("Typing error, see log");
        new AuditRecordFile().insertAuditRecords(new AuditRecord[] { change });

        AuditRecordAttribute record = (AuditRecordAttribute) new AuditRecordFile().getAuditRecordsForType(plateID, "")[0];
        assertEquals("1,000", record.getOldValue());
        assertEquals("1,200\r\nper SOP 5%", record.getNewValue());
        assertEquals("Typing error, see log", record.getReasonText());
    }

    @Test
    public void anActionRecordWrittenToTheFileIsReadBackAndFoundByItsObjectName() throws Exception
    {
        ActionObjectInfoImpl plate = new ActionObjectInfoImpl();
        plate.setID(plateID);
        plate.setName("Plate 7");
        plate.setMajorVersion(Integer.valueOf(1));
        plate.setMinorVersion(Integer.valueOf(0));
        plate.setType("Plate");
        plate.setAttrPath(new Object[] { "wells" });
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // An action record carries its objects in a list; the first text argument comes back as
        // the reason text and "Plates" is the action group the query names.
        new AuditRecordFile().insertAuditRecords(new AuditRecord[] { new AuditRecordAction(ABID.getOneUniqueID(),
            ABID.getOneUniqueID(), "Sign off", now, now, "UTC", "UTC", "jdoe", "John Doe", "host", mapID,
            Integer.valueOf(1), Integer.valueOf(0), "Plates", null, null, Collections.singletonList(plate), "Sign") });

        QueryBuilderFile query = new QueryBuilderFile();
        query.addObjectNameCondition("Plate 7");
        // The object-name condition goes into the action conditions and is matched against the
        // action objects in the record.
        AuditRecord[] found = new AuditRecordFile().getAuditRecordsForAction("Plates", query.getActionConditions());
        assertEquals(1, found.length);
        assertEquals("Sign off", found[0].getReasonText());
        assertEquals("Plate 7", ((ActionObjectInfoImpl) ((AuditRecordAction) found[0]).getActionObjectInfos().iterator().next()).getName());
    }

    @Test
    public void aRecordFileChangedOutsideThePersistenceIsRefused() throws Exception
    {
        AuditRecordFile store = new AuditRecordFile();
        store.insertAuditRecords(new AuditRecord[] { change("jdoe", "10", "12", System.currentTimeMillis()) });
        String written = new String(Files.readAllBytes(Paths.get(auditFile)), StandardCharsets.UTF_8);
        // Rewrites the stored text NEW_VALUE=12 to NEW_VALUE=99 behind the persistence, so the
        // record file no longer matches its checksum file.
        Files.write(Paths.get(auditFile), written.replace("NEW_VALUE=12", "NEW_VALUE=99").getBytes(StandardCharsets.UTF_8));

        try
        {
            // A write through an instance created before the edit must fail; the file check
            // surfaces as an AuditRuntimeException that wraps a SecurityException.
            store.insertAuditRecords(new AuditRecord[] { change("jdoe", "12", "13", System.currentTimeMillis()) });
            fail("a record file that no longer matches its checksum must not be written");
        }
        catch (AuditRuntimeException expected)
        {
            assertTrue(expected.getCause() instanceof SecurityException);
        }
        try
        {
            // Constructing a new instance reads the file, and the mismatch surfaces directly as a
            // SecurityException.
            new AuditRecordFile();
            fail("a record file that no longer matches its checksum must not be read");
        }
        catch (SecurityException expected)
        {
        }
    }
}
