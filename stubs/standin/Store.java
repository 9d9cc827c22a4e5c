/*
 * The host stand-in's data store: the schema (parsed by the library's MaapiSchemas from one or
 * more schema texts) and one data tree for config and operational data, with transactions
 * (running or operational, read or read-write) that apply atomically, the diff of each apply,
 * the CDB subscriptions that the diff fires, and the console's data commands.
 *
 * Data are kept as text: a leaf's value, a leaf-list's values, a list entry's keys. Containers
 * have no existence of their own (a container exists when something below it does); list
 * entries keep their insertion order, and creating one sets its key leaves.
 */
package standin;

import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.CSType;
import com.ralnetra.maapi.MaapiSchemas.Step;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Store {

    /** A node of the data tree: containers and entries hold children by tag, lists by key. */
    static final class Node {
        String value;
        List<String> values;
        List<String> keys;
        final LinkedHashMap<String, Node> kids = new LinkedHashMap<>();

        Node copy() {
            Node n = new Node();
            n.value = value;
            n.values = values == null ? null : new ArrayList<>(values);
            n.keys = keys;
            for (Map.Entry<String, Node> e : kids.entrySet()) {
                n.kids.put(e.getKey(), e.getValue().copy());
            }
            return n;
        }

        boolean hasData() {
            if (value != null || (values != null && !values.isEmpty()) || keys != null) {
                return true;
            }
            for (Node k : kids.values()) {
                if (k.hasData()) {
                    return true;
                }
            }
            return false;
        }
    }

    /** One change of a diff: an operation on a path, with a leaf's old and new values. */
    public static final class Change {
        /** MOP_CREATED, MOP_DELETED, MOP_MODIFIED or MOP_VALUE_SET. */
        public final String op;
        public final String path;
        /** A leaf's text, a leaf-list's texts, or null. */
        public final Object oldValue;
        public final Object newValue;
        final List<Step> steps;

        Change(String op, List<Step> steps, Object oldValue, Object newValue) {
            this.op = op;
            this.steps = steps;
            this.path = MaapiSchemas.format(steps);
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        boolean isLeaf() {
            CSNode n = steps.get(steps.size() - 1).node;
            return n.getKind() == CSNode.Kind.LEAF || n.getKind() == CSNode.Kind.LEAF_LIST;
        }
    }

    private enum OpKind { SET, CREATE, DELETE }

    private static final class Op {
        final OpKind kind;
        final String path;
        final Object value;

        Op(OpKind kind, String path, Object value) {
            this.kind = kind;
            this.path = path;
            this.value = value;
        }
    }

    private final List<String> schemaTexts = new ArrayList<>();
    private MaapiSchemas schemas;
    private Node root = new Node();
    private int nextHandle = 1;
    private long notifEngineBoots;
    private final List<Subscriber> subscribers = new ArrayList<>();

    /** A store with the class path's standin/schema.txt and standin/data.txt. */
    public static Store load() throws IOException, MaapiException {
        Store s = new Store();
        s.addSchema(resource("standin/schema.txt"));
        s.loadData(resource("standin/data.txt"));
        return s;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no resource " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Adds a schema text (a package's) to the ones the store has. */
    public synchronized void addSchema(String text) throws MaapiException {
        List<String> texts = new ArrayList<>(schemaTexts);
        texts.add(text);
        schemas = MaapiSchemas.parse(texts);
        schemaTexts.add(text);
    }

    /** The schema texts, as Maapi.loadSchemas gets them. */
    public synchronized List<String> schemaTexts() {
        return new ArrayList<>(schemaTexts);
    }

    /** Applies data lines "PATH VALUE" or "PATH" as one running transaction. */
    public void loadData(String text) throws MaapiException {
        Trans t = startTrans(false, true);
        String[] lines = text.split("\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                String[] pv = splitPathValue(line);
                if (pv[1] == null) {
                    t.create(pv[0]);
                } else {
                    t.set(pv[0], parseValue(pv[1]));
                }
            } catch (MaapiException e) {
                throw new MaapiException("data line " + (n + 1) + " '" + line + "': "
                        + e.getMessage());
            }
        }
        apply(t);
    }

    /** Increments and returns the SNMP notification engine boots counter. */
    public synchronized long incNotifEngineBoots() {
        return ++notifEngineBoots;
    }

    /** Checks a password against the users in the data; null when valid, else the reason. */
    public synchronized String authenticate(String user, String password) {
        Node u = null;
        try {
            u = find(root, resolve("/ncs:aaa/authentication/users/user{"
                    + MaapiSchemas.quote(user) + "}"));
        } catch (MaapiException e) {
            return "No such local user";
        }
        if (u == null) {
            return "No such local user";
        }
        Node p = u.kids.get("password");
        if (p == null || !Objects.equals(p.value, password)) {
            return "Bad password";
        }
        return null;
    }

    // ---- the console ----------------------------------------------------------------------

    /**
     * A console command: show PATH, set PATH VALUE, create PATH, delete PATH (each one applied
     * running transaction), oper-set PATH VALUE, oper-create PATH (operational); create and
     * oper-create take the new entry's leaves after the path, "LEAF VALUE...". Returns the
     * text to print: "ok", "error: ..." or what show prints.
     */
    public String command(String line) {
        String[] cw = line.trim().split("\\s+", 2);
        String rest = cw.length > 1 ? cw[1].trim() : "";
        try {
            String[] pv = rest.isEmpty() ? new String[]{"/", null} : splitPathValue(rest);
            switch (cw[0]) {
                case "show":
                    return show(pv[0]);
                case "set":
                case "oper-set": {
                    if (pv[1] == null) {
                        return "error: " + cw[0] + " PATH VALUE";
                    }
                    Trans t = startTrans(cw[0].equals("oper-set"), true);
                    t.set(pv[0], parseValue(pv[1]));
                    apply(t);
                    return "ok";
                }
                case "create":
                case "oper-create": {
                    Trans t = startTrans(cw[0].equals("oper-create"), true);
                    t.create(pv[0]);
                    // the new entry's leaves, in the same transaction: LEAF VALUE..., each LEAF
                    // a path below the entry
                    List<String> lv = pv[1] == null ? Collections.emptyList()
                            : MaapiSchemas.splitKeys(pv[1]);
                    if (lv.size() % 2 != 0) {
                        return "error: " + cw[0] + " PATH [LEAF VALUE]...";
                    }
                    for (int i = 0; i < lv.size(); i += 2) {
                        t.set(pv[0] + "/" + lv.get(i), lv.get(i + 1));
                    }
                    apply(t);
                    return "ok";
                }
                case "delete": {
                    Trans t = startTrans(false, true);
                    t.delete(pv[0]);
                    apply(t);
                    return "ok";
                }
                default:
                    return "error: unknown command " + cw[0];
            }
        } catch (MaapiException | RuntimeException e) {
            return "error: " + e.getMessage();
        }
    }

    /** The data at and below a path as "PATH VALUE" and "PATH" (list entry) lines. */
    private synchronized String show(String path) throws MaapiException {
        List<Step> steps = resolve(path);
        Node n = find(root, steps);
        StringBuilder b = new StringBuilder();
        if (n != null) {
            CSNode sn = steps.isEmpty() ? schemas.getRoot() : steps.get(steps.size() - 1).node;
            Step last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
            if (last != null && last.keys != null) {
                b.append(MaapiSchemas.format(steps)).append('\n');
            }
            show(sn, n, steps, last != null && last.keys == null
                    && sn.getKind() == CSNode.Kind.LIST, b);
        }
        return b.length() == 0 ? "(no data at " + path + ")" : b.toString().trim();
    }

    private void show(CSNode sn, Node n, List<Step> path, boolean isList, StringBuilder b) {
        if (isList) {
            for (Node e : n.kids.values()) {
                List<Step> p = with(path.subList(0, path.size() - 1), new Step(sn, e.keys));
                b.append(MaapiSchemas.format(p)).append('\n');
                show(sn, e, p, false, b);
            }
            return;
        }
        if (sn.getKind() == CSNode.Kind.LEAF || sn.getKind() == CSNode.Kind.LEAF_LIST) {
            String v = valueText(n);
            if (v != null) {
                b.append(MaapiSchemas.format(path)).append(' ').append(v).append('\n');
            }
            return;
        }
        for (CSNode c : sn.getDataChildren()) {
            Node k = n.kids.get(c.getTag());
            if (k == null || (sn.getKind() == CSNode.Kind.LIST && sn.getKeys().contains(c.getTag()))) {
                continue;
            }
            show(c, k, with(path, new Step(c, null)), c.getKind() == CSNode.Kind.LIST, b);
        }
    }

    private static String valueText(Node n) {
        if (n.value != null) {
            // a text in brackets would read as a leaf-list's values
            return n.value.startsWith("[") ? "\"" + n.value.replace("\\", "\\\\")
                    .replace("\"", "\\\"") + "\"" : MaapiSchemas.quote(n.value);
        }
        if (n.values != null && !n.values.isEmpty()) {
            List<String> q = new ArrayList<>();
            for (String v : n.values) {
                q.add(MaapiSchemas.quote(v));
            }
            return "[" + String.join(" ", q) + "]";
        }
        return null;
    }

    /**
     * Splits "PATH VALUE" at the first space that is not in braces (which may nest, as a
     * template's {$VAR} in a key does); VALUE may be null.
     */
    static String[] splitPathValue(String s) {
        int depth = 0;
        boolean inQuote = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inQuote) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inQuote = false;
                }
            } else if (c == '"' && depth > 0) {
                inQuote = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (depth == 0 && Character.isWhitespace(c)) {
                String v = s.substring(i).trim();
                return new String[]{s.substring(0, i), v.isEmpty() ? null : v};
            }
        }
        return new String[]{s, null};
    }

    /** A value text: "[A B ...]" is a leaf-list's, a double-quoted word is unquoted. */
    static Object parseValue(String v) throws MaapiException {
        if (v.startsWith("[") && v.endsWith("]")) {
            return MaapiSchemas.splitKeys(v.substring(1, v.length() - 1));
        }
        if (v.startsWith("\"")) {
            List<String> w = MaapiSchemas.splitKeys(v);
            if (w.size() != 1) {
                throw new MaapiException("bad quoted value " + v);
            }
            return w.get(0);
        }
        return v;
    }

    // ---- transactions -----------------------------------------------------------------------

    /** Starts a transaction on running or operational data. */
    public synchronized Trans startTrans(boolean operational, boolean readWrite) {
        return new Trans(nextHandle++, operational, readWrite);
    }

    /**
     * A transaction: its writes are kept as operations, done at once on a private copy of the
     * data (which its reads then see) and done again on the store's data at apply.
     */
    public final class Trans {
        public final int handle;
        public final boolean operational;
        public final boolean readWrite;
        private final List<Op> ops = new ArrayList<>();
        private Node view;

        Trans(int handle, boolean operational, boolean readWrite) {
            this.handle = handle;
            this.operational = operational;
            this.readWrite = readWrite;
        }

        private Node data() {
            return view != null ? view : root;
        }

        private void write(Op op) throws MaapiException {
            if (!readWrite) {
                throw new MaapiException("the transaction is read-only");
            }
            synchronized (Store.this) {
                Node v = view != null ? view : root.copy();
                doOp(v, op, true);
                view = v;
                ops.add(op);
            }
        }

        /** A leaf's text, a leaf-list's texts, or null when unset. */
        public Object get(String path) throws MaapiException {
            synchronized (Store.this) {
                List<Step> steps = resolve(path);
                CSNode sn = leafNode(steps, path);
                Node n = find(data(), steps);
                if (n == null) {
                    return null;
                }
                if (sn.getKind() == CSNode.Kind.LEAF_LIST) {
                    return n.values == null || n.values.isEmpty() ? null
                            : new ArrayList<>(n.values);
                }
                return n.value;
            }
        }

        /** Sets a leaf (a text) or a leaf-list (a list of texts). */
        public void set(String path, Object value) throws MaapiException {
            write(new Op(OpKind.SET, path, value));
        }

        /** Creates a list entry (and what is above it). */
        public void create(String path) throws MaapiException {
            write(new Op(OpKind.CREATE, path, null));
        }

        /** Deletes a leaf, a list entry, all entries of a list or what is in a container. */
        public void delete(String path) throws MaapiException {
            write(new Op(OpKind.DELETE, path, null));
        }

        public boolean exists(String path) throws MaapiException {
            synchronized (Store.this) {
                Node n = find(data(), resolve(path));
                return n != null && n.hasData();
            }
        }

        /** The keys of a list's entries, in order. */
        public List<List<String>> keys(String path) throws MaapiException {
            synchronized (Store.this) {
                List<Step> steps = resolve(path);
                if (steps.isEmpty() || steps.get(steps.size() - 1).keys != null
                        || steps.get(steps.size() - 1).node.getKind() != CSNode.Kind.LIST) {
                    throw new MaapiException(path + " is not a list");
                }
                Node n = find(data(), steps);
                List<List<String>> res = new ArrayList<>();
                if (n != null) {
                    for (Node e : n.kids.values()) {
                        res.add(e.keys);
                    }
                }
                return res;
            }
        }
    }

    /**
     * Applies a transaction's writes to the store's data at once, computes the diff and queues a
     * notification for each subscriber whose points it touches. The transaction is then empty.
     */
    public synchronized void apply(Trans t) throws MaapiException {
        Node old = root;
        Node next = root.copy();
        for (Op op : t.ops) {
            doOp(next, op, false);
        }
        root = next;
        t.ops.clear();
        t.view = null;
        List<Change> changes = new ArrayList<>();
        diff(schemas.getRoot(), old, next, new ArrayList<>(), changes);
        if (changes.isEmpty()) {
            return;
        }
        for (Subscriber s : subscribers) {
            s.offer(t.operational, changes);
        }
    }

    private List<Step> resolve(String path) throws MaapiException {
        return schemas.resolve(path, 0);
    }

    private static CSNode leafNode(List<Step> steps, String path) throws MaapiException {
        CSNode sn = steps.isEmpty() ? null : steps.get(steps.size() - 1).node;
        if (sn == null || (sn.getKind() != CSNode.Kind.LEAF
                && sn.getKind() != CSNode.Kind.LEAF_LIST)) {
            throw new MaapiException(path + " is not a leaf");
        }
        return sn;
    }

    /** The node at a path, or null. */
    private static Node find(Node base, List<Step> steps) {
        Node cur = base;
        for (Step s : steps) {
            cur = cur.kids.get(s.node.getTag());
            if (cur != null && s.keys != null) {
                cur = cur.kids.get(MaapiSchemas.formatKeys(s.keys));
            }
            if (cur == null) {
                return null;
            }
        }
        return cur;
    }

    /** The node at a path, made with what is missing above it; a new entry gets its keys. */
    private static Node make(Node base, List<Step> steps) {
        Node cur = base;
        for (Step s : steps) {
            cur = cur.kids.computeIfAbsent(s.node.getTag(), k -> new Node());
            if (s.keys != null) {
                String k = MaapiSchemas.formatKeys(s.keys);
                Node e = cur.kids.get(k);
                if (e == null) {
                    e = new Node();
                    e.keys = new ArrayList<>(s.keys);
                    for (int i = 0; i < s.keys.size(); i++) {
                        Node leaf = new Node();
                        leaf.value = s.keys.get(i);
                        e.kids.put(s.node.getKeys().get(i), leaf);
                    }
                    cur.kids.put(k, e);
                }
                cur = e;
            }
        }
        return cur;
    }

    /** Does one write on a tree; strict (in a transaction) fails on a missing node to delete. */
    private void doOp(Node base, Op op, boolean strict) throws MaapiException {
        List<Step> steps = resolve(op.path);
        switch (op.kind) {
            case SET: {
                CSNode sn = leafNode(steps, op.path);
                Step parent = steps.size() > 1 ? steps.get(steps.size() - 2) : null;
                if (parent != null && parent.keys != null
                        && parent.node.getKeys().contains(sn.getTag())) {
                    throw new MaapiException("cannot set the key leaf " + sn.getTag());
                }
                if (sn.getKind() == CSNode.Kind.LEAF_LIST) {
                    @SuppressWarnings("unchecked")
                    List<String> vals = op.value instanceof List ? (List<String>) op.value
                            : Collections.singletonList((String) op.value);
                    for (String v : vals) {
                        validate(sn, v);
                    }
                    make(base, steps).values = new ArrayList<>(vals);
                } else {
                    if (!(op.value instanceof String)) {
                        throw new MaapiException(sn.getTag() + " is a leaf; it takes one value");
                    }
                    validate(sn, (String) op.value);
                    make(base, steps).value = (String) op.value;
                }
                break;
            }
            case CREATE: {
                Step last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
                if (last == null || (last.keys == null
                        && last.node.getKind() != CSNode.Kind.CONTAINER)) {
                    throw new MaapiException(op.path + " is not a list entry nor a container");
                }
                for (int i = 0; last.keys != null && i < last.keys.size(); i++) {
                    validate(last.node.getChild(last.node.getKeys().get(i)), last.keys.get(i));
                }
                make(base, steps);
                break;
            }
            case DELETE: {
                if (steps.isEmpty()) {
                    throw new MaapiException("cannot delete everything");
                }
                Step last = steps.get(steps.size() - 1);
                Node parent = find(base, steps.subList(0, steps.size() - 1));
                Node holder = parent == null ? null : parent.kids.get(last.node.getTag());
                Node target = holder;
                if (holder != null && last.keys != null) {
                    target = holder.kids.get(MaapiSchemas.formatKeys(last.keys));
                }
                if (target == null || !target.hasData()) {
                    if (strict) {
                        throw new MaapiException(op.path + " does not exist");
                    }
                    return;
                }
                if (steps.size() > 1 && steps.get(steps.size() - 2).keys != null
                        && steps.get(steps.size() - 2).node.getKeys()
                        .contains(last.node.getTag())) {
                    throw new MaapiException("cannot delete the key leaf " + last.node.getTag());
                }
                if (last.keys != null) {
                    holder.kids.remove(MaapiSchemas.formatKeys(last.keys));
                } else {
                    parent.kids.remove(last.node.getTag());
                }
                break;
            }
            default:
                throw new IllegalStateException();
        }
    }

    /** A light check of a value against the leaf's type. */
    private static void validate(CSNode leaf, String text) throws MaapiException {
        if (!valid(leaf.getType(), text)) {
            throw new MaapiException("bad value for " + leaf.getTag() + " ("
                    + leaf.getType().getName() + "): " + text);
        }
    }

    private static boolean valid(CSType t, String text) {
        switch (t.getName()) {
            case "enumeration":
                return t.getEnums().containsKey(text);
            case "boolean":
                return text.equals("true") || text.equals("false");
            case "uint16":
                return text.matches("\\d{1,5}") && Integer.parseInt(text) <= 65535;
            case "ip-address":
                return text.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") || text.matches("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");
            case "date-and-time":
                return text.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?(Z|[+-]\\d{2}:\\d{2})");
            case "instance-identifier":
                return text.startsWith("/");
            case "oid":
                return text.matches("\\d+(\\.\\d+)+");
            case "union":
                for (CSType m : t.getMembers()) {
                    if (valid(m, text)) {
                        return true;
                    }
                }
                return false;
            default:
                return true;
        }
    }

    // ---- diffs --------------------------------------------------------------------------------

    /**
     * The changes between two trees below a node, in tree order: a created or deleted list
     * entry (MOP_CREATED / MOP_DELETED) is followed by what is in it, also created or deleted;
     * an entry or container whose content changed (MOP_MODIFIED) by its changes; a leaf by
     * MOP_VALUE_SET, or MOP_DELETED when it lost its value. Returns whether there was a change.
     */
    private static boolean diff(CSNode sn, Node o, Node n, List<Step> path, List<Change> out) {
        boolean any = false;
        for (CSNode c : sn.getDataChildren()) {
            Node oc = o == null ? null : o.kids.get(c.getTag());
            Node nc = n == null ? null : n.kids.get(c.getTag());
            if (oc == null && nc == null) {
                continue;
            }
            List<Step> p = with(path, new Step(c, null));
            switch (c.getKind()) {
                case LEAF: {
                    String ov = oc == null ? null : oc.value;
                    String nv = nc == null ? null : nc.value;
                    if (!Objects.equals(ov, nv)) {
                        out.add(new Change(nv == null ? "MOP_DELETED" : "MOP_VALUE_SET", p, ov,
                                nv));
                        any = true;
                    }
                    break;
                }
                case LEAF_LIST: {
                    List<String> ov = oc == null || oc.values == null || oc.values.isEmpty()
                            ? null : oc.values;
                    List<String> nv = nc == null || nc.values == null || nc.values.isEmpty()
                            ? null : nc.values;
                    if (!Objects.equals(ov, nv)) {
                        out.add(new Change(nv == null ? "MOP_DELETED" : "MOP_VALUE_SET", p, ov,
                                nv));
                        any = true;
                    }
                    break;
                }
                case CONTAINER: {
                    int mark = out.size();
                    if (diff(c, oc, nc, p, out)) {
                        boolean created = o == null || (oc == null || !oc.hasData());
                        boolean deleted = n == null || (nc == null || !nc.hasData());
                        out.add(mark, new Change(created ? "MOP_CREATED"
                                : deleted ? "MOP_DELETED" : "MOP_MODIFIED", p, null, null));
                        any = true;
                    }
                    break;
                }
                case LIST: {
                    Set<String> keys = new LinkedHashSet<>();
                    if (oc != null) {
                        keys.addAll(oc.kids.keySet());
                    }
                    if (nc != null) {
                        keys.addAll(nc.kids.keySet());
                    }
                    for (String k : keys) {
                        Node oe = oc == null ? null : oc.kids.get(k);
                        Node ne = nc == null ? null : nc.kids.get(k);
                        List<Step> ep = with(path, new Step(c, (oe != null ? oe : ne).keys));
                        int mark = out.size();
                        if (oe == null) {
                            out.add(new Change("MOP_CREATED", ep, null, null));
                            diff(c, null, ne, ep, out);
                            any = true;
                        } else if (ne == null) {
                            out.add(new Change("MOP_DELETED", ep, null, null));
                            diff(c, oe, null, ep, out);
                            any = true;
                        } else if (diff(c, oe, ne, ep, out)) {
                            out.add(mark, new Change("MOP_MODIFIED", ep, null, null));
                            any = true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return any;
    }

    private static List<Step> with(List<Step> path, Step s) {
        List<Step> p = new ArrayList<>(path);
        p.add(s);
        return p;
    }

    // ---- subscriptions --------------------------------------------------------------------------

    /** Sends a notification's points to its subscriber's client. */
    public interface Pusher {
        void push(List<Integer> points) throws IOException;
    }

    /** One applied transaction's changes under each point that they touched. */
    private static final class Notification {
        final Map<Integer, List<Change>> changes = new LinkedHashMap<>();
    }

    private static final class Point {
        final boolean operational;
        final List<Step> steps;

        Point(boolean operational, List<Step> steps) {
            this.operational = operational;
            this.steps = steps;
        }

        boolean covers(Change c) {
            if (c.steps.size() < steps.size()) {
                return false;
            }
            for (int i = 0; i < steps.size(); i++) {
                Step s = steps.get(i);
                Step cs = c.steps.get(i);
                if (s.node != cs.node || (s.keys != null && !s.keys.equals(cs.keys))) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A new subscriber: the subscriptions of one Cdb connection. */
    public Subscriber newSubscriber(Pusher pusher) {
        return new Subscriber(pusher);
    }

    /**
     * The subscriptions of one Cdb connection. After done(), each applied transaction that
     * touches its points queues a notification; they are pushed one at a time, the next after
     * sync().
     */
    public final class Subscriber {
        private final Pusher pusher;
        private final List<Point> points = new ArrayList<>();
        private final ArrayDeque<Notification> queue = new ArrayDeque<>();
        private Notification current;
        private boolean active;

        Subscriber(Pusher pusher) {
            this.pusher = pusher;
        }

        /** A point on a path (prefixes optional, the top looked up in nsHash's namespace). */
        public int subscribe(boolean operational, int nsHash, String path) throws MaapiException {
            List<Step> steps;
            synchronized (Store.this) {
                steps = schemas.resolve(path, nsHash);
            }
            if (steps.isEmpty()) {
                throw new MaapiException("cannot subscribe to /");
            }
            synchronized (this) {
                if (active) {
                    throw new MaapiException("subscribe after subscribe_done");
                }
                points.add(new Point(operational, steps));
                return points.size();
            }
        }

        /**
         * Ends the subscribing: notifications are queued from now on, and pushed after the next
         * sync(), once the reply to subscribe_done is out.
         */
        public void done() {
            synchronized (Store.this) {
                synchronized (this) {
                    active = true;
                    current = new Notification();
                }
                subscribers.add(this);
            }
        }

        private synchronized void offer(boolean operational, List<Change> changes) {
            if (!active) {
                return;
            }
            Notification n = new Notification();
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (p.operational != operational) {
                    continue;
                }
                List<Change> mine = new ArrayList<>();
                String deleted = null;
                for (Change c : changes) {
                    if (!p.covers(c) || (deleted != null && c.path.startsWith(deleted))) {
                        continue;
                    }
                    deleted = null;
                    mine.add(c);
                    if (c.op.equals("MOP_DELETED") && !c.isLeaf()) {
                        deleted = c.path + "/";
                    }
                }
                if (!mine.isEmpty()) {
                    n.changes.put(i + 1, mine);
                }
            }
            if (!n.changes.isEmpty()) {
                queue.add(n);
                pushNext();
            }
        }

        private void pushNext() {
            if (current != null || queue.isEmpty()) {
                return;
            }
            current = queue.poll();
            try {
                pusher.push(new ArrayList<>(current.changes.keySet()));
            } catch (IOException e) {
                // the connection is gone; its session calls close()
                active = false;
                queue.clear();
            }
        }

        /** The current notification's changes under a point. */
        public synchronized List<Change> diff(int point) throws MaapiException {
            if (current == null) {
                throw new MaapiException("no notification to diff");
            }
            List<Change> c = current.changes.get(point);
            return c == null ? Collections.emptyList() : c;
        }

        /** The client is done with the current notification; pushes the next. */
        public synchronized void sync() {
            current = null;
            pushNext();
        }

        /** The connection is gone: no more notifications. */
        public void close() {
            synchronized (Store.this) {
                subscribers.remove(this);
            }
            synchronized (this) {
                queue.clear();
                active = false;
            }
        }
    }
}
