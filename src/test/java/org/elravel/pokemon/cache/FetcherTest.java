/*
 * Checks that Fetcher never reports an entry as cached while its download runs or after it broke
 * off. A local HTTP server serves an index of one entry. For that entry's file it promises 1000
 * bytes, sends 500, and then holds the connection until the test lets it close. Two latches order
 * the server thread and the test thread.
 */
package org.elravel.pokemon.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class FetcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counted down by the server once half the body has been flushed.
     */
    private final CountDownLatch sent = new CountDownLatch(1);

    /**
     * Awaited by the server before it closes the exchange, so the test decides when the download
     * breaks off.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /** A cache of one entry whose download sends half of its bytes, waits, and breaks off. */
    private HttpServer server() throws IOException {
        // One index record: index 0, path length 6, the path, data length 1 and one byte, with the
        // ints big-endian as DataOutputStream writes them.
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(index);
        out.writeInt(0);
        out.writeInt(6);
        out.write("/a.txt".getBytes());
        out.writeInt(1);
        out.write('x');
        final byte[] body = index.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Every path except the entry file /0.agf gets the full index bytes.
                if (!exchange.getRequestURI().getPath().equals("/0.agf")) {
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                    return;
                }
                // A declared length of 1000 with only 500 bytes written means closing the exchange
                // leaves a short body.
                exchange.sendResponseHeaders(200, 1000);
                OutputStream response = exchange.getResponseBody();
                response.write(new byte[500]);
                response.flush();
                sent.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void aPartlyDownloadedEntryIsNeverTakenAsCached() throws Exception {
        HttpServer server = server();
        // Binding to port 0 gave the server a free port, which is read back here to build the base
        // URL.
        Fetcher fetcher = new Fetcher(folder.getRoot().getPath(), "http://localhost:" + server.getAddress().getPort(), null, true);
        fetcher.initialize();
        EntryHandle first = fetcher.getEntry(0);
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        // Gives the fetcher time to take in the bytes already sent before the entry is checked.
        Thread.sleep(300);

        // while its download runs
        assertFalse(fetcher.getEntry(0).test());

        // once it has failed
        release.countDown();
        // Polls up to about 5 seconds for the first handle to test true once the broken download
        // has ended; even then no file may remain for entry 0.
        for (int i = 0; i < 100 && !first.test(); i++) {
            Thread.sleep(50);
        }
        assertTrue(first.test());
        assertFalse(new File(fetcher.getFilePath(0)).exists());
        server.stop(0);
    }
}
