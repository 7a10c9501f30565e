/*
 * Looks up a word's translations between two languages by scraping a remote dictionary web page.
 * The lookup maps both language indexes to names, builds the page URL from a hex-decoded base
 * address and an alphabetical language pair, and downloads the page. It then finds the
 * universal-dictionary table, locates both language column titles, and reads the cell under
 * language B's column.
 */
package app.dictionary;

import app.core.Log;
import app.core.StringUtil;

import java.util.Vector;

public final class DictsInfoSource extends DictionarySource {

	private static final String[] LANGUAGES = { "czech", "danish", "dutch",
			"english", "finnish", "french", "german", "greek", "hungarian",
			"italian", "polish", "portuguese", "romanian", "russian",
			"slovene", "spanish", "swedish", "turkish" };

	protected DictsInfoSource() {
	}

	protected String getBaseUrl() {
		return new String(HexCodec
				.getInstance()
				.decode(
						"687474703a2f2f7777772e64696374732e696e666f2f322f".getBytes()));
	}

	/**
	 * Both indexes must lie within LANGUAGES (0 to 17) or the array access throws; an empty or
	 * missing response and a response starting with "error: " each come back as a single-element
	 * array holding the message.
	 */
	protected String[] lookup(String word, int indexA, int indexB) {
		String languageA = LANGUAGES[indexA];
		String languageB = LANGUAGES[indexB];

		// Ordering the pair alphabetically lets both directions share one page, e.g. german and
		// english both give "english-german".
		String languagePair = pairName(languageA, languageB);

		String url = getBaseUrl() + languagePair + ".php?word="
				+ UrlBuilder.encode(word);
		byte[] response = download(url, -1);
		if (response == null || response.length == 0) {
			return new String[] { "error: response is empty" };
		}
		ByteCursor cursor = new ByteCursor(response);
		byte[] errorPrefix = "error: ".getBytes();
		if (cursor.matchesAt(0, errorPrefix)) {
			String errorMessage = cursor.toString();
			Log.error(this, errorMessage);
			return new String[] { errorMessage };
		}
		String capitalizedA = capitalize(languageA);
		String capitalizedB = capitalize(languageB);
		byte[] generalTableStart = ">Universal dictionary -".getBytes();
		// A page without the table or either column title yields an empty array rather than an
		// error.
		if (!cursor.seekTo(generalTableStart)) {
			return new String[0];
		}
		int generalTableIndex = cursor.getPosition();
		byte[] titleA = ("<strong>" + capitalizedA + "</strong>").getBytes();
		if (!cursor.seekTo(titleA)) {
			return new String[0];
		}
		int aIndex = cursor.getPosition();
		// Rewinding to the table start lets B's title be found even when it sits before A's.
		cursor.setPosition(generalTableIndex);
		byte[] titleB = ("<strong>" + capitalizedB + "</strong>").getBytes();
		if (!cursor.seekTo(titleB)) {
			return new String[0];
		}
		int bIndex = cursor.getPosition();
		byte[] translationStart = "\"left\">".getBytes();
		// when the target column comes second, skip the first cell
		if (bIndex > aIndex) {
			cursor.seekTo(translationStart);
			cursor.skip(translationStart.length);
		}
		cursor.seekTo(translationStart);

		// The cell text starts just past the marker and runs to the next closing td tag.
		int offset = cursor.getPosition() + translationStart.length;
		byte[] cellEnd = "</td>".getBytes();
		cursor.seekTo(cellEnd);
		int length = cursor.getPosition() - offset;
		String translation = cursor.readString(offset, length);
		translation = stripHtml(translation);

		String[] parts = StringUtil.split(translation, ";");

		Vector words = new Vector(parts.length);
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			// Empty fragments and fragments containing "not found" are dropped.
			if (part.length() > 0 && part.indexOf("not found") < 0) {
				words.addElement(part);
			}
		}
		String[] result = new String[words.size()];
		words.copyInto(result);
		return result;
	}

	private String pairName(String languageA, String languageB) {
		String pairName;
		if (languageA.compareTo(languageB) < 0) {
			pairName = languageA + "-" + languageB;
		} else {
			pairName = languageB + "-" + languageA;
		}
		return pairName;
	}

}
