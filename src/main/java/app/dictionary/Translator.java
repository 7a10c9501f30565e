package app.dictionary;

import app.core.StringUtil;
import app.core.VectorUtil;

import java.util.Vector;

/**
 * Dictionary which uses an online translator.
 * Supported languages are:
 * Czech, Danish, Dutch, English, Finnish, French, German, Greek, Hungarian, Italian, Polish, 
 * Portuguese, Romanian, Russian, Slovenian, Spanish, Swedish, Turkish. 
 */
public final class Translator extends DictionarySource
{
    /**
     * List of supported languages (for radio buttons entries).
     */
    public static final String[] LANGUAGES = new String[] 
			{ "czech", "danish", "dutch", "english", "finnish", "french", "german", "greek", "hungarian", "italian",
    			"polish", "portuguese", "romanian", "russian", "slovenian", "spanish", "swedish", "turkish"};

    
    /**
     * {@inheritDoc}
     */
    protected String getBaseUrl()
    {
    	return new String(HexCodec.getInstance().decode("687474703a2f2f696d6f64652e6c616e67746f6c616e672e636f6d".getBytes()));
    }


    /**
     * Retrieves the list of translations for the given word.
     */
    protected String[] lookup(String word, int sourceLang, int targetLang)
    {
        String base = getBaseUrl();
        // sourceLang and targetLang index LANGUAGES; a value outside 0..17 throws
        // ArrayIndexOutOfBoundsException.
        String source = LANGUAGES[sourceLang];
        String target = LANGUAGES[targetLang];
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(base);
        buffer.append("?selectFrom=");
        buffer.append(source);
        buffer.append("&selectTo=");
        buffer.append(target);
        buffer.append("&txtLang=");
        // Only the word is encoded; the language names are plain lowercase letters.
        buffer.append(UrlBuilder.encode(word));
        
        byte[] response = download(buffer.toString(), 2500);
        
        // An empty or missing response gives a one-element array holding an error text instead of
        // null.
        if(response == null || response.length == 0)
        {
        	return new String[] {"error: response is empty"};
        }
        
        ByteCursor in = new ByteCursor(response);
        
        // restrict the content to the part between "New Search</a><hr>" and "<div align=\"left\">"
        String detailTextRange = "";
        in.seekTo("New Search</a><hr>".getBytes());
        // start is taken before the second marker is searched, so the markers must appear in this
        // order in the page.
        int start = in.getPosition();
        in.seekTo("<div align=\"left\">".getBytes());
        int end = in.getPosition();        
        in.retainRange(start, (end - start));
        
        // read content "speech-part:meaning1,meaning2,meaning3<br>"
        Vector transList = new Vector();
        String firstTagSP = ":";
    	int startTagSP;
    	
        int startTagB = -1;
        String firstTagB = "<br>";        
        
        
        while(true)
        {                        
            // set startTagSP
            in.seekTo( firstTagSP.getBytes() );
            // The 1 is the length of firstTagSP; a longer separator needs this changed too.
            startTagSP = in.getPosition() + 1;  
            
            // Break condition
            if( !in.seekTo( firstTagB.getBytes() ) )
            	break;
            // The loop ends only when no further "<br>" follows, so a last entry without "<br>" is
            // dropped.
            startTagB = in.getPosition();
            
            // split by ","
            detailTextRange = in.readString(startTagSP, (startTagB - startTagSP) ).trim();
            // Split on "," and then ";", trimming and dropping blanks: "noun: house, home;
            // building<br>" adds house, home and building.
            String[] subtransList = StringUtil.split(detailTextRange, ",");

                // for subtrans 
                for( int j = 0; j < subtransList.length ; j++)
                {                	
                	String subtrans = subtransList[j].trim();
                    if( subtrans.length() > 0 )
                	{                	
                        // split by ";"
                        String[] supersubTransList = StringUtil.split(subtrans, ";");                
                        
                            // for supersubTransList
                            for(int s = 0; s < supersubTransList.length; s++ )
                            {
                            	String supersubTrans = supersubTransList[s].trim();
                            	if( supersubTrans.length() > 0 )
                            	{
                                	transList.addElement(supersubTrans);
		                        } 
                            }
                            // EOF supersubtrans --------------------                    
	                }
                }
                // EOF subtrans -----------------------
                // if end of content (no "<br>") -> break
                
        }// EOF find Suffix ---------------------  
        return VectorUtil.toArray(transList);
    }
}
