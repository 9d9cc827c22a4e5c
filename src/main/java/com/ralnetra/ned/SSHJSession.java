package com.ralnetra.ned;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.schmizz.sshj.connection.channel.direct.PTYMode;
import net.schmizz.sshj.connection.channel.direct.Session;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SSH CLI session with expect functionality: a shell with a pseudo terminal, on a session of an
 * SSHJClient's connection. The expect loop is the one of TelnetSession.
 */
/* For now, SSHJSession is package local, like SSHJClient */
class SSHJSession implements CliSession {

    /**
     * Each expect logs every line that matched nothing, and every hit, at info level.
     */
    private static Logger LOGGER = LogManager.getLogger(SSHJSession.class);

    /**
     * How often a read that waits for data looks again, in milliseconds.
     */
    private static final int POLL_MS = 10;

    /**
     * Tracing happens only when both tracer and conn are set.
     */
    private NedConnectionBase conn;
    /**
     * Only setTracer sets it. Traffic before that call is never traced, even with conn given.
     */
    private NedTracer tracer;

    /**
     * Read timeout in milliseconds, from the client; 0 waits without limit.
     */
    protected int readTimeout;

    /**
     * The session owns the shell; closing the session is the only cleanup close does.
     */
    private Session session;
    private Session.Shell shell;
    private InputStream in;
    private OutputStream out;

    /**
     * readbuf[used, last) holds received bytes not yet consumed.
     */
    private int sz = 8000;
    /**
     * A refill reads at most sz bytes, and only when readbuf[used, last) is empty.
     */
    private byte[] readbuf = new byte[sz];
    private int used = 0;
    private int last = 0;

    /**
     * Received text not yet consumed by a match. It persists across expect calls.
     */
    private StringBuilder line = new StringBuilder();

    /**
     * Open a shell on a new session of the client's connection.
     *
     * @param client. A connected and authenticated client
     * @param worker. The worker opening the session
     * @param conn. Current connection object, for tracing
     * @param width. Terminal width in columns
     * @param height. Terminal height in rows
     * @throws IOException. Session or shell creation error
     */
    SSHJSession(SSHJClient client, NedWorker worker, NedConnectionBase conn,
                int width, int height) throws IOException {
        this.conn = conn;
        // Copied once. A later change of the client's read timeout does not reach this session.
        this.readTimeout = client.readTimeout;
        session = client.startSession();
        try {
            session.allocatePTY("vt100", width, height, 0, 0,
                    Collections.<PTYMode, Integer>emptyMap());
            shell = session.startShell();
        } catch (IOException e) {
            // The session is already started. It is closed before the error goes up, since a
            // failed constructor leaves the caller nothing to close.
            close();
            throw new IOException("Failed to start shell: " + e.getMessage(), e);
        }
        in = shell.getInputStream();
        out = shell.getOutputStream();
    }

    @Override
    public String expect(String Str) throws IOException {
        // Defaults used by the short forms: Include false, full false, and the client's
        // readTimeout.
        return expect(Str, false, readTimeout);
    }

    @Override
    public String expect(String Str, boolean Include, int timeout)
        throws IOException {
        return expect(Str, Include, false, timeout, null);
    }

    @Override
    public String expect(Pattern p) throws IOException {
        return expect(new Pattern[]{p}, false, readTimeout, false, null).getText();
    }

    @Override
    public String expect(String Str, NedWorker worker) throws IOException {
        return expect(Str, false, false, readTimeout, worker);
    }

    @Override
    public String expect(Pattern p, NedWorker worker) throws IOException {
        return expect(new Pattern[]{p}, false, readTimeout, false, worker).getText();
    }

    @Override
    public String expect(String Str, int timeout) throws IOException {
        return expect(Str, false, false, timeout, null);
    }

    @Override
    public String expect(String Str, int timeout, NedWorker worker)
        throws IOException {
        return expect(Str, false, false, timeout, worker);
    }

