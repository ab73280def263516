/*
 * Checks LRUMap eviction: reading a key keeps it, and entries not used recently are dropped as new
 * ones arrive.
 */
package com.nortaro.core.collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LRUMapTest {

	@Test
	public void putPastTheMaximumEvictsTheLeastRecentlyUsedKey() {
		LRUMap map = new LRUMap(1);
		map.put("a", "1");
		map.put("b", "2");
		map.put("c", "3");
		// Reading "b" makes it recently used, so "d" pushes out "a" and "c" instead.
		map.get("b");
		map.put("d", "4");
		assertTrue(map.containsKey("b") && map.containsKey("d"));
		assertFalse(map.containsKey("a") || map.containsKey("c"));
	}
}
