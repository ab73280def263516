/*
 * Finds a public method, including inherited ones, by name and by parameter types that accept the
 * requested argument classes. The executor strategies use it for their reflective calls. The first
 * match in getMethods order is returned, and no match raises ExecutorException naming the
 * requested types and the class.
 */
package com.nortaro.core.reqres.executor;

import java.lang.reflect.Method;

class ReflectUtil {
	
	public static Method getMethod(Class targetClass, String methodName, 
								   Class[] paramClasses) 
	throws ExecutorException {
		Method[] methods = targetClass.getMethods();
		for(int i = 0; i < methods.length; i++) {
			if(!methods[i].getName().equals(methodName)) continue;
			Class[] methodParamClasses = methods[i].getParameterTypes();
			if(methodParamClasses.length != paramClasses.length) continue;
			int j = 0;
			for(j = 0; j < paramClasses.length; j++) {
				// The check is assignability, not equality: a declared Number parameter accepts a
				// requested Integer class, while a declared Integer does not accept Number.
				if(!methodParamClasses[j].isAssignableFrom(paramClasses[j])) break;
			}
			if(j != paramClasses.length) continue; // a parameter didn't match
			else return methods[i];
		}
		// No match found
		StringBuffer params = new StringBuffer();
		params.append("(");
		for(int i = 0; i < paramClasses.length; i++) 
			params.append(paramClasses[i].getName() + " ");
		params.append(")");
		throw new ExecutorException(
				"Could not locate method " + methodName + " with the given parameters " +
				params.toString() + " for class " + targetClass.getName());
	}
}
