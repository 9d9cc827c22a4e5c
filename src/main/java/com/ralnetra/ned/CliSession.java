package com.ralnetra.ned;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 
 * CliSession Interface used by NED implementations
 */
public interface CliSession
{
    /**
     * expect() ... This method is used to scan the input from the device. This is done by reading the incoming data and compare entries in pattern  
     * Pattern to look for in the input stream from the NE device. Many patterns can be supplied as one big regexp pattern, using group grouping 'group|group|..group' to try and match several patterns...
     * @param pattern pattern entry in the input stream from the NE device
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern) throws IOException, SSHSessionException;
    
    /**
     * When using the excludeCmdEcho to true, it is suggested to include multiple listRepeatedPattern to remove multiline sequences introduced by the expect()  
     * @param pattern pattern entry in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho 
     * @param timeout in milliseconds
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern, boolean excludeCmdEcho, int timeout) throws IOException, SSHSessionException;

    /**
     * expect() ... This method is used to scan the output from the device. This is done by reading the incoming data and compare entries in pattern  
     * Pattern to look for in the input stream from the NE device. Many patterns can be supplied as one big regexp pattern, using group grouping 'group|group|..group' to try and match several patterns...
     * @param pattern pattern entry in the input stream from the NE device
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(Pattern pattern) throws IOException, SSHSessionException;
    
    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * Pattern to look for in the input stream from the NE device. Many patterns can be supplied as one big regexp pattern, using group grouping 'group|group|..group' to try and match several patterns...
     * @param pattern
     * @param worker
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern, NedWorker worker) throws IOException, SSHSessionException;
    
    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * Pattern to look for in the input stream from the NE device. Many patterns can be supplied as one big regexp pattern, using group grouping 'group|group|..group' to try and match several patterns...
     * @param pattern
     * @param worker
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(Pattern pattern, NedWorker worker) throws IOException, SSHSessionException;

    /**
     * The timeout sets how long expect() waits for the pattern to occur.
     * @param pattern pattern entry to look for in the input stream from the NE device
     * @param timeout in milliseconds
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern, int timeout) throws IOException, SSHSessionException;

    /**
     * The timeout sets how long expect() waits for the pattern to occur.
     * Pattern to look for in the input stream from the NE device. Many patterns can be supplied as one big regexp pattern, using group grouping 'group|group|..group' to try and match several patterns...
     * @param pattern pattern entry to look for in the input stream from the NE device
     * @param timeout in milliseconds
     * @param worker
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern, int timeout, NedWorker worker) throws IOException, SSHSessionException;
    
    /**
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device only one match per packet will count
     * @return which pattern matched
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    NedExpectResult  expect(String[] patterns) throws IOException, SSHSessionException;

    /**
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device only one match per packet will count
     * @return which pattern matched
     * @throws SSHSessionException ...
     * @throws IOException ...
     */
    NedExpectResult expect(Pattern[] patterns) throws SSHSessionException, IOException;
    
    /**
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho
     * @param timeout in milliseconds
     * @return which pattern matched
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    NedExpectResult expect(String[] patterns, boolean excludeCmdEcho, int timeout) throws IOException, SSHSessionException;
    
    /**
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho
     * @param timeout in milliseconds
     * @return which pattern matched
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    NedExpectResult expect(Pattern[] patterns, boolean excludeCmdEcho, int timeout) throws IOException, SSHSessionException;
    
    /**
     * When using the excludeCmdEcho to true, it is suggested to include multiple listRepeatedPattern to remove multiline sequences introduced by the expect() 
     * @param pattern pattern entry to look for in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho
     * @param multiLine if the pattern should appear exclusive at the beginning of line and thus a multiline pattern
     * @param timeout in milliseconds
     * @return the preceding buffer before pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern, boolean excludeCmdEcho, boolean multiLine, int timeout) throws IOException, SSHSessionException;
    
    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device
     * @param worker
     * @return which pattern matched
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    NedExpectResult expect(String[] patterns, NedWorker worker) throws IOException, SSHSessionException;
    
    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device
     * @param worker
     * @return which pattern matched
     * @throws SSHSessionException ...
     * @throws IOException ...
     */
    NedExpectResult expect(Pattern[] patterns, NedWorker worker) throws SSHSessionException, IOException;

    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho
     * @param timeout in milliseconds
     * @param worker
     * @return which pattern matched
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    NedExpectResult expect(String[] patterns, boolean excludeCmdEcho, int timeout, NedWorker worker) throws IOException, SSHSessionException;

    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * When using - The CLI session a 'packet is a line' - e.g. NSO say I've got data and filter it up to regexp and deliver lines in the result from expect() 
     * @param patterns a list of patterns to look for in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho
     * @param timeout in milliseconds
     * @param worker
     * @return which pattern matched
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    NedExpectResult expect(Pattern[] patterns, boolean excludeCmdEcho, int timeout, NedWorker worker) throws IOException, SSHSessionException;

    /**
     * Variant of expect() that also takes the NedWorker handling the request.
     * Pattern to look for in the input stream from the NE device. Many patterns can be supplied as one big regexp pattern, using group grouping 'group|group|..group' to try and match several patterns...
     * When using the excludeCmdEcho to true, it is suggested to include multiple listRepeatedPattern to remove multiline sequences introduced by the expect() 
     * @param pattern pattern entry to look for in the input stream from the NE device
     * @param excludeCmdEcho excludeCmdEcho
     * @param multiLine if the pattern should appear exclusive at the beginning of line and thus a multiline pattern
     * @param timeout in milliseconds
     * @param worker 
     * @return the buffer received preceding the match with pattern
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    String expect(String pattern, boolean excludeCmdEcho, boolean multiLine, int timeout, NedWorker worker) throws IOException, SSHSessionException;

    /**
     * Use this method to terminate the session to the NE device... Closing an already closed session MUST be allowed but the method may perform no action.
     */
    void close();
    
    /**
     * Use this method to send data to the NE device.
     * @param s data to send
     * @throws IOException ...
     * @throws SSHSessionException ...
     */
    void print(String s) throws IOException, SSHSessionException;

    /**
     * Use this method to send data followed by a newline to the NE device.
     * @param s data to send
     * @throws IOException ...
     * @throws SSHSessionException SSHSessionException ...
     */
    void println(String s) throws IOException, SSHSessionException;
    
    /**
     * flush() to flush all unprocessed data from the input stream buffer
     * @throws IOException ...
     */
    void flush() throws IOException;
    
    /**
     * True when the device side has closed the session; may be checked before a read so a known
     * dead session is not waited on until timeout.
     */
    boolean serverSideClosed();

    /**
     * Set a tracer on the Ssh Session, which will forward all activity
     * to the given worker
     * @param tracer the tracer object instantiated with the worker
     */
    void setTracer(NedTracer tracer);

}
