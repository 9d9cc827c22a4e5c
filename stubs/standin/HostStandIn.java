/*
 * The host stand-in: a small program that plays the orchestrator for the VM on -Dhost/-Dport
 * (default 127.0.0.1:4569). It answers every connection's handshake, serves the library's Maapi
 * and Cdb sockets from its schema and data (Store, DataSession), drives the VM over the control
 * socket (INIT_JVM, the packages of the -Dpackages folder, DONE_LOADING) and then takes console
 * commands on standard input:
 *   status, stop, unload PKG, redeploy PKG, unload-all, add-packages, reload-schema,
 *   clear-mount-id-cache DEVICE, and those of the registered consoles, the Store's last (show,
 *   set, create, delete, oper-set, oper-create).
 * Each reply of the VM is printed as "COMMAND -> true|false TEXT".
 *
 * A package is a folder with package-meta-data.xml:
 *   <package><name>NAME</name>
 *     <component><name>C</name><type>application|callback|ned</type>
 *       [<ned-type>cli|generic</ned-type><ned-id>PREFIX:TAG</ned-id>]
 *       <class>JAVA-CLASS</class>...</component>...</package>
 * its jars under shared-jar/ and private-jar/, and optionally schema.txt and data.txt, which
 * the stand-in adds to its own schema and data.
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
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HostStandIn {
    static final int CONTROL = 18;

    /** Serves a socket of one client type after its handshake. */
    interface Server {
        void serve(Socket s) throws Exception;
    }

    /** A console command handler: its text to print, or null when the line is not its own. */
    interface Console {
        String command(String line) throws Exception;
    }

    final Store store;
    private final AtomicInteger connIds = new AtomicInteger();
    final CountDownLatch loaded = new CountDownLatch(1);
    private final Map<Integer, Server> servers = new HashMap<>();
    private final List<Console> consoles = new ArrayList<>();
    /** The NED protocol's side (NedHost), which learns the NEDs that add-packages adds. */
    private final NedHost ned;
    /** The packages of the packages folder by name, and the names that the VM has loaded. */
    final Map<String, Package> packages = new LinkedHashMap<>();
    private final List<String> loadedNames = new ArrayList<>();
    private final File packagesDir;
    private Socket control;
    private int requestId;

    HostStandIn(Store store, File packagesDir) throws Exception {
        this.store = store;
        this.packagesDir = packagesDir;
        scanPackages();
        DpHost dp = new DpHost(this);
        servers.put(3, dp);
        consoles.add(dp);
        ned = new NedHost(store);
        servers.put(NedHost.MUX, ned::mux);
        servers.put(NedHost.WORKER, ned::worker);
        consoles.add(ned);
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("port", "4569"));
        String dir = System.getProperty("packages");
        HostStandIn host0 = new HostStandIn(Store.load(), dir == null ? null : new File(dir));
        host0.listen(host, port);
        System.out.println("HOST STAND-IN LISTENING ON " + host + ":" + port);
        host0.console(new BufferedReader(new InputStreamReader(System.in)));
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Serves connections on host:port (0 for a free port) on a thread of its own. */
    int listen(String host, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread(() -> accept(server), "accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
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
                send(NcsCtlCommand.INIT_JVM, new ConfEList());
                loadPackages();
                loaded.countDown();
            } else if (servers.containsKey(type)) {
                servers.get(type).serve(s);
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

    /** One package of the packages folder, as its package-meta-data.xml names it. */
    static class Package {
        final String name;
        final File dir;
        final List<ConfEObject> components = new ArrayList<>();
        final List<String> componentNames = new ArrayList<>();

        Package(File dir) throws Exception {
            this.dir = dir;
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(dir, "package-meta-data.xml")).getDocumentElement();
            name = text(root, "name");
            NodeList comps = root.getElementsByTagName("component");
            for (int i = 0; i < comps.getLength(); i++) {
                Element c = (Element) comps.item(i);
                List<ConfEObject> classes = new ArrayList<>();
                NodeList cls = c.getElementsByTagName("class");
                for (int j = 0; j < cls.getLength(); j++) {
                    classes.add(new ConfEBinary(cls.item(j).getTextContent()));
                }
                String nedId = text(c, "ned-id");
                ConfEObject id = new ConfEList();
                if (nedId != null) {
                    String[] ns = nedId.split(":");
                    id = new ConfEList(new ConfEObject[]{new ConfEAtom(ns[0]), new ConfEAtom(ns[1])});
                }
                String nedType = text(c, "ned-type");
                componentNames.add(text(c, "name"));
                components.add(new ConfETuple(new ConfEObject[]{
                        new ConfEBinary(text(c, "name")), new ConfEAtom(text(c, "type")),
                        new ConfEAtom(nedType == null ? "undefined" : nedType), id,
                        new ConfEList(classes.toArray(new ConfEObject[0]))}));
            }
        }

        private static String text(Element e, String tag) {
            NodeList l = e.getElementsByTagName(tag);
            return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
        }

        /** The jars of one of the package's jar folders, as file: URLs. */
        ConfEList jars(String folder) {
            File[] files = new File(dir, folder).listFiles((d, n) -> n.endsWith(".jar"));
            List<ConfEObject> urls = new ArrayList<>();
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    urls.add(new ConfEBinary("file:" + f.getAbsolutePath()));
                }
            }
            return new ConfEList(urls.toArray(new ConfEObject[0]));
        }

        String file(String name) throws IOException {
            File f = new File(dir, name);
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                    : null;
        }
    }

    /**
     * Reads the packages folder; a package's schema and data join the stand-in's own. True when
     * a new package brought a schema.
     */
    private boolean scanPackages() throws Exception {
        boolean schema = false;
        File[] dirs = packagesDir == null ? null : packagesDir.listFiles(
                d -> new File(d, "package-meta-data.xml").exists());
        if (dirs == null) {
            return false;
        }
        Arrays.sort(dirs);
        for (File d : dirs) {
            Package p = new Package(d);
            if (packages.containsKey(p.name)) {
                continue;
            }
            packages.put(p.name, p);
            if (p.file("schema.txt") != null) {
                store.addSchema(p.file("schema.txt"));
                schema = true;
            }
            if (p.file("data.txt") != null) {
                store.loadData(p.file("data.txt"));
            }
        }
        return schema;
    }

    /** The load cycle for the packages that the VM has not loaded yet, then DONE_LOADING. */
    private ConfETuple loadPackages() throws IOException {
        List<Package> todo = new ArrayList<>();
        for (Package p : packages.values()) {
            if (!loadedNames.contains(p.name)) {
                todo.add(p);
            }
        }
        for (Package p : todo) {
            if (p.jars("shared-jar").arity() > 0) {
                send(NcsCtlCommand.LOAD_SHARED_JARS, new ConfETuple(new ConfEObject[]{
                        new ConfEBinary(p.name), p.jars("shared-jar")}));
            }
        }
        for (Package p : todo) {
            send(NcsCtlCommand.LOAD_PACKAGE, new ConfETuple(new ConfEObject[]{
                    new ConfEBinary(p.name),
                    new ConfEList(p.components.toArray(new ConfEObject[0])),
                    p.jars("private-jar")}));
            loadedNames.add(p.name);
        }
        for (Package p : todo) {
            for (String c : p.componentNames) {
                send(NcsCtlCommand.INSTANTIATE_COMPONENT, new ConfETuple(new ConfEObject[]{
                        new ConfEBinary(p.name), new ConfEBinary(c)}));
            }
        }
        return send(NcsCtlCommand.DONE_LOADING, new ConfEList());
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
                    case "unload":
                        loaded.await();
                        send(NcsCtlCommand.UNLOAD_PACKAGE, new ConfEBinary(words[1]));
                        send(NcsCtlCommand.DONE_LOADING, new ConfEList());
                        loadedNames.remove(words[1]);
                        break;
                    case "redeploy":
                        loaded.await();
                        send(NcsCtlCommand.REDEPLOY_PACKAGE, new ConfEBinary(words[1]));
                        break;
                    case "unload-all":
                        loaded.await();
                        send(NcsCtlCommand.UNLOAD_ALL, new ConfEList());
                        loadedNames.clear();
                        break;
                    case "add-packages":
                        loaded.await();
                        boolean schema = scanPackages();
                        send(NcsCtlCommand.ADD_PACKAGES, new ConfEList());
                        if (schema) {
                            send(NcsCtlCommand.RELOAD_SCHEMA, new ConfEList());
                        }
                        ned.addNeds(loadPackages());
                        break;
                    case "reload-schema":
                        loaded.await();
                        send(NcsCtlCommand.RELOAD_SCHEMA, new ConfEList());
                        break;
                    case "clear-mount-id-cache":
                        loaded.await();
                        send(NcsCtlCommand.CLEAR_MOUNT_ID_CACHE, new ConfEBinary(words[1]));
                        break;
                    default:
                        String out = null;
                        for (int i = 0; i < consoles.size() && out == null; i++) {
                            out = consoles.get(i).command(line.trim());
                        }
                        System.out.println(out != null ? out : store.command(line.trim()));
                }
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }
}
