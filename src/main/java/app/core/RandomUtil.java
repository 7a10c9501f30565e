package app.core;

import java.util.Random;

/**
 * Utilities collection for Random.
 */
public final class RandomUtil
{
    private static final Random generator = new Random();
    
    /**
     * Returns a random integer below the given bound.
     * @param bound The maximum exclusive value.
     * @return The random integer value.
     */
    public static int nextRandom(int bound)
    {
        // The remainder lies within -(bound-1)..bound-1, so abs gives 0..bound-1; a bound of zero
        // throws ArithmeticException.
        return Math.abs(generator.nextInt() % bound);
    }
    
    
    /**
     * Forbids the instanciation of this class.
     */
    private RandomUtil()
    {}        
}
