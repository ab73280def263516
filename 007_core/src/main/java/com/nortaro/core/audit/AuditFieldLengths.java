/*
 * Maps audit setting field names to their maximum text lengths, looked up by name, with -1
 * returned for an unknown field.
 */
package com.nortaro.core.audit;

public class AuditFieldLengths
{
    public static final String ATTRIBUTE_NAME = "Attribute Name";

    public final static String AUDIT_MAP_NAME = "Audit Map Name";
    public static final String AUDIT_MAP_DESC = "Audit Map Description";
    public static final String AUDIT_GROUP_NAME = "Audit Group Name";
    public static final String ESIG_MEANING_TEXT = "ESig Meaning Text";
    public static final String AUDIT_WINDOW_TEXT = "Audit Window Text";
    public static final String ESIG_DESCRIPTION = "ESig Description";
    public static final String ESIG_CHALLENGE_TEXT = "ESig Challenge Text";
    public static final String PREDEFINED_REASON = "Predefined Reason";

    /**
     * Each row is {field name, Integer max length}; getLength scans the rows in order, so a new
     * limited field needs only one row here.
     */
    private static Object[][] m_lengths =
    {
        {ATTRIBUTE_NAME, new Integer(80)},

        {AUDIT_MAP_NAME, new Integer(80)},
        {AUDIT_MAP_DESC, new Integer(512)},
        {AUDIT_GROUP_NAME, new Integer(80)},
        {AUDIT_WINDOW_TEXT, new Integer(1024)},
        {ESIG_MEANING_TEXT, new Integer(1024)},
        {ESIG_DESCRIPTION, new Integer(1024)},
        {ESIG_CHALLENGE_TEXT, new Integer(1024)},
        {PREDEFINED_REASON, new Integer(255)}
    };

    public static int getLength(String property)
    {
        int ret = -1;

        for (int ii = 0; ii < m_lengths.length; ii++)
        {
            String propertyName = (String)m_lengths[ii][0];
            // The match is exact and case-sensitive, e.g. "Audit Map Name" gives 80 but "audit map
            // name" gives -1; a null property throws NullPointerException.
            if (property.compareTo(propertyName) == 0)
            {
                Integer length = (Integer)m_lengths[ii][1];

                ret = length;

                break;
            }
        }

        return ret;
    }
}
