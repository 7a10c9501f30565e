/*
 * Runs network tasks one at a time on a background thread. enqueue appends an operation, its input
 * and a Callback, and starts a thread if none is running. run takes tasks in order, dispatches
 * each through processOperation and hands the result, an Object[] of a status and a payload, to
 * the callback on the worker thread. Word lookups try the providers in order, and the first
 * OP_CHECK_VERSION task also runs a one-time version check whose reply configures log reporting,
 * the IP and the ad banner. Byte fetches and posts go through HttpClient; the version check uses
 * this class's own connection fields.
 */
package app.dictionary;

import app.core.Callback;
import app.core.Log;
import app.core.MidletBase;
import app.core.RandomUtil;
import app.core.StringTable;
import app.core.StringUtil;

import com.babeldict.AdBanner;
import com.babeldict.IpAddressFetcher;
import com.babeldict.LogReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RequestWorker implements Runnable {
	private static final RequestWorker INSTANCE = new RequestWorker();

	/**
	 * processOperation compares operations by identity, so callers must pass these exact Integer
	 * objects, not equal new ones.
	 */
	public static final Integer OP_CHECK_VERSION = new Integer(0);

	public static final Integer OP_POST_QUERY = new Integer(1);

	public static final Integer OP_FETCH_ALL = new Integer(2);

	public static final Integer OP_FETCH_CHUNK = new Integer(3);

	public static final Integer OP_FETCH_LIMITED = new Integer(4);

	private Thread workerThread;

	private final Vector requestQueue = new Vector();

	/**
	 * First element of every result array; the second element is the payload or an error message.
	 */
	public static final Integer STATUS_OK = new Integer(0);

	public static final Integer STATUS_VERSION_UPDATE = new Integer(2);

	public static final Integer STATUS_ERROR = new Integer(-1);

	private Object currentOperation;

	private String userAgent;

	/**
	 * Set by the first OP_CHECK_VERSION task, so the version server is contacted at most once per
	 * instance, even when that attempt fails.
	 */
	private boolean versionChecked;

	/**
	 * Order matters: lookupProviders tries each provider in turn and keeps the first usable
	 * answer.
	 */
	private final DictionarySource[] providers = new DictionarySource[] {
			new Translator(), new DictsInfoSource() };

	public static final RequestWorker getInstance() {
		return INSTANCE;
	}

	private HttpConnection connection;

	private InputStream responseStream;

	private RequestWorker() {
	}

	/**
	 * Synchronized with the finally block of run. A task added while the worker is finishing is
	 * either taken by the loop or makes that block start a new thread.
	 */
	public synchronized void enqueue(Integer operation, Object input, Callback callback) {
		Object[] task = new Object[] { operation, input, callback };
		requestQueue.addElement(task);
		if (workerThread == null) {
			workerThread = new Thread(this);
			workerThread.start();
		}
	}

	/**
	 * Each task is removed before it is processed. A callback that throws is logged and does not
	 * stop the loop.
	 */
	public void run() {
		try {
			while (requestQueue.size() > 0) {
				Object[] task = (Object[]) requestQueue.elementAt(0);
				requestQueue.removeElementAt(0);
				Object input;
				currentOperation = task[0];
				input = task[1];
				Object data = processOperation(input);
				Callback callback = (Callback) task[2];
				try {
					callback.callBack(this, data);
				} catch (Throwable e) {
					Log.errorWithCause(this, "error in callBack("
							+ currentOperation + ")", e);
				}
			}
		} catch (Throwable e) {
			Log.errorWithCause(this, "error in run()", e);
		} finally {
			synchronized (this) {
				workerThread = null;
				// a task enqueued after the loop found the queue empty
				if (requestQueue.size() > 0) {
					workerThread = new Thread(this);
					workerThread.start();
				}
			}
		}
	}

	public Object getCurrentOperation() {
		return currentOperation;
	}

	/**
	 * Any exception ends in the generic error pair, and the worker's own connection is closed
	 * after each operation. OP_FETCH_CHUNK and OP_FETCH_LIMITED both cap the body at 1024 bytes.
	 * OP_FETCH_ALL passes -1, which HttpClient takes as no limit.
	 */
	private Object processOperation(Object input) {
		try {
			if (currentOperation == OP_CHECK_VERSION) {
				return checkVersion(input);
			} else if (currentOperation == OP_POST_QUERY) {
				return postQuery(input);
			} else if (currentOperation == OP_FETCH_ALL) {
				return fetchBytes(input, -1);
			} else if (currentOperation == OP_FETCH_CHUNK) {
				return fetchBytes(input, 1024);
			} else if (currentOperation == OP_FETCH_LIMITED) {
				return fetchBytes(input, 1024);
			} else {
				throw new Exception("Unimplemented operation: "
						+ currentOperation);
			}
		} catch (Throwable e) {
			Log.errorWithCause(this, "error in processOperation: "
					+ currentOperation, e);
		} finally {
			closeConnection();
		}
		return new Object[] { STATUS_ERROR, "Communication error" };
	}

	/**
	 * input is the URL. On failure, the payload is HttpClient's last error message when there is
	 * one, and the generic text otherwise.
	 */
	private Object[] fetchBytes(Object input, int countLimit) throws Throwable {
		Object[] output = new Object[] { STATUS_ERROR, "Communication error" };
		String url = (String) input;
		String[][] properties = new String[][] { { "User-Agent", getUserAgent() } };
		byte[] bytes = HttpClient.getInstance().get(url, properties, null,
				countLimit);
		if (bytes == null) {
			String error = HttpClient.getInstance().getLastError();
			if (error != null) {
				output[1] = error;
			}
		} else {
			output[0] = STATUS_OK;
			output[1] = bytes;
		}
		return output;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Computed once, then cached. It uses the platform property unless that is missing or contains
	 * "JAVASDK", in which case a fixed fallback is used. Only the part before the first '/' is
	 * kept, so "Model/R1A" becomes "Model"; a '/' at index 0 leaves the value whole.
	 */
	public String getUserAgent() {
		if (userAgent != null) {
			return userAgent;
		}
		String platform = System.getProperty("microedition.platform");
		if (platform != null && platform.indexOf("JAVASDK") < 0) {
			userAgent = platform;
		} else {
			userAgent = "SonyEricssonK810i/R8BA024";
		}
		int pos = userAgent.indexOf('/');
		if (pos > 0) {
			userAgent = userAgent.substring(0, pos);
		}
		return userAgent;
	}

	/**
	 * input is the query string, sent in the platform default encoding; the reply is decoded the
	 * same way.
	 */
	private Object[] postQuery(Object input) throws Throwable {
		Object[] output = new Object[] { STATUS_ERROR, "Communication error" };
		String postData = (String) input;
		byte[] bytes = postData.getBytes();
		byte[] responseBytes = HttpClient.getInstance().post(
				"http://dictservice.example/java/qf.jsp", bytes);
		if (responseBytes != null) {
			output[0] = STATUS_OK;
			output[1] = new String(responseBytes);
		}
		return output;
	}

	/**
	 * input is Object[] {source Integer, word, target Integer}. After a one-second wait, the first
	 * call tries the version check. If that finds a newer version, the result is
	 * STATUS_VERSION_UPDATE with the reply lines, and the word is not looked up. Otherwise a null
	 * result or a single "error: " entry gives one StringTable message, and an empty array gives
	 * another.
	 */
	private Object[] checkVersion(Object input) throws Throwable {
		Thread.sleep(1000L);
		Object[] output = new Object[] { STATUS_ERROR, "Communication error" };
		if (!versionChecked) {
			versionChecked = true;
			String[] versionInfo = null;
			try {
				versionInfo = fetchVersionInfo();
			} catch (Throwable t) {
				Log.errorWithCause(this, "checkVersion()", t);
			}
			if (versionInfo != null && versionInfo.length >= 3) {
				output[0] = STATUS_VERSION_UPDATE;
				output[1] = versionInfo;
				return output;
			} else {
				output = new Object[] { STATUS_ERROR, "Communication error" };
			}
		}
		Object[] request = (Object[]) input;
		int sourceLanguage = ((Integer) request[0]).intValue();
		String word = (String) request[1];
		int targetLanguage = ((Integer) request[2]).intValue();
		String[] result = lookupProviders(word, sourceLanguage, targetLanguage);
		if (result == null) {
			Log.error(this, "unknown remote error");
			output[1] = StringTable.getString(9);
		} else if (result.length == 1 && result[0].startsWith("error: ")) {
			Log.error(this, "known " + result[0]);
			output[1] = StringTable.getString(9);
		} else if (result.length == 0) {
			output[1] = StringTable.getString(11);
		} else {
			output[0] = STATUS_OK;
			output[1] = result;
		}
		return output;
	}

	/**
	 * Stops at the first result that is non-null, non-empty and not a single "error: " entry. If
	 * none qualifies, the last provider's result is returned, so the caller still sees its error
	 * or its emptiness.
	 */
	private String[] lookupProviders(String word, int sourceLanguage,
			int targetLanguage) {
		String[] result = null;
		for (int i = 0; i < providers.length; i++) {
			result = providers[i].lookup(word, sourceLanguage, targetLanguage);
			if (result != null
					&& (result.length != 1 || !result[0].startsWith("error: "))
					&& result.length != 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the reply lines only when the published version differs from the running one and
	 * parses as a higher number; otherwise it returns null. A malformed reply or a status other
	 * than '2' throws. Log reporting is enabled before any check, and the IP and ad settings are
	 * applied before the version comparison.
	 */
	private String[] fetchVersionInfo() throws Throwable {
		String url = "http://dictservice.example/java/check.jsp?"
				+ RandomUtil.nextRandom(Integer.MAX_VALUE);
		String connectionProblem = openConnection(url);
		if (connectionProblem != null) {
			throw new Exception("unable to open connection to " + url + ": "
					+ connectionProblem);
		}
		LogReporter.getInstance().enable();
		// response: status char, one digit giving the length of the size
		// field, the size, then hex-encoded UTF-8 lines
		char status = (char) responseStream.read();
		// read() returns -1 at the end of the stream, and that value as a char fails this check.
		// So an empty body also ends here, with the rest of the bytes in the message.
		if (status != '0' && status != '1' && status != '2') {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			StreamUtil.copy(responseStream, buffer, 1024);
			byte[] bytes = buffer.toByteArray();
			String text = new String(bytes);
			throw new Exception("Invalid response(status): '" + status + "' ["
					+ bytes.length + "]:\n" + text);
		}
		char sizeLengthDigit = (char) responseStream.read();
		if (!Character.isDigit(sizeLengthDigit)) {
			throw new Exception("Invalid response: 1");
		}
		// A digit '3' followed by "120" means the next 120 bytes carry the hex payload. The size
		// must be between 1 and 10240.
		int sizeLength = Integer.parseInt("" + sizeLengthDigit);
		if (sizeLength < 1 || sizeLength > 9) {
			throw new Exception("Invalid response: 2: " + sizeLength);
		}
		byte[] bytes = new byte[sizeLength];
		int count = StreamUtil.fill(responseStream, bytes);
		if (count != sizeLength) {
			throw new Exception("Invalid response: 3: " + count);
		}
		String size = new String(bytes);
		int sizeNum = Integer.parseInt(size);
		if (sizeNum < 1 || sizeNum > 10240) {
			throw new Exception("Invalid response: 4: " + sizeNum);
		}
		bytes = new byte[sizeNum];
		for (int i = 0; i < sizeNum; i++) {
			bytes[i] = (byte) responseStream.read();
		}
		bytes = HexCodec.getInstance().decode(bytes);
		String text;
		try {
			text = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			text = new String(bytes);
		}
		String[] lines = StringUtil.split(text, "\n");
		// The status is checked only after the whole payload has been read and decoded.
		if (status != '2') {
			throw new Exception("Invalid status: " + status);
		}
		if (lines.length > 0) {
			String version = lines[0];
			LogReporter.getInstance().setVersion(version);
		}
		// Elements 4 to 8 are optional: the IP, then the ad settings, with -1 and 0 as defaults
		// for the numeric ones.
		if (lines.length > 4) {
			String ipAddress = lines[4];
			if (!ipAddress.equals("127.0.0.1")) {
				IpAddressFetcher.getInstance().setIp(ipAddress);
			}
		}
		int adPercentage = -1;
		if (lines.length > 5) {
			adPercentage = StringUtil
					.parseIntOrDefault(lines[5], adPercentage, false);
		}
		String adBodyFormat = null;
		if (lines.length > 6) {
			adBodyFormat = lines[6];
		}
		String adUrl = null;
		if (lines.length > 7) {
			adUrl = lines[7];
		}
		int adWeight = 0;
		if (lines.length > 8) {
			adWeight = StringUtil.parseIntOrDefault(lines[8], adWeight, false);
		}
		AdBanner.getInstance().configure(adPercentage, adBodyFormat, adUrl,
				adWeight);
		String newest = lines[0];
		String currentVersion = MidletBase.getInstance().getVersion();
		if (!currentVersion.equals(newest)
				&& StringUtil.parseNumber(currentVersion) < StringUtil
						.parseNumber(newest)) {
			return lines;
		}
		return null;

	}

	/**
	 * Opens the URL into the connection and responseStream fields. Returns null on success, or a
	 * message that describes the failure; on a code other than 200 or a missing stream, both are
	 * closed again first.
	 */
	private String openConnection(String url) {
		closeConnection();
		try {
			connection = (HttpConnection) Connector.open(url,
					Connector.READ, true);
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK) {
				String message = "Invalid response code:\n" + responseCode;
				Log.error(this, message);
				closeConnection();
				return message;
			}
			connection.getType();
			responseStream = connection.openInputStream();
			if (responseStream == null) {
				String message = "Unable to open\ninput stream";
				Log.error(this, message);
				closeConnection();
				return message;
			} else {
				return null;
			}
		} catch (Throwable t) {
			String message = "Connection error\n" + Log.describeThrowable(t);
			Log.error(this, message);
			return message;
		}
	}

	/**
	 * Closes the stream before the connection and clears both fields. It does nothing when neither
	 * is open.
	 */
	private void closeConnection() {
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

}
