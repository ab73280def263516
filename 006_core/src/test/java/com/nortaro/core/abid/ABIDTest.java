/*
 * Checks ABID's string form, equality, hashing, Java serialization, unsigned ordering and its
 * refusal of malformed text, using fixed 32-character hex strings and fresh random IDs.
 */
package com.nortaro.core.abid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ABIDTest {

	@Test
	public void roundTripsThroughItsStringForm() throws Exception {
		ABID id = ABID.getOneUniqueID();
		String text = id.toString();
		assertTrue(text.matches("[0-9A-F]{32}"));
		assertEquals(id, ABID.create(text));
		// Lower-case input parses to the same two longs, so the hash code matches too.
		assertEquals(id.hashCode(), ABID.create(text.toLowerCase()).hashCode());
		assertEquals(id, ABID.create(text.toLowerCase()));
		assertFalse(id.equals(ABID.getOneUniqueID()));
		// Parsing is case-insensitive, but toString always prints upper case.
		assertEquals("5E8422C3E4A911D7AC4B444553544200",
				ABID.create("5e8422c3e4a911d7ac4b444553544200").toString());

		// Serializing both long fields and reading them back must give an equal ABID.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(id);
		out.close();
		assertEquals(id, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}

	@Test
	public void ordersAsItsStringForm() throws Exception {
		// The halves compare as unsigned, so 0x80… at the top sorts above 0x7F…; a signed compare
		// would put it below.
		ABID low = ABID.create("7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
		ABID high = ABID.create("80000000000000000000000000000000");
		// The high halves are equal here, so the low half 0x8000000000000000 decides the order.
		ABID higher = ABID.create("80000000000000008000000000000000");
		assertTrue(low.compareTo(high) < 0);
		assertTrue(higher.compareTo(high) > 0);
		assertEquals(0, high.compareTo(ABID.create(high.toString().toLowerCase())));
	}

	@Test
	public void malformedStringsAreRefused() {
		// Null, empty, 31 and 33 characters, a non-hex 'G', a leading '+' that the per-character
		// check rejects, and the dashed UUID form.
		String[] malformed = {null, "", "5E8422C3E4A911D7AC4B44455354420", "5E8422C3E4A911D7AC4B4445535442000",
				"5E8422C3E4A911D7AC4B44455354420G", "+E8422C3E4A911D7AC4B444553544200",
				"5E8422C3-E4A9-11D7-AC4B-444553544200"};
		for (String s : malformed) {
			try {
				ABID.create(s);
				fail("accepted " + s);
			} catch (ABIDFormatException expected) {
			}
		}
	}
}
