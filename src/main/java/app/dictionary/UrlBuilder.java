/*
 * Builds a URL by appending name=value query parameters to a base URL held in a growing buffer.
 * Values go through encode, which keeps ASCII letters and digits and writes every other UTF-8 byte
 * as %xx in lowercase hex.
 */
package app.dictionary;

import app.core.Log;

import java.io.UnsupportedEncodingException;

/**
 * Convenient UrlBuilder.
 */
public final class UrlBuilder
{
    private StringBuffer buffer;
    
    public UrlBuilder(String baseUrl)
    {
        buffer = new StringBuffer(baseUrl);
    }
    
    public void addParam(String param, String value)
    {
                        
        if(buffer.toString().indexOf('?') > 0)
        {
            append("&");
        }
        else
        {
            append("?");
        }
        append(param);
        append("=");
        append(encode(value));
    }


    	/**
	 * Encodes a String as an URL-String
	 * replaces all non-alphanumeric chars in the url into %XY (a hexadecimal character).
	 * @param url the String to be encoded
	 * @return the encoded String
	 */
	public static String encode(String url)
	{

         // A null value returns null, which append then writes as the text "null".
         if (url == null) return null;
            else {
            byte[] raw;

            try {
                // UTF-8 makes a non-ASCII character become several escapes; the platform default
                // encoding is used only if UTF-8 is unsupported.
                raw = url.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                raw = url.getBytes();
            }

            StringBuffer buf = new StringBuffer();
            try {

                for(int i = 0; i < raw.length; i++) {
                    byte byt = raw[i];

                    if(((byt >= '0') && (byt <= '9')) || 
                    ((byt >= 'A') && (byt <= 'Z')) || 
                    ((byt >= 'a') && (byt <= 'z'))) {
                        // letters and digits are kept as they are
                        buf.append((char) byt);
                    } else {
                        buf.append("%");
				                // Bytes are signed, so adding 256 maps -61 to 195, written "c3".
				                int cursor = (byt < 0) ? byt+256 : byt;
				                String cd = Integer.toString(cursor, 16);
                        // A single hex digit is zero-padded, so newline (10) becomes "0a".
                        if (cd.length() == 1) buf.append("0");
                            buf.append(cd);
                    }
                }
			}
            catch(Exception e) {
			    Log.errorWithCause("UrlBuilder", "encode: "+url, e);
            }
            return buf.toString();

        }
    }
    
    
    public void append(String s)
    {
        if(s == null)
        {
            s = "null";
        }
        buffer.append(s);
    }
    
    
    public String toString()
    {
        return buffer.toString();
    }
}
