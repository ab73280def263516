package com.nortaro.core.security;

/**
 * This class handles the access rights for a particular user with
 * respect to a JobType, Data Group combination.
 */
public class DataGroupAccess
{
    private DataGroupAccess()
    {
    }

    public static final int NONE = 0;
    /**
     * This is 0xFFFF, or 65535: all low 16 bits are set, including WRITE.
     */
    public static final int ALL = '\uFFFF';
    public static final int WRITE = 1;
}
