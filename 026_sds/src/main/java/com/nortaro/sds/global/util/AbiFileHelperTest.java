/*
 * JUnit 3 tests that check both name translations in AbiFileHelper for every character in its
 * escape tables. Each case puts the character or escape at the start, between words, before and
 * after a dot, and at the end. A conversion that replaced only the first match, or missed either
 * end of the string, would fail. Decoding is checked through the shared file system view's display
 * names, and encoding through translate2FileName.
 */
package com.nortaro.sds.global.util;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AbiFileHelperTest extends TestCase {

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		// Only delegates to TestCase; no fixture is shared between tests.
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public AbiFileHelperTest(String name) {
		super(name);
	}
	
	/**
	 * Each File here has no separator in its path, so the expected values assume the display name
	 * is that whole string, decoded. The backslash case expects a single backslash for each %92.
	 */
	public void testFileSystem2Application() {

		FileSystemView fsv = AbiFileHelper.getFileSystemView();
		File fs = new File("%47Hello%47World%47.%47");
		Assert.assertEquals ("%47 - /",fsv.getSystemDisplayName(fs),"/Hello/World/./");
		fs = new File("%92Hello%92World%92.%92");
		Assert.assertEquals ("%92 - \\",fsv.getSystemDisplayName(fs),"\\Hello\\World\\.\\");
		fs = new File("%58Hello%58World%58.%58");
		Assert.assertEquals ("%58 - :",fsv.getSystemDisplayName(fs),":Hello:World:.:");
		fs = new File("%42Hello%42World%42.%42");
		Assert.assertEquals ("%42 - *",fsv.getSystemDisplayName(fs),"*Hello*World*.*");
		fs = new File("%63Hello%63World%63.%63");
		Assert.assertEquals ("%63 - ?",fsv.getSystemDisplayName(fs),"?Hello?World?.?");
		fs = new File("%34Hello%34World%34.%34");
		Assert.assertEquals ("%34 - \"",fsv.getSystemDisplayName(fs),"\"Hello\"World\".\"");
		fs = new File("%60Hello%60World%60.%60");
		Assert.assertEquals ("%60 - <",fsv.getSystemDisplayName(fs),"<Hello<World<.<");
		fs = new File("%62Hello%62World%62.%62");
		Assert.assertEquals ("%62 - >",fsv.getSystemDisplayName(fs),">Hello>World>.>");
		fs = new File("%124Hello%124World%124.%124");
		Assert.assertEquals ("%124 - |",fsv.getSystemDisplayName(fs),"|Hello|World|.|");
		
	}
	
	public void testApplication2FileSystem() {

		// The inputs are the expected outputs of testFileSystem2Application, so together the two
		// tests cover a round trip for each table entry.
		String fs = new String("/Hello/World/./");
		Assert.assertEquals ("%47 - /",AbiFileHelper.translate2FileName(fs),"%47Hello%47World%47.%47");
		fs = new String("\\Hello\\World\\.\\");
		Assert.assertEquals ("%92 - \\",AbiFileHelper.translate2FileName(fs),"%92Hello%92World%92.%92");
		fs = new String(":Hello:World:.:");
		Assert.assertEquals ("%58 - :",AbiFileHelper.translate2FileName(fs),"%58Hello%58World%58.%58");
		fs = new String("*Hello*World*.*");
		Assert.assertEquals ("%42 - *",AbiFileHelper.translate2FileName(fs),"%42Hello%42World%42.%42");
		fs = new String("?Hello?World?.?");
		Assert.assertEquals ("%63 - ?",AbiFileHelper.translate2FileName(fs),"%63Hello%63World%63.%63");
		fs = new String("\"Hello\"World\".\"");
		Assert.assertEquals ("%34 - \"",AbiFileHelper.translate2FileName(fs),"%34Hello%34World%34.%34");
		fs = new String("<Hello<World<.<");
		Assert.assertEquals ("%60 - <",AbiFileHelper.translate2FileName(fs),"%60Hello%60World%60.%60");
		fs = new String(">Hello>World>.>");
		Assert.assertEquals ("%62 - >",AbiFileHelper.translate2FileName(fs),"%62Hello%62World%62.%62");
		fs = new String("|Hello|World|.|");
		Assert.assertEquals ("%124 - |",AbiFileHelper.translate2FileName(fs),"%124Hello%124World%124.%124");
	}

}
