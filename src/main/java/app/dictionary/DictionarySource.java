/*
 * Base class for lookup providers. A subclass supplies a base URL and a lookup of a word between
 * two indices, and can use the shared helpers to fetch a page, strip its markup and capitalize
 * words. download reports failure as the bytes of an "error: " message instead of throwing or
 * returning null, so error text takes the same path as page content.
 */
package app.dictionary;

import app.core.Log;
import app.core.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public abstract class DictionarySource {

	protected abstract String getBaseUrl();

	protected abstract String[] lookup(String word, int indexA, int indexB);

	/**
	 * Upper-cases the first character and lower-cases the rest, so "hELLO" becomes "Hello". Empty
	 * input is returned as is.
	 */
	protected String capitalize(String word) {
		if (word.length() == 0) {
			return word;
		} else {
			return word.substring(0, 1).toUpperCase()
					+ word.substring(1).toLowerCase();
		}
	}

	/**
	 * Line breaks become commas and non-breaking-space entities are dropped before any tags are
	 * removed, so "a<br/>b <i>c</i>" yields "a,b c". A '<' with no later '>' drops the rest of the
	 * text.
	 */
	protected String stripHtml(String html) {
		html = StringUtil.replaceAll(html, "<br/><br/>", ",");
		html = StringUtil.replaceAll(html, "<br/>", ",");
		html = StringUtil.replaceAll(html, "&nbsp;", "");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < html.length(); i++) {
			char c = html.charAt(i);
			if (c == '<') {
				int start = html.indexOf('<', i);
				int end = html.indexOf('>', start + 1);
				i = (end < 0) ? html.length() : end;
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * countLimit is passed on to StreamUtil.readAll. On success and on failure alike, finally
	 * closes the stream before the connection.
	 */
	protected final byte[] download(String url, int countLimit) {
		HttpConnection connection = null;
		InputStream inputStream = null;
		try {
			connection = (HttpConnection) Connector.open(url,
					Connector.READ, true);
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK) {
				throw new IOException("Invalid response code: " + responseCode);
			}
			inputStream = connection.openInputStream();
			return StreamUtil.readAll(inputStream, countLimit);
		} catch (Throwable t) {
			Log.errorWithCause(this, "connection error", t);
			return ("error: unable to open connection: " + Log
					.describeThrowable(t)).getBytes();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputStream = null;
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				connection = null;
			}
		}
	}

}
