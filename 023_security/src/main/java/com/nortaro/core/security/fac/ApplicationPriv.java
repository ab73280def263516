package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.SecIdentifiedObject;

/** Represents an application-level security management entity.
 *
 * The <tt>ApplicationPriv</tt> class models a contiguous group of privileges associated
 * with a single application.
 *
 */
public interface ApplicationPriv extends SecIdentifiedObject
{
	/** Returns an array containing the module privileges available to this application.
	 */
	public ModulePriv[] getModulePrivs();

	/** Adds the specified {@link ModulePriv} to this application.
	 */
	public void addModulePriv( ModulePriv modpriv);

	/** Remove the specified {@link ModulePriv} from this application.
	 */
	public void removeModulePriv( String modName);

	/**  Does this application contain the named module?
	 */
	public boolean contains( String modName);

	/** Returns the {@link DataGroup} to which this application belongs.
	 */
	public DataGroup getDataGroup();

	/**
	 * Changes the data group. AppPrivImpl rejects every call with a SecurityRuntimeException,
	 * because security data always stays in DataGroup.SECURITY_DG.
	 */
	public void setDataGroup( DataGroup dataGroup);

	/** Returns the named {@link ModulePriv} from within this application.
	 *  @param modName The name of the module.
	 */
	public ModulePriv getModulePriv( String modName);

	/**  Generates a shallow hashCode that does not include the contained
	 *  module privileges.
	 */
	public int shallowHash();


	/** Compares the shallow attributes of this ApplicationPriv with
	 *  the specified object, ignoring the contained module privileges.
	 */
	public boolean shallowEquals( Object obj);

	/**
	 * Copies the application together with its module privileges. In AppPrivImpl the copied
	 * modules point back to the copy, not to the original.
	 */
	public Object clone();

	/** Returns the persistent ID for this application.
	 */
	public ABID getID();

	public boolean getChallengeFlag();

	/**
	 * In AppPrivImpl, setting this flag also marks the application as modified.
	 */
	public void setChallengeFlag( boolean challenge);

	/**
	 *  sets this application to be deleted.
	 */
	public boolean getMarkedForDeletionFlag();

	/**
	 * AppInstaller does not insert a new application whose deletion flag is set. It still updates
	 * an existing one.
	 */
	public void setMarkedForDeletionFlag( boolean markForDelete);

	/**
	 *  Sets the ID from its string form.
	 */
	public void setABID( String ABID );
	
	/**
	 *  Returns the ID in string form.
	 */
	public String getABID();
}
