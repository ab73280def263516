/*
 * Starts a PortalStandIn server on a free loopback port before any test runs and writes a
 * portalUtil.properties file that points PortalUtil at that server's connection XML. The tests
 * then run gene expression and genotyping searches through GEGTSearchUtil and submit shopping
 * baskets through ShoppingBasketUtil. The server and the setting file are class-wide state,
 * created in startPortal and removed in stopPortal.
 */
package com.nortaro.sds.platform.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.portal.gesearch.response.GEAssay;
import com.nortaro.sds.platform.portal.gesearch.response.GEResponse;
import com.nortaro.sds.platform.portal.gtsearch.response.GTResponse;
import com.nortaro.sds.platform.portal.shop.response.ShoppingBasketResponse;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.portal.PortalStandIn;

/**
 * The assay searches and the ordering of the portal classes against the stand-in portal, started
 * on a free loopback port; the setting PortalUtil reads (portalUtil.properties) names its URL.
 */
public class PortalTest {

    /**
     * Shared by every test and stopped after the last one.
     */
    private static PortalStandIn sPortal;
    /**
     * Kept so that the properties file can be deleted once the tests are done.
     */
    private static File sSetting;

    @BeforeClass
    public static void startPortal() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed again so that the server
        // can bind that port.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        free.close();
        // the test classes come first on the class path, so this setting is the one PortalUtil reads
        sSetting = new File(new File(PortalTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                "portalUtil.properties");
        FileWriter w = new FileWriter(sSetting);
        w.write("PORTAL_CONNECTION_XML_URL=http://localhost:" + port + "/portal/connection.xml\n");
        w.close();
        // while the portal is down the service is unavailable; asked again once it is up, it is found
        assertFalse(PortalUtil.getInstance().isServiceAvailable());
        sPortal = new PortalStandIn(port);
        sPortal.start();
    }

    @AfterClass
    public static void stopPortal() {
        // Deleting the file keeps a later run from reading this port's URL.
        sSetting.delete();
        sPortal.stop();
    }

    @Test
    public void assaySearchesFindTheCatalogueMatches() {
        // The server is up now, so the same check succeeds.
        assertTrue(PortalUtil.getInstance().isServiceAvailable());

        GEResponse ge = GEGTSearchUtil.searchGE(10, 1, "brca*");
        List<String> ids = new ArrayList<String>();
        for (GEAssay assay : ge.getGEAssays()) {
            ids.add(assay.getAssayID() + " " + assay.getGenes().get(0).getSymbol());
        }
        // Each entry joins the assay ID and the first gene symbol; the two BRCA assays come back
        // in catalogue order.
        assertEquals("[GEX-000101 BRCA1, GEX-000102 BRCA2]", ids.toString());
        assertEquals(2, ge.getRecordCount());
        assertEquals("GEX-000102", ge.getResultMaps().get(1).getAssayID());
        // A search with no matches gives an empty list rather than null, for gene expression and
        // genotyping alike.
        assertEquals(0, GEGTSearchUtil.searchGE(10, 1, "(NOSUCHGENE)").getGEAssays().size());

        GTResponse gt = GEGTSearchUtil.searchGT(10, 1, "tumor");
        assertEquals(1, gt.getAssays().size());
        assertEquals("GTX-020001", gt.getAssays().get(0).getAssayID());
        assertEquals("TP53", gt.getAssays().get(0).getGenes().get(0).getGeneSymbol());
        assertEquals(0, GEGTSearchUtil.searchGT(10, 1, "NOSUCHGENE").getAssays().size());
    }

    @Test
    public void anOrderOnlyFillsAnOpenBasket() {
        ShoppingBasketUtil util = new ShoppingBasketUtil();
        util.prepareBasket(ShoppingBasketNameUtil.getReconstructedShoppingBasketName("Run 1"), "lab", "secret");
        util.addLineItem("MAT-1001", 2);
        // An unknown part number is added next to a known one, so the response carries a code for
        // each line.
        util.addLineItem("NO-SUCH-PART", 1);
        ShoppingBasketResponse response = util.submit();

        assertNotNull(response);
        assertEquals("100", response.getStatusCode());
        assertEquals("open", response.getBasketStatus());
        // Line item codes follow the order the lines were added: 101 for the known part and 102
        // for the unknown one.
        assertEquals(101, response.getLineItems().get(0).getCode());
        assertEquals(102, response.getLineItems().get(1).getCode());
        // The basket URL names the server's own port.
        assertTrue(response.getBasketURL().startsWith("http://localhost:" + sPortal.getPort() + "/portal/basket?"));

        // the same basket again, not appended: the portal says it exists
        ShoppingBasketUtil again = new ShoppingBasketUtil();
        again.prepareBasket(ShoppingBasketNameUtil.getReconstructedShoppingBasketName("Run 1"), "lab", "secret");
        again.addLineItem("MAT-1001", 1);
        // Preparing a basket under the same reconstructed name gives status "300" instead of a new
        // basket.
        assertEquals("300", again.submit().getStatusCode());
    }

    @Test
    public void aBasketUrlGetsTheCidAsAParameter() {
        ShoppingBasketResponse response = new ShoppingBasketResponse();
        // The getter adds nothing while no URL is set.
        assertNull(response.getBasketURL());
        response.setBasketURL("http://localhost/portal/basket");
        // The CID parameter starts with "?" on a bare URL and is joined with "&" when a query is
        // already there.
        assertEquals("http://localhost/portal/basket?CID=AI_STEPONE", response.getBasketURL());
        response.setBasketURL("http://localhost/portal/basket?b=1");
        assertEquals("http://localhost/portal/basket?b=1&CID=AI_STEPONE", response.getBasketURL());
    }
}
