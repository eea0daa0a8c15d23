/*
 * Runs one loopback HTTP server for the whole class; startServer binds it to a port the system
 * picks and stores its address in base, and each context imitates one kind of remote reply. The
 * tests call the code under test against these contexts, so every expected string follows from the
 * body a handler builds.
 */
package com.ralvalor.basecode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvalor.basecode.config.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HttpClientUtil, WebServiceUtil and HelpFunction.ping against a local JDK HTTP server.
 */
public class HttpClientUtilTest {

    private static HttpServer server;
    /**
     * Scheme, host and port prefix, set once the port is known; each test appends a context path
     * to it.
     */
    private static String base;

    /**
     * The declared length is the UTF-8 byte count, not the character count, since the Chinese test
     * text takes three bytes per character.
     */
    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // SOAP endpoint: answers with the request's text inside the Body's first grandchild.
        server.createContext("/soap", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int n;
                while ((n = in.read(buf)) != -1) {
                    request.write(buf, 0, n);
                }
                // The x prefix proves the result came out of the reply rather than being the
                // request body itself.
                String echoed = "x" + new String(request.toByteArray(), StandardCharsets.UTF_8);
                reply(ex, 200, "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<ns:echoResponse xmlns:ns=\"http://svc.test\"><return>" + echoed
                        + "</return></ns:echoResponse></soap:Body></soap:Envelope>");
            }
        });
        // Status 200 with a body that is not XML, to reach the parse-error paths.
        server.createContext("/broken", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 200, "not xml");
            }
        });
        server.createContext("/ws", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // Status 200 only when the query is wsdl in any letter case; otherwise 500 with
                // the same WSDL body.
                boolean wsdl = "wsdl".equalsIgnoreCase(ex.getRequestURI().getQuery());
                reply(ex, wsdl ? 200 : 500, "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
                        + " targetNamespace=\"http://service.test.com/\"/>");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static String post(String path, String body) throws IOException {
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpPost post = new HttpPost(base + path);
            post.setHeader(Const.HTTP_CONTENT_TYPE, Const.HTTP_CHARSET);
            post.setEntity(new EntityTemplate(new HttpContentProducer(body)));
            return HttpClientUtil.execute(client, post);
        } finally {
            // Closing in finally frees the client's connections even when execute throws.
            client.close();
        }
    }

    @Test
    public void soapCallReturnsBodyResultText() throws IOException {
        // The Chinese text only comes back intact if the request is sent in UTF-8, the charset the
        // handler decodes with.
        assertEquals("x请求", post("/soap", "请求"));
    }

    @Test
    public void replyThatIsNotXmlGivesErrorMessage() throws IOException {
        // A reply that cannot be parsed yields this -1 message instead of an exception.
        assertEquals("-1 返回XML格式有误", post("/broken", "a"));
    }

    @Test
    public void webServiceNamespaceFromWsdl() {
        // Both forms yield the target namespace, with or without a WSDL query already on the
        // address.
        assertEquals("http://service.test.com/", WebServiceUtil.getNamespace(base + "/ws"));
        assertEquals("http://service.test.com/", WebServiceUtil.getNamespace(base + "/ws?WSDL"));
        assertEquals("ser", WebServiceUtil.getNamespacePrefix("http://service.test.com/"));
        assertNull(WebServiceUtil.getNamespacePrefix("http://a"));
        // Text that is not a URL, and a reply that is not XML, both give null.
        assertNull(WebServiceUtil.getNamespace("abc"));
        assertNull(WebServiceUtil.getNamespace(base + "/broken"));
    }

    @Test
    public void pingAcceptsOnlyStatus200() {
        assertTrue(HelpFunction.ping(base + "/ws?wsdl"));
        // Without the wsdl query the handler answers 500, so ping reports false.
        assertFalse(HelpFunction.ping(base + "/ws"));
    }
}
