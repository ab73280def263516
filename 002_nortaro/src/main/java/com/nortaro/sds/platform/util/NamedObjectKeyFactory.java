/*
 * A cglib key factory whose generated keys compare and hash by both the class and the name.
 */
package com.nortaro.sds.platform.util;

import net.sf.cglib.core.KeyFactory;

public interface NamedObjectKeyFactory {
    public static final NamedObjectKeyFactory INSTANCE = (NamedObjectKeyFactory) KeyFactory.create(NamedObjectKeyFactory.class, null);

    public Object newInstance(Class clazz, String name);
}
