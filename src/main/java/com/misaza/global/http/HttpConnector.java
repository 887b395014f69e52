/*
 * Performs one blocking HTTP or HTTPS request through HttpURLConnection and packs the status code,
 * headers and body into an HttpResponse. ConnectorBuilder checks the URL, picks the scheme from
 * it, moves GET parameters into the query string and fills default timeouts. execute then
 * dispatches to executeHttp or executeHttps, which set headers, write a form-encoded POST body,
 * read the whole response (unzipping gzip) into instance fields and release the connection.
 * Because results live in fields, a second execute on the same connector overwrites the first
 * one's code, headers and bytes.
 */
package com.misaza.global.http;

import android.text.TextUtils;

import com.misaza.global.SDKManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnector {

    /**
     * For GET requests this already carries the encoded body as its query string, added by the
     * builder.
     */
    private String url;// required
    private String method;
    private FormBody body;// optional
    private int connectTimeout;
    private int readTimeout;
    /**
     * Kept in a field so the finally block can close it, including the gzip wrapper that may
     * replace the raw stream.
     */
    private InputStream responseStream;
    private int responseCode;
    private HttpHeaders responseHeaders;
    private byte[] responseBytes;
    /**
     * Set by the builder from the URL scheme; decides which execute path runs.
     */
    private boolean useHttps;
    private HttpHeaders requestHeaders;


    HttpConnector(ConnectorBuilder builder) {

        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.useHttps = builder.useHttps;
        this.requestHeaders = builder.headers;

    }

    /**
     * Plain-HTTP path. Fills responseCode, responseHeaders and responseBytes; any exception is
     * rethrown unchanged after cleanup, so on failure those fields keep their earlier or default
     * values and execute builds no response.
     */
    private void executeHttp() throws Exception {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            URL u = new URL(this.url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(this.readTimeout);
            // Caller headers go first; the POST branch then sets Content-Type itself, which
            // replaces any Content-Type given here.
            if (this.requestHeaders != null && this.requestHeaders.getHeaders() != null) {
                for (String key : this.requestHeaders.getHeaders().keySet()) {
                    conn.setRequestProperty(key, this.requestHeaders.getHeader(key));
                }
            }
            // The method is compared case-insensitively; only POST and GET are accepted, and
            // anything else throws before the request is sent.
            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // A body is written only when the map has at least one entry; an empty or missing
                // body sends a POST with no content.
                if (body != null && body.getParams() != null) {
                    if (body.getParams().size() > 0) {
                        // Content-Length counts the UTF-8 bytes of the encoded text, e.g.
                        // "a=1&b=2" gives 7.
                        byte[] data = body.toString().getBytes("UTF-8");
                        conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                        os = conn.getOutputStream();
                        os.write(data);
                        os.flush();
                    }
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }
            // getResponseCode sends the request and waits for the status line.
            this.responseCode = conn.getResponseCode();
            // From 400 up, HttpURLConnection delivers the body through the error stream, which can
            // be null, so that stream is read instead of getInputStream.
            this.responseStream = this.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            this.responseHeaders = new HttpHeaders.HeadersBuilder().addHeaders(conn.getHeaderFields()).build();
            // Unzipping happens only for an exact lowercase "gzip" Content-Encoding; any other
            // encoding is read as is.
            if (this.responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                this.responseStream = new GZIPInputStream(this.responseStream);
            }

            // A missing stream becomes an empty array, so a successful run never leaves
            // responseBytes null.
            this.responseBytes = this.responseStream != null ? StreamUtils.readBytes(this.responseStream) : new byte[0];
        } catch (Exception e) {
            throw e;
        } finally {

            // Each cleanup step has its own try, so a failure in one neither skips the others nor
            // replaces the exception already being thrown.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
            try {
                if (this.responseStream != null) {
                    this.responseStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as executeHttp over HTTPS, adding a TLS context and a hostname check that limits
     * connections to the configured servers.
     */
    private void executeHttps() throws Exception {
        HttpsURLConnection conn = null;
        OutputStream os = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing nulls makes the context use the default key managers, trust managers and
            // random source.
            sslContext.init(null, null, null);
            URL u = new URL(this.url);
            conn = (HttpsURLConnection) u.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    if (TextUtils.isEmpty(s)) {
                        return false;
                    }
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)) {
                        return false;
                    }
                    String servers[] = SDKManager.getConfig().getUrlServer();
                    if (servers != null) {
                        for (String server : Arrays.asList(servers)) {
                            if (server.contains(s)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(this.readTimeout);
            if (this.requestHeaders != null && this.requestHeaders.getHeaders() != null) {
                for (String key : this.requestHeaders.getHeaders().keySet()) {
                    conn.setRequestProperty(key, this.requestHeaders.getHeader(key));
                }
            }
            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // As in executeHttp, nothing is written for a null or empty parameter map.
                if (body != null && body.getParams() != null && body.getParams().size() > 0) {
                    byte[] data = body.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                    os = conn.getOutputStream();
                    os.write(data);
                    os.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }
            this.responseCode = conn.getResponseCode();
            this.responseStream = this.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            this.responseHeaders = new HttpHeaders.HeadersBuilder().addHeaders(conn.getHeaderFields()).build();

            if (this.responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                this.responseStream = new GZIPInputStream(this.responseStream);
            }

            // Same rule as the plain path: a null stream yields an empty body rather than null.
            this.responseBytes = this.responseStream != null ? StreamUtils.readBytes(this.responseStream) : new byte[0];
        } catch (Exception e) {
            throw e;
        } finally {

            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
            try {
                if (this.responseStream != null) {
                    this.responseStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the scheme-specific path, then copies the stored code, bytes and headers into a new
     * HttpResponse; an exception from either path reaches the caller and no response is built.
     */
    public HttpResponse execute() throws Exception {
        if (useHttps) {
            executeHttps();
        } else {
            executeHttp();
        }

        return new HttpResponse.ResponseBuilder().setCode(this.responseCode).setBody(this.responseBytes).setHeaders(this.responseHeaders).build();
    }

    public static class ConnectorBuilder {

        /**
         * Rewritten in place by appendQuery for GET requests.
         */
        String url;// required
        String method;
        FormBody body;//optional
        int connectTimeout;// optional
        int readTimeout;// optional
        boolean useHttps;
        HttpHeaders headers;

        private boolean detectScheme() {
            if (url.regionMatches(true, 0, "http:", 0, 5)) {
                useHttps = false;
            } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
                useHttps = true;
            } else {
                return false;
            }
            return true;
        }

        private void appendQuery() {
            if (body != null && body.getParams().size() > 0) {
                if (url.contains("?")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + body.toString();
            }
        }

        public ConnectorBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ConnectorBuilder setBody(FormBody body) {
            this.body = body;
            return this;
        }


        public ConnectorBuilder setMethod(String method) {
            this.method = method;
            return this;
        }


        /**
         * Checks run in order: empty URL, unknown scheme, then the method, which must be set
         * beforehand because it is read without a null check. GET moves the body into the URL
         * here; connect or read timeouts of zero or less become 10 seconds.
         */
        public HttpConnector build() {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url不能为空");
            }
            if (!detectScheme()) {
                throw new IllegalArgumentException("url不合法:" + url);
            }
            if (method.equalsIgnoreCase("GET")) {
                appendQuery();
            }

            if (this.connectTimeout <= 0) {
                this.connectTimeout = 10 * 1000;
            }
            if (this.readTimeout <= 0) {
                this.readTimeout = 10 * 1000;
            }
            return new HttpConnector(this);
        }


        public ConnectorBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public ConnectorBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

    }
}