    @Override
    public NedExpectResult expect(String Str[]) throws IOException {
        return expect(Str, false, readTimeout, null);
    }

    @Override
    public NedExpectResult expect(Pattern p[]) throws IOException {
        return expect(p, false, readTimeout, false, null);
    }

    @Override
    public NedExpectResult expect(String Str[], boolean Include, int timeout)
        throws IOException {
        return expect(Str, Include, timeout, null);
    }

    @Override
    public NedExpectResult expect(Pattern p[], boolean Include, int timeout)
        throws IOException {
        return expect(p, Include, timeout, false, null);
    }

    @Override
    public NedExpectResult expect(String Str[], NedWorker worker)
        throws IOException {
        return expect(Str, false, readTimeout, worker);
    }

    @Override
    public NedExpectResult expect(Pattern p[], NedWorker worker)
        throws IOException {
        return expect(p, false, readTimeout, false, worker);
    }

    @Override
    public NedExpectResult expect(String Str[], boolean Include, int timeout,
                                  NedWorker worker) throws IOException {
        // Every string is compiled as a regex. Characters such as '.', '$' or '[' need escaping to
        // match literally, and a bad pattern throws PatternSyntaxException.
        Pattern p[] = new Pattern[Str.length];
        for (int i = 0; i < Str.length; i++)
            p[i] = Pattern.compile(Str[i]);
        return expect(p, Include, timeout, false, worker);
    }

    @Override
    public NedExpectResult expect(Pattern p[], boolean Include, int timeout,
                                  NedWorker worker) throws IOException {
        return expect(p, Include, timeout, false, worker);
    }

    @Override
    public String expect(String Str, boolean Include, boolean full,
                         int timeout) throws IOException {
        return expect(Str, Include, full, timeout, null);
    }

    @Override
    public String expect(String Str, boolean Include, boolean full,
                         int timeout, NedWorker worker) throws IOException {
        Pattern p = Pattern.compile(Str);
        return expect(new Pattern[]{p}, Include, timeout, full, worker).getText();
    }

    /**
     * The core of all expect(), as in TelnetSession.
     *
     * @param p[], an array of regex:es to search for, the first hit wins
     * @param Include, if true the matched text is also added to the result
     * @param timeout, max time in milliseconds to wait for data, 0 for no limit
     * @param full, if true, then the received text must match fully
     * @param worker, worker object used to extend the timeout while waiting
     */
    private NedExpectResult expect(Pattern p[], boolean Include, int timeout,
                                   boolean full, NedWorker worker)
        throws IOException {
        // Collects the finished lines that matched nothing. It becomes the result's text, the text
        // before the hit.
        StringBuilder buffer = new StringBuilder();
        long lastTime = System.currentTimeMillis();

        // Text left over after an earlier match is tried first.
        NedExpectResult res = match(p, Include, full, buffer);
        if (res != null)
            return res;

        while (true) {
            long time = System.currentTimeMillis();
            // Renews the worker's timeout once more than half of readTimeout has passed since the
            // last renewal. With 20000 ms that is at most every 10 s. The test runs only between
            // reads, and one read can itself wait up to timeout.
            if ((time - lastTime) > (0.5) * readTimeout) {
                if (worker != null) {
                    lastTime = time;
                    worker.setTimeout(readTimeout);
                }
            }

            int c;
            try {
                c = get_char(timeout);
            } catch (IOException e) {
                // The partial line is traced before the error goes up, so the trace shows what
                // arrived before the failure.
                trace(line.toString(), "in");
                throw e;
            }
            if (c == -1) {
                trace(line.toString(), "in");
                throw new IOException("read eof");
            }
            // Each byte becomes one char in 0–255. A multi-byte UTF-8 character therefore shows up
            // as several chars.
            line.append((char) c);

            // read the rest of the buffered data, up to the end of the line
            while (used < last && c != '\n' && c != '\r') {
                c = get_char(timeout);
                line.append((char) c);
            }
            // The unfinished line is tried too, so a prompt with no line end can match.
            res = match(p, Include, full, buffer);
            if (res != null)
                return res;
            // A finished line that matched nothing moves into buffer.
            if (c == '\n' || c == '\r') {
                LOGGER.info("expect " + line);
                trace(line.toString(), "in");
                buffer.append(line);
                line = new StringBuilder();
            }
        }
    }

