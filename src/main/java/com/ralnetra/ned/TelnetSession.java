package com.ralnetra.ned;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.SocketFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Telnet CLI session with expect functionality.
 * */
public class TelnetSession implements CliSession {
    /**
     * Tracing happens only when both tracer and conn are set.
     */
    private NedConnectionBase conn = null;

    /**
     * Read timeout in milliseconds
     */
    protected int readTimeout = 0;

    private NedTracer tracer;
    private Socket socket;
    private String host;
    private int port;
    private String username;
    private BufferedInputStream bis_in = null;
    private BufferedOutputStream bos_out = null;
    private boolean opened = false;
    /**
     * readbuf[used, last) holds received bytes not yet consumed, with 0 <= used <= last <= sz.
     */
    private int sz = 8000;
    private byte [] readbuf = new byte[sz];
    private int used = 0;
    private int last = 0;

    private static Logger LOGGER = LogManager.getLogger(TelnetSession.class);

    /**
     * Received text not yet consumed by a match. It persists across expect calls.
     */
    private StringBuilder line = new StringBuilder();

    private byte SE = (byte) 240;        // Subnegotiation End
    private byte NOP = (byte) 241;        // No Operation
    private byte DM = (byte) 242;        // Data Mark
    private byte BRK = (byte) 243;            // Break
    private byte IP = (byte) 244;        // Interrupt process
    private byte AO = (byte) 245;        // Abort output
    private byte AYT = (byte) 246;        // Are you there
    private byte EC = (byte) 247;        // Erase Char
    private byte EL = (byte) 248;        // Erase Line
    private byte GA = (byte) 249;        // Go Ahead
    private byte SB = (byte) 250;        // Subnegotiation Begin
    private byte WILL = (byte) 251;        // Will
    private byte WONT = (byte) 252;        // Wont
    private byte DO = (byte) 253;        // Do
    private byte DONT = (byte) 254;            // Dont
    private byte IAC = (byte) 255;            // Interpret as Command

    private byte NAWS = (byte) 31;
    private byte BINARY = (byte) 0;
    private byte ECHO = (byte) 1;
    private byte SUPPRESS_GO_AHEAD = (byte) 3;
    private byte TERMINAL_TYPE = (byte) 24;
    private byte WINDOW_SIZE = (byte) 31;
    private byte NEWENVIRON = (byte) 39;

    private byte IS = (byte) 0;
    private byte SEND = (byte) 1;
    private byte INFO = (byte) 2;
    private byte VAR = (byte) 0;
    private byte VALUE = (byte) 1;
    private byte ESC = (byte) 2;
    private byte USERVAR = (byte) 3;

    /**
     * Open a telnet session
     *
     * @param worker. Base class worker
     * @throws IOException. Telnet session creation error
     */
    public TelnetSession(NedWorker worker)
        throws IOException {
      // readTimeout 0 leaves the socket timeout unset at open. Expect calls without a timeout then
      // pass 0, which blocks without limit.
      this(worker, 0, null, null);
    }

    @Deprecated
    public TelnetSession(String host, int port) throws IOException {
	this(host, port, 0, null, null);
    }

    /**
     * Open a telnet session
     *
     * @param worker. Base class worker
     * @param tracer. Trace engine.
     * @param conn. Current connection object.
     * @throws IOException. Telnet session creation error
     */
    public TelnetSession(NedWorker worker, NedTracer tracer,
                         NedConnectionBase conn) throws IOException {
        this(worker, 0, tracer, conn);
    }

    @Deprecated
    public TelnetSession(String host, int port, NedTracer tracer,
                         NedConnectionBase conn) throws IOException {
        this(host, port, 0, tracer, conn);
    }

    public TelnetSession(NedWorker worker, int readTimeout, NedTracer tracer,
                         NedConnectionBase conn) throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;

        try {
            // The socket is obtained unconnected so that the optional source address can be bound
            // before connect.
            socket = SocketFactory.getUnconnectedSocket(this);
        } catch (ConfException e) {
            throw new IOException("Failed to get Socket", e);
        }

