/*
 * Builds NED protocol terms by hand and checks how the ned package reads and writes them: connect
 * commands with and without SSH options, edit operations, show filters, capabilities and error
 * codes. The last test acts as the host on a local server socket: it answers the worker's first
 * term, then sends three commands whose NED replies are null and reads back one error term for
 * each. QuietNed is a CLI NED with empty callbacks that tests override, and CliSessionExpectTest
 * reuses it with connectCli, a and l.
 */
package com.ralnetra.ned;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEChar;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/** The NED protocol's terms as the ned package decodes and encodes them. */
class NedTermsTest {

    /**
     * Short builders for atoms, binaries, ints, tuples and lists, which keep the hand-made terms
     * readable.
     */
    static ConfEAtom a(String s) {
        return new ConfEAtom(s);
    }

    static ConfEBinary b(String s) {
        return new ConfEBinary(s);
    }

    static ConfEInt i(int v) {
        return new ConfEInt(v);
    }

    static ConfETuple t(ConfEObject... e) {
        return new ConfETuple(e);
    }

    static ConfEList l(ConfEObject... e) {
        return new ConfEList(e);
    }

    /** {ned_connect_cli, ...}: the 16 elements that every connect has, then the extra ones. */
    static ConfETuple connectCli(int port, String password, ConfEObject... extra) {
        ConfEObject[] e = {a("ned_connect_cli"), a("ned:x"), b("d1"), t(i(127), i(0), i(0), i(1)),
                i(port), a("ssh"), b("admin"), b(password), b("sec"), b("/keys"), a("true"),
                i(1000), i(2000), i(3000), i(7), i(4)};
        // Copies the 16 base elements into a longer array and puts the extras after them.
        ConfEObject[] all = Arrays.copyOf(e, e.length + extra.length);
        System.arraycopy(extra, 0, all, e.length, extra.length);
        return t(all);
    }

    @Test
    void connectShortTupleHasNoSshOptions() throws Exception {
        // With only the 16 base elements, every SSH option getter below returns null.
        NedCmd c = new NedCmd(connectCli(2022, "pw"));
        assertEquals(NedCmd.CONNECT_CLI, c.getCommand());
        assertEquals("ned:x", c.getId());
        assertEquals("d1", c.getDevice());
        assertEquals(InetAddress.getByName("127.0.0.1"), c.getIP());
        assertEquals(2022, c.getPort());
        assertEquals("ssh", c.getProtocol());
        assertEquals("pw", c.getPassword());
        assertEquals("sec", c.getSecondaryPassword());
        assertTrue(c.isTrace());
        assertEquals(3000, c.getWriteTimeout());
        assertEquals(7, c.getUsid());
        assertEquals(4, c.getWorkerId());
        assertNull(c.getSourceAddress());
        assertNull(c.getAuthOrder());
        assertNull(c.getHostKeys());
        assertNull(c.getSSHAlgorithms());
    }

    @Test
    void connectSshFields() throws Exception {
        byte[] key = {1, 2, 3};
        // The extras in order are source address, auth order, public keys, host key check, host
        // keys, an undefined slot and SSH algorithms.
        NedCmd c = new NedCmd(connectCli(22, "pw", t(i(192), i(0), i(2), i(1)),
                l(a("publickey"), a("password")), l(t(b("ssh-rsa"), b("blob"))),
                a("reject-mismatch"), l(t(a("ssh-ed25519"), new ConfEBinary(key))),
                a("undefined"), l(t(a("cipher"), l(b("aes128-ctr"))), t(a("dh_group_min"),
                        i(2048)))));
        // The source address is the given IPv4 tuple with port 0.
        assertEquals(new InetSocketAddress(InetAddress.getByName("192.0.2.1"), 0),
                c.getSourceAddress());
        assertArrayEquals(new String[]{"publickey", "password"}, c.getAuthOrder());
        assertEquals("ssh-rsa", c.getPublicKeys()[0].getAlgName());
        assertEquals("reject-mismatch", c.getHostKeyVerifAsString());
        assertEquals(Collections.singletonList("aes128-ctr"), c.getSSHAlgorithms().getCipher());
        // Algorithm kinds missing from the list, such as mac, stay null.
        assertNull(c.getSSHAlgorithms().getMac());
        // dh_group_min 2048 comes back as the long minimum of the DH group exchange.
        assertEquals(2048L, c.getSSHAlgorithms().getDhGexLimitMin());
        // the host key check: a key of a known algorithm must match; reject-mismatch takes a
        // key of an algorithm that has none
        assertTrue(c.verifyServerHostKey("h", 22, "ssh-ed25519", key));
        assertFalse(c.verifyServerHostKey("h", 22, "ssh-ed25519", new byte[]{9}));
        // ssh-rsa is in the public key list but not in the host key list, so reject-mismatch
        // accepts any ssh-rsa host key.
        assertTrue(c.verifyServerHostKey("h", 22, "ssh-rsa", new byte[]{9}));
        // strict with an empty host key list is refused while decoding, as NED_INTERNAL_ERROR.
        NedException bad = assertThrows(NedException.class, () -> new NedCmd(connectCli(22, "pw",
                a("undefined"), l(), l(), a("strict"), l())));
        assertEquals(NedErrorCode.NED_INTERNAL_ERROR, bad.getNedErrorCode());
    }

