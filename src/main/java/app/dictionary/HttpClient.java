/*
 * Process-wide HTTP helper built on the MIDP connection framework. get and post each open a
 * connection, read the body into a byte array and close everything before returning. Failures come
 * back as null, and a message is kept for getLastError. get keeps its connection and stream in
 * fields so closeStreams can release them, including those of an earlier call before a redirect is
 * followed; post uses only locals.
 */
package app.dictionary;

import app.core.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpClient {

	private static final HttpClient INSTANCE = new HttpClient();

	public static final HttpClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Content-Type header of the latest get that got a 200 response.
	 */
	private String contentType;

	private HttpConnection connection;

	private InputStream responseStream;

	/**
	 * Reset to null at the start of each get or post, so it describes only the latest call.
	 */
	private String lastError;

	private HttpClient() {
	}

	/**
	 * A countLimit above zero caps the body at that many bytes; zero or less reads to the end of
	 * the stream. allowedContentTypes lists types for which the body is not read at all.
	 */
	public byte[] get(String url, String[][] requestProperties,
			String[] allowedContentTypes, int countLimit) {
		lastError = null;
		closeStreams();
		try {
			connection = (HttpConnection) Connector.open(url,
					Connector.READ, true);
			if (requestProperties != null) {
				for (int i = 0; i < requestProperties.length; i++) {
					connection.setRequestProperty(requestProperties[i][0],
							requestProperties[i][1]);
				}
			}
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpConnection.HTTP_MOVED_TEMP) {
				String location = connection.getHeaderField("Location");
				if (location.startsWith("http://")) {
					Thread.sleep(500L);
					return get(location, requestProperties,
							allowedContentTypes, countLimit);
				}
			}
			if (responseCode != HttpConnection.HTTP_OK) {
				throw new IOException("Invalid response code: " + responseCode);
			}
			contentType = connection.getHeaderField("Content-Type");

			// On an exact match, the Content-Type string itself is returned as bytes instead of
			// the body.
			if (allowedContentTypes != null) {
				for (int i = 0; i < allowedContentTypes.length; i++) {
					if (contentType.equals(allowedContentTypes[i])) {
						return contentType.getBytes();
					}
				}
			}

			responseStream = connection.openInputStream();
			byte[] bytes = null;
			// With countLimit 1024 and a 300-byte body, the 1024-byte buffer is filled to 300 and
			// copied into a 300-byte array. A count below 1 gives null.
			if (countLimit > 0) {
				bytes = new byte[countLimit];
				int count = StreamUtil.fill(responseStream, bytes);
				if (count < 1) {
					return null;
				}
				byte[] newBytes = new byte[count];
				System.arraycopy(bytes, 0, newBytes, 0, count);
				bytes = newBytes;
			} else {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				copyStream(responseStream, buffer);
				bytes = buffer.toByteArray();
			}
			return bytes;
		} catch (Throwable e) {
			logError(this, "error in http get", e);
			return null;
		} finally {
			closeStreams();
		}
	}

	/**
	 * Copies 1 KB blocks until read returns -1 and yields between blocks so other threads can run
	 * during a long transfer. Returns the total number of bytes.
	 */
	private int copyStream(InputStream in, OutputStream out) throws IOException {
		int i;
		int size = 0;
		byte[] buffer = new byte[1024];
		while ((i = in.read(buffer)) >= 0) {
			Thread.yield();
			out.write(buffer, 0, i);
			size += i;
		}
		return size;
	}

	private void closeStreams() {
		if (responseStream != null) {
			try {
				responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			responseStream = null;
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

	/**
	 * Sends data as an octet-stream body with an explicit Content-Length. The whole response is
	 * read before the status is checked, and a code other than 200 still yields null.
	 */
	protected byte[] post(String url, byte[] data) {
		lastError = null;
		OutputStream os = null;
		HttpConnection connection = null;
		InputStream inputStream = null;
		try {
			connection = (HttpConnection) Connector.open(url,
					Connector.READ_WRITE, true);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type",
					"application/octet-stream");
			connection.setRequestProperty("Content-Length", Integer
					.toString(data.length));

			os = connection.openOutputStream();
			os.write(data);

			int responseCode = connection.getResponseCode();

			inputStream = connection.openInputStream();
			byte[] response = readAll(inputStream);
			if (response == null) {
				logError(this, "Invalid response: null", null);
				return null;
			}
			if (responseCode != HttpConnection.HTTP_OK) {
				logError(this, "Invalid response code: " + responseCode, null);
				return null;
			}
			return response;
		} catch (Throwable t) {
			logError(this, "Connection error", t);
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (final IOException ignored) {
				}
				os = null;
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final IOException ignored) {
				}
				inputStream = null;
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final IOException ignored) {
				}
				connection = null;
			}
		}
	}

	/**
	 * Reads one byte at a time until the end of the stream. An I/O failure is logged and gives
	 * null, not a partial array.
	 */
	private byte[] readAll(InputStream inputStream) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int read = -1; (read = inputStream.read()) != -1;) {
				baos.write(read);
				Thread.yield();
			}
			baos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
			logError(this, "Unable to read input", e);
			return null;
		}
	}

	/**
	 * When a throwable is given, its description is appended to the message, as in "Connection
	 * error: " followed by that text.
	 */
	private void logError(Object owner, String message, Throwable t) {
		lastError = message;
		if (t == null) {
			Log.error(owner, message);
		} else {
			Log.errorWithCause(owner, message, t);
			lastError += ": " + Log.describeThrowable(t);
		}

	}

	public String getLastError() {
		return lastError;
	}

}
