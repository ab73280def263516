package com.nortaro.sds.platform.domain;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;

import org.junit.Test;

/**
 * The file a domain object's URL names, as the legacy .sds conversion opens it: a path without a
 * drive letter keeps its leading slash, a Windows path loses the slash before its drive letter.
 */
public class DefaultDomainManagerTest {

    @Test
    public void fileNameFromUrl() throws Exception {
        File legacy = new File("/data/runs/plate 1.sds");
        assertEquals(legacy.getPath(), new File(DefaultDomainManager.getFileNameFromUrl(legacy.toURL())).getPath());
        assertEquals("C:/runs/plate.sds", DefaultDomainManager.getFileNameFromUrl(new URL("file:/C:/runs/plate.sds")));
    }
}
