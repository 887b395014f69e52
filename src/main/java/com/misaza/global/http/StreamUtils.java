/*
 * Static helpers that turn bytes and streams into byte arrays or text. readBytes copies in
 * 4096-byte chunks until read returns -1 and does not close the stream. bytesToText wraps the
 * bytes in a stream and reads it as UTF-8 text.
 */
package com.misaza.global.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	public static InputStream bytesToStream(byte[] bytes) throws Exception {
		return new ByteArrayInputStream(bytes);
	}

	public static String readString(InputStream is, String coding) throws Exception {
		StringBuffer sb = new StringBuffer();
		String line;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, coding));
		// Each line gets a newline appended, so "a\r\nb" becomes "a\nb\n" and "abc" becomes
		// "abc\n", while empty input gives "". Closing the reader also closes the stream that was
		// passed in.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.append("\n");
		}
		reader.close();
		return sb.toString();
	}

	public static byte[] readBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len = -1;
		while ((len = stream.read(buf, 0, buf.length)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
	
	/**
	 * 从流到文本
	 */
	public static String readText(InputStream is) throws Exception{
		return readString(is, "UTF-8");
	}
	
	/**
	 * 从字节到文本
	 */
	public static String bytesToText(byte[] bytes) throws Exception {
		return readText(bytesToStream(bytes));
	}
}
