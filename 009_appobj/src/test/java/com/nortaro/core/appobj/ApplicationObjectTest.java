/*
 * Round-trips an application object through Java serialization and checks the copy is found in a
 * HashSet holding the original. Then sets and reads a property by name through a dynamic proxy
 * over a GenericVO.
 */
package com.nortaro.core.appobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.nortaro.core.abid.ABID;

public class ApplicationObjectTest {

	@Test
	public void copyReadBackFindsTheOriginalInAHashSet() throws Exception {
		ApplicationObject ao = AOFactory.create("Plate", ABID.getOneUniqueID(), "PlateService");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(ao);
		out.close();
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		Set set = new HashSet();
		set.add(ao);
		// HashSet.contains uses hashCode and then equals, so both must agree between the copy and
		// the original.
		assertTrue(set.contains(copy));
	}

	@Test
	public void propertySetByNameThroughTheProxyIsStored() throws Exception {
		ValueObject vo = (ValueObject) Proxy.newProxyInstance(ValueObject.class.getClassLoader(),
			new Class[] { ValueObject.class, VO.class }, new VOInvocationHandler(new GenericVO()));
		vo.setPropertyValue("Name", "Plate 7");
		assertEquals("Plate 7", vo.getPropertyValue("Name"));
	}
}