        try {
            if (worker.currentCommand().getSourceAddress() != null)
                socket.bind(worker.currentCommand().getSourceAddress());

            InetSocketAddress endPoint = new InetSocketAddress(worker.currentCommand().getIP(),
                    worker.currentCommand().getPort());
            socket.connect(endPoint);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        // No NEW-ENVIRON offer, since there is no username to send.
        init(readTimeout, false);
    }

    @Deprecated
    public TelnetSession(String host, int port, int readTimeout,
			 NedTracer tracer,
			 NedConnectionBase conn) throws IOException {
	this.readTimeout = readTimeout;
	this.tracer = tracer;
	this.conn = conn;
        try {
            socket = SocketFactory.getSocket(this, host, port);
        } catch (ConfException e) {
            throw new IOException("Failed to get Socket", e);
        }
	init(readTimeout, false);
    }

    public TelnetSession(NedWorker worker, String username, int readTimeout,
                         NedTracer tracer,
                         NedConnectionBase conn) throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;

        this.username = username;

        try {
            socket = SocketFactory.getUnconnectedSocket(this);
        } catch (ConfException e) {
            throw new IOException("Failed to get Socket", e);
        }

        try {
            if (worker.currentCommand().getSourceAddress() != null)
                socket.bind(worker.currentCommand().getSourceAddress());

            InetSocketAddress endPoint = new InetSocketAddress(worker.currentCommand().getIP(),
                    worker.currentCommand().getPort());
            socket.connect(endPoint);
        } catch (IOException e) {
            socket.close();
            throw e;
        }

