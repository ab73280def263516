package com.nortaro.core.security.fac.impl;

import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.util.HashCode;

/**
 * Implements basic methods of the functional privilege.
 * As functions are associated with modules, it is important to
 * be able to recognize the context of functions.  Function names can't be assumed
 * to be unique across the system.
 */
public final class FuncPrivImpl extends FunctionalPrivilege implements FunctionPriv {
 
    protected ModulePriv mModule;
    private boolean m_bMarkedForDeletion = false;
    
    /**
     * Constructor.
     */
    public FuncPrivImpl() {
        super();
        mModule = null;
    }
    
    /**
     * Constructor.
     */
    public FuncPrivImpl(String name, String desc) {
        super(name, desc);
        mModule = null;
    }
    
    
    /**
     * Retrieves the function priv name qualified by the parent module.
     */
    public String getQualifiedName() {
        if (mModule == null) {
            // Without a parent module the name still gets a leading colon, e.g. ":Print". With a
            // module it becomes the module's qualified name, e.g. "App:Mod:Print".
            return ":" + mName;
        }
        else {
            return mModule.getQualifiedName() + ":" + mName;
        }
    }    
    
    /**
     * Retrieves the module to which this priv object belongs.
     */
    public ModulePriv getParentModule() {
        return mModule;
    }
    
    /**
     * Sets the functional priv's parent module, removing this functional
     * priv from the previous module's list first.
     */
    public void setParentModule(ModulePriv modulePriv) {
        // Reassigning the same module does nothing. Otherwise the old module is asked to drop this
        // priv by name before the link moves.
        if (modulePriv != mModule) {
            if (mModule != null)
                mModule.removeFunctionPriv(this.getName());
            mModule = modulePriv;
        }
    }
    
    /**
     * Gets the priv type
     */
    public String getType() { return "AB.Function"; }

    public Object clone() {
        // The copy keeps the same mModule reference; ModulePrivImpl.clone repoints its children to
        // the cloned module.
        FuncPrivImpl copy = (FuncPrivImpl)super.clone();
        return copy;
    }
    
    /**
     * Returns the flag value indicating that whether this object is marked for deletion(from DB) or not
     */
    public boolean getMarkedForDeletionFlag(){

    	return m_bMarkedForDeletion;

    }

    /**
     * Sets the flag value indicating that whether this object is marked for deletion(from DB) or not
     */
    public void setMarkedForDeletionFlag(boolean markForDelete){
    	
        m_bMarkedForDeletion = markForDelete;

    }
    
	public boolean equals(Object obj) {
		if (this == obj) return true;
        if (!(obj instanceof FuncPrivImpl)) return false;
        if (!super.equals(obj)) return false;
        FuncPrivImpl priv = (FuncPrivImpl)obj;
        // The parent module takes part in equality. The same name and description under different
        // modules are not equal. A null module matches only a null module.
        if (mModule == null) {
        	return (priv.mModule == null);
        }
		// The module is compared only shallowly, so its list of function privs is not walked.
		return !((!mModule.shallowEquals(priv.mModule)));
	}
    
	public int hashCode() {
		// Mixes in the module's shallow hash only when a module is set, in line with equals.
		if (mModule == null) {
			return super.hashCode();
		}
		return HashCode.calculate(super.hashCode(), mModule.shallowHash());
	}
	
	public String toString() {
		return getName();
	}
}
