/*
 * Wraps the sshj library's SSH client behind this package's SSHClient interface, for use on a NED
 * worker thread. The constructor reads the address, credentials, host keys, public keys and
 * algorithm choices from the worker's current command, narrows the library's algorithm lists to
 * the names the command gives, and builds the sshj client. connect() registers this object as both
 * the host-key verifier and the algorithms verifier, so sshj calls back into the two verify
 * methods during key exchange. authenticate() turns an ordered list of method names into sshj auth
 * methods; public-key signatures are produced by the worker, which holds the private keys.
 * Sessions, subsystems, SFTP and SCP transfers then run over the same connection, with file
 * contents moved as in-memory strings.
 */
package com.ralnetra.ned;

import com.hierynomus.sshj.key.KeyAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.schmizz.sshj.Config;
import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.common.Buffer;
import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.common.SSHPacket;
import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.transport.NegotiatedAlgorithms;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.transport.cipher.Cipher;
import net.schmizz.sshj.transport.compression.Compression;
import net.schmizz.sshj.transport.compression.DelayedZlibCompression;
import net.schmizz.sshj.transport.compression.NoneCompression;
import net.schmizz.sshj.transport.compression.ZlibCompression;
import net.schmizz.sshj.transport.kex.KeyExchange;
import net.schmizz.sshj.transport.mac.MAC;
import net.schmizz.sshj.transport.verification.AlgorithmsVerifier;
import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.method.AuthKeyboardInteractive;
import net.schmizz.sshj.userauth.method.AuthMethod;
import net.schmizz.sshj.userauth.method.AuthNone;
import net.schmizz.sshj.userauth.method.AuthPassword;
import net.schmizz.sshj.userauth.method.AuthPublickey;
import net.schmizz.sshj.userauth.method.PasswordResponseProvider;
import net.schmizz.sshj.userauth.password.PasswordFinder;
import net.schmizz.sshj.userauth.password.Resource;
import net.schmizz.sshj.xfer.InMemoryDestFile;
import net.schmizz.sshj.xfer.InMemorySourceFile;
import net.schmizz.sshj.xfer.scp.SCPFileTransfer;
import net.schmizz.sshj.xfer.scp.ScpCommandLine;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/* For now, SSHJClient is package local */
class SSHJClient implements HostKeyVerifier, AlgorithmsVerifier, SSHClient {

    static {
        // Turns off all log4j output from the sshj packages, so only this class's own logger
        // reports SSH activity.
        Configurator.setLevel("net.schmizz",Level.OFF);
    }

    private static String[] NSO_HOST_KEY_ALGOS = {
            "ssh-ed25519",
            "ecdsa-sha2-nistp521",
            "ecdsa-sha2-nistp384",
            "ecdsa-sha2-nistp256",
            "ssh-rsa",
            "ssh-dss"
    };

    /** Logging */
    public static Logger log = LogManager.getLogger(SSHJClient.class);

    /**
     * Passed unchanged into every SSHJSession that createSession builds.
     */
    protected NedConnectionBase ned ;
    /**
     * Assigned only in connect() and authenticate(), from the calling thread, and not by the
     * constructor; putSig reads it to get signatures, so signing depends on one of those calls
     * having run first on the worker thread.
     */
    protected NedWorker worker ;

    /**
     * Server host keys that verify() accepts; each provider carries a 1-based index that follows
     * the command's key order.
     */
    protected Set<SSHJKeyProvider> hostKeys  = new HashSet<>();
    /**
     * Client public keys; each one becomes a separate public-key attempt, and its index tells the
     * worker which private key to sign with.
     */
    protected Set<SSHJKeyProvider> publicKeys = new HashSet<>();
    /**
     * The string "none" makes verify() accept any host key and adds a note to the debug log; any
     * other value means the key must match one in hostKeys.
     */
    protected String hostKeyVerifyApproach;

