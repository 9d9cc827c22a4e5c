/*
 * Checks JMX login credentials against NCS by opening a MAAPI connection and authenticating the
 * given user and password. On success it returns a read-only Subject holding an NcsPrincipal for
 * the user; every failure path throws SecurityException.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiAuthentication;

import java.net.Socket;
import java.util.Collections;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Authenticate by using MAAPI to open a socket to current NCS server.
 */
@Deprecated
public class NcsJMXAuthenticator implements JMXAuthenticator {
    private static Logger LOGGER = LogManager.getLogger(NcsJMXAuthenticator.class);

    private String ncsHost;
    private int ncsPort;

    @Deprecated
    public NcsJMXAuthenticator(String ncsHost, int ncsPort) {
        this.ncsHost = ncsHost;
        this.ncsPort = ncsPort;
    }

    /**
     * Authenticates the provided credentials by using MAAPI
     * @see javax.management.remote.JMXAuthenticator#authenticate(java.lang.Object)
     */
    @Deprecated
    public Subject authenticate(Object credentials) {
        if (credentials == null) {
            throw new SecurityException("No credentials was given");
        }
        String usr = null;
        String pwd = null;
        // Credentials must be a String array holding the user at index 0 and the password at index
        // 1.
        if (!(credentials instanceof String[])) {
            throw new SecurityException("Credentials has wrong format");
        }
        String[] strCredentials = (String[]) credentials;
        usr = strCredentials[0];
        pwd = strCredentials[1];
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("\n***********\nUsr='" + usr + "'\n***********");
        }
        MaapiAuthentication auth = null;
        try {
            // A new socket is opened for each call and closed after authenticating; any Throwable
            // here, including a connect failure, becomes SecurityException.
            Socket socket = SocketFactory.getSocket(this, ncsHost, ncsPort);
            Maapi maapi = new Maapi(socket);
            auth = maapi.authenticate(usr, pwd);
            socket.close();
        } catch(Throwable t) {
            throw new SecurityException("Authentication failed", t);
        }
        if (auth == null) {
            throw new SecurityException("Authentication failed");
        }
        if (!auth.isValid()) {
            throw new SecurityException("Authentication failed", new SecurityException(auth.getReason()));
        }
        // Read-only Subject with the user's principal and empty public and private credential
        // sets.
        Subject subject = new Subject(true,
                Collections.singleton(new NcsPrincipal(usr)),
                Collections.EMPTY_SET,
                Collections.EMPTY_SET);
        return subject;
    }
}
