/*
 * Holds the URL, HTTP method and form body of one call, assembled through the nested Builder. The
 * Builder starts with GET and a fresh header set; post() switches the method to POST; build()
 * throws IllegalStateException when no URL was set. The URL can still be replaced after building
 * through setUrl.
 */
package com.misaza.global.http;

public class Request {
	private String url;
	private String method;
	private FormBody body;

	Request(Builder builder) {
		this.url = builder.url;
		this.method = builder.method;
		this.body = builder.body;
	}


	public String getMethod() {
		return method;
	}

	public void setHeaders(HttpHeaders headers) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public FormBody getBody() {
		return body;
	}

	public String getUrl() {
		return url;
	}

	public static class Builder {
		String url;
		String method = "GET";
		FormBody body; //body
		HttpHeaders headers;

		public Builder() {
			headers = new HttpHeaders.HeadersBuilder().build();
		}
		public Builder setBody(FormBody formBody) {
			this.body = formBody;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Request build() {
			if (url == null) {
				throw new IllegalStateException("url == null");
			}
			return new Request(this);
		}

		public Builder post() {
			method = "POST";
			return this;
		}
	}
}