    /**
     * When non-null, connect() binds the local end of the socket to this address and port.
     */
    protected InetSocketAddress sourceAddress = null;
    protected InetAddress address = null;
    protected int port ;
    protected String user = null;
    protected String password = null;
    /**
     * Method names in try order; replaced whenever authenticate is given a non-null array.
     */
    protected String[] authOrder;

    protected int connectTimeout;
    protected int readTimeout;
    /**
     * Passed to sshj's setTimeout in connect(); it stays 0 unless connect(int, int) is used.
     */
    protected int idleTimeout = 0;

    /**
     * Each SSHJClient owns one sshj client and therefore one connection; the copy constructor
     * builds a new one.
     */
    protected net.schmizz.sshj.SSHClient sshClient = null;
    protected Config sshConfig = null;
    /**
     * Filled by verify(NegotiatedAlgorithms) during key exchange and appended to the text from
     * getConnectionInfo.
     */
    protected StringBuilder negotiated = new StringBuilder();


    SSHJClient(NedWorker worker, NedConnectionBase ned) throws IOException {
        if (ned == null)
            throw new IOException("NedConnectionBase is null");
        if (worker==null)
            throw new IOException("NedWorker is null");
        this.ned = ned;
        NedCmd cmd = worker.currentCommand();
        if (cmd == null)
            throw new IOException("NedCmd is null");
        // A null host-key list stops construction here, so a client can only be built while the
        // command carries host keys.
        if (cmd.getHostKeys() == null)
            throw new IOException("No host key available. The SSH client can only be instantiated in NED state connect");
        user = cmd.getRemoteUser();
        password = cmd.getPassword();
        address = cmd.getIP();
        port = cmd.getPort();
        sourceAddress = cmd.getSourceAddress();
        authOrder = cmd.getAuthOrder();

        sshConfig = new DefaultConfig();
        readTimeout = worker.currentCommand().getReadTimeout();
        connectTimeout = worker.currentCommand().getConnectTimeout();

        // Handle optional SSH parameters, Mac, Cipher, Kex, Compression and public key.
        // Each given list replaces the library's supported algorithms with the
        // subset of them that is named in the list.

        NedCmd.NedSSHAlgorithms sshAlgorithms = cmd.getSSHAlgorithms();
        // Example: if the command names "ssh-ed25519" and "foo" and the library knows only the
        // first, the key list becomes [ssh-ed25519]. Unknown names are dropped without error, the
        // result follows the command's order, and a list with no known names leaves the config
        // empty. The four blocks below follow the same pattern.
        if ((sshAlgorithms != null) && (sshAlgorithms.getPublicKey() != null)) {
            HashMap<String, Factory.Named<KeyAlgorithm>> algorithms = new HashMap<>();
            // Index the existing algorithms by name
            for (Factory.Named<KeyAlgorithm> algorithm: sshConfig.getKeyAlgorithms()) {
                algorithms.put(algorithm.getName(), algorithm);
            }
            List<Factory.Named<KeyAlgorithm>> permittedAlgorithms = new ArrayList<>();
            for (String name : sshAlgorithms.getPublicKey()) {
                Factory.Named<KeyAlgorithm> algorithm = algorithms.get(name);
                if (algorithm != null)
                    permittedAlgorithms.add(algorithm);
            }
            // Replace the existing algorithms with the desired ones
            sshConfig.setKeyAlgorithms(permittedAlgorithms);
        }

        if ( (sshAlgorithms != null) && (sshAlgorithms.getMac() != null) ) {
            HashMap<String, Factory.Named<MAC>> algorithms = new HashMap<>();
            for (Factory.Named<MAC> algorithm: sshConfig.getMACFactories()) {
                algorithms.put(algorithm.getName(), algorithm);
            }
            List<Factory.Named<MAC>> permittedAlgorithms = new ArrayList<>();
            for (String name : sshAlgorithms.getMac()) {
                Factory.Named<MAC> algorithm = algorithms.get(name);
                if (algorithm != null)
                    permittedAlgorithms.add(algorithm);
            }
            // Replace the existing algorithms with the desired ones
            sshConfig.setMACFactories(permittedAlgorithms);
        }

        if ( (sshAlgorithms != null) && (sshAlgorithms.getCipher() != null) ) {
            HashMap<String, Factory.Named<Cipher>> algorithms = new HashMap<>();
            for (Factory.Named<Cipher> algorithm: sshConfig.getCipherFactories()) {
                algorithms.put(algorithm.getName(), algorithm);
            }

            List<Factory.Named<Cipher>> permittedAlgorithms = new ArrayList<>();
            for (String name : sshAlgorithms.getCipher()) {
                Factory.Named<Cipher> algorithm = algorithms.get(name);
                if (algorithm != null)
                    permittedAlgorithms.add(algorithm);
            }
            // Replace the existing algorithms with the desired ones
            sshConfig.setCipherFactories(permittedAlgorithms);
        }

        if ( (sshAlgorithms != null) && (sshAlgorithms.getKex() != null) ) {
            HashMap<String, Factory.Named<KeyExchange>> algorithms = new HashMap<>();
            for (Factory.Named<KeyExchange> algorithm: sshConfig.getKeyExchangeFactories()) {
                algorithms.put(algorithm.getName(), algorithm);
            }
            List<Factory.Named<KeyExchange>> permittedAlgorithms = new ArrayList<>();
            for (String name : sshAlgorithms.getKex()) {
                Factory.Named<KeyExchange> algorithm = algorithms.get(name);
                if (algorithm != null)
                    permittedAlgorithms.add(algorithm);
            }
            // Replace the existing algorithms with the desired ones
            sshConfig.setKeyExchangeFactories(permittedAlgorithms);
        }

        // Compression is the one category where the library's list is reset first, so the delayed
        // zlib, zlib and none factories can all be chosen by name before filtering.
        if ( (sshAlgorithms != null) && (sshAlgorithms.getCompression() != null) ) {
            // Ensure all option are available
            sshConfig.setCompressionFactories(Arrays.asList(
                    new DelayedZlibCompression.Factory(),
                    new ZlibCompression.Factory(),
                    new NoneCompression.Factory()));
            HashMap<String, Factory.Named<Compression>> algorithms = new HashMap<>();
            for (Factory.Named<Compression> algorithm: sshConfig.getCompressionFactories()) {
                algorithms.put(algorithm.getName(), algorithm);
            }
            List<Factory.Named<Compression>> permittedAlgorithms = new ArrayList<>();
            for (String name : sshAlgorithms.getCompression()) {
                Factory.Named<Compression> algorithm = algorithms.get(name);
                if (algorithm != null)
                    permittedAlgorithms.add(algorithm);
            }
            // Replace the existing algorithms with the desired ones
            sshConfig.setCompressionFactories(permittedAlgorithms);
        }

        // Built only after all algorithm lists are final, because the sshj client takes the config
        // when it is created.
        sshClient = new net.schmizz.sshj.SSHClient(sshConfig);
        // Convert NEDPublickKeys into SSHJKeyProvider
        int i = 1;
        for (NedCmd.NedPublicKey nedKey: cmd.getHostKeys()) {
            hostKeys.add(new SSHJKeyProvider( nedKey.getPublicKeyBlob(),i));
            i++;
        }
        i = 1;
        // The keys go into a HashSet of providers without equals or hashCode, so authenticate
        // iterates them in the set's order, which need not match these indices.
        for (NedCmd.NedPublicKey nedKey: cmd.getPublicKeys()) {
            publicKeys.add(new SSHJKeyProvider( nedKey.getPublicKeyBlob(),i));
            i++;
        }
        hostKeyVerifyApproach = cmd.getHostKeyVerifAsString();
        logClientDebugInfo();
    }

