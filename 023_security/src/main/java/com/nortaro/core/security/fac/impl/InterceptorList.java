package com.nortaro.core.security.fac.impl;

import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;

import java.util.ArrayList;

/**
 * Implementation of a list to keep the interceptors registered in application def.
 */
class InterceptorList extends ArrayList {

	/**
	 * Override to allow adding only SecureActionRunnerInterceptor objects.
	 */
	public boolean add(Object obj){
		if (false == (obj instanceof SecureActionRunnerInterceptor)) {
			throw new SecurityRuntimeException("InterceptorList.add parameter must be of type 'SecureActionRunnerInterceptor'");
		}
		SecureActionRunnerInterceptor interceptor = (SecureActionRunnerInterceptor) obj;
		// A non-null name is required because contains compares stored names with compareTo.
		if (interceptor.getName() == null) throw new SecurityRuntimeException("InterceptorList.add: The name of interceptor cannot be null.");	
		boolean ret = false;
		// An interceptor whose name is already present is not added. add then returns false rather
		// than throwing.
		if (!contains(obj)) {
			ret = super.add(obj);
		}
		return ret;
	}
	
	/**
	 * Override to do contains check based on name of interceptor.
	 */
	public boolean contains(Object obj) {
		if (false == (obj instanceof SecureActionRunnerInterceptor)) {
			throw new SecurityRuntimeException("InterceptorList.add parameter must be of type 'SecureActionRunnerInterceptor'");
		}
		SecureActionRunnerInterceptor newone = (SecureActionRunnerInterceptor) obj;
		boolean foundit = false;
		for (int ii = 0; ii < this.size(); ii++) {
			SecureActionRunnerInterceptor temp = (SecureActionRunnerInterceptor)this.get(ii);
			// Matching is by name only, so two distinct interceptor objects with the same name
			// count as one.
			if (temp.getName().compareTo(newone.getName()) == 0) {
				foundit = true;
				break;
			}
		}
		return foundit;
	}
	
	/**
	 * Override to check if the object given is a SecureActionRunnerInterceptor
	 */
	public boolean remove(Object obj) {
		// Removing from an empty list throws instead of returning false.
		if (this.size() == 0) {
			throw new SecurityRuntimeException("InterceptorList.remove: cannot remove object from zero-length interceptor list");
		}
		if (false == (obj instanceof SecureActionRunnerInterceptor)) {
			throw new SecurityRuntimeException("InterceptorList.remove parameter must be of type 'SecureActionRunnerInterceptor'");
		}
		// ArrayList.remove matches with equals, not with the name comparison used by contains.
		return super.remove(obj);
	}
}
