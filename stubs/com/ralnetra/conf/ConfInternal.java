/*
 * Stand-in for the host's client library: the framing of terms on a socket (a 4-byte big-endian
 * length, then the term) and the handshake that opens every connection to the host.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEDecodeException;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;
import com.ralnetra.proto.ConfInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

public class ConfInternal {

    /** Sends {connect, ClientType} and waits for {ok, _}; {error, Text} fails the connect. */
    public static void doConnect(Socket sock, int clientType) throws IOException, ConfException {
        termWrite(sock, new ConfETuple(new ConfEObject[]{
                new ConfEAtom("connect"), new ConfEInt(clientType)}));
        ConfResponse res = termRead(sock);
        if (res.error) {
            throw new ConfException("Handshake failed: " + res.errorString,
                    ErrorCode.CONNECTION_GONE, null);
        }
        checkReply(res.term);
    }

    /** The result of an {ok, Result} reply; {error, Text} raises a ConfException. */
    public static ConfEObject checkReply(ConfEObject reply) throws ConfException {
        if (reply instanceof ConfETuple && ((ConfETuple) reply).arity() == 2) {
            ConfETuple t = (ConfETuple) reply;
            String status = t.elementAt(0) instanceof ConfEAtom
                    ? ((ConfEAtom) t.elementAt(0)).atomValue() : "";
            if (status.equals("ok")) {
                return t.elementAt(1);
            }
            if (status.equals("error")) {
                ConfEObject why = t.elementAt(1);
                throw new ConfException(why instanceof ConfEBinary
                        ? ((ConfEBinary) why).stringValue() : why.toString());
            }
        }
        throw new ConfException("Unexpected reply: " + reply);
    }

    public static void readFill(Socket sock, byte[] buf) throws IOException {
        InputStream in = sock.getInputStream();
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                throw new EOFException("connection closed");
            }
            off += n;
        }
    }

    /** Reads one framed term; an unreadable term is returned as an error, a closed socket throws. */
    public static ConfResponse termRead(Socket sock) throws IOException {
        byte[] len = new byte[4];
        readFill(sock, len);
        int size = ((len[0] & 0xff) << 24) | ((len[1] & 0xff) << 16) | ((len[2] & 0xff) << 8)
                | (len[3] & 0xff);
        if (size < 0) {
            throw new IOException("bad frame length " + size);
        }
        byte[] buf = new byte[size];
        readFill(sock, buf);
        ConfResponse res = new ConfResponse();
        try {
            res.term = ConfEObject.decode(new ConfInputStream(buf));
        } catch (ConfEDecodeException e) {
            res.error = true;
            res.errorString = e.getMessage();
        }
        return res;
    }

    public static void termWrite(Socket sock, ConfEObject term) throws IOException {
        byte[] b = term.encode();
        // length and term in one write: two small writes wait on the peer's delayed ack
        byte[] msg = ByteBuffer.allocate(4 + b.length).putInt(b.length).put(b).array();
        synchronized (sock) {
            sock.getOutputStream().write(msg);
            sock.getOutputStream().flush();
        }
    }

    /**
     * A keypath term as its elements, leaf first: the path's text as a binary
     * ("/ncs:devices/device{d1}/config") or its elements as a list (see ConfPath). The mount id
     * is accepted for the signature: the stand-in has no mounted schemas.
     */
    public static ConfObject[] mk_keypath(ConfEObject term, MountIdInterface mountId)
            throws ConfException {
        return ConfPath.fromTerm(term);
    }

    /** A request {Op, Args...} on a library socket, answered with its result. */
    public static ConfEObject request(Socket sock, String op, ConfEObject... args)
            throws IOException, ConfException {
        ConfEObject[] t = new ConfEObject[args.length + 1];
        t[0] = new ConfEAtom(op);
        System.arraycopy(args, 0, t, 1, args.length);
        synchronized (sock) {
            termWrite(sock, new ConfETuple(t));
            ConfResponse res = termRead(sock);
            if (res.error) {
                throw new ConfException(res.errorString);
            }
            return checkReply(res.term);
        }
    }
}
