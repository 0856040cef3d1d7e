/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.io.HttpConnection, over
 * java.net.HttpURLConnection. Connector.open hands it out for http: URLs (see IApplication).
 */
package com.nttdocomo.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import javax.microedition.io.Connection;

public class HttpConnection implements Connection {
    public static final String GET = "GET";

    private final HttpURLConnection http;

    public HttpConnection(String url) throws IOException {
        http = (HttpURLConnection) URI.create(url).toURL().openConnection();
    }

    public void setRequestMethod(String method) throws IOException {
        http.setRequestMethod(method);
    }

    /** Sends the request; a refused connection or an HTTP error status throws. */
    public void connect() throws IOException {
        int status = http.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status + " for " + http.getURL());
        }
    }

    /** The whole response body at once, so that one read() returns all of it. */
    public InputStream openInputStream() throws IOException {
        try (InputStream in = http.getInputStream()) {
            return new ByteArrayInputStream(in.readAllBytes());
        }
    }

    public void close() {
        http.disconnect();
    }
}
