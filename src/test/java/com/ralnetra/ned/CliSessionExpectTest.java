/*
 * Starts one device process for the whole class and runs the same check on a telnet session and on
 * an SSH session; another telnet test plays the device itself on a local server socket and sends
 * raw bytes. check waits for the prompt, then covers expect with several patterns, a hit partway
 * along a line, include mode, a timeout and end of stream. The SSH test also round-trips a file by
 * SFTP and SCP, and gets its connection settings from the worker's currentCommand.
 */
package com.ralnetra.ned;

import static com.ralnetra.ned.NedTermsTest.a;
import static com.ralnetra.ned.NedTermsTest.l;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.ncs.VmRun;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The expect matching of the CLI sessions, the same over SSH and telnet, and file transfer by SFTP
 * and SCP on the SSH connection (device stand-in).
 */
class CliSessionExpectTest {
    /**
     * A regular expression for a line that is exactly the device name t2, a hash and a trailing
     * space.
     */
    private static final String PROMPT = "^t2# $";
    private static VmRun.Proc device;
    private static int ssh;
    private static int telnet;
    private static Path files;

    @BeforeAll
    static void startDevice(@TempDir Path dir) throws Exception {
        files = dir.resolve("files");
        ssh = VmRun.freePort();
        telnet = VmRun.freePort();
        device = new VmRun.Proc(0, "standin.DeviceStandIn", Arrays.asList("-Dssh-port=" + ssh,
                "-Dtelnet-port=" + telnet, "-Dname=t2", "-Dhost-key=" + dir.resolve("key"),
                "-Dfiles=" + files));
        // Tests start only after the device prints HOST KEY.
        device.waitFor("HOST KEY");
    }

    @AfterAll
    static void stopDevice() {
        device.process.destroyForcibly();
    }

    @Test
    @SuppressWarnings("deprecation")
    void telnet() throws Exception {
        CliSession s = new TelnetSession("127.0.0.1", telnet, 5000, null, null);
        // Username and password prompts are answered with plain println before check waits for the
        // prompt.
        s.expect("Username:", false, 5000);
        s.println("admin");
        s.expect("Password:", false, 5000);
        s.println("admin");
        check(s);
    }

    /** Telnet commands among the data: Go Ahead (two bytes), an escaped 255, one split in two. */
    @Test
    @SuppressWarnings("deprecation")
    void telnetCommandsAmongTheData() throws Exception {
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CliSession s = new TelnetSession("127.0.0.1", server.getLocalPort(), 5000, null, null);
            try (Socket d = server.accept()) {
                // expect runs on another thread because it blocks until the two writes below
                // together make up the prompt.
                Future<String> got = reader.submit(() -> s.expect("# ", true, 5000));
                OutputStream out = d.getOutputStream();
                out.write(new byte[]{'a', (byte) 255, (byte) 249, 'b', (byte) 255, (byte) 255, 'c',
                        (byte) 255});
                out.flush();
                // The pause sends the second write on its own, so the command begun by the
                // trailing 255 is split across reads.
                Thread.sleep(300);
                out.write(new byte[]{(byte) 251, 3, '#', ' '});
                out.flush();
                assertEquals("ab\u00ffc# ", got.get(5, TimeUnit.SECONDS));
            }
            s.close();
        } finally {
            reader.shutdownNow();
        }
    }

    @Test
    void ssh() throws Exception {
        // the SSH client is made in a worker's connect command, on the worker's thread
        NedCmd cmd = new NedCmd(NedTermsTest.connectCli(ssh, "admin", a("undefined"),
                l(a("password")), l(), a("none"), l()));
        NedConnectionBase ned = new NedTermsTest.QuietNed("t2");
        // One-element arrays carry results out of the worker thread, since its run cannot assign
        // to locals.
        CliSession[] session = new CliSession[1];
        List<String> got = new ArrayList<>();
        String[] refused = new String[1];
        Exception[] error = new Exception[1];
        // Worker number 0 with no mux; run is replaced by the test body, and currentCommand gives
        // newSSHClient the connect tuple.
        NedWorker worker = new NedWorker(0, null, "127.0.0.1", 0, "ned:x") {
            @Override
            public NedCmd currentCommand() {
                return cmd;
            }

            @Override
            public void run() {
                try {
                    SSHClient client = ned.newSSHClient(this);
                    client.connect();
                    client.authenticate();
                    session[0] = client.createSession();
                    for (SecureFileTransfer f : new SecureFileTransfer[]{client.createSFTP(),
                            client.createSCP()}) {
                        // 0644 is an octal literal.
                        f.put("a\nb\n", "put.txt", 0644);
                        // Each put is read back by SFTP, by SCP and straight from the folder, so
                        // two puts give six strings.
                        got.add(client.createSFTP().get("put.txt"));
                        got.add(client.createSCP().get("put.txt"));
                        got.add(Files.readString(files.resolve("put.txt")));
                        // The file is removed after each round, so the SCP put has to write a new
                        // file and cannot pass on the SFTP one.
                        Files.delete(files.resolve("put.txt"));
                    }
                    // the methods given are the ones tried: none, which the device refuses
                    SSHClient other = ned.newSSHClient(this);
                    other.connect();
                    try {
                        other.authenticate(new String[]{"none"}, "admin", "admin");
                    } catch (IOException e) {
                        refused[0] = e.getMessage();
                    }
                    other.close();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        };
        worker.start();
        worker.join(30000);
        if (error[0] != null) {
            // An error from the worker thread is thrown again here, so the test fails with it.
            throw error[0];
        }
        // each put, by SFTP and then by SCP: the file's text by SFTP, by SCP and in the folder
        assertEquals(Collections.nCopies(6, "a\nb\n"), got);
        assertTrue(refused[0] != null && refused[0].startsWith("Authenticate: "), refused[0]);
        // The session the worker made is checked on the test thread.
        check(session[0]);
    }

    private static void check(CliSession s) throws Exception {
        // Whatever comes before the first prompt is used up here.
        s.expect(PROMPT, false, 5000);
        // the first pattern that hits; the text is the lines before the hit's line
        s.println("show running-config");
        NedExpectResult r = s.expect(new String[]{"% .*", PROMPT}, false, 5000);
        // Hit 1 is PROMPT; the text stops before the prompt's line, so it holds only the config
        // line.
        assertEquals(1, r.getHit());
        assertEquals("hostname t2\r\n", r.getText());
        assertEquals("t2# ", r.getMatch());
        // a hit within a line: the rest of the line is left for the next expect
        s.println("bad line");
        r = s.expect(new String[]{"% Invalid input: ", PROMPT}, true, 5000);
        // With include true the text ends at the hit, in the middle of the device's error line.
        assertEquals(0, r.getHit());
        assertEquals("% Invalid input: ", r.getText());
        // The rest of that line, bad line, begins the next expect's text.
        assertEquals("bad line\r\n", s.expect(PROMPT, false, 5000));
        // with include, the text ends with the hit
        s.println("show running-config");
        assertEquals("hostname t2\r\nt2# ", s.expect(PROMPT, true, 5000));
        // With no hit within 300 ms, expect throws SocketTimeoutException and returns nothing.
        assertThrows(SocketTimeoutException.class, () -> s.expect("never", false, 300));
        s.println("exit");
        // After exit the device closes the stream, and expect reports this as an IOException
        // reading read eof.
        assertEquals("read eof",
                assertThrows(IOException.class, () -> s.expect("never", false, 5000)).getMessage());
        s.close();
    }
}
