/*
 * Runs a SimpleLogParser over the file named by args[0], read through a CleanInputStream over a
 * BufferedInputStream, and calls next until it returns null, discarding each result. The stream
 * and parser are kept in static fields. IO errors are printed to standard error, and the stream is
 * closed in the finally block whether reading succeeded or not.
 */
package zennenix;

import fbut.d.CleanInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MatchFileReader
{
    /**
     * The file input stream
     */
    static InputStream input;
    static SimpleLogParser parser;
    public static void parseFile (String[] args)
    {
        input = null;
        try
        {

            input = new CleanInputStream
                (new BufferedInputStream
                 (new FileInputStream
                  (args[0])));
            
            parser = new SimpleLogParser
                (input);
            while (parser.next () != null)
                ;
            

        }
        catch (IOException ioExcptn)
        {
            System.err.println
                ("File " + args[0]);
            System.err.println
                ("IO problem " + ioExcptn);
            
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close ();
                }
                catch (IOException ioExcptn)
                {
                    System.err.println
                        ("IO problem " + ioExcptn);
                }
            }
        }
    }
}
