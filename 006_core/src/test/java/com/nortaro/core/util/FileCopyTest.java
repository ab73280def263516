package com.nortaro.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copyOntoItselfThroughDotKeepsTheSource() throws Exception {
		File source = tmp.newFile("data.txt");
		Files.write(source.toPath(), "data".getBytes(StandardCharsets.UTF_8));
		try {
			FileCopy.fileCopy(source.getPath(), tmp.getRoot().getPath() + File.separator + ".", null, true, false);
			fail("copy onto the source itself was not refused");
		} catch (Exception e) {
			// refused, as it must be
		}
		assertEquals("data", new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8));
	}
}
