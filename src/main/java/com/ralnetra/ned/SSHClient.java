package com.ralnetra.ned;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

/**
 * SSH client used by NED implementations to reach a device: connect, authenticate, then open
 * CLI sessions, subsystems or file transfers on the connection.
 */
public interface SSHClient {

    /**
     * @return name and version of the SSH library behind this client
     */
    String getProviderName();

    /**
     * @return client and server versions and the negotiated algorithms, empty when not connected
     */
    String getConnectionInfo();

    /**
     * Connect to the device of the current command.
     * @param connectTimeout in milliseconds
     * @param idleTimeout in milliseconds, 0 for none
     * @throws IOException ...
     */
    void connect(int connectTimeout, int idleTimeout) throws IOException;

    /**
     * Connect to the given address and port instead of the device's own.
     * @param connectTimeout in milliseconds
     * @param idleTimeout in milliseconds, 0 for none
     * @param address address to connect to
     * @param port port to connect to
     * @throws IOException ...
     */
    void connect(int connectTimeout, int idleTimeout, InetAddress address, int port)
        throws IOException;

    /**
     * Connect with the timeouts of the current command.
     * @throws IOException ...
     */
    void connect() throws IOException;

    /**
     * Authenticate with the given methods, tried in order.
     * @param methods "pubkey", "password", "keyboard-interactive" or "none"; null keeps the
     *                order of the current command
     * @throws IOException ...
     */
    void authenticate(String[] methods) throws IOException;

    /**
     * Authenticate as another user than the one of the current command.
     * @param methods see {@link #authenticate(String[])}
     * @param user remote user
     * @param password remote password
     * @throws IOException ...
     */
    void authenticate(String[] methods, String user, String password) throws IOException;

    /**
     * Authenticate with the methods and credentials of the current command.
     * @throws IOException ...
     */
    void authenticate() throws IOException;

    /**
     * Close the connection and everything opened on it.
     * @throws IOException ...
     */
    void close() throws IOException;

    /**
     * Whether the connection to the device is up. The order is connect, then authenticate, then
     * sessions, subsystems or transfers on the connection.
     */
    boolean isConnected();

    /**
     * Whether authentication succeeded on the current connection. SSHJSession is built only from a
     * client that is both connected and authenticated.
     */
    boolean isAuthenticated();

    /**
     * Ask for compression on the connection.
     * @throws IOException ...
     */
    void useCompression() throws IOException;

    /**
     * Set the traffic class (IP_TOS) of the connection's socket.
     * @param tc traffic class
     * @throws SocketException ...
     */
    void setTrafficClass(int tc) throws SocketException;

    /**
     * Open a shell with a terminal of the given size.
     * @param width columns
     * @param height rows
     * @return the CLI session
     * @throws IOException ...
     */
    CliSession createSession(int width, int height) throws IOException;

    /**
     * Open a shell with a terminal of 200 columns by 24 rows.
     * @return the CLI session
     * @throws IOException ...
     */
    CliSession createSession() throws IOException;

    /**
     * Start a subsystem, e.g. "netconf", on a session of its own.
     * @param name subsystem name
     * @return the subsystem
     * @throws IOException ...
     */
    Subsystem createSubsystem(String name) throws IOException;

    /**
     * @return an SFTP transfer, good for one get or put
     * @throws IOException ...
     */
    SecureFileTransfer createSFTP() throws IOException;

    /**
     * @return an SCP transfer
     */
    SecureFileTransfer createSCP();

    /**
     * Accept any host key from the device.
     */
    void disableHostKeyVerification();

    /**
     * Set the charset of the text that the device sends and receives on the connection.
     * @param remoteCharset charset
     */
    void setRemoteCharset(Charset remoteCharset);
}
