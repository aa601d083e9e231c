/*
 * Base for server-backed tests: the server starts once per class, and the MAPI hosts are pointed
 * at it again before every test.
 */
package com.dianping.luna;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A test of a job that talks to the server: the stand-in server runs before the app exists, and
 * the app's MAPI hosts point at it (see StandIn).
 */
public abstract class StandInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void mockEnvironment() throws Exception {
        StandIn.useMockEnvironment();
    }
}
