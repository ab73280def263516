/*
 * Hibernate identifier generator returning the toString() form of a new ABID.getOneUniqueID()
 * value, giving the entity a String key; the session and entity are ignored.
 */
package com.nortaro.sds.platform.hibernate;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class ABIDStrGenerator implements IdentifierGenerator {
	
 public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
	 
 return ABID.getOneUniqueID().toString();
 }
}
