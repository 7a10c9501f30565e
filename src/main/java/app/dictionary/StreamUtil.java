package app.dictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Util to read from streams.
 */
public final class StreamUtil
{
    /**
     * Forbids the instanciation of this class.
     */
    private StreamUtil()
    {}
    
    
    /**
     * Reads data from the InputStream and returns it as byte array.
     * Reading stops once at least limit bytes were read (if limit is positive).
     * @param in the input to be parsed
     * @param limit the number of bytes after which reading stops
     * @throws IOException 
     */
    public static byte[] readAll(InputStream in, int limit) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The result can exceed limit: with limit 100, reads of 60 and then 100 bytes return 160.
        copy(in, out, limit);
        return out.toByteArray();
    }
    
    
    /**
     * Reads into the buffer until it is full or the input ends.
     * @param in the input to be read
     * @param buffer the buffer to fill
     * @return the number of bytes read
     * @throws IOException
     */
    public static int fill(InputStream in, byte[] buffer) throws IOException
    {
        int count = 0;
        int read;
        // Stops when read returns 0 or -1, so fewer than buffer.length bytes means the input
        // ended.
        while(count < buffer.length && (read = in.read(buffer, count, buffer.length - count)) > 0)
        {
            count += read;
        }
        return count;
    }
    
    
    /**
     * Copies data from the InputStream into the OutputStream.
     *
     * @param in the input to be parsed
     * @param out the output where to write the data into
     * @param limit the number of bytes after which copying stops; all data if not positive
     * @throws java.io.IOException
     */
    public static void copy(InputStream in, OutputStream out, int limit) throws IOException
    {
        // A positive limit is also the chunk size, so each read asks for at most limit bytes.
        int bufferSize = limit;
        if(bufferSize < 1)
        {
            bufferSize = 1024;
        }
        byte[] buffer = new byte[bufferSize];
        int sum = 0;
        do
        {
            int count = in.read(buffer);
            // -1 means end of input; nothing more is written.
            if(count < 0)
            {
                break;
            }
            // Gives other threads a turn between chunks.
            Thread.yield();
            out.write(buffer, 0, count);
            sum += count;
        }
        while(limit <= 0 || sum < limit);
    }
}
