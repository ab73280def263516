/*
 * Checks that XMLInterpreter still reports the normal sequence of context callbacks when a schema
 * location is set.
 */
package com.nortaro.core.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

public class XMLInterpreterTest {

	@Test
	public void schemaLocationWithoutValidationStillInterprets() throws Exception {
		// A minimal schema that declares only element "a", written to a temporary file removed at
		// JVM exit.
		File xsd = File.createTempFile("doc", ".xsd");
		xsd.deleteOnExit();
		Files.write(xsd.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"a\"/></xs:schema>".getBytes("UTF-8"));
		final StringBuilder events = new StringBuilder();
		// A dynamic proxy stands in for InterpreterContext; it appends each called method's name
		// and a space, and returns null.
		InterpreterContext context = (InterpreterContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { InterpreterContext.class }, (proxy, method, args) -> { events.append(method.getName()).append(' '); return null; });
		XMLInterpreter interpreter = new XMLInterpreter();
		interpreter.setSchemaLocation(xsd.getPath());
		interpreter.interpret("<a>x</a>", context);
		// Only these four calls are expected, in this order, for one element holding text.
		assertEquals("startDocument pushTargetHandler popTargetHandler endDocument ", events.toString());
	}
}
