/*
 * A List that also records allowed classes, added one at a time and returned as a Set.
 */
package com.nortaro.core.util;

import java.util.List;
import java.util.Set;

public interface ITypeSafeList extends List {

   boolean addClass(Class allowedClass);
   Set getAllowedClasses();
   
}
