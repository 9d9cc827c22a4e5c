package com.ralnetra.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class HandshakeTest {

    /** Runs doConnect against a peer that reads the hello and answers with the given reply. */
    private static ConfEObject connect(ConfEObject reply) throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture<ConfEObject> hello = CompletableFuture.supplyAsync(() -> {
                try (Socket peer = server.accept()) {
                    ConfEObject t = ConfInternal.termRead(peer).term;
                    ConfInternal.termWrite(peer, reply);
                    return t;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            try (Socket s = new Socket("127.0.0.1", server.getLocalPort())) {
                ConfInternal.doConnect(s, 18);
            } finally {
                hello.join();
            }
            return hello.get();
        }
    }

    @Test
    void helloNamesTheClientTypeAndOkIsAccepted() throws Exception {
        ConfEObject hello = connect(new ConfETuple(new ConfEObject[]{
                new ConfEAtom("ok"), new ConfEInt(1)}));
        assertEquals(new ConfETuple(new ConfEObject[]{
                new ConfEAtom("connect"), new ConfEInt(18)}), hello);
    }

    @Test
    void refusedHandshakeRaisesTheHostsText() {
        ConfException e = assertThrows(ConfException.class, () -> connect(new ConfETuple(
                new ConfEObject[]{new ConfEAtom("error"), new ConfEBinary("no such client")})));
        assertEquals("no such client", e.getMessage());
    }
}
