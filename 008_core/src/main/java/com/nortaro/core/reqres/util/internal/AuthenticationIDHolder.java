package com.nortaro.core.reqres.util.internal;

import com.nortaro.core.abid.ABID;

/**
 * An inheritable thread-local holder for the authentication ID.
 * Use the static accessors to set and get it.
 */
public class  AuthenticationIDHolder {
    /**
     * The inheritable thread local holder
     */
    private static final InheritableThreadLocal sITL = new InheritableThreadLocal();

    /**
     * Inaccessible contructor. Use the static methods instead.
     */
    private AuthenticationIDHolder() {
    }


    /**
     * Sets the authentication ID for the current thread
     * @param pAuthenticationID The new authentication ID
     */
    public static void setAuthenticationID (ABID pAuthenticationID) {
		// Threads started after this call begin with the same ID, because the holder is
		// inheritable. A later set in either thread does not change the other thread's value.
		sITL.set(pAuthenticationID);
    }
	
	
    /**
     * Returns the authentication ID for the current thread
     * @return The ABID that holds this
     */
    public static ABID getAuthenticationID () {
		// Returns null if this thread never set an ID and did not inherit one from the thread that
		// created it.
		return (ABID) sITL.get();
    }
}