    @Test
    void editOpDecoding() throws Exception {
        // ConfPath.encode gives the keypath list that each edit op carries.
        ConfEList kp = new ConfPath("/ncs:devices/device{d1}/config/line{x}").encode();
        NedEditOp set = new NedEditOp(t(a("value_set"), kp, b("v")));
        assertEquals(NedEditOp.VALUE_SET, set.getOperation());
        assertEquals("/ncs:devices/device{d1}/config/line{x}", set.getPath().toString());
        assertEquals("v", set.getValue().toString());
        // An op that is not a move gives -1 as its move destination.
        assertEquals(-1, set.getMoveDestination());
        // A move after a sibling carries that sibling's key tuple as its value, printed as {y}.
        NedEditOp after = new NedEditOp(t(a("moved"), kp, t(a("after"), t(b("y")))));
        assertEquals(NedEditOp.AFTER, after.getMoveDestination());
        assertEquals("{y}", after.getValue().toString());
        // first names no sibling, so the value is null.
        NedEditOp first = new NedEditOp(t(a("moved"), kp, a("first")));
        assertEquals(NedEditOp.FIRST, first.getMoveDestination());
        assertNull(first.getValue());
        // last is not accepted as a move destination; the lambda covers both construction and
        // getMoveDestination.
        assertThrows(NedException.class,
                () -> new NedEditOp(t(a("moved"), kp, a("last"))).getMoveDestination());
        assertEquals(NedEditOp.DELETED,
                new NedEditOp(t(a("deleted"), kp, a("undefined"))).getOperation());
    }

    /** {fnode, Ns, _, Name, Type, Content, Attributes, _, Children, _} */
    private static ConfETuple fnode(String name, String type, ConfEList content,
                                    ConfEList attrs, ConfEList children) {
        // The positions the javadoc leaves unnamed get the atom x.
        return t(a("fnode"), a(Ncs.prefix), a("x"), a(name), a(type), content, attrs, a("x"),
                children, a("x"));
    }

    @Test
    void showFilterDecoding() throws Exception {
        // Ncs is created before decoding, and the tag below prints as ncs:device.
        new Ncs();
        // The content is a list of chars, read back as the string d1.
        ConfETuple match = fnode("name", "content_match", l(new ConfEChar('d'),
                new ConfEChar('1')), l(), l());
        ConfETuple select = fnode("address", "selection", l(), l(t(a("a"), b("1"))), l());
        NedShowFilter f = NedShowFilter.fromFNode(fnode("device", "containment", l(), l(),
                l(match, select)));
        assertEquals(NedShowFilter.Type.CONTAINMENT, f.getType());
        assertEquals("ncs:device", f.getTag().toString());
        assertEquals(NedShowFilter.Type.CONTENT_MATCH, f.getChildren().get(0).getType());
        assertEquals("d1", f.getChildren().get(0).getData());
        assertEquals(NedShowFilter.Type.SELECTION, f.getChildren().get(1).getType());
        assertEquals("1", f.getChildren().get(1).getAttributes().get("a"));
        // a containment without children is a selection
        assertEquals(NedShowFilter.Type.SELECTION, NedShowFilter.fromFNode(
                fnode("device", "containment", l(), l(), l())).getType());
        // A content_match with empty content is refused.
        assertThrows(NedException.class, () -> NedShowFilter.fromFNode(
                fnode("name", "content_match", l(), l(), l())));
        // A bare fnode atom is not a valid node in the list.
        assertThrows(NedException.class, () -> NedShowFilter.fromFNodes(l(a("fnode"))));
        // A type outside the known ones is refused.
        assertThrows(NedException.class, () -> NedShowFilter.fromFNode(
                fnode("name", "other", l(), l(), l())));
    }