    /* Copy constructor */
    SSHJClient(SSHJClient  original) throws IOException {
        if (original == null)
            throw new IOException("NedConnectionBase is null");
        this.ned = original.ned;
        this.hostKeys = original.hostKeys;
        this.publicKeys = original.publicKeys;
        this.hostKeyVerifyApproach = original.hostKeyVerifyApproach;
        this.sourceAddress = original.sourceAddress;
        this.address = original.address;
        this.port = original.port;
        this.user = original.user;
        this.password = original.password;
        this.authOrder = original.authOrder;
        this.idleTimeout = original.idleTimeout;
        this.connectTimeout = original.connectTimeout;
        this.readTimeout = original.readTimeout;
        this.sshConfig = original.sshConfig;
        this.sshClient = new net.schmizz.sshj.SSHClient(sshConfig);
        logClientDebugInfo();
    }

    /**
     * Builds the text only when debug logging is on, listing the MAC, cipher and key algorithms
     * that remain after the constructor's filtering.
     */
    private void logClientDebugInfo () {
        if (!log.isDebugEnabled())
            return;
        StringBuilder sb = new StringBuilder();
        sb.append("New SSH Client (sshj):");

        sb.append("\nSupported MAC algorithms: ");
        for (Factory.Named<MAC> mac : sshConfig.getMACFactories())
            sb.append(String.format("%s ", mac.getName()));

        sb.append("\nSupported ciphers: ");
        for (Factory.Named<Cipher> c : sshConfig.getCipherFactories())
            sb.append(String.format("%s ", c.getName()));

        sb.append("\nSupported key algorithms: ");
        for (Factory.Named<KeyAlgorithm> key : sshConfig.getKeyAlgorithms())
            sb.append(String.format( "%s ", key.getName()));

        if ("none".equals(hostKeyVerifyApproach))
            sb.append("\nHost key validation: disabled");
        log.debug(sb.toString());
    }

