package app.core;

import java.util.Random;
import java.util.Vector;

/**
 * String utils.
 */
public final class StringUtil
{
    /**
     * Local constants.
     */
    private static final Random random = new Random();
    
    
    /**
     * Forbids the instanciation of this class.
     */
    private StringUtil()
    {}

    
    /**
     * Splits a String into a String array.
     *
     * @param text the text to be split
     * @param delimiter the delimiter which splits the tokens
     * @return result the resulting String array
     */
    public static String[] split(String text, String delimiter)
    {
    	// Position just behind the last consumed token and its delimiters.
    	int read = 0;
        String token = null;
        Vector tokens = new Vector();
        while(((token = nextToken(text, delimiter, read)) != null))
        {
            // count the delimiters of the empty tokens that nextToken skipped
            while(text.startsWith(delimiter, read))
            {
                read += delimiter.length();
            }
            // Skips the token and one delimiter. Example: "a,,b" with "," gives {"a", "b"}; empty
            // tokens are never returned and empty text gives an empty array.
            read += token.length() + delimiter.length();
            tokens.addElement(token);
        }
        
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }
    
    
    /**
     * Used by split(text, delimiter).
     *
     * @param s the text to get the next token from
     * @param delim the delimiter which splits the tokens
     * @param start the position, where parsing is to start
     * @return the new token
     */
    private static String nextToken(String s, String delim, int start)
    {
        // A null token ends the loop in split().
        if(start >= s.length())
        {
            return null;
        }
        int pos = s.indexOf(delim, start);
        if(pos < 0)
        {
            pos = s.length();
        }
        String token = s.substring(start, pos);
        if(token.length() == 0)
        {
            // A delimiter at the start position yields an empty token; it is skipped by recursing
            // once per consecutive delimiter.
            return nextToken(s, delim, start + token.length() + delim.length());
        }
        return token;
    }
    
    
    /**
     * Returns a semi-modulo which is always > 0.
     *
     * @param n the number
     * @param mod the modulo
     * @return n % mod + if(n < 0) mod;
     */
    public static int positiveMod(int n, int mod)
    {
    	// mod must be positive. Example: positiveMod(-7, 3) goes -7, -4, -1, then returns 2.
    	while (n < 0) 
    		n += mod;
    	return n % mod;
    }
    
    
    /**
     * Returns a stepwise number. Does not surpass nr2.
     * @param nr1 start number
     * @param nr2 desired value
     * @return converged number
     */
    public static int stepToward( int nr1, int nr2 )
    {
    	int diff = nr2 - nr1;
    	int posDiff = Math.abs(diff);
    	
    	// already at the desired value
    	if( posDiff <= 0 )
    		return nr1;
    	
    	// Moves half the distance per call; from 0 toward 10 the results are 5, 7, 8, 9, 10.
    	// Integer division truncates toward zero, so it never overshoots.
    	diff /= 2;    	
    	if( diff == 0 )
    	{
    		// For a distance of 1 the half is 0, so a step of exactly +1 or -1 is taken instead.
    		diff = nr2 - nr1;
    		diff = diff / Math.abs( diff );
    	}
    	
        return nr1 + diff;
    }
    
    
    /**
     * Replaces all occurences of the substring below in the text given.
     *
     * @param text the original text
     * @param substring the part of the whole text which must be replaced
     * @param replacement everywhere the substring occurred is placed the replacement
     * @return the resulting string
     */
    public static String replaceAll(String text, String substring, String replacement)
    {
        int from = 0;
        // An empty substring skips the loop and returns text unchanged.
        while(substring.length() > 0)
        {
            int pos = text.indexOf(substring, from);
            if(pos < 0)
            {
                break;
            }
            // Example: replaceAll("1.234.567", ".", "") gives "1234567".
            String start = text.substring(0, pos);
            String end = text.substring(pos + substring.length(), text.length());
            text = start + replacement + end;
            // go on behind the replacement, which may hold the substring
            from = pos + replacement.length();
        }
        return text;
    }
    
	
	/**
	 * Converts a String into a corresponding int.
	 *
	 * @param s the String to be converted
	 * @param defaultValue the value which shall be used if s is no valid number
	 * @param reportError whether a failed conversion is logged
	 * @return the corresponding int value of s
	 */
	public static int parseIntOrDefault(String s, int defaultValue, boolean reportError)
	{
        try
        {
            return Integer.parseInt(s);
        }
        catch(Exception e)
        {
            if( reportError )
            {
	            Log.errorWithCause("Util", "parseInt: '" + s + "'", e);
	            return defaultValue;
            }            
        }
		// defaultValue is returned whether or not the error is logged.
		return defaultValue;
	}	
    
	
	/**
	 * Parses the given string after removing all dots.
	 * @return the int number
	 */
	public static int parseNumber( String numberString )
	{
		// Dots are dropped, so "1.234" parses as 1234.
		numberString = StringUtil.replaceAll(numberString, ".", "");
		// -1 marks a failed parse, so it cannot be told apart from a parsed "-1".
		int number = -1;
		try
		{
			number = Integer.parseInt(numberString);
		}
		catch(Exception e)
		{
			// ignore
		}
		
		return number;
	}
    
    
    /**
     * Returns a random integer below the given bound.
     * @param bound The maximum exclusive value.
     * @return The random integer value.
     */
    public static int randomInt(int bound)
    {
        // Same range rules as RandomUtil: 0..bound-1, and zero bound throws.
        return Math.abs(random.nextInt() % bound);
    }
}
