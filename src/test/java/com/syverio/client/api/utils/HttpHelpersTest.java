/*
 * Exercises the HTTP task, request signing, file download, number comparison and MD5 helpers.
 * Before each test a JDK HttpServer starts on a free local port, and it stops after each test. Its
 * /echo path returns the method and the decoded body, /missing answers 404 and /file serves a
 * fixed 12345-byte buffer. Each HttpExecuteParam built by param reports through a callback that
 * appends "code:result" to the shared results list, so assertions read answers in arrival order.
 */
package com.syverio.client.api.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The channel's HTTP helpers against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final byte[] file = new byte[12345];

    @Before
    public void startServer() throws Exception {
        // Fills the download buffer with a byte pattern, so a truncated or reordered copy fails
        // the array comparison.
        for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 31);
        // Port 0 lets the OS pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request as a server reads it: a declared Content-Encoding is decoded.
        server.createContext("/echo", ex -> {
            InputStream in = ex.getRequestBody();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                // A body that is not valid gzip fails when GZIPInputStream reads its header, and
                // the handler answers 400.
                try {
                    in = new GZIPInputStream(in);
                } catch (Exception e) {
                    reply(ex, 400, "bad gzip".getBytes());
                    return;
                }
            }
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            // With a null body, a GET echoes as "GET " with nothing after the space.
            reply(ex, 200, (ex.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/missing", ex -> reply(ex, 404, "no".getBytes()));
        server.createContext("/file", ex -> reply(ex, 200, file));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // A server that closes on a request's "Connection: close" says so in its reply, as HTTP/1.1
        // asks; otherwise the JVM's client may pool the connection that the server closes.
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
            ex.getResponseHeaders().set("Connection", "close");
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private final List<String> results = new ArrayList<>();

    private HttpExecuteParam param(String path, String method, String body) {
        return new HttpExecuteParam(base + path, method, body, true, (code, result) -> results.add(code + ":" + result));
    }

    @Test
    public void httpExecuteTaskPostsJsonAndHandsOnTheAnswer() {
        // doInBackground is called directly, so the request runs on the test thread and results is
        // filled before the assertion.
        new HttpExecuteTask().doInBackground(param("/echo", "POST", "{\"uid\":\"42\"}"));
        assertEquals("200:POST {\"uid\":\"42\"}", results.get(0));
    }

    @Test
    public void httpExecuteTaskReportsGetsHttpErrorsAndFailures() {
        new HttpExecuteTask().doInBackground(param("/echo", "GET", null), param("/missing", "GET", null));
        assertEquals("200:GET ", results.get(0));
        // A 404 is reported with its code and an empty result; the server's "no" body is not
        // handed on.
        assertEquals("404:", results.get(1));

        // With the server stopped the connection is refused, and the task reports -1 as the code;
        // the full entry is the assertion's failure text.
        server.stop(0);
        new HttpExecuteTask().doInBackground(param("/echo", "POST", "{}"));
        assertTrue(results.get(2), results.get(2).startsWith("-1:"));
    }

    @Test
    public void signedRequestCarriesTheHmacOfTheSortedParams() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        // The empty parameter and the value with a space check which entries the signature covers
        // and how values are encoded.
        XGHelpUtils.addParam(params, "uid", "u 1");
        XGHelpUtils.addParam(params, "empty", "");
        XGHelpUtils.addParam(params, "channelId", "oinkey");
        String content = XGHelpUtils.generateSignRequestContent(params);

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(XGInfo.getXGAppKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        // The expected signature is HMAC-SHA1 keyed with the app key, over the parameters sorted
        // by name and joined as name=value with raw values, leaving out the empty one, written as
        // lowercase hex.
        for (byte b : mac.doFinal("channelId=oinkey&uid=u 1".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        // The body keeps insertion order, URL-encodes the space as "+", drops the empty parameter
        // and appends the signature last.
        assertEquals("uid=u+1&channelId=oinkey&sign=" + hex, content);
        // Ensures the expectation is not computed with an empty key.
        assertFalse(XGInfo.getXGAppKey().isEmpty());
    }

    @Test
    public void downLoadFromUrlWritesTheFileIntoTheFolder() throws Exception {
        // The dl folder does not exist yet, so the download must create it.
        File dir = new File(tmp.getRoot(), "dl");
        DownLoadFileUtils.downLoadFromUrl(base + "/file", "pkg.apk", dir.getPath());
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "pkg.apk").toPath()));
        // MD5Util.md5 of a file must match the hex of md5 over the same bytes in memory.
        assertEquals(MD5Util.md5(new File(dir, "pkg.apk")), MD5Util.byte2hex(MD5Util.md5(file, file.length)));
    }

    /** Open connections to the test server, from Linux's socket tables (closed ones have inode 0). */
    private int connections() throws Exception {
        // /proc/net/tcp lists ports as four uppercase hex digits, so port 8080 becomes ":1F90".
        String port = String.format(":%04X", server.getAddress().getPort());
        int count = 0;
        for (String table : new String[]{"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                String[] field = line.trim().split("\\s+");
                // field[2] is the remote address, so this counts client sockets connected to the
                // server port; field[9] is the inode.
                count += field[2].endsWith(port) && !field[9].equals("0") ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void failedDownloadLeavesNoConnectionOpen() throws Exception {
        DownLoadFileUtils.downLoadFromUrl(base + "/missing", "pkg.apk", tmp.getRoot().getPath());
        // Polls up to 50 times with 20 ms pauses, about one second, for the sockets to close
        // before asserting.
        for (int i = 0; i < 50 && connections() > 0; i++) Thread.sleep(20);
        assertEquals(0, connections());
        // A failed download must also leave no file behind.
        assertFalse(new File(tmp.getRoot(), "pkg.apk").exists());
    }

    @Test
    public void numbersWithADecimalPartCompare() {
        // compare returns 1, 0 or -1; "2.0" equals "2" and "9" is below "10", so the comparison is
        // numeric, not textual.
        assertEquals(1, XGHelpUtils.compare("1.5", "1"));
        assertEquals(0, XGHelpUtils.compare("2.0", "2"));
        assertEquals(-1, XGHelpUtils.compare("9", "10"));
        assertFalse(XGHelpUtils.isNum("1a5"));
        // Here a non-numeric left side compares as -1 against "1".
        assertEquals(-1, XGHelpUtils.compare("1a5", "1"));
    }

    @Test
    public void md5OfTextFileAndItsMiddle() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.md5("abc"));
        // subMd5 is the middle 16 hex characters of the 32-character digest, positions 8 to 23.
        assertEquals("3CD24FB0D6963F7D", MD5Util.subMd5("abc"));
        File f = tmp.newFile("a.txt");
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.md5(f));
        // md5 of a directory or of a missing file returns null rather than throwing.
        assertNull(MD5Util.md5(tmp.getRoot()));
        assertNull(MD5Util.md5(new File(tmp.getRoot(), "none")));
    }
}
