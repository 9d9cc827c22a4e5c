/*
 * Stand-in for the host's client library: makes the sockets that SocketFactory hands out.
 */
package com.ralnetra.conf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public interface SocketFactoryCallback {
    Socket getSocket(Object owner, InetAddress addr, int port) throws IOException;

    Socket getUnconnectedSocket(Object owner) throws IOException;
}
