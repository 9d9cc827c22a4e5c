/*
 * Stand-in for the host's client library: every socket that the VM opens comes from here, made
 * by the registered callback when there is one.
 */
package com.ralnetra.conf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class SocketFactory {
    private static SocketFactoryCallback callback;

    public static void registerCallback(SocketFactoryCallback cb) {
        callback = cb;
    }

    public static Socket getSocket(Object owner, String host, int port)
            throws IOException, ConfException {
        return getSocket(owner, InetAddress.getByName(host), port);
    }

    public static Socket getSocket(Object owner, InetAddress addr, int port)
            throws IOException {
        return callback != null ? callback.getSocket(owner, addr, port) : new Socket(addr, port);
    }

    public static Socket getUnconnectedSocket(Object owner) throws ConfException {
        try {
            return callback != null ? callback.getUnconnectedSocket(owner) : new Socket();
        } catch (IOException e) {
            throw new ConfException("Failed to create socket", e);
        }
    }
}
