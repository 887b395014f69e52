/*
 * Read-only result of one request: status code, raw body bytes and headers, assembled through
 * ResponseBuilder and read through getters.
 */
package com.misaza.global.http;

import android.util.Log;

import java.net.HttpURLConnection;

public class HttpResponse {

    private int code;
    private byte[] body;
    private HttpHeaders headers;

    HttpResponse(ResponseBuilder builder) {

        this.code = builder.code;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    /**
     * Decodes the body through StreamUtils twice, once for the debug log and once for the return
     * value; any exception while decoding yields "".
     */
    public String getBodyString() {
        try {
            Log.d("http", "HttpResponse:" + StreamUtils.bytesToText(this.body));
            return StreamUtils.bytesToText(this.body);
        } catch (Exception e) {
            return "";
        }
    }

    public HttpHeaders getHeaders() {
        return this.headers;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Only exactly 200 counts, so 201, 204 or a redirect left unfollowed are treated as failures
     * by HttpManager.
     */
    public boolean isSuccessful() {
        return (this.code == HttpURLConnection.HTTP_OK);
    }

    public static class ResponseBuilder {

        /**
         * -1 marks a response whose code was never set.
         */
        int code = -1;
        byte[] body;
        HttpHeaders headers;

        public ResponseBuilder() {
        }

        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setHeaders(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public ResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }


        public HttpResponse build() {
            return new HttpResponse(this);
        }

    }

}