    /**
     * Match the patterns against the received text; on a hit, consume the text up to the end of
     * the match and return the result.
     */
    private NedExpectResult match(Pattern p[], boolean Include, boolean full,
                                  StringBuilder buffer) {
        // Patterns see only the current line, never buffer, so no match spans a line end. With
        // full, a trailing CR or LF must be part of the match.
        String currentLine = line.toString();
        // The first pattern in array order that matches wins, not the match that starts earliest
        // in the text.
        for (int i = 0; i < p.length; i++) {
            Matcher m = p[i].matcher(currentLine);
            if (full ? m.matches() : m.find()) {
                int end = m.end();
                // Runs from the start of the line, not the start of the match, so text before the
                // match is part of it.
                String matching = currentLine.substring(0, end);
                trace(matching, "in");
                LOGGER.info("expect HIT " + matching);
                if (Include)
                    buffer.append(matching);
                // The rest of the line stays for the next expect.
                line.delete(0, end);
                return new NedExpectResult(i, buffer.toString(), matching);
            }
        }
        return null;
    }

    /**
     * Read and return one byte, -1 on end of file. Waits at most timeout milliseconds for data
     * (0: no limit), then throws SocketTimeoutException.
     */
    private int get_char(int timeout) throws IOException {
        if (used >= last) {
            used = 0;
            last = 0;
            long deadline = System.currentTimeMillis() + timeout;
            // Polls available() every POLL_MS rather than blocking in read, so both the timeout
            // and a closed shell are noticed. With timeout 0 only data or a close ends the wait.
            while (in.available() == 0 && !serverSideClosed()) {
                if (timeout > 0 && System.currentTimeMillis() >= deadline)
                    throw new SocketTimeoutException("Read timed out");
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again before it is turned into an IOException, so
                    // callers further up still see it.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("read interrupted");
                }
            }
            int n = in.available();
            // n == 0 here means the wait ended because the shell closed or hit EOF. That, or a
            // failed read, counts as end of file and closes the session.
            if (n == 0 || (last = in.read(readbuf, 0, Math.min(n, sz))) <= 0) {
                last = 0;
                close();
                return -1;
            }
        }
        // The & 0xff keeps bytes in 0–255, so only end of file returns -1.
        return readbuf[used++] & 0xff;
    }

    private void trace(String s, String direction) {
        if (this.tracer != null && this.conn != null)
            this.tracer.trace(s, direction, conn.device_id());
    }

    /**
     * Close the shell and its session. May be called more than once.
     */
    @Override
    public void close() {
        // Errors on close are dropped, so close never throws and can run on the constructor's
        // error path.
        try {
            if (session != null)
                session.close();
        } catch (IOException e) {
        }
    }

    /**
     * Print a string to the shell
     * @param s, the string to send
     */
    @Override
    public void print(String s) throws IOException {
        trace(s, "out");
        // Encoded with the platform default charset, while reads decode one byte per char.
        byte[] bytes = s.getBytes();
        out.write(bytes, 0, bytes.length);
        out.flush();
    }

    /**
     * Println a string to the shell; only LF is appended.
     * @param s, the string to send
     */
    @Override
    public void println(String s) throws IOException {
        print(s + "\n");
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * check if server side has closed the shell already
     */
    @Override
    public boolean serverSideClosed() {
        // Either a closed channel or EOF counts as closed. get_char stops waiting on both.
        return !shell.isOpen() || shell.isEOF();
    }

    @Override
    public void setTracer(NedTracer tracer) {
        this.tracer = tracer;
    }
}
