/*
 * Stand-in for the host's client library: a CDB connection to the host (client type 2), used
 * for subscriptions.
 */
package com.ralnetra.cdb;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;

import java.io.IOException;
import java.net.Socket;

public class Cdb {
    static final int CLIENT_TYPE = 2;

    private final String name;
    private final Socket socket;

    public Cdb(String name, Socket socket) throws IOException, ConfException {
        this.name = name;
        this.socket = socket;
        ConfInternal.doConnect(socket, CLIENT_TYPE);
    }

    public Socket getSocket() {
        return socket;
    }

    public String getName() {
        return name;
    }

    /** A subscription on this connection; the host keeps one per connection. */
    public CdbSubscription newSubscription() {
        return new CdbSubscription(this);
    }

    /** Closes the socket, which ends a read() that waits on it. */
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public String toString() {
        return "Cdb[" + name + " " + socket + "]";
    }
}
