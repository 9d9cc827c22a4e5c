/*
 * The device stand-in: a small program that plays a network device for the NEDs. It serves the
 * same tiny CLI over SSH (Apache MINA sshd, password login) and over telnet (a plain socket, with
 * a Username:/Password: login):
 *   the prompt is the hostname and "# ";
 *   "show running-config" prints the config lines;
 *   a config line whose first word the device knows (see KEYWORDS) is kept, "no LINE" removes
 *   LINE, and any other line is refused with "% Invalid input: LINE";
 *   "exit" ends the session.
 * Settings (-D): host (127.0.0.1), ssh-port (10022), telnet-port (10023), name (device, the
 * first hostname), user and password (admin, admin), host-key (target/device-host-key.ser: the
 * SSH host key, made on the first start and kept there), files (target/device-files: the folder
 * whose files SFTP and SCP on the SSH port serve). At start it prints the host key as
 * "HOST KEY ALGORITHM BASE64".
 * Console on standard input: "show" prints the config; "trap HOST PORT", "inform HOST PORT" and
 * "v3 HOST PORT USER AUTH-PASSWORD PRIV-PASSWORD" send an SNMP notification from host
 * (SnmpSender).
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class DeviceStandIn {
    /** The first words of the config lines that the device takes. */
    static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
            "hostname", "interface", "ip", "ntp", "logging", "snmp-server", "username", "banner"));

    private final String user;
    private final String password;
    /** The config lines, in the order they came. */
    private final List<String> config = new ArrayList<>();

    DeviceStandIn(String name, String user, String password) {
        this.user = user;
        this.password = password;
        config.add("hostname " + name);
    }

    public static void main(String[] args) throws Exception {
        // sshd logs through SLF4J, which has no binding here: no warning about that
        System.setProperty("slf4j.internal.verbosity", "ERROR");
        String host = System.getProperty("host", "127.0.0.1");
        int sshPort = Integer.parseInt(System.getProperty("ssh-port", "10022"));
        int telnetPort = Integer.parseInt(System.getProperty("telnet-port", "10023"));
        DeviceStandIn device = new DeviceStandIn(System.getProperty("name", "device"),
                System.getProperty("user", "admin"), System.getProperty("password", "admin"));

        Path keyFile = Paths.get(System.getProperty("host-key", "target/device-host-key.ser"));
        Files.createDirectories(keyFile.toAbsolutePath().getParent());
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(keyFile);
        keys.setAlgorithm(KeyUtils.RSA_ALGORITHM);
        keys.setKeySize(2048);
        KeyPair key = keys.loadKeys(null).get(0);
        SshServer ssh = SshServer.setUpDefaultServer();
        ssh.setHost(host);
        ssh.setPort(sshPort);
        ssh.setKeyPairProvider(keys);
        ssh.setPasswordAuthenticator((u, p, session) -> device.user.equals(u)
                && device.password.equals(p));
        ssh.setShellFactory(channel -> device.new SshShell());
        Path files = Paths.get(System.getProperty("files", "target/device-files"));
        Files.createDirectories(files);
        ssh.setFileSystemFactory(new VirtualFileSystemFactory(files.toAbsolutePath()));
        ssh.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        ssh.setCommandFactory(new ScpCommandFactory());
        ssh.start();

        ServerSocket telnet = new ServerSocket(telnetPort, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread(() -> device.acceptTelnet(telnet), "telnet");
        acceptor.start();
        System.out.println("DEVICE STAND-IN ssh " + host + ":" + sshPort + " telnet " + host + ":"
                + telnetPort + " user " + device.user);
        System.out.println("HOST KEY " + PublicKeyEntry.toString(key.getPublic()));
        device.console(new BufferedReader(new InputStreamReader(System.in)));
        acceptor.join();
    }

    /** The console on standard input; the device keeps serving when it ends. */
    private void console(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "":
                    break;
                case "show":
                    System.out.println(runningConfig().replace("\r", "").trim());
                    break;
                default:
                    String snmp = SnmpSender.command(System.getProperty("host", "127.0.0.1"),
                            line);
                    System.out.println(snmp != null ? snmp : "error: unknown command " + words[0]);
            }
        }
    }

    private synchronized String runningConfig() {
        StringBuilder b = new StringBuilder();
        for (String l : config) {
            b.append(l).append("\r\n");
        }
        return b.toString();
    }

    private synchronized String prompt() {
        for (String l : config) {
            if (l.startsWith("hostname ")) {
                return l.substring("hostname ".length()).trim() + "# ";
            }
        }
        return "# ";
    }

    /** Does one command line; returns its output, or null for exit. */
    synchronized String execute(String line) {
        line = line.trim().replaceAll("\\s+", " ");
        if (line.equals("exit")) {
            return null;
        }
        if (line.isEmpty()) {
            return "";
        }
        if (line.equals("show running-config")) {
            return runningConfig();
        }
        if (line.startsWith("no ")) {
            config.remove(line.substring(3));
            return "";
        }
        String keyword = line.split(" ")[0];
        if (!KEYWORDS.contains(keyword) || line.equals(keyword)) {
            return "% Invalid input: " + line + "\r\n";
        }
        if (keyword.equals("hostname")) {
            config.removeIf(l -> l.startsWith("hostname "));
        }
        if (!config.contains(line)) {
            config.add(line);
        }
        return "";
    }

    /** The CLI on a session's lines and output, until exit or the end of the input. */
    void cli(Lines in, OutputStream out) throws IOException {
        while (true) {
            write(out, prompt());
            String line = in.next();
            String res = line == null ? null : execute(line);
            if (res == null) {
                return;
            }
            write(out, res);
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The lines of a session's input, each ended by CR, LF or CR LF. */
    static final class Lines {
        private final InputStream in;
        private boolean afterCr;

        Lines(InputStream in) {
            this.in = in;
        }

        /** The next line; null at the end of the input. */
        String next() throws IOException {
            StringBuilder b = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                boolean lfOfCrLf = c == '\n' && afterCr;
                afterCr = c == '\r';
                if (lfOfCrLf) {
                    continue;
                }
                if (c == '\r' || c == '\n') {
                    return b.toString();
                }
                b.append((char) c);
            }
            return b.length() > 0 ? b.toString() : null;
        }
    }

    private void acceptTelnet(ServerSocket server) {
        while (true) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                System.out.println("telnet accept failed: " + e.getMessage());
                return;
            }
            Thread t = new Thread(() -> telnet(s), "telnet-session");
            t.setDaemon(true);
            t.start();
        }
    }

    /** A telnet session: the login, then the CLI. */
    private void telnet(Socket s) {
        try (Socket sock = s) {
            Lines in = new Lines(new TelnetInput(new BufferedInputStream(sock.getInputStream())));
            OutputStream out = sock.getOutputStream();
            write(out, "Username: ");
            String u = in.next();
            write(out, "Password: ");
            String p = in.next();
            if (!user.equals(u) || !password.equals(p)) {
                write(out, "\r\n% Login invalid\r\n");
                return;
            }
            write(out, "\r\n");
            cli(in, out);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Telnet's data bytes: drops the commands (IAC ...) that the client sends. */
    static final class TelnetInput extends FilterInputStream {
        private static final int IAC = 255;
        private static final int SB = 250;
        private static final int SE = 240;

        TelnetInput(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            while (true) {
                int c = in.read();
                if (c != IAC) {
                    return c;
                }
                int cmd = in.read();
                if (cmd == IAC || cmd == -1) {
                    return cmd;
                }
                if (cmd == SB) {
                    // a subnegotiation, up to IAC SE
                    int prev = 0;
                    while ((c = in.read()) != -1 && !(prev == IAC && c == SE)) {
                        prev = c;
                    }
                } else if (cmd >= 251 && in.read() == -1) {
                    // WILL, WONT, DO, DONT take an option
                    return -1;
                }
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            int c = read();
            if (c == -1) {
                return -1;
            }
            b[off] = (byte) c;
            return 1;
        }
    }

    /** The shell of an SSH session: the CLI on its own thread. */
    final class SshShell implements Command {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            Thread t = new Thread(() -> {
                try {
                    cli(new Lines(in), out);
                } catch (IOException e) {
                    // the client went away
                }
                exit.onExit(0);
            }, "ssh-session");
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void destroy(ChannelSession channel) throws IOException {
            in.close();
        }
    }
}
