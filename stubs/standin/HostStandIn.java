/*
 * The host stand-in: a small program that plays the orchestrator for the VM on -Dhost/-Dport
 * (default 127.0.0.1:4569). It answers every connection's handshake, serves the library's Maapi
 * and Cdb sockets from its schema and data (Store, DataSession), drives the VM over the control
 * socket (INIT_JVM, then DONE_LOADING) and then takes console commands on standard input:
 *   status, stop, and the data commands of Store.command (show, set, create, delete, oper-set,
 *   oper-create).
 * Each reply of the VM is printed as "COMMAND -> true|false TEXT".
 */
package standin;

import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfResponse;
import com.ralnetra.ncs.NcsCtlCommand;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class HostStandIn {
    static final int CONTROL = 18;

    private final Store store;
    private final AtomicInteger connIds = new AtomicInteger();
    private final CountDownLatch loaded = new CountDownLatch(1);
    private Socket control;
    private int requestId;

    HostStandIn(Store store) {
        this.store = store;
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("port", "4569"));
        HostStandIn host0 = new HostStandIn(Store.load());
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        System.out.println("HOST STAND-IN LISTENING ON " + host + ":" + port);
        Thread acceptor = new Thread(() -> host0.accept(server), "accept");
        acceptor.setDaemon(true);
        acceptor.start();
        host0.console(new BufferedReader(new InputStreamReader(System.in)));
        acceptor.join();
    }

    private void accept(ServerSocket server) {
        while (true) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Thread t = new Thread(() -> connection(s), "conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                System.out.println("accept failed: " + e.getMessage());
                return;
            }
        }
    }

    /** Answers the handshake {connect, Type} and serves the socket as its type asks. */
    private void connection(Socket s) {
        try {
            ConfResponse hello = ConfInternal.termRead(s);
            ConfETuple t = (ConfETuple) hello.term;
            int type = ((ConfELong) t.elementAt(1)).intValue();
            ConfInternal.termWrite(s, ok(new ConfEInt(connIds.incrementAndGet())));
            if (type == CONTROL) {
                control = s;
                load();
            } else {
                new DataSession(store, s, type).run();
            }
        } catch (Exception e) {
            System.out.println("connection ended: " + e);
        }
    }

    static ConfETuple ok(ConfEObject result) {
        return new ConfETuple(new ConfEObject[]{new ConfEAtom("ok"), result});
    }

    /** The load cycle that the orchestrator runs when the VM has connected. */
    private void load() throws IOException {
        send(NcsCtlCommand.INIT_JVM, new ConfEList());
        send(NcsCtlCommand.DONE_LOADING, new ConfEList());
        loaded.countDown();
    }

    /** Sends {Cmd, ReqId, Data} on the control socket and prints the VM's reply. */
    synchronized ConfETuple send(int cmd, ConfEObject data) throws IOException {
        NcsCtlCommand named = new NcsCtlCommand(new ConfETuple(new ConfEObject[]{
                new ConfEInt(cmd), new ConfEInt(0), data}), null);
        ConfInternal.termWrite(control, new ConfETuple(new ConfEObject[]{
                new ConfEInt(cmd), new ConfEInt(++requestId), data}));
        ConfETuple reply;
        try {
            reply = (ConfETuple) ConfInternal.termRead(control).term;
        } catch (IOException e) {
            System.out.println(named.getCommandString() + " -> control socket closed");
            throw e;
        }
        ConfEObject text = reply.elementAt(2);
        System.out.println(named.getCommandString() + " -> " + reply.elementAt(1) + " "
                + (text instanceof ConfEBinary ? ((ConfEBinary) text).stringValue() : text));
        return reply;
    }

    private void console(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "status":
                        loaded.await();
                        send(NcsCtlCommand.STATUS, new ConfEList());
                        break;
                    case "stop":
                        loaded.await();
                        try {
                            send(NcsCtlCommand.STOP_VM, new ConfEList());
                        } catch (IOException e) {
                            // the VM exits before it answers
                        }
                        System.exit(0);
                        break;
                    default:
                        System.out.println(store.command(line.trim()));
                }
            } catch (IOException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }
}
