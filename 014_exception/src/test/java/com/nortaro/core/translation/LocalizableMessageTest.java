/*
 * Checks that a LocalizableMessage with a bundle key for its pattern and a second bundle key among
 * its arguments is translated whole, arguments included, into the requested locale.
 */
package com.nortaro.core.translation;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class LocalizableMessageTest {

	private static final String BUNDLE = "@com.nortaro.core.translation.TestMessages:";

	@Test
	public void translatesStringAfterNumberInRequestedLocale() {
		// Both the pattern and the second argument are bundle references; the number 3 is passed
		// as it is.
		LocalizableMessage message = new LocalizableMessage(BUNDLE + "pattern",
				new Object[] { new Integer(3), BUNDLE + "greet" }, new HashMap());
		assertEquals("Zahl 3: Hallo", message.getLocalText(Locale.GERMAN));
	}
}