    /**
     * Holds only a public key; the private half is null, so any signing has to go through
     * SSHJAuthPublicKey.putSig and the worker rather than through getPrivate.
     */
    private class SSHJKeyProvider implements KeyProvider {

        KeyPair kp;
        int index;

        /* Public key blob: key type string followed by the key data */
        SSHJKeyProvider(byte[]bytes, int index) throws IOException {
            try {
                // The blob uses the SSH wire layout, a type-name string followed by type-specific
                // key data; any parse failure, including an unknown type, comes out as an
                // IOException carrying the library's message.
                Buffer.PlainBuffer buffer = new Buffer.PlainBuffer(bytes);
                KeyType type = KeyType.fromString(buffer.readString());
                PublicKey pubKey = type.readPubKeyFromBuffer(buffer);
                kp = new KeyPair(pubKey, null);
                this.index = index;
            } catch (Exception e) {
                String msg = String.format("Failed to parse key from NSO: %s", e.getMessage());
                throw new IOException(msg);
            }
        }

        @Override
        public PrivateKey getPrivate() {
            return kp.getPrivate();
        }

        @Override
        public PublicKey getPublic() {
            return kp.getPublic();
        }

        @Override
        public KeyType getType() {
            // Derives the type from the stored public key on each call instead of keeping the type
            // read from the blob.
            return KeyType.fromKey(kp.getPublic());
        }

        protected int getIndex() {
            return index;
        }
    }


    /** Return the running worker thread */
    private NedWorker getWorker() {
        try {
            return (NedWorker) (Thread.currentThread());
        } catch (Exception e) {
            throw (new Error("Thread is not NedWorker"));
        }
    }

    /**
     * Replaces sshj's local signing step; the provider has no private key, so the signature is
     * requested from the worker by key index.
     */
    private class SSHJAuthPublicKey extends AuthPublickey {

        public SSHJAuthPublicKey(KeyProvider kProv) {
            super(kProv);
        }

