package com.nortaro.core.security.fac;

import com.nortaro.core.security.SecBaseObject;

/** Represents a function-level security management entity.
 *
 * <tt>FunctionPriv</tt>s are grouped into {@link ModulePriv}s, which are in turn
 * grouped into {@link ApplicationPriv}s.
 *
 */
public interface FunctionPriv extends SecBaseObject
{
	/** Return the fully qualified name of this function privilege.
	 *
	 */
	public String getQualifiedName();

	/** The <tt>ModulePriv</tt> that contains this function privilege.
	 */
	public ModulePriv getParentModule();
	/**
	 * Sets the back-reference returned by getParentModule(). Null detaches the function from its
	 * module.
	 */
	public void setParentModule( ModulePriv modPriv);

	/**
	 * Copies this privilege. Composite clones rely on it to copy each contained privilege.
	 */
	public Object clone();

	/**
	 *  sets this function to be deleted.
	 */
	public boolean getMarkedForDeletionFlag();
	public void setMarkedForDeletionFlag( boolean markForDelete);
}
