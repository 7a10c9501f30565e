package app.core;

import java.util.Vector;

/**
 * A simple static string table implementation. 
 * You can add new strings during runtime.
 */
public final class StringTable
{
    private StringTable()
    {}


    /**
     * Each row holds variants of one string, with the column chosen by index; rows shorter than
     * index fall back to column 0.
     */
    private final static String[][] strings = { {"BabelDict"}  /* 0 */, 
   		{"OK"} /* 1 */,
   		{"Back"} /* 2 */,
   		{"Send"} /* 3 */,
   		{"Word"} /* 4 */,
   		{"Cancel"} /* 5 */,               	
   		{"Error!"} /* 6 */,                        	
   		{"Auto update"} /* 7 */,
   		{"The new version\nof BabelDict\nis available at\nwww.wordlookup.example\n \nPlease restart\nthe application\nto download it!"} /* 8 */,                        	
   		{"Sorry.\nThe service is temporary unavailable.\nPlease try again later!"} /* 9 */,                        	
   		{"Search"} /* 10 */,
   		{"Not found!"} /* 11 */,
        };
    /**
     * Column used by getString(); it stays 0 here.
     */
    private static int index = 0;  
    
    /**
     * Dynamic strings. 
     * Use negative indexes for this values when calling {@link #getString(int)}
     */
    private final static Vector dynamicStrings = new Vector();
    /**
     * The two filler slots make every index returned by addString() at least 2, so dynamic ids are
     * -2 or below and never meet the static ids 0 and up.
     */
    static
    {
    	dynamicStrings.addElement(""); // 0-slot is protected
    	dynamicStrings.addElement(""); // 1-slot is protected
    }

    
    /**
     * Retrieves a static String using a positive index or a dynamic value 
     * using a negative index.
     * @param id The string index. 
     * Positive ones for static, defined strings, 
     * negative ones for strings, which have been added 
     * by {@link #addString(String)}.
     * @return Returns the desired string 
     */
    public static String getString(int id)
    {
        // Ids -2 and below read dynamic slots 2 and up, e.g. -3 reads slot 3; -1 falls through to
        // the static table.
        if(id < -1)
        {
        	return (String) dynamicStrings.elementAt(id * -1);
        }
        else
        {
	        int cindex = index;
	        
	        // sanity check
	        if(strings[id].length <= cindex)
	            cindex = 0;
	        
	        return strings[id][cindex];
        }
    }
    

	
    /**
	 * Adds a string to the array of dynamic strings. 
	 * @param s the string to add
	 * @return  the index of the given string,
	 * to be used as a negative index
	 * 
	 * @see #getString(int)
	 */
	public static int addString(String s)
	{
		// search behind the protected slots
		if(dynamicStrings.indexOf(s, 2) < 0)
			dynamicStrings.addElement(s);
		// A string already present (by equals) returns its existing slot, so the first added
		// string always maps to -2.
		return dynamicStrings.indexOf(s, 2) * -1;
	}
}