        protected SSHPacket putSig(SSHPacket reqBuf)
                throws UserAuthException {
            try {
                // The signed data is the session identifier as an SSH string followed by the whole
                // request packet, as SSH public-key authentication requires.
                byte[] buffer = new Buffer.PlainBuffer().putString(params.getTransport().getSessionID()).putBuffer(reqBuf)
                        .getCompactData();
                SSHJKeyProvider kp = (SSHJKeyProvider) kProv;
                log.debug(String.format("Sign using pubkey: ix =%d,type=%s", kp.getIndex(), kp.getType()));
                // The signature is computed by the worker, which holds the private key
                Buffer.PlainBuffer b = new Buffer.PlainBuffer(worker.getSignature( kp.getIndex(), buffer));
                // The worker returns a blob holding the signature algorithm name as a string and
                // then the signature bytes, and both are copied into the request in that order.
                reqBuf.putSignature(b.readString(), b.readBytes());
                return reqBuf;
            } catch(Exception e) {
                // Any failure, including a worker error or a provider of another class, ends this
                // attempt with a UserAuthException, so sshj moves on to the next method in the
                // list.
                throw new UserAuthException(String.format("Sign failed: %s", e.getMessage()));
            }
        }
    }

    /**
     * Supplies the stored password; shouldRetry returns false, so a rejected password is not asked
     * for again.
     */
    private class SSHJPasswordFinder implements PasswordFinder {

        String password;

        SSHJPasswordFinder(String password) {
            this.password = password;
        }

        @Override
        public char[] reqPassword(Resource<?> arg0) {
            // Returns a new array on each call, so the caller can clear its copy without touching
            // the stored string.
            return password.toCharArray().clone();
        }

        @Override
        public boolean shouldRetry(Resource<?> arg0) {
            return false;
        }
    }

    @Override
    public String getProviderName() {
        // Returns the identification version string from the sshj config.
        return sshConfig.getVersion();
    }

    @Override
    public String getConnectionInfo() {
        // Yields an empty string when not connected; otherwise the two version strings plus
        // whatever the last algorithm negotiation recorded.
        StringBuilder sb = new StringBuilder();
        if (isConnected()) {
            sb.append(String.format("SSH client version; %s\n",
                    sshClient.getConnection().getTransport().getClientVersion()));
            sb.append(String.format("SSH server version; %s\n",
                    sshClient.getConnection().getTransport().getServerVersion()));
            sb.append("Negotiated parameters;\n");
            sb.append(negotiated);
        }
        return sb.toString();
    }

