package app.core;

import java.util.Vector;

/**
 * String array utils.
 */
public final class VectorUtil
{
    /**
     * Forbids the instanciation of this class.
     */
    private VectorUtil()
    {}
    
    
    /**
     * Converts a Vector
     * into an String array.
     *
     * @param v the Vector to be converted
     * @return an new String array containing the entries of the given Vector
     */
    public static String[] toArray(Vector v)
    {
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }
}