        // Offers NEW-ENVIRON, and the username is sent when the server asks for it.
        init(readTimeout, true);
    }

    @Deprecated
    public TelnetSession(String host, int port, String username, int readTimeout,
                         NedTracer tracer,
                         NedConnectionBase conn) throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;

	this.username = username;

	try {
	    socket = SocketFactory.getSocket(this, host, port);
	} catch (ConfException e) {
	    throw new IOException("Failed to get Socket", e);
	}

	init(readTimeout, true);
    }

    private void init(int readTimeout, boolean isNewEnviron) throws IOException {
        // Initiate the telnet connection
        byte[] cmd = new byte[3];

        // With 0 the socket keeps its default timeout. Each expect later sets its own timeout
        // anyway.
        if (readTimeout > 0) {
            socket.setSoTimeout(readTimeout);
        }

        bis_in = new BufferedInputStream(socket.getInputStream());
        bos_out = new BufferedOutputStream(socket.getOutputStream());

        // The whole opening offer is buffered and goes out in one flush before any reading.
        cmd[0] = IAC;
        cmd[1] = DO;
        cmd[2] = SUPPRESS_GO_AHEAD;
        bos_out.write(cmd, 0, 3);

        // Asks the device not to echo, so sent commands do not come back in the expected input.
        cmd[0] = IAC;
        cmd[1] = DONT;
        cmd[2] = ECHO;
        bos_out.write(cmd, 0, 3);

        // Offers window size; setScreenSize then sends the actual values.
        cmd[0] = IAC;
        cmd[1] = WILL;
        cmd[2] = NAWS;
        bos_out.write(cmd, 0, 3);
        if (isNewEnviron) {
            cmd[0] = IAC;
            cmd[1] = WILL;
            cmd[2] = NEWENVIRON;
            bos_out.write(cmd, 0, 3);
        }
        bos_out.flush();

        opened = true;
    }

    /**
     * set the Screen size, ie terminal window size
     * @param width, screen width
     * @param length, screen length
     */
    public void setScreenSize(int width, int length) throws IOException {
        // Sends IAC SB NAWS, width, length, IAC SE. For 80 by 24 the payload is 00 50 00 18.
        byte[] cmd = new byte[3];
        cmd[0] = IAC;
        cmd[1] = SB;
        cmd[2] = NAWS;
        bos_out.write(cmd, 0, 3);

        put_int16(width);
        put_int16(length);

        cmd[0] = IAC;
        cmd[1] = SE;
        bos_out.write(cmd, 0, 2);
        bos_out.flush();
    }

    /**
     * Sends the low 16 bits big-endian and drops higher bits, so 65536 goes out as 00 00. A 255
     * byte is doubled so it is not taken as IAC: 255 gives 00 FF FF and 65535 gives FF FF FF FF,
     * hence the 4-byte buffer.
     */
    private void put_int16(int i) throws IOException {
        byte hi = (byte) ((i >> 8) & 255);
        byte lo = (byte) ((i & 255));

        byte[] cmd = new byte[4];
        int x = 0;
        cmd[x++] = hi;
        if (hi == IAC)
            cmd[x++] = IAC;
        cmd[x++] = lo;
        if (lo == IAC)
            cmd[x++] = IAC;

        bos_out.write(cmd, 0, x);
    }

    /**
     * Expect, whenever a string matching the regular expression
     * Regex is received return the resulting string on the stream.
     * blocks until a match is received or until the timeout msec
     * times out.
     * @param Str, the regular expression to expect
     * @param Include, if true the matched text is also added to the
     * result
     * @param timeout. Read timeout in milliseconds.
     */
    @Override
    public String expect(String Str, boolean Include, int timeout)
        throws IOException {
        // Compiled on every call; an invalid regex throws PatternSyntaxException.
        Pattern p = Pattern.compile(Str);
        return expect(p, Include, timeout);
    }

    public String expect(Pattern p, boolean include, int timeout)
        throws IOException {
        NedExpectResult res = expect(new Pattern[]{p},
                include,
                timeout);
        return res.getText();
    }

    // The worker object is used to extend the timeout while
    // waiting for input.
    public String expect(String Str, boolean Include, int timeout,
                         NedWorker worker)
        throws IOException {
        Pattern p = Pattern.compile(Str);
        return expect(p, Include, timeout, worker);
    }

    public String expect(Pattern p, boolean include, int timeout,
                         NedWorker worker)
        throws IOException {
        NedExpectResult res = expect(new Pattern[]{p},
                include,
                timeout,
                worker);
        return res.getText();
    }

    @Override
    public String expect(String Str) throws IOException {
        return expect(Str, false, readTimeout);
    }

    @Override
    public String expect(Pattern p) throws SSHSessionException,
        IOException {
        return expect(p, false, readTimeout);
    }

    @Override
    public String expect(String Str, NedWorker worker) throws IOException {
        return expect(Str, false, readTimeout, worker);
    }

    @Override
    public String expect(Pattern p, NedWorker worker)
        throws SSHSessionException, IOException {
        return expect(p, false, readTimeout, worker);
    }

    /**
     * Do an expect with the given read timeout
     * @param Str, the regex to expect.
     * @param timeout. Read time out value.
     */
    @Override
    public String expect(String Str, int timeout) throws IOException {
        return expect(Str, false, timeout);
    }

    /**
     * Do an expect of several strings with the default read timeout
     * @param Str, an array of regex:es to expect
     * @return a NedExpectResult object
     */
    @Override
    public NedExpectResult expect(String Str[]) throws IOException {
        return expect(Str, false, readTimeout);
    }

    @Override
    public NedExpectResult expect(Pattern p[])
        throws SSHSessionException, IOException {
        return expect(p, false, readTimeout);
    }

    /**
     * Do an expect of a string array.
     * @param Str, an array of the regexp to expect
     * @param Include, if true the matched text is also added to the result
     * @param timeout, max time to wait for result
     * @return a NedExpectResult object
     */
    @Override
    public NedExpectResult expect(String Str[], boolean Include, int timeout)
        throws IOException {
        Pattern p[] = new Pattern[Str.length];
        for (int i = 0; i < Str.length; i++)
            p[i] = Pattern.compile(Str[i]);
        return expect(p, Include, timeout);
    }

    @Override
    public NedExpectResult expect(Pattern p[],
            boolean Include, int timeout)
        throws IOException {
        return expect(p, Include, timeout, false);
    }

    @Override
    public String expect(String Str, int timeout, NedWorker worker)
        throws IOException {
        return expect(Str, false, timeout, worker);
    }

    @Override
    public NedExpectResult expect(String Str[], NedWorker worker)
        throws IOException {
        return expect(Str, false, readTimeout, worker);
    }

    @Override
    public NedExpectResult expect(Pattern p[], NedWorker worker)
        throws SSHSessionException, IOException {
        return expect(p, false, readTimeout, worker);
    }

    @Override
    public NedExpectResult expect(String Str[],
            boolean Include, int timeout, NedWorker worker)
        throws IOException {
        Pattern p[] = new Pattern[Str.length];
        for (int i = 0; i < Str.length; i++)
            p[i] = Pattern.compile(Str[i]);
        return expect(p, Include, timeout, worker);
    }

    @Override
    public NedExpectResult expect(Pattern p[],
            boolean Include, int timeout, NedWorker worker)
        throws IOException {
        return expect(p, Include, timeout, false, worker);
    }

    /**
     * Do an expect of an array of patterns. Return the match if
     * any of them is in return text
     * @param p, the array of patterns to expect.
     * @param full, if true, then the received string needs to match
     * the regex fully, otherwise it must contain the regex anywhere.
     * @param timeout, read timeout in milliseconds
     * @return a NedExpectResult object with what was found
     */
    public NedExpectResult expect(Pattern p[],
            boolean Include, int timeout, boolean full)
        throws IOException {
        return expect(p, Include, timeout, full, null);
    }

    /**
     * This would be the core function used by all expect()
     *
     * @param p[], an array of regex:es to search for
     * @param Include, if true the matched text is also added to the result
     * @param timeout, max time to wait before returning
     * @param full, if true, then the full reply needs to match.
     * @param worker, worker object used to extend the timeout while waiting
     */
    public NedExpectResult expect(Pattern p[], boolean Include, int timeout,
                                  boolean full, NedWorker worker)
        throws IOException {
        StringBuilder buffer = new StringBuilder();
        int end = 0;
        long lastTime = System.currentTimeMillis();

        // first check if we have something in the line buffer
        boolean hit = false;
        // Text left over after an earlier match is tried first, so a prompt that is already
        // buffered is found without reading the socket.
        String linestr = line.toString();
        int i;
        // Patterns are tried in array order, the first hit wins, and its index is returned. With
        // full set the whole buffered text must match; otherwise a match anywhere suffices.
        for (i = 0; i < p.length; i++) {
            Matcher m = p[i].matcher(linestr);
            if (full) {
                if (m.matches()) {
                    hit = true;
                    end = m.end();
                    break;
                }
            } else {
                if (m.find()) {
                    hit = true;
                    end = m.end();
                    break;
                }
            }
        }
        if (hit) {
            // Everything from the start of the buffered text up to the end of the match is
            // consumed. Whatever follows the match stays in line for the next call.
            String matching = line.subSequence(0, end).toString();
            // trace what was read
            if (this.tracer != null && this.conn != null)
                this.tracer.trace(matching, "in", conn.device_id());
            LOGGER.info("expect HIT " + matching);
            if (Include)
                buffer.append(matching);
            line.delete(0, end);
            return new NedExpectResult(i, buffer.toString(), matching);
        }

        // The per-call timeout stays on the socket after this call returns, and 0 means reads
        // block without limit. A read timeout surfaces as an IOException from get_char below.
        socket.setSoTimeout(timeout);

        // Let's read characters from the socket
        while (true) {

            long time = System.currentTimeMillis();
            // When more than half of readTimeout has passed since the last extension, the worker's
            // timeout is pushed out by readTimeout. With readTimeout 20000 that happens after more
            // than 10000 ms. The check only runs between reads, so one long blocking read does not
            // extend it.
            if ((time - lastTime) > (0.5) * readTimeout) {
                if (worker != null) {
                    lastTime = time;
                    worker.setTimeout(readTimeout);
                }
            }

            int c;
            try {
                c = get_char();
            } catch (IOException e) {
                // trace what was read
                if (this.tracer != null && this.conn != null)
                    this.tracer.trace(line.toString(), "in", conn.device_id());
                throw e;
            }
            // Only telnet commands were consumed; no data byte yet.
            if (c == -2)
                continue;
            // get_char has already closed the session. The unmatched text is traced before
            // failing.
            if (c == -1) {
                // trace what was read
                if (this.tracer != null && this.conn != null)
                    this.tracer.trace(line.toString(), "in", conn.device_id());
                throw new IOException("read eof");
                // end of file
            }
            line.append((char) c);

            // read the rest of the buffered data, up to the end of the line
            while (used < last && ((char) c) != '\n' &&
                   ((char) c) != '\r') {
                int next = get_char();
                if (next == -2)
                    continue;
                if (next == -1)
                    break;          // end of file
                c = next;
                line.append((char) c);
            }
            // check if line matches, note if this is a partial
            // match the line buffer (buffer) can contain several
            // lines (it they were not expected)
            hit = false;
            // The partial line is matched too, since a prompt usually arrives without a trailing
            // newline.
            String currentLine = line.toString();
            for (i = 0; i < p.length; i++) {
                Matcher m = p[i].matcher(currentLine);
                if (full) {
                    if (m.matches()) {
                        hit = true;
                        end = m.end();
                        break;
                    }
                } else {
                    if (m.find()) {
                        hit = true;
                        end = m.end();
                        break;
                    }
                }
            }
            if (hit) {
                String matching = line.subSequence(0, end).toString();
                // trace what was read
                if (this.tracer != null && this.conn != null)
                    this.tracer.trace(matching, "in", conn.device_id());
                LOGGER.info("expect HIT " + matching);
                if (Include)
                    buffer.append(matching);
                line.delete(0, end);
                return new NedExpectResult(i, buffer.toString(), matching);
            }
            // A finished line that matched nothing moves into buffer, so the returned text holds
            // all earlier unmatched lines. CR and LF each end a line, so CR LF yields a separate
            // "\n" line.
            if (((char) c) == '\n' ||
                ((char) c) == '\r') {
                LOGGER.info("expect " + line);
                // trace what was read
                if (this.tracer != null && this.conn != null)
                    this.tracer.trace(line.toString(), "in", conn.device_id());
                buffer.append(line);
                line = new StringBuilder();
            }
        }

    }

    @Override
    public String expect(String Str, boolean Include, boolean full,
                         int timeout) throws IOException {
        return expect(Str, Include,
                full,
                timeout, null);
    }

    /**
     * Another form of the expect function...
     *
     * @returns the text of the NedExpectResult found
     */
    @Override
    public String expect(String Str, boolean Include, boolean full,
                         int timeout, NedWorker worker)
        throws IOException {
        Pattern p = Pattern.compile(Str);
        NedExpectResult res = expect(new Pattern[]{p},
                Include,
                timeout,
                full, worker);
        return res.getText();
    }

    /**
     * Close the telnet session
     */
    @Override
    public void close() {
        // May be called more than once: opened keeps the socket from being closed twice, and close
        // errors are swallowed. get_char also calls this on end of stream.
        try {
            if (bis_in != null) {
                bis_in.close();
            }
            if (bos_out != null) {
                bos_out.close();
            }
            if (opened)
                socket.close();
        } catch (IOException e) {
        }
        opened = false;
    }

    /**
     * handle telnet commands.
     * @returns true if the all commands were handled.
     */
    private boolean handle_telnet_cmd() throws java.io.IOException {
        byte[] cmdbuf = new byte[4];

        if (readbuf[used] != IAC)
            return true;

        int j;
        // There may be several telnet commands
        for (j = used; j < last; j = j + 3) {
            if (readbuf[j] != IAC) {
                used = j;
                bos_out.flush();
                return true;
            }

            // IAC IAC is a data byte 255: used stays on the second IAC, which get_char returns
            if ((j + 1) < last && readbuf[j + 1] == IAC) {
                used = j + 1;
                bos_out.flush();
                return true;
            }

            // A command below SB, such as NOP or GA, has no option byte: the next one is 2 on
            if ((j + 1) < last && (readbuf[j + 1] & 0xff) < (SB & 0xff)) {
                j = j - 1;
                continue;
            }

            // There must be at least two more bytes now to decode
            // the command
            if ((j + 2) >= last) {
                // Fewer than three bytes are left, so the command is split across reads. used
                // stays on its IAC and false reports it as not handled.
                used = j;
                bos_out.flush();
                return false;
            }

            byte command = readbuf[j + 1];
            byte opt = readbuf[j + 2];
            cmdbuf[0] = IAC;

            // Echo is refused in both directions.
            if (command == WILL && opt == ECHO) {
                cmdbuf[1] = DONT;
                cmdbuf[2] = ECHO;
                bos_out.write(cmdbuf, 0, 3);
            } else if (command == DO && opt == ECHO) {
                cmdbuf[1] = WONT;
                cmdbuf[2] = ECHO;
                bos_out.write(cmdbuf, 0, 3);
            } else if (command == DO && opt == NAWS) {
                cmdbuf[1] = WILL;
                cmdbuf[2] = NAWS;
                bos_out.write(cmdbuf, 0, 3);
            } else if (command == DO && opt == NEWENVIRON && username != null) {
                cmdbuf[1] = SB;
                cmdbuf[2] = NEWENVIRON;
                cmdbuf[3] = IS;
                bos_out.write(cmdbuf, 0, 4);
                cmdbuf[0] = VAR;
                bos_out.write(cmdbuf, 0, 1);
                bos_out.write(new String("USER").getBytes(), 0, 4);
                cmdbuf[0] = VALUE;
                bos_out.write(cmdbuf, 0, 1);
                bos_out.write(username.getBytes(), 0, username.length());
                cmdbuf[0] = IAC;
                cmdbuf[1] = SE;
                bos_out.write(cmdbuf, 0, 2);
            } else if (command == SB &&
                    opt == NEWENVIRON) {
                if ((j + 3) >= ( last)) {
                    used = j;
                    bos_out.flush();
                    return false;
                } else {
                    // Only a SEND request is answered. Without a username the reply is an empty IS
                    // list.
                    if (readbuf[j + 3] == SEND) {
                        int s;
                        // find the terminating IAC SE
                        for (s=j+4;
                                (s+1 < last) &&
                                !((readbuf[s] == IAC) &&
                                    (readbuf[s+1] == SE));
                                s++)
                            ;
                        // The scan reached the end of the buffer without seeing IAC SE, so the
                        // subnegotiation is incomplete. used stays on its IAC and false is
                        // returned.
                        if ((s+1) >= last) {
                            used = j;
                            bos_out.flush();
                            return false;
                        } else {
                            // continue after the IAC SE
                            j = s-1;
                            cmdbuf[1] = SB;
                            cmdbuf[2] = NEWENVIRON;
                            cmdbuf[3] = IS;
                            bos_out.write(cmdbuf, 0, 4);
                            if (username != null) {
                                cmdbuf[0] = VAR;
                                bos_out.write(cmdbuf, 0, 1);
                                bos_out.write(new String("USER").getBytes(), 0, 4);
                                cmdbuf[0] = VALUE;
                                bos_out.write(cmdbuf, 0, 1);
                                bos_out.write(username.getBytes(), 0, username.length());
                            }
                            cmdbuf[0] = IAC;
                            cmdbuf[1] = SE;
                            bos_out.write(cmdbuf, 0, 2);
                        }
                    }
                }
            } else if ((command == WILL && opt == SUPPRESS_GO_AHEAD) ||
                    (command == WONT && opt == SUPPRESS_GO_AHEAD) ||
                    command == DONT || command == WONT) {
                // there is nothing to answer, and nothing to read
            } else if (command == WILL) {
                // Every other option the peer offers or requests is refused, so no negotiation is
                // left waiting for an answer.
                cmdbuf[1] = DONT;
                cmdbuf[2] = opt;
                bos_out.write(cmdbuf, 0, 3);
            } else if (command == DO) {
                cmdbuf[1] = WONT;
                cmdbuf[2] = opt;
                bos_out.write(cmdbuf, 0, 3);
            }
        }
        bos_out.flush();
        // j never passes last here. Each handled triple had j + 2 < last, each two-byte command
        // j + 1 < last, and the IAC SE case resumes at s + 2 with s + 1 < last.
        used = j;
        return true;
    }

    /**
     * Read and return one byte, -1 on end of file or -2 if telnet
     * commands were handled without a byte being available.
     */
    private int get_char() throws java.io.IOException {
        if (used >= last) {
            used = 0;

            // A refill happens only after every buffered byte is consumed, or below for a split
            // command. End of stream closes the session.
            if ((last = bis_in.read(readbuf, 0, sz)) <= 0) {
                close();
                return -1;
            }
        }

        // Telnet commands are consumed before any data byte. -2 is returned when a command is
        // still incomplete, its bytes then moved to the front and the rest read behind them, or
        // when the commands used up the buffer.
        if (readbuf[used] == IAC) {
            boolean cmd_done = handle_telnet_cmd();
            if (!cmd_done) {
                last = last - used;
                System.arraycopy(readbuf, used, readbuf, 0, last);
                used = 0;
                int n = bis_in.read(readbuf, last, sz - last);
                if (n <= 0) {
                    close();
                    return -1;
                }
                last = last + n;
            }
            if (!cmd_done || used == last)
                return -2;
        }

        used++;

        // NUL bytes are dropped, so a CR NUL pair yields just CR. The recursive call may read the
        // socket again.
        if (readbuf[used - 1] == '\0')
            return get_char();  // Throw away null

        return readbuf[used - 1] & 0xff;
    }

    /**
     * Write a string to the socket
     * @param s, the string to send
     */
    public void write(String s) throws java.io.IOException {
        // getBytes() without a charset uses the platform default. Every write is flushed at once.
        byte[] bytes = s.getBytes();
        bos_out.write(bytes, 0, bytes.length);
        bos_out.flush();
    }

    /**
     * Print a string to the socket stream
     * @param s, the string to send
     */
    @Override
    public void print(String s) throws java.io.IOException {
        if (this.tracer != null && this.conn != null)
            this.tracer.trace(s, "out", conn.device_id());
        write(s);
    }

    /**
     * Println a string to the socket stream
     * @param s, the string to send
     */
    @Override
    public void println(String s) throws java.io.IOException {
        if (this.tracer != null && this.conn != null)
            this.tracer.trace(s + "\n", "out", conn.device_id());
        // Only LF is appended, no CR.
        write(s + "\n");
    }

    /**
     * Flush the pending string to be written
     */
    @Override
    public void flush() throws java.io.IOException {
        bos_out.flush();
    }

    /**
     * Get the Socket used.
     * @return socket
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Is there data available to read
     * @return true if ready
     */
    public boolean ready() throws java.io.IOException {
        // Also true when the pending bytes are only telnet commands, so a following expect can
        // still block.
        if (used < last)
            return true;

        if (bis_in.available() > 0)
            return true;

        return false;
    }

    public boolean ready(int timeout) throws java.io.IOException {
        if (used < last)
            return true;

        if (bis_in.available() > 0)
            return true;

        // Polls every 100 ms, so a timeout of 250 gives three sleeps, about 300 ms.
        for (int t = 0; t < timeout; t = t + 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (bis_in.available() > 0)
                return true;
        }
        return false;
    }

    /**
     * check if server side has closed the connection already
     */
    @Override
    public boolean serverSideClosed() {
        // Reflects this end's state. get_char closes the socket on end of stream, and after that
        // this returns true.
        return socket.isClosed() || socket.isInputShutdown();
    }

    /**
     * Set tracer.
     *
     * @param tracer. Trace engine for session
     */
    @Override
    public void setTracer(NedTracer tracer) {
        this.tracer = tracer;
    }

    private void put_int32(StringBuffer buf, int i) {
        buf.append((char) ((i >> 24) & 0xff));
        buf.append((char) ((i >> 16) & 0xff));
        buf.append((char) ((i >> 8) & 0xff));
        buf.append((char) ((i >> 0) & 0xff));
    }

}
