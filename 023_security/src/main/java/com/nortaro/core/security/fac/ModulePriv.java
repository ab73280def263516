package com.nortaro.core.security.fac;

import com.nortaro.core.security.SecBaseObject;

/** Represents a module-level security management entity.
 *
 *  <tt>ModulePriv</tt>s group one or more {@link FunctionPriv}s.
 *
 *  @see ApplicationPriv
 */
public interface ModulePriv extends SecBaseObject
{
	/** The fully qualified name of this module.
	 */
	public String getQualifiedName();

	/** Returns an array containing the function privileges available for this module.
	 */
	public FunctionPriv[] getFunctionPrivs();

	/** Adds the specified FunctionPriv to this module.
	 */
	public void addFunctionPriv( FunctionPriv funcpriv);

	/** Remove the specified FunctionPriv from this module.
	 */
	public void removeFunctionPriv( String funcName);

	/** The <tt>ApplicationPriv</tt> that contains this module.
	 */
	public ApplicationPriv getParentApplication();
	/**
	 * AppPrivImpl calls this with itself when the module is added and with null when it is
	 * removed, so this link follows the containing application.
	 */
	public void setParentApplication( ApplicationPriv appPriv);

	/** Returns the named {@link FunctionPriv} that is contained within this
	 *  module.
	 */
	public FunctionPriv getFunctionPriv( String funName);

	/** Does this module contain the named function?
	 */
	public boolean contains( String funName);

	/**
	 * AppPrivImpl.clone casts each cloned module to ModulePrivImpl and points it at the
	 * application copy.
	 */
	public Object clone();

	/**
	 * Compares module attributes while ignoring the contained function privileges.
	 */
	public boolean shallowEquals( Object obj);
	
	/**
	 * Hashes the shallow attributes only. It must stay consistent with shallowEquals.
	 */
	public int shallowHash();

	/**
	 *  sets this module to be deleted.
	 */
	public boolean getMarkedForDeletionFlag();
	public void setMarkedForDeletionFlag( boolean markForDelete);
}