    /**
     * Keeps only the message of the sshj exception in the IOException it throws.
     */
    Session startSession() throws IOException {
        try {
            return sshClient.startSession();
        } catch (ConnectionException | TransportException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public synchronized void connect(int connectTimeout, int idleTimeout)
            throws IOException {
        // Stores the timeouts so the no-argument connect() applies them to the sshj client.
        this.connectTimeout = connectTimeout;
        this.idleTimeout = idleTimeout;
        connect();
    }

    @Override
    public synchronized void connect(int connectTimeout, int idleTimeout,
            InetAddress address, int port) throws IOException {
        // Replaces the address and port taken from the command for this and later connects.
        this.address = address;
        this.port = port;
        connect(connectTimeout, idleTimeout);
    }

    @Override
    public synchronized void connect() throws IOException {
        // Registers this object as verifier on every call, which is how verify() and
        // findExistingAlgorithms get invoked during key exchange.
        sshClient.addHostKeyVerifier(this);
        sshClient.addAlgorithmsVerifier(this);
        sshClient.setConnectTimeout(connectTimeout);
        sshClient.setTimeout(idleTimeout);
        try {
            worker = getWorker();
            if (sourceAddress != null) {
                InetAddress localAddress = sourceAddress.getAddress();
                int localPort = sourceAddress.getPort();
                log.debug(String.format("Bind socket to %s:%d", localAddress, localPort));
                sshClient.connect(address, port, localAddress, localPort);
            } else {
                // Connects by the literal IP text of the address, so no name lookup is involved.
                sshClient.connect(address.getHostAddress(), port);
            }
            return;
        } catch (net.schmizz.sshj.transport.TransportException e) {
            // BADKEY is the fallback code for any transport failure that the cases below do not
            // single out.
            NedErrorCode errorCode = NedErrorCode.CONNECT_BADKEY;
            switch (e.getDisconnectReason()) {
            case HOST_KEY_NOT_VERIFIABLE:
                errorCode = NedErrorCode.CONNECT_HOST_KEY_REJECTED;
                break;

            case UNKNOWN:
                String message = e.getMessage();
                if (message != null) {
                    // sshj reports an unknown disconnect reason with this message prefix when
                    // client and server share no algorithm, which is mapped to a key-exchange
                    // failure.
                    if (message.startsWith("Unable to reach a settlement")) {
                        errorCode = NedErrorCode.CONNECT_KEX_FAILED;
                    }
                }
                break;

            default:
                break;
            }

            try {
                // The error is reported to the worker and the original exception is still thrown;
                // a NedException from the report is dropped so it cannot replace it. IOExceptions
                // other than TransportException pass through without a report.
                getWorker().connectError(errorCode, e.getMessage());
            } catch (NedException ned) {
            }
            throw e;
        }
    }

    @Override
    public void authenticate(String[] methods) throws IOException {
        // A null list keeps the previously stored order, so authenticate() reuses the order from
        // the command.
        if (methods != null)
            authOrder = methods;

        // sshj tries the list in order until one method succeeds. Example: order ["pubkey",
        // "password"] with two public keys gives [pubkey1, pubkey2, password,
        // keyboard-interactive]. Names not matched below are skipped, and "host-based" aborts
        // before any attempt is made.
        List<AuthMethod> authList = new ArrayList<AuthMethod>();
        for (String method : authOrder) {
            log.debug(String.format("Added authentication method: %s", method));
            if ("pubkey".equals(method)) {
                for (KeyProvider kp : publicKeys)
                    authList.add(new SSHJAuthPublicKey(kp));
            }
            else if ("password".equals(method)) {
                // "password" adds keyboard-interactive as well, answering its prompts with the
                // same password, for servers that offer only that method.
                authList.add(new AuthPassword(new SSHJPasswordFinder(password)));
                authList.add(new AuthKeyboardInteractive(new PasswordResponseProvider(
                        new SSHJPasswordFinder(password))));
            }
            else if ("keyboard-interactive".equals(method)) {
                authList.add(new AuthKeyboardInteractive(new PasswordResponseProvider(
                        new SSHJPasswordFinder(password))));
            }
            else if ("host-based".equals(method)) {
                throw new IOException("Host based authentication is currently not supported");
            }
            else if ("none".equals(method)) {
                authList.add(new AuthNone());
            }
        }
        try {
            worker = getWorker();
            // Captures the calling worker first so that putSig can ask it for signatures while
            // sshj runs the attempts.
            sshClient.auth(user, authList);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[ ");
            // The failure message lists the methods the server last allowed, e.g. "[ publickey
            // password ]", to show why every attempt failed.
            for (String allowed : sshClient.getUserAuth().getAllowedMethods())
                sb.append(String.format("%s ", allowed));
            sb.append("]");
            String msg = String.format("Authenticate: %s. Server allowed: %s",
                    e.getMessage(),
                    sb.toString());
            throw new IOException(msg);
        }
    }

    @Override
    public void authenticate(String[] methods, String user, String password) throws IOException {
        // Stored on the object, so later calls to authenticate() without arguments reuse these
        // credentials.
        this.user = user;
        this.password = password;
        authenticate(methods);
    }

    @Override
    public void authenticate() throws IOException {
        authenticate(null);
    }

    @Override
    public synchronized void close() throws IOException {
        // Closes the sshj client and with it the connection that all sessions and transfers share.
        sshClient.close();
    }

    @Override
    public boolean verify(String hostname, int port, PublicKey key) {
        // Accepts any key when verification is "none"; otherwise the key must equal one of the
        // command's host keys. Hostname and port are not used.
        if ("none".contentEquals(hostKeyVerifyApproach))
            return true;
        log.debug(String.format("Host key verify. Type: %s", key.getAlgorithm()));
        for (SSHJKeyProvider hostKey : hostKeys) {
            if (hostKey.getPublic().equals(key))
                return true;
        }
        return false;
    }

    @Override
    public List<String> findExistingAlgorithms(String hostname, int port) {
        // Returns every configured key-algorithm name whatever the host and port.
        List<String> existing = new ArrayList<>();
        for (Factory.Named<KeyAlgorithm> algorithm: sshConfig.getKeyAlgorithms())
            existing.add(algorithm.getName());
        return existing;
    }

    @Override
    public boolean verify(NegotiatedAlgorithms a) {
        // Clears the previous text so that each negotiation, including a later re-exchange,
        // replaces rather than appends; it always returns true, so no negotiated set is refused
        // here.
        negotiated.setLength(0);
        negotiated.append(String.format("Client to server: cipher=%s, compress=%s, mac=%s\n",
                a.getClient2ServerCipherAlgorithm(),
                a.getClient2ServerCompressionAlgorithm(),
                a.getClient2ServerMACAlgorithm()));
        negotiated.append(String.format("Server to client: cipher=%s, compress=%s, mac=%s\n",
                a.getServer2ClientCipherAlgorithm(),
                a.getServer2ClientCompressionAlgorithm(),
                a.getServer2ClientMACAlgorithm()));
        negotiated.append(String.format("Key exchange algorithm: %s\n", a.getKeyExchangeAlgorithm()));
        negotiated.append(String.format("Signature algorithm: %s\n", a.getSignatureAlgorithm()));
        return true;
    }

    @Override
    public boolean isConnected() {
        return sshClient.isConnected();
    }

    @Override
    public boolean isAuthenticated() {
        return sshClient.isAuthenticated();
    }

    @Override
    public void useCompression() throws IOException {
        try {
            // Any failure is rewrapped as an IOException prefixed with "useCompression".
            sshClient.useCompression();
        } catch (Exception e) {
            throw new IOException(String.format("useCompression : %s", e.getMessage()));
        }
    }

    @Override
    public void setTrafficClass(int tc) throws SocketException {
        // Acts on the socket of the live connection, so it needs connect() to have run first.
        sshClient.getSocket().setTrafficClass(tc);
    }

    @Override
    public CliSession createSession(int width, int height) throws IOException {
        // Each call makes a new SSHJSession bound to the calling worker thread.
        return new SSHJSession(this, getWorker(), ned, width, height);
    }

    @Override
    public CliSession createSession() throws IOException {
        // Uses a 200-column by 24-row terminal when no size is given.
        return (new SSHJSession(this, getWorker(), ned, 200, 24));
    }

    /**
     * Adapts an sshj subsystem channel to the package's Subsystem interface, turning library close
     * errors into IOException.
     */
    private class SSHJSubsystem implements Subsystem {

        Session.Subsystem subsystem;

        SSHJSubsystem(Session.Subsystem subsystem) {
            this.subsystem = subsystem;
        }

        @Override
        public InputStream getInputStream() {
            return subsystem.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() {
            return subsystem.getOutputStream();
        }

        @Override
        public boolean isOpen() {
            return subsystem.isOpen();
        }

        @Override
        public boolean isEof() {
            return subsystem.isEOF();
        }

        @Override
        public void close() throws IOException {
            try {
                subsystem.close();
            } catch (TransportException | ConnectionException e) {
                String msg = String.format("Failed to close subsystem: %s", e.getMessage());
                throw new IOException(msg);
            }
        }
    }

    @Override
    public Subsystem createSubsystem(String name) throws IOException {
        // Opens a fresh session channel for each subsystem, so each subsystem has its own channel.
        return new SSHJSubsystem((startSession()).startSubsystem(name));
    }

    /* Class for use to send buffer to SFTP or SCP */
    private class SSHJLocalSourceFile extends InMemorySourceFile {

        InputStream in;
        byte [] bytes;
        /**
         * Octal 0644 is the default mode; the put methods overwrite it with their mode argument.
         */
        int permissions = (0644);

        SSHJLocalSourceFile(String content) {
            // getBytes() with no argument encodes with the platform default charset. The stream is
            // made once, so each instance can be read only once.
            bytes = content.getBytes();
                in = new ByteArrayInputStream(bytes);
        }

        @Override
        public String getName() {
            return "NED-in-memory";
        }

        @Override
        public long getLength() {
            return bytes.length;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return in;
        }

        @Override
        public int getPermissions() throws IOException {
            return permissions;
        }

        public void setPermissions(int permissions) throws IOException {
            this.permissions = permissions;
        }
    }

    /* Class for use to copy files returned from SFTP or SCP */
    private class SSHJLocalDestFile extends InMemoryDestFile {

        private ByteArrayOutputStream out;

        SSHJLocalDestFile(ByteArrayOutputStream out) {
            this.out = out;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return out;
        }

        @Override
        public OutputStream getOutputStream(boolean append) throws IOException {
            return getOutputStream();
        }

        @Override
        public long getLength() {
            return out.size();
        }
    }

    /**
     * Each get or put closes the SFTP client in its finally block, so an instance serves one
     * transfer and createSFTP must be called again for the next.
     */
    public class SSHJSFTP implements SecureFileTransfer {

        private SFTPClient sftp;

        SSHJSFTP (SFTPClient sftp) {
            this.sftp=sftp;
        }

        @Override
        public String get(String file) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                sftp.get(file,  new SSHJLocalDestFile(out));
                // The bytes are decoded with the platform default charset.
                return out.toString();
            } finally {
                sftp.close();
            }
        }

        @Override
        public void put(String buffer, String file, int mode) throws IOException {
            try {
                SSHJLocalSourceFile local = new SSHJLocalSourceFile(buffer);
                local.setPermissions(mode);
                sftp.put(local, file);
            } finally {
                sftp.close();
            }
        }
    }

    @Override
    public SecureFileTransfer createSFTP () throws IOException {
        return new SSHJSFTP(sshClient.newSFTPClient());
    }

    /**
     * Unlike SSHJSFTP, this does not close anything, and each call builds its own download or
     * upload client.
     */
    public class SSHJSCP implements SecureFileTransfer {

        SCPFileTransfer scp;

        SSHJSCP(SCPFileTransfer scp) {
            this.scp=scp;
        }


        @Override
        public String get(String file) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scp.newSCPDownloadClient().copy(file, new SSHJLocalDestFile(out));
            return out.toString();
        }

        @Override
        public void put(String buffer, String file, int mode) throws IOException {
            SSHJLocalSourceFile local = new SSHJLocalSourceFile(buffer);
            local.setPermissions(mode);
            // NoEscape puts the remote file name into the scp command line without escaping it.
            scp.newSCPUploadClient().copy(local, file, ScpCommandLine.EscapeMode.NoEscape);
        }
    }

    @Override
    public SecureFileTransfer createSCP() {
        return  new SSHJSCP(sshClient.newSCPFileTransfer());
    }

    @Override
    public void disableHostKeyVerification() {
        // verify() reads this during key exchange, so it only takes effect for connections opened
        // after this call.
        hostKeyVerifyApproach = "none";
    }

    @Override
    public void setRemoteCharset(Charset remoteCharset) {
        // Sets the charset that sshj uses for strings exchanged with the remote side.
        sshClient.setRemoteCharset(remoteCharset);
    }
}
