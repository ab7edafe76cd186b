/*
 * Runs two local DNS answerers built on answer, a MockWebServer speaking DNS-over-HTTPS and a UDP
 * socket with a reader thread, and points DohDns and MHttpDns at them through system properties
 * before any test creates a resolver. Both servers are shared by the tests of the class:
 * startServers starts them once and stopServers closes them. failNext lets a test make the next
 * HTTP queries fail with status 500, and localhost shows the final fallback to the system
 * resolver.
 */
package com.rendara;

import static org.junit.Assert.assertEquals;

import com.rendara.utils.DohDns;
import com.rendara.utils.MHttpDns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The resolvers' settings point them at a DNS-over-HTTPS server and a UDP answerer on this
 * machine; each answers 127.0.0.5 for names under "known.", and no records for other names.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsTest {
    private static final String UDP_SERVER = "127.0.0.9";
    private static final MockWebServer doh = new MockWebServer();
    /**
     * Counts down one per HTTP query: while it is above zero the query gets status 500; once it
     * reaches zero it keeps going negative and queries are answered.
     */
    private static final AtomicInteger failNext = new AtomicInteger();
    private static DatagramSocket udp;

    @BeforeClass
    public static void startServers() throws Exception {
        doh.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getAndDecrement reads the value before lowering it, so failNext.set(2) fails
                // exactly the next two queries.
                if (failNext.getAndDecrement() > 0) return new MockResponse().setResponseCode(500);
                // The GET form of DNS-over-HTTPS carries the wire-format query base64url-encoded
                // in the dns parameter.
                byte[] query = Base64.getUrlDecoder().decode(request.getRequestUrl().queryParameter("dns"));
                return new MockResponse().setHeader("Content-Type", "application/dns-message")
                        .setBody(new Buffer().write(answer(query)));
            }
        });
        // Port 0 lets the system pick a free port, and the URL below is built from the one chosen.
        doh.start(InetAddress.getByName("127.0.0.1"), 0);
        // an IP literal: the resolvers' bootstrap addresses are then never asked for
        System.setProperty("dohdns.url", "http://127.0.0.1:" + doh.getPort() + "/dns-query");
        udp = new DatagramSocket(53, InetAddress.getByName(UDP_SERVER));
        System.setProperty("mhttpdns.server", UDP_SERVER);
        Thread answerer = new Thread(() -> {
            // The 512-byte buffer is reused for every packet; copyOf trims it to the length just
            // received.
            byte[] buf = new byte[512];
            try {
                while (true) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    udp.receive(in);
                    byte[] out = answer(java.util.Arrays.copyOf(buf, in.getLength()));
                    udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the socket was closed
            }
        });
        // A daemon thread does not keep the JVM alive; the loop ends when closing the socket makes
        // receive throw.
        answerer.setDaemon(true);
        answerer.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // Closing the socket ends the answerer thread's loop.
        udp.close();
        doh.shutdown();
    }

    /** A DNS answer to the query: one A record for names under "known.", none for the rest. */
    static byte[] answer(byte[] query) {
        ByteBuffer in = ByteBuffer.wrap(query);
        // The question starts after the 12-byte header, as length-prefixed labels ending in a zero
        // byte.
        int end = 12;
        StringBuilder name = new StringBuilder();
        while (query[end] != 0) {
            // For video.known the bytes are 5, video, 5, known, 0, giving the name "video.known."
            // with the zero byte at index 24.
            name.append(new String(query, end + 1, query[end])).append('.');
            end += query[end] + 1;
        }
        // The two bytes after the zero byte hold the query type; only type 1, an A query, is
        // answered.
        int type = in.getShort(end + 1);
        boolean found = type == 1 && name.toString().endsWith("known.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header copies the query's id from its first two bytes, then gives counts of one
        // question, one or zero answers, and no other records.
        ByteBuffer header = ByteBuffer.allocate(12).putShort(in.getShort(0)).putShort((short) 0x8180)
                .putShort((short) 1).putShort((short) (found ? 1 : 0)).putShort((short) 0).putShort((short) 0);
        out.writeBytes(header.array());
        // Copies the question back: the name up to its zero byte plus four bytes of type and
        // class, for video.known offsets 12 to 28, 17 bytes.
        out.write(query, 12, end + 5 - 12);
        if (found) {
            // The answer record is 16 bytes: 2 for the name, 2 type, 2 class, 4 for a 60-second
            // TTL, 2 for the length and the 4-byte address 127.0.0.5.
            out.writeBytes(ByteBuffer.allocate(16).putShort((short) 0xC00C).putShort((short) 1).putShort((short) 1)
                    .putInt(60).putShort((short) 4).put(new byte[]{127, 0, 0, 5}).array());
        }
        return out.toByteArray();
    }

    @Test
    public void dohDnsTakesIpLiteralsToTheSystemAndNamesToItsResolversInOrder() throws Exception {
        DohDns dns = new DohDns();
        // The request count before and after the lookup shows the IP literal is resolved without
        // asking the DoH server.
        int before = doh.getRequestCount();
        assertEquals(InetAddress.getByName("10.1.2.3"), dns.lookup("10.1.2.3").get(0));
        assertEquals(before, doh.getRequestCount());

        // The name ends in known, so the DoH answerer returns 127.0.0.5.
        assertEquals(InetAddress.getByName("127.0.0.5"), dns.lookup("video.known").get(0));
        // the first service fails both of its queries (A and AAAA): the second answers
        failNext.set(2);
        assertEquals(InetAddress.getByName("127.0.0.5"), dns.lookup("live.known").get(0));
        // neither service knows the name: the system resolves it
        assertEquals(InetAddress.getByName("127.0.0.1"), dns.lookup("localhost").get(0));
    }

    @Test
    public void mHttpDnsAsksItsResolversThenTheSystem() throws Exception {
        // MHttpDns takes a Context and asks the UDP answerer at 127.0.0.9.
        MHttpDns dns = new MHttpDns(RuntimeEnvironment.getApplication());
        assertEquals(InetAddress.getByName("127.0.0.5"), dns.lookup("video.known").get(0));
        assertEquals(InetAddress.getByName("127.0.0.1"), dns.lookup("localhost").get(0));
    }
}
