/*
 * Sends a Request through HttpConnector with this call's timeouts and follows at most one 301 or
 * 302 redirect. setRequest must come before execute, which reads the stored request.
 */
package com.misaza.global.http;

import java.net.HttpURLConnection;

public class RedirectingCall {

	private Request request;
	private int connectTimeout;
	private int readTimeout;

	public RedirectingCall setRequest(Request request) {
		this.request = request;
		return this;
	}

	/**
	 * On a redirect, method and body are resent unchanged to the new URL; other codes such as 303
	 * or 307, and a second redirect, are returned as they are.
	 */
	public HttpResponse execute() throws Exception {

		HttpConnector connector = new HttpConnector.ConnectorBuilder()
				.setConnectTimeout(connectTimeout)
				.setReadTimeout(readTimeout)
				.setMethod(request.getMethod())
				.setUrl(request.getUrl())
				.setBody(request.getBody())
				.build();

		HttpResponse response = connector.execute();

		if ((response.getCode() == HttpURLConnection.HTTP_MOVED_PERM || response.getCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {
			// 只跟随一次重定向
			String redir_url = response.getHeaders().getHeader("Location");

			// The request's URL is changed in place. Location comes through getHeader, so a
			// missing header yields "" and the next build throws IllegalArgumentException; several
			// values would be joined with ";".
			request.setUrl(redir_url);

			connector = new HttpConnector.ConnectorBuilder()
					.setConnectTimeout(connectTimeout)
					.setReadTimeout(readTimeout)
					.setMethod(request.getMethod())
					.setUrl(redir_url)
					.setBody(request.getBody())
					.build();

			response = connector.execute();
		}

		return response;
	}


	public static class CallBuilder {

		/**
		 * 0 means unset; HttpConnector's builder turns it into 10 seconds.
		 */
		int connectTimeout = 0;
		int readTimeout = 0;


		public CallBuilder setConnectTimeout(int connectTimeout){

			this.connectTimeout=connectTimeout;

			return this;


		}


		public RedirectingCall build() {

			return new RedirectingCall(this);
		}


		public CallBuilder setReadTimeout(int readTimeout){

			this.readTimeout = readTimeout;

			return this;
		}


	}






	RedirectingCall(CallBuilder builder){

		this.connectTimeout = builder.connectTimeout;

		this.readTimeout = builder.readTimeout;


	}
}
