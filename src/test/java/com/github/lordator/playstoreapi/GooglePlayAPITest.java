package com.github.lordator.playstoreapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apps.nexthunter.stub.FdfeHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GooglePlayAPITest {

    private HttpServer server;
    private GooglePlayAPI api;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fdfe/", new FdfeHandler(new File("stubs/server/play-catalog.json")));
        server.start();
        api = new GooglePlayAPI("http://127.0.0.1:" + server.getAddress().getPort() + "/fdfe/", "token", "1234");
    }

    @After
    public void tearDown() {
        FdfeHandler.setPaid("com.example.puzzle", false);
        server.stop(0);
    }

    @Test
    public void detailsGiveVersionCodeAndName() throws Exception {
        AppDetails details = api.details("com.example.puzzle").getDocV2().getDetails().getAppDetails();
        assertEquals(12, details.getVersionCode());
        assertEquals("1.2", details.getVersionString());
    }

    @Test
    public void purchaseGivesDeliveryDataOnlyOncePaid() throws Exception {
        assertFalse(api.purchase("com.example.puzzle", 12, 1).getPurchaseStatusResponse().hasAppDeliveryData());

        FdfeHandler.setPaid("com.example.puzzle", true);
        AndroidAppDeliveryData data = api.purchase("com.example.puzzle", 12, 1).getPurchaseStatusResponse().getAppDeliveryData();
        assertTrue(data.getDownloadUrl().endsWith("/download/com.example.puzzle/12.apk"));
        assertEquals(2, data.getAdditionalFileCount());
        assertEquals(0, data.getAdditionalFile(0).getFileType());
        assertEquals(12, data.getAdditionalFile(0).getVersionCode());
        assertEquals(1, data.getAdditionalFile(1).getFileType());
    }
}