    @Test
    void capabilityEncoding() {
        // Strings are encoded as binaries and absent fields as the atom undefined; the
        // two-argument form leaves most fields undefined, while the six-argument form fills in the
        // name, feature list, revision and device list.
        assertEquals(t(a("yang_capa"), a("undefined"), b("urn:x"), a("undefined"), a("x-mod"),
                l(), a("undefined"), l()), new NedCapability("urn:x", "x-mod").encode());
        assertEquals(t(a("yang_capa"), b("n"), b("urn:x"), a("undefined"), l(), l(b("f1")),
                b("2024-01-01"), l(b("dev1"))), new NedCapability("n", "urn:x", "",
                Collections.singletonList("f1"), "2024-01-01",
                Collections.singletonList("dev1")).encode());
    }

    @Test
    void errorCodeMapping() {
        // One atom for each enum constant in declaration order; kex_failed appears twice, so two
        // constants share that atom.
        String[] atoms = {"econnrefused", "timeout", "bad_public_key", "ehostunreach",
                "rejected", "bad_auth", "ned_external_error", "in_use", "connection_gone",
                "kex_failed", "kex_failed", "ned_internal_error"};
        NedErrorCode[] codes = NedErrorCode.values();
        for (int k = 0; k < codes.length; k++) {
            assertEquals(atoms[k], codes[k].toAtomString(), codes[k].name());
            // Each constant must come back from its own number.
            assertEquals(codes[k], NedErrorCode.valueOf(codes[k].getValue()));
        }
        // 3, the old bad password, is bad authentication
        assertEquals(NedErrorCode.CONNECT_BADAUTH, NedErrorCode.valueOf(3));
        // A number that no constant has throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> NedErrorCode.valueOf(42));
    }

    /** A reply that the NED gives as null is answered with an error, not left unanswered. */
    @Test
    void aNullReplyIsAnsweredWithAnError() throws Exception {
        NedConnectionBase ned = new QuietNed("d1") {
            public void command(NedWorker w, String c, ConfXMLParam[] p) throws Exception {
                // Each override answers with null, the case under test, for command, getTransId
                // and initialize alike.
                w.commandResponse(null);
            }
            public void getTransId(NedWorker w) throws Exception { w.getTransIdResponse(null); }
            public void initialize(NedWorker w) throws Exception { w.initializeResponse(null); }
        };
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NedMux mux = new NedMux("127.0.0.1", host.getLocalPort());
            // The connection number the mux hands out is the second element of each command below.
            int conn = mux.addToConnectionList(ned);
            // Worker number 3 comes back in ned_new_thread_response.
            NedWorker worker = new NedWorker(3, mux, "127.0.0.1", host.getLocalPort(), "ned:x");
            worker.start();
            try (Socket s = host.accept()) {
                s.setSoTimeout(5000);
                // The worker's first term is read and answered with {ok, ok}; only then does the
                // worker report its thread.
                ConfInternal.termRead(s);
                ConfInternal.termWrite(s, t(a("ok"), a("ok")));
                assertEquals(t(a("ned_new_thread_response"), i(3)), ConfInternal.termRead(s).term);
                for (ConfETuple c : new ConfETuple[]{t(a("ned_cmd"), i(conn), a("x"), l(), i(7),
                        i(3), new ConfPath("/ncs:devices/device{d1}").encode()),
                        t(a("ned_get_trans_id"), i(conn), i(7), i(3)),
                        t(a("ned_initialize"), i(conn), i(7), i(3))}) {
                    // Each command goes straight to the worker through addWork, and its reply is
                    // read from the socket.
                    worker.addWork(new NedCmd(c));
                    ConfETuple r = (ConfETuple) ConfInternal.termRead(s).term;
                    // Only the first three elements are compared, and they are the same for all
                    // three commands: ned_error, ned_cmd and ned_external_error.
                    assertEquals(t(a("ned_error"), a("ned_cmd"), a("ned_external_error")),
                            t(r.elementAt(0), r.elementAt(1), r.elementAt(2)));
                }
            } finally {
                // In finally, so the worker is stopped even when a check fails.
                worker.shutdown();
            }
        }
    }

    /** A CLI NED whose callbacks do nothing; a test overrides those it needs. */
    static class QuietNed extends NedConnectionBase {
        private final String id;

        QuietNed(String id) {
            this.id = id;
        }

        /**
         * Returns the name given to the constructor; the other callbacks do nothing until a test
         * overrides them.
         */
        public String device_id() { return id; }
        public String type() { return "cli"; }
        public String[] modules() { return new String[0]; }
        public void commit(NedWorker w, int timeout) { }
        public void persist(NedWorker w) { }
        public void close(NedWorker w) { }
        public void close() { }
        public void command(NedWorker w, String c, ConfXMLParam[] p) throws Exception { }
        public void getTransId(NedWorker w) throws Exception { }
        public void reconnect(NedWorker w) { }
    }
}
