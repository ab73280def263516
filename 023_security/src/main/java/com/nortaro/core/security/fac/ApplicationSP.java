package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;

import java.util.Collection;

/** Service provider interface for the persistence of ApplicationPriv objects.
 *
 *  @see ApplicationPriv
 */
public interface ApplicationSP
{
   /** Name under which implementations of this service provider
    *  interface (SPI) may become registered.
    */

	public static final String NAME = "ApplicationSP";

	/** Returns the specified persistent application information matching the
    *  specified name.
    *  @throws NoSuchObjectException when no matching application definition could
	 *          be found in the repository.
	 */
	public ApplicationPriv queryApp( String name);
	/**
	 * Looks the application up by ID. AppInstaller treats a null result and a
	 * NoSuchObjectException from queryApp the same way, as not found.
	 */
	public ApplicationPriv queryApp( ABID id);

	/** Returns the persistent information for all applications.
	 */
	public Collection queryApps();

	/** Adds the specified application. */
	public ApplicationPriv insert( ApplicationPriv app);


	/**
	 * Removes the application by name. deleteApp(ABID) removes it by ID.
	 */
	public void deleteApp( String name);
	public void deleteApp( ABID id);

	/** Stores the specified application.
	 *
	 *  Use <tt>insert()</tt> to add a new application.
	 *
	 *  @param app The application to store.
	 *
	 */
	public ApplicationPriv update( ApplicationPriv app)
		throws StaleDataException;


	/** Stores the specified applications.
	 *
	 */
	public Collection update( Collection apps)
		throws StaleDataException;
}
