/*
 * Calls StringUtil and DictsInfoSource.stripHtml directly, with no emulator or server, on short
 * hand-made inputs.
 */
package app.dictionary;

import static org.junit.Assert.*;

import org.junit.Test;

import app.core.StringUtil;

/** The text rules that reading the dictionaries' and the version service's answers rest on. */
public class ParsingTest {

    @Test
    public void splitSkipsEmptyTokensWithoutRepeatingTheNext() {
        assertArrayEquals(new String[] { "Haus", "Heim" }, StringUtil.split(",,Haus,,,Heim", ","));
    }

    @Test(timeout = 5000)
    public void stripHtmlKeepsTheTextBetweenTagsAndEndsAtAnUnclosedOne() {
        DictionarySource source = new DictsInfoSource();
        assertEquals("Kessel; Teekessel", source.stripHtml("<b>Kessel</b>; <i>Teekessel</i>"));
        // A '>' outside a tag stays as text, while everything from an unclosed '<' to the end is
        // dropped.
        assertEquals("a>b ", source.stripHtml("a>b <c"));
    }

    @Test
    public void parseNumberOfTextIsMinusOne() {
        // Dots are skipped, so "1.0.1" reads as 101, but a letter such as the trailing b makes the
        // result -1.
        assertEquals(101, StringUtil.parseNumber("1.0.1"));
        assertEquals(-1, StringUtil.parseNumber("1.0.1b"));
    }
}
