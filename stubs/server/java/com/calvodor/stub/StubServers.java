/*
 * Starts the backend, message-server and SIP stand-ins once per JVM (the tests and the README's start
 * command call start()), or on their own with main(). The mark is a system property, since each
 * Robolectric sandbox loads this class anew.
 */
package com.calvodor.stub;

public final class StubServers {
    private static final String STARTED = "stub.servers.started";

    private StubServers() {
    }

    public static void start() {
        synchronized (System.class) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                Store store = Store.load(System.getProperty("stub.seed", "stubs/server/seed.json"));
                store.sip = new SipRelay(store);
                store.sip.start();
                new BackendServer(store).start(System.getProperty("stub.keystore", "target/stub-server.jks"), "changeit");
                new MessageServer(store).start();
                System.setProperty(STARTED, "true");
            } catch (Exception e) {
                throw new IllegalStateException("stand-in servers did not start", e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
