/*
 * Groups function privileges under one module and links the module to a parent application. Adding
 * a function stores it through the inherited privilege container and then points the function back
 * at this module. Removing a function clears that back link. Qualified names, shallow equality and
 * shallow hashing use only the module's own fields plus the parent application, never the child
 * functions, so comparisons do not walk the whole tree.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.util.HashCode;

import java.util.Collection;
import java.util.Iterator;

/**
 * The module priv is a collection of function privs.
 */
public final class ModulePrivImpl extends CompositePrivilege implements ModulePriv {
 
    /**
     * Parent application, or null while the module is detached.
     */
    protected ApplicationPriv mApp;
    private boolean m_bMarkedForDeletion = false;
    
    /**
     * Constructor.
     */
    public ModulePrivImpl() {
        super();
        mApp = null;
    }
    
    /**
     * Constructor.
     */
    public ModulePrivImpl(String name, String desc) {
        super(name, desc);
        mApp = null;
    }
    
    /**
     * Retrieves the module priv name qualified by the parent application.
     */
    public String getQualifiedName() {
        // Example: application "Lab" and module "Runs" give "Lab:Runs", while a detached module
        // gives ":Runs". A function's qualified name extends this, so a function "Start" under the
        // detached module becomes ":Runs:Start".
        if (mApp == null) {
            return ":" + mName;
        }
        else {
            return mApp.getName() + ":" + mName;
        }
    }    
    
    public FunctionPriv[] getFunctionPrivs() {
        return (FunctionPriv[])super.getPrivileges(new FunctionPriv[0]);
    }

    public FunctionPriv getFunctionPriv(String funcName) {
        return (FunctionPriv) super.getPrivilege(funcName);
    }

    public void addFunctionPriv(FunctionPriv funcPriv) {
        super.addPrivilege((FunctionalPrivilege)funcPriv);
        // If the function belonged to another module, setParentModule first asks that module to
        // remove it, which may set the link to null. Only after that does it assign this module,
        // so the function ends up parented here.
        funcPriv.setParentModule(this);
    }

    public void removeFunctionPriv(String funcName) {
        FunctionPriv func = (FunctionPriv) super.removePrivilege(funcName);
        // Only a function actually returned by the removal has its parent link cleared.
        if (func != null) {
            func.setParentModule(null);
        }
    }
    
    public void setParentApplication(ApplicationPriv appPriv) {
        // The reference check makes setting the current application again a no-op, so the module
        // is not removed from its own parent.
        if (appPriv != mApp) {
            if (mApp != null)
                mApp.removeModulePriv(this.getName());
            mApp = appPriv;
        }
    }
    
    public ApplicationPriv getParentApplication() {
        return mApp;
    }
    
    public Object clone() {
        ModulePrivImpl copy = (ModulePrivImpl)super.clone();
        // Re-points each function in the clone's map at the copy so its parent link refers to the
        // copy. Every stored entry must be a FuncPrivImpl, or the cast fails.
        Collection c = copy.mPrivs.values();
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            FuncPrivImpl funcPriv = (FuncPrivImpl)iter.next();
            funcPriv.mModule = copy;
        }
        return copy;
    }
    
    public boolean shallowEquals(Object obj) {
		if (!super.shallowEquals(obj)) {
			return false;
		}
		ModulePrivImpl priv = (ModulePrivImpl)obj;
		// Parents are compared with their own shallow check. Two modules match only when both lack
		// an application or their applications match shallowly.
		if (mApp == null) {
			return (priv.mApp == null);
		}
		return !(!mApp.shallowEquals(priv.mApp));
    }
	
	public int shallowHash() {
		// Folds in the parent's shallow hash only when a parent exists, in line with what
		// shallowEquals compares.
		if (mApp != null) {
			return HashCode.calculate(super.shallowHash(), mApp.shallowHash());
		}
		return super.shallowHash();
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
    
    public String getType() { return "AB.Module"; }
    
	public String toString() {
		return getName();
	}
}
