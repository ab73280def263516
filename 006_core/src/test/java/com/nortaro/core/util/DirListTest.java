package com.nortaro.core.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recursiveListStopsAtLinkToAnAncestor() throws Exception {
		File a = tmp.newFolder("a");
		File b = new File(a, "b");
		b.mkdir();
		Files.createSymbolicLink(new File(b, "up").toPath(), a.toPath());
		File[] dirs = new DirList().dirList(tmp.getRoot().getPath(), true, false);
		// the root, a, a/b and the link a/b/up, which is listed but not walked again
		assertEquals(4, dirs.length);
	}
}
