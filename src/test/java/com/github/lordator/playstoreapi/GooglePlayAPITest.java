package com.github.lordator.playstoreapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apps.nexthunter.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GooglePlayAPITest {

    private final StubServer server = new StubServer();
    private GooglePlayAPI api;

    @Before
    public void setUp() throws Exception {
        api = new GooglePlayAPI(server.start(0) + "fdfe/", "token", "1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchPagesFollowTheNextPageAddress() throws Exception {
        SearchIterator iterator = new SearchIterator(api, "org.stub");
        assertEquals(10, iterator.next().size());
        assertTrue(iterator.hasNext());
        assertEquals("org.stubgames.tanks", iterator.next().get(1).getDocid());
        assertFalse(iterator.hasNext());
    }
}
