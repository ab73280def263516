/*
 * Builds four batches of ten audit record attributes, each batch tied to one freshly generated
 * ABID, and sends them to the audit record service one batch at a time. Before sending, every
 * record in a batch is stamped with a new map id, map version 1.1, one shared creation Date and
 * the JVM's default time zone id. Each batch is inserted and committed under its own transaction
 * id, in the order recs1 to recs4, and then the JVM is ended.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.proxy.ProxyFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class cvAddRecords
{
    public static void main(String args[])
    {
        // One calendar is shared by all four batches; each set call overwrites the year, month and
        // day left by the one before, while the time of day from getInstance stays as it was.
        Calendar cal = Calendar.getInstance();
        
        // boid1 is passed as the first, second and fifth constructor argument of all ten records
        // below, so the whole batch refers to this one identifier.
        ABID boid1 = ABID.getOneUniqueID();
        // Calendar months count from zero, so 7 here is the eighth month; set only records the
        // fields, and the getTime call on the next line makes the calendar compute its time from
        // them.
        cal.set(2003, 7, 31);
        cal.getTime();
        // The ten records form two groups of five: the sixth argument is 1 for the first group and
        // 2 for the second, and the seventh counts 1 to 5 inside each group. The instance string
        // ends in 01 or 02 to match its group, and the one-element array and the old and new texts
        // follow the same position pattern.
        AuditRecordAttribute[] recs1 = {
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "6 inst 01", boid1, new Integer(1), new Integer(1), new Object[] {"a"}, "old 01", "new 01", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "3 inst 01", boid1, new Integer(1), new Integer(2), new Object[] {"b"}, "old 02", "new 02", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "9 inst 01", boid1, new Integer(1), new Integer(3), new Object[] {"c"}, "old 03", "new 03", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "0 inst 01", boid1, new Integer(1), new Integer(4), new Object[] {"d"}, "old 04", "new 04", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "4 inst 01", boid1, new Integer(1), new Integer(5), new Object[] {"e"}, "old 05", "new 05", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "6 inst 02", boid1, new Integer(2), new Integer(1), new Object[] {"a"}, "old 11", "new 11", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "3 inst 02", boid1, new Integer(2), new Integer(2), new Object[] {"b"}, "old 12", "new 12", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "9 inst 02", boid1, new Integer(2), new Integer(3), new Object[] {"c"}, "old 13", "new 13", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "0 inst 02", boid1, new Integer(2), new Integer(4), new Object[] {"d"}, "old 14", "new 14", "my product text"),
            new AuditRecordAttribute(boid1, boid1, "aa type 01", "4 inst 02", boid1, new Integer(2), new Integer(5), new Object[] {"e"}, "old 15", "new 15", "my product text") };
        
        // Second batch with its own id and type string; the same layout repeats with group values
        // 3 and 4 and texts numbered from 21.
        ABID boid2 = ABID.getOneUniqueID();
        cal.set(2003, 6, 31);
        cal.getTime();
        AuditRecordAttribute[] recs2 = {
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "6 inst 03", boid2, new Integer(3), new Integer(1), new Object[] {"a"}, "old 21", "new 21", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "3 inst 03", boid2, new Integer(3), new Integer(2), new Object[] {"b"}, "old 22", "new 22", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "9 inst 03", boid2, new Integer(3), new Integer(3), new Object[] {"c"}, "old 23", "new 23", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "0 inst 03", boid2, new Integer(3), new Integer(4), new Object[] {"d"}, "old 24", "new 24", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "4 inst 03", boid2, new Integer(3), new Integer(5), new Object[] {"e"}, "old 25", "new 25", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "6 inst 04", boid2, new Integer(4), new Integer(1), new Object[] {"a"}, "old 31", "new 31", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "3 inst 04", boid2, new Integer(4), new Integer(2), new Object[] {"b"}, "old 32", "new 32", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "9 inst 04", boid2, new Integer(4), new Integer(3), new Object[] {"c"}, "old 33", "new 33", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "0 inst 04", boid2, new Integer(4), new Integer(4), new Object[] {"d"}, "old 34", "new 34", "my product text"),
            new AuditRecordAttribute(boid2, boid2, "zz type 02", "4 inst 04", boid2, new Integer(4), new Integer(5), new Object[] {"e"}, "old 35", "new 35", "my product text") };
        
        // Third batch, with group values 5 and 6 and texts numbered from 41.
        ABID boid3 = ABID.getOneUniqueID();
        cal.set(2002, 6, 31);
        cal.getTime();
        AuditRecordAttribute[] recs3 = {
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "6 inst 05", boid3, new Integer(5), new Integer(1), new Object[] {"a"}, "old 41", "new 41", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "3 inst 05", boid3, new Integer(5), new Integer(2), new Object[] {"b"}, "old 42", "new 42", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "9 inst 05", boid3, new Integer(5), new Integer(3), new Object[] {"c"}, "old 43", "new 43", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "0 inst 05", boid3, new Integer(5), new Integer(4), new Object[] {"d"}, "old 44", "new 44", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "4 inst 05", boid3, new Integer(5), new Integer(5), new Object[] {"e"}, "old 45", "new 45", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "6 inst 06", boid3, new Integer(6), new Integer(1), new Object[] {"a"}, "old 51", "new 51", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "3 inst 06", boid3, new Integer(6), new Integer(2), new Object[] {"b"}, "old 52", "new 52", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "9 inst 06", boid3, new Integer(6), new Integer(3), new Object[] {"c"}, "old 53", "new 53", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "0 inst 06", boid3, new Integer(6), new Integer(4), new Object[] {"d"}, "old 54", "new 54", "my product text"),
            new AuditRecordAttribute(boid3, boid3, "ss type 02", "4 inst 06", boid3, new Integer(6), new Integer(5), new Object[] {"e"}, "old 55", "new 55", "my product text") };
            
        // Fourth batch, with group values 7 and 8 and texts numbered from 61, so across all
        // batches the group value runs from 1 to 8 without repeats.
        ABID boid4 = ABID.getOneUniqueID();
        cal.set(1963, 7, 22);
        cal.getTime();
        AuditRecordAttribute[] recs4 = {
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "6 inst 07", boid4, new Integer(7), new Integer(1), new Object[] {"a"}, "old 61", "new 61", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "3 inst 07", boid4, new Integer(7), new Integer(2), new Object[] {"b"}, "old 62", "new 62", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "9 inst 07", boid4, new Integer(7), new Integer(3), new Object[] {"c"}, "old 63", "new 63", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "0 inst 07", boid4, new Integer(7), new Integer(4), new Object[] {"d"}, "old 64", "new 64", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "4 inst 07", boid4, new Integer(7), new Integer(5), new Object[] {"e"}, "old 65", "new 65", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "6 inst 08", boid4, new Integer(8), new Integer(1), new Object[] {"a"}, "old 71", "new 71", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "3 inst 08", boid4, new Integer(8), new Integer(2), new Object[] {"b"}, "old 72", "new 72", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "9 inst 08", boid4, new Integer(8), new Integer(3), new Object[] {"c"}, "old 73", "new 73", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "0 inst 08", boid4, new Integer(8), new Integer(4), new Object[] {"d"}, "old 74", "new 74", "my product text"),
            new AuditRecordAttribute(boid4, boid4, "GG type 04", "4 inst 08", boid4, new Integer(8), new Integer(5), new Object[] {"e"}, "old 75", "new 75", "my product text") };

        // Rows are processed in array order, so recs1 is inserted and committed before recs2 is
        // touched.
        AuditRecordAttribute[][] all = {recs1, recs2, recs3, recs4};
        
        // The proxy is looked up by a service name string; if the returned object is not an
        // AuditRecordSP, the cast throws ClassCastException before any record is sent.
        AuditRecordSP m_auditRecordSP = (AuditRecordSP)ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");

        for(int ii = 0; ii < all.length; ii++)
        {
            AuditRecordAttribute[] ara = all[ii];
            
            // every record of a batch gets its own map id and the batch's creation time
            Date newdate = new Date();
            // The map fields are set here, after construction and before insert, so the array
            // passed to insert carries them.
            for(int jj = 0; jj < ara.length; jj++)
            {
                ara[jj].setMapID(ABID.getOneUniqueID());
                // Major 1 and minor 1 give every record map version 1.1.
                ara[jj].setMapMajorVersion(new Integer(1));
                ara[jj].setMapMinorVersion(new Integer(1));
                ara[jj].setClientDateCreated(newdate);
                // The zone id is that of the JVM running this program; it is read again for each
                // record.
                ara[jj].setClientTimeZoneID(TimeZone.getDefault().getID());
            }
            // A new transaction id per batch ties the insert and the commit below to one batch of
            // ten. An exception from either call ends main, so later batches are never sent, while
            // earlier batches have already had their commit call.
            ABID transactionId = ABID.getOneUniqueID();
            
            m_auditRecordSP.insert  (ara, transactionId);
            m_auditRecordSP.commit  (transactionId);            
        }
        
        // System.exit ends the JVM even if non-daemon threads are still running, so the program
        // stops right after the last commit.
        System.exit(0);
    }

} // cvAddRecords
