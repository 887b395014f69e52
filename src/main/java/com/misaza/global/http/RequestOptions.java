/*
 * Holds per-request settings: keep-alive, retry permission and a content string, each read and
 * written through accessors. Every constructor call sets keepAlive, so createDefault turns it off
 * even though the field starts true; allowRetry starts true.
 */
package com.misaza.global.http;

public class RequestOptions {
    private boolean keepAlive = true;
    private boolean allowRetry = true;
    // 内容
    private String content;

    protected RequestOptions(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public static RequestOptions createDefault() {
        return create(false);
    }

    public static RequestOptions create(boolean keepAlive) {
        return new RequestOptions(keepAlive);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVerbose(boolean verbose) {
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

}
