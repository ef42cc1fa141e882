/*
 * Checks the framed socket protocol from both ends. frame builds a header and body after two bytes
 * of noise, field pads text into fixed-width slots, and Received parses each body the reader
 * delivers into a LoginResponse. The reader test feeds two frames back to back and expects one
 * callback per readData call, then an IOException at the end of input. The writer test queues one
 * packed heartbeat, expects its exact bytes on the stream and expects the writer thread to end
 * after finish.
 */
package com.calvodor.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodor.pack.message.HeartbeatRequest;
import com.calvodor.pack.message.LoginResponse;
import com.calvodor.pack.message.ResponseFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The UBIC framing that login, register and the SIP directory rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessageStreamTest {

    /**
     * The header is 20 bytes: marker, total length, a short 20 equal to the header's own size, a
     * short 1, the type, and sequence 7. The length counts header and body, so the 100-byte login
     * body below gives 120.
     */
    private static byte[] frame(int type, byte[] body) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.write(new byte[]{'x', 'y'});          // noise before the marker
        out.writeInt(0x55424943);
        out.writeInt(20 + body.length);
        out.writeShort(20);
        out.writeShort(1);
        out.writeInt(type);
        out.writeInt(7);
        out.write(body);
        return buf.toByteArray();
    }

    private static byte[] field(String text, int size) {
        byte[] out = new byte[size];
        // Copies text.length() bytes, one per character for the ASCII values used here; the rest
        // of the slot stays zero.
        System.arraycopy(text.getBytes(), 0, out, 0, text.length());
        return out;
    }

    /**
     * Every frame in the test has type 0x1004, so casting each parsed response to LoginResponse
     * holds.
     */
    private static final class Received implements Callback {
        final List<LoginResponse> responses = new ArrayList<>();

        @Override
        public void onRecvData(byte[] result, int seq, int type) {
            responses.add((LoginResponse) ResponseFactory.create(result, type));
        }

        @Override
        public void onConnectSuccessed() {
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onSendFailed(int messageID) {
        }
    }

    @Test
    public void readerHandsTheParserTheBodyOfEachFrame() throws IOException {
        ByteArrayOutputStream ok = new ByteArrayOutputStream();
        // The status is a big-endian int, so bytes 0,0,0,200 read as 200; three 32-byte slots
        // follow, for a 100-byte body.
        ok.write(new byte[]{0, 0, 0, (byte) 200});
        ok.write(field("10001", 32));
        ok.write(field("secret", 32));
        ok.write(field("sip.example:5060", 32));
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(frame(0x1004, ok.toByteArray()));
        // A frame holding only a status: 0,0,1,145 reads as 1*256+145 = 401.
        both.write(frame(0x1004, new byte[]{0, 0, 1, (byte) 145}));

        MessageReader reader = new MessageReader();
        Received received = new Received();
        reader.setCallback(received);
        reader.setInputStream(new DataInputStream(new ByteArrayInputStream(both.toByteArray())));
        reader.readData(null);
        reader.readData(null);

        assertEquals(200, received.responses.get(0).mStatus);
        assertEquals("10001", received.responses.get(0).sipAccount);
        assertEquals("sip.example:5060", received.responses.get(0).sipHost);
        assertEquals(401, received.responses.get(1).mStatus);
        // Both frames have been consumed, so a third read reaches the end of the stream.
        try {
            reader.readData(null);
            fail("read past the end");
        } catch (IOException expected) {
            // the peer closed the stream
        }
    }

    @Test
    public void writerSendsQueuedDataAndStopsOnFinish() throws Exception {
        List<SendData> queue = Collections.synchronizedList(new ArrayList<SendData>());
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        MessageWriter writer = new MessageWriter(queue);
        writer.setOutputStream(new DataOutputStream(wire));
        writer.setConnected(true);
        // The app's own connection (kept while logged in) may have a writer running already.
        java.util.Set<Thread> others = writers();
        writer.start();

        SendData data = new SendData();
        data.data = new HeartbeatRequest("JY10001").pack();
        // Added and notified while holding the queue's lock, which wakes any thread waiting on the
        // queue's monitor.
        synchronized (queue) {
            queue.add(data);
            queue.notify();
        }
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms, for up to 5 seconds, until the whole packet has been written.
        while (wire.size() < data.data.length && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertArrayEquals(data.data, wire.toByteArray());

        writer.setConnected(false);
        writer.finish();
        // Gives the thread time to leave its loop before the threads are counted.
        Thread.sleep(200);
        java.util.Set<Thread> left = writers();
        left.removeAll(others);
        assertTrue("writer still running", left.isEmpty());
    }

    private static java.util.Set<Thread> writers() {
        java.util.Set<Thread> out = new java.util.HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Writer threads are recognised by the class name of MessageWriter's nested
            // AsyncThread.
            if (t.getClass().getName().equals(MessageWriter.class.getName() + "$AsyncThread")) {
                out.add(t);
            }
        }
        return out;
    }
}
