/*
 * Stand-in for the host's client library: the schema that the host serves, parsed from its plain
 * text form (one or more texts, two spaces of indent per level, see the host stand-in's
 * schema.txt), the text form of data paths, the conversions between a leaf's text and its typed
 * value, and a cache of the nodes that findCSNode resolved per path. The host stand-in's Store
 * parses its schema with the same code.
 */
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfBinary;
import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIPv4;
import com.ralnetra.conf.ConfIPv6;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfNoExists;
import com.ralnetra.conf.ConfOID;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfObjectRef;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfUInt16;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.MountIdInterface;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaapiSchemas {

    /** One namespace of the schema. */
    public static class CSSchema {
        private final ConfNamespace ns;
        private final String module;
        private final String uri;
        private final String prefix;

        CSSchema(ConfNamespace ns, String module) {
            this.ns = ns;
            this.module = module;
            this.uri = ns.uri();
            this.prefix = ns.prefix();
        }

        /** A namespace of identities only (a package's NED ids): a uri and a prefix, no nodes. */
        CSSchema(String uri, String prefix) {
            this.ns = null;
            this.module = prefix;
            this.uri = uri;
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }

        /** The module name, which the namespace line may give; else the prefix. */
        public String getModule() {
            return module;
        }
    }

    /** The value type of a leaf or leaf-list. */
    public static class CSType {
        private final String name;
        private final LinkedHashMap<String, Integer> enums = new LinkedHashMap<>();
        private final List<CSType> members = new ArrayList<>();

        CSType(String name) {
            this.name = name;
        }

        /** string, boolean, uint16, enumeration, ip-address, date-and-time, identityref, ... */
        public String getName() {
            return name;
        }

        /** The enumeration's names with their values, in schema order. */
        public Map<String, Integer> getEnums() {
            return Collections.unmodifiableMap(enums);
        }

        /** The member types of a union. */
        public List<CSType> getMembers() {
            return Collections.unmodifiableList(members);
        }
    }

    /** A node of the schema tree; the root is a node of no kind whose children are the tops. */
    public static class CSNode {
        public enum Kind { CONTAINER, LIST, LEAF, LEAF_LIST, CHOICE, CASE }

        private final Kind kind;
        private final String tag;
        private final ConfNamespace ns;
        private final List<CSNode> children = new ArrayList<>();
        private final List<String> keys = new ArrayList<>();
        private CSType type;

        CSNode(Kind kind, String tag, ConfNamespace ns) {
            this.kind = kind;
            this.tag = tag;
            this.ns = ns;
        }

        public Kind getKind() {
            return kind;
        }

        public String getTag() {
            return tag;
        }

        /** The tag's hash, as the namespace classes give it (ConfNamespace.stringToHash). */
        public int getTagHash() {
            return ConfNamespace.stringToHash(tag);
        }

        public int getNSHash() {
            return ns.hash();
        }

        public ConfNamespace getNamespace() {
            return ns;
        }

        /** The schema children, choices included, in schema order. */
        public List<CSNode> getChildren() {
            return Collections.unmodifiableList(children);
        }

        /** The data children in schema order: those of choices and cases are lifted up. */
        public List<CSNode> getDataChildren() {
            List<CSNode> res = new ArrayList<>();
            for (CSNode c : children) {
                if (c.kind == Kind.CHOICE || c.kind == Kind.CASE) {
                    res.addAll(c.getDataChildren());
                } else {
                    res.add(c);
                }
            }
            return res;
        }

        /** The data child with this tag (through choices and cases), or null. */
        public CSNode getChild(String tag) {
            for (CSNode c : getDataChildren()) {
                if (c.tag.equals(tag)) {
                    return c;
                }
            }
            return null;
        }

        /** The data child with this tag hash, or null. */
        public CSNode getChild(int tagHash) {
            for (CSNode c : getDataChildren()) {
                if (c.getTagHash() == tagHash) {
                    return c;
                }
            }
            return null;
        }

        /** The key leaf names of a list, in order. */
        public List<String> getKeys() {
            return Collections.unmodifiableList(keys);
        }

        /** The value type of a leaf or leaf-list; null for other nodes. */
        public CSType getType() {
            return type;
        }

        @Override
        public String toString() {
            return kind + " " + tag;
        }
    }

    /** One step of a data path: a node and, for a list entry, its key texts (else null). */
    public static class Step {
        public final CSNode node;
        public final List<String> keys;

        public Step(CSNode node, List<String> keys) {
            this.node = node;
            this.keys = keys;
        }
    }

    private final CSNode root = new CSNode(null, "", null);
    private final List<CSSchema> schemas = new ArrayList<>();
    private final Map<String, CSNode> mountIdCache = Collections.synchronizedMap(new HashMap<>());

    private MaapiSchemas() {
    }

    /** Parses one or more schema texts into one tree. */
    public static MaapiSchemas parse(List<String> texts) throws MaapiException {
        MaapiSchemas s = new MaapiSchemas();
        for (String text : texts) {
            s.add(text);
        }
        return s;
    }

    private void add(String text) throws MaapiException {
        ConfNamespace ns = null;
        // the open node at each indent level
        List<CSNode> open = new ArrayList<>();
        String[] lines = text.split("\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].replaceAll("\\s+$", "");
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            int spaces = line.length() - line.replaceAll("^ +", "").length();
            String[] w = trimmed.split("\\s+");
            String where = "schema line " + (n + 1) + " '" + trimmed + "': ";
            if (w[0].equals("namespace") && w.length == 4 && w[2].equals("prefix")) {
                // 'namespace URI prefix P': identities only, so no nodes may follow
                schemas.add(new CSSchema(w[1], w[3]));
                ns = null;
                open.clear();
                continue;
            }
            if (w[0].equals("namespace")) {
                if (spaces != 0 || w.length < 2) {
                    throw new MaapiException(where + "a namespace line is 'namespace CLASS'");
                }
                ns = namespace(w[1], where);
                String module = w.length >= 4 && w[2].equals("module") ? w[3] : ns.prefix();
                schemas.add(new CSSchema(ns, module));
                open.clear();
                continue;
            }
            if (ns == null) {
                throw new MaapiException(where + "no namespace line before it");
            }
            if (spaces % 2 != 0 || spaces / 2 > open.size()) {
                throw new MaapiException(where + "bad indent");
            }
            int level = spaces / 2;
            while (open.size() > level) {
                open.remove(open.size() - 1);
            }
            CSNode parent = level == 0 ? root : open.get(level - 1);
            if (w.length < 2) {
                throw new MaapiException(where + "no name");
            }
            CSNode node;
            switch (w[0]) {
                case "container":
                    node = new CSNode(CSNode.Kind.CONTAINER, w[1], ns);
                    break;
                case "list":
                    node = new CSNode(CSNode.Kind.LIST, w[1], ns);
                    if (w.length < 4 || !w[2].equals("key")) {
                        throw new MaapiException(where + "a list line is 'list NAME key KEY...'");
                    }
                    for (int i = 3; i < w.length; i++) {
                        node.keys.add(w[i]);
                    }
                    break;
                case "leaf":
                case "leaf-list":
                    node = new CSNode(w[0].equals("leaf") ? CSNode.Kind.LEAF
                            : CSNode.Kind.LEAF_LIST, w[1], ns);
                    if (w.length < 3) {
                        throw new MaapiException(where + "no type");
                    }
                    node.type = type(w, 2, where);
                    break;
                case "choice":
                    node = new CSNode(CSNode.Kind.CHOICE, w[1], ns);
                    break;
                case "case":
                    if (parent.kind != CSNode.Kind.CHOICE) {
                        throw new MaapiException(where + "a case must be in a choice");
                    }
                    node = new CSNode(CSNode.Kind.CASE, w[1], ns);
                    break;
                default:
                    throw new MaapiException(where + "unknown statement " + w[0]);
            }
            if (parent != root && (parent.kind == CSNode.Kind.LEAF
                    || parent.kind == CSNode.Kind.LEAF_LIST)) {
                throw new MaapiException(where + "a leaf has no children");
            }
            if (parent.kind == CSNode.Kind.CHOICE && node.kind != CSNode.Kind.CASE) {
                throw new MaapiException(where + "a choice holds only cases");
            }
            parent.children.add(node);
            open.add(node);
        }
        checkKeys(root);
    }

    private static void checkKeys(CSNode node) throws MaapiException {
        for (CSNode c : node.children) {
            if (c.kind == CSNode.Kind.LIST) {
                for (String k : c.keys) {
                    CSNode leaf = c.getChild(k);
                    if (leaf == null || leaf.kind != CSNode.Kind.LEAF) {
                        throw new MaapiException("schema: list " + c.tag + " has no key leaf " + k);
                    }
                }
            }
            checkKeys(c);
        }
    }

    private static ConfNamespace namespace(String className, String where)
            throws MaapiException {
        try {
            Class<?> c;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                c = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            }
            return (ConfNamespace) c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new MaapiException(where + "cannot load namespace class " + className, e);
        }
    }

    private static CSType type(String[] w, int at, String where) throws MaapiException {
        CSType t = new CSType(w[at]);
        switch (t.name) {
            case "string":
            case "boolean":
            case "uint16":
            case "ip-address":
            case "date-and-time":
            case "identityref":
            case "instance-identifier":
            case "oid":
            case "binary":
                if (w.length > at + 1) {
                    throw new MaapiException(where + "type " + t.name + " takes no arguments");
                }
                break;
            case "enumeration": {
                int next = 0;
                for (int i = at + 1; i < w.length; i++) {
                    String[] nv = w[i].split("=", 2);
                    int v = nv.length == 2 ? Integer.parseInt(nv[1]) : next;
                    t.enums.put(nv[0], v);
                    next = v + 1;
                }
                if (t.enums.isEmpty()) {
                    throw new MaapiException(where + "an enumeration needs names");
                }
                break;
            }
            case "union":
                for (int i = at + 1; i < w.length; i++) {
                    t.members.add(type(new String[]{w[i]}, 0, where));
                }
                if (t.members.isEmpty()) {
                    throw new MaapiException(where + "a union needs member types");
                }
                break;
            default:
                throw new MaapiException(where + "unknown type " + t.name);
        }
        return t;
    }

    /** The root of the tree: its data children are the top nodes of every namespace. */
    public CSNode getRoot() {
        return root;
    }

    /** The hash of a tag (the same in every namespace). */
    public int stringToHash(String tag) {
        return ConfNamespace.stringToHash(tag);
    }

    /** The namespace whose uri (or id, or xml uri) this is, or null. */
    public CSSchema findCSSchema(String uri) {
        for (CSSchema s : schemas) {
            if (uri.equals(s.uri) || s.ns != null
                    && (uri.equals(s.ns.id()) || uri.equals(s.ns.xmlUri()))) {
                return s;
            }
        }
        return null;
    }

    /**
     * The schema node of a data path (keys allowed, ignored), its first node looked up in the
     * namespace of uri when it has no prefix; null when the schema has no such node. Resolved
     * paths are kept in the mount id cache.
     */
    public CSNode findCSNode(MountIdInterface mountId, String uri, String path, Object... args)
            throws MaapiException {
        String p = args != null && args.length > 0 && path.contains("%")
                ? String.format(path, args) : path;
        String cacheKey = stripPrefixes(p);
        CSNode cached = mountIdCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        CSSchema s = uri == null ? null : findCSSchema(uri);
        List<Step> steps;
        try {
            steps = resolve(p, s == null ? 0 : s.ns.hash());
        } catch (MaapiException e) {
            return null;
        }
        if (steps.isEmpty()) {
            return null;
        }
        CSNode node = steps.get(steps.size() - 1).node;
        mountIdCache.put(cacheKey, node);
        return node;
    }

    /** Drops the cached nodes of this path and of all paths below it. */
    public void removeMountIdCachePath(ConfPath path) {
        String p = stripPrefixes(path.toString());
        synchronized (mountIdCache) {
            mountIdCache.keySet().removeIf(k -> k.equals(p) || k.startsWith(p + "/"));
        }
    }

    public void clearMountIdCache() {
        mountIdCache.clear();
    }

    public int currentMountIdCacheSize() {
        return mountIdCache.size();
    }

    /**
     * The mount ids that this thread's schema lookups use, in order. The host stand-in has no
     * mounted (per device) schemas, so they change nothing.
     */
    public static void setThreadDefaultMountId(List<String> mountIds) {
    }

    // ---- paths ----------------------------------------------------------------------------

    /**
     * The steps of a data path such as "/ncs:devices/device{d1}/address": prefixes are optional
     * (an unprefixed top node is looked up in the namespace of defaultNsHash first, then in any
     * namespace; 0 for none), keys go in
     * braces, separated by spaces, quoted with double quotes when needed. A list without keys
     * stands for the list itself. "/" and "" give no steps.
     */
    public List<Step> resolve(String path, int defaultNsHash) throws MaapiException {
        List<Step> steps = new ArrayList<>();
        CSNode cur = root;
        for (String seg : segments(path)) {
            String name = seg;
            List<String> keys = null;
            int brace = seg.indexOf('{');
            if (brace >= 0) {
                if (!seg.endsWith("}")) {
                    throw new MaapiException("bad path " + path);
                }
                name = seg.substring(0, brace);
                keys = splitKeys(seg.substring(brace + 1, seg.length() - 1));
            }
            String prefix = null;
            int colon = name.indexOf(':');
            if (colon >= 0) {
                prefix = name.substring(0, colon);
                name = name.substring(colon + 1);
            }
            CSNode next = null;
            for (CSNode c : cur.getDataChildren()) {
                if (c.tag.equals(name) && (prefix == null || prefix.equals(c.ns.prefix()))) {
                    if (next == null || (cur == root && prefix == null
                            && c.ns.hash() == defaultNsHash)) {
                        next = c;
                    }
                }
            }
            if (next == null) {
                throw new MaapiException("no " + (prefix == null ? "" : prefix + ":") + name
                        + " in the schema (path " + path + ")");
            }
            if (keys != null && (next.kind != CSNode.Kind.LIST
                    || keys.size() != next.keys.size())) {
                throw new MaapiException("bad keys for " + name + " (path " + path + ")");
            }
            for (int i = 0; keys != null && i < keys.size(); i++) {
                // a date-and-time key in the one text that its typed value gives back
                CSNode k = next.getChild(next.keys.get(i));
                if (k != null && k.type != null && k.type.name.equals("date-and-time")) {
                    try {
                        keys.set(i, convert(k.type, keys.get(i)).toString());
                    } catch (MaapiException e) {
                        // left as typed, for the store's check to report
                    }
                }
            }
            steps.add(new Step(next, keys));
            cur = next;
        }
        return steps;
    }

    /** The text of a path: a prefix on the top node and wherever the namespace changes. */
    public static String format(List<Step> steps) {
        StringBuilder b = new StringBuilder();
        ConfNamespace ns = null;
        for (Step s : steps) {
            b.append('/');
            if (ns == null || ns.hash() != s.node.ns.hash()) {
                b.append(s.node.ns.prefix()).append(':');
            }
            ns = s.node.ns;
            b.append(s.node.tag);
            if (s.keys != null) {
                b.append('{').append(formatKeys(s.keys)).append('}');
            }
        }
        return steps.isEmpty() ? "/" : b.toString();
    }

    /** Keys as they go in braces: separated by spaces, quoted when empty or not plain. */
    public static String formatKeys(List<String> keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(quote(k));
        }
        return b.toString();
    }

    /** A word quoted with double quotes when it is empty or holds a space, quote or brace. */
    public static String quote(String s) {
        if (!s.isEmpty() && !s.matches("(?s).*[\\s\"\\\\{}].*")) {
            return s;
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Splits words separated by spaces; a word in double quotes may hold anything. */
    public static List<String> splitKeys(String s) throws MaapiException {
        List<String> res = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (i < s.length() && s.charAt(i) != '"') {
                    if (s.charAt(i) == '\\' && i + 1 < s.length()) {
                        i++;
                    }
                    b.append(s.charAt(i++));
                }
                if (i >= s.length()) {
                    throw new MaapiException("unterminated quote in " + s);
                }
                i++;
                res.add(b.toString());
            } else {
                int start = i;
                while (i < s.length() && !Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                res.add(s.substring(start, i));
            }
        }
        return res;
    }

    /** The segments of a path text: split at each "/" that is not in braces. */
    private static List<String> segments(String path) throws MaapiException {
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean inBraces = false;
        boolean inQuote = false;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (inQuote) {
                if (c == '\\' && i + 1 < path.length()) {
                    cur.append(c);
                    c = path.charAt(++i);
                } else if (c == '"') {
                    inQuote = false;
                }
            } else if (inBraces) {
                if (c == '"') {
                    inQuote = true;
                } else if (c == '}') {
                    inBraces = false;
                }
            } else if (c == '{') {
                inBraces = true;
            } else if (c == '/') {
                if (cur.length() > 0) {
                    res.add(cur.toString());
                }
                cur.setLength(0);
                continue;
            }
            cur.append(c);
        }
        if (inBraces || inQuote) {
            throw new MaapiException("unterminated key in path " + path);
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /** A path with the prefixes of its nodes left out, as the mount id cache keys it. */
    private static String stripPrefixes(String path) {
        try {
            StringBuilder b = new StringBuilder();
            for (String seg : segments(path)) {
                int brace = seg.indexOf('{');
                String name = brace >= 0 ? seg.substring(0, brace) : seg;
                int colon = name.indexOf(':');
                b.append('/').append(seg.substring(colon + 1));
            }
            return b.toString();
        } catch (MaapiException e) {
            return path;
        }
    }

    // ---- keypaths and values on the client --------------------------------------------------

    /** The keypath of a path, leaf first: a ConfTag per node, a ConfKey after a list's tag. */
    public ConfObject[] toKeyPath(List<Step> steps) throws MaapiException {
        List<ConfObject> kp = new ArrayList<>();
        for (Step s : steps) {
            kp.add(0, new ConfTag(s.node.ns, s.node.tag));
            if (s.keys != null) {
                kp.add(0, toKey(s.node, s.keys));
            }
        }
        return kp.toArray(new ConfObject[0]);
    }

    /** A list entry's key, its values typed by the key leaves. */
    public ConfKey toKey(CSNode list, List<String> keys) throws MaapiException {
        ConfEObject[] terms = new ConfEObject[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            terms[i] = new ConfEBinary(keys.get(i));
        }
        ConfObject[] values = new ConfObject[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            values[i] = toValue(list.getChild(list.keys.get(i)), terms[i]);
        }
        return new ConfKey(values);
    }

    /** The key texts of a ConfKey for this list. */
    public List<String> keyTexts(CSNode list, ConfKey key) throws MaapiException {
        List<String> res = new ArrayList<>();
        ConfObject[] elems = key.elements();
        if (elems.length != list.keys.size()) {
            throw new MaapiException("bad key " + key + " for " + list.tag);
        }
        for (int i = 0; i < elems.length; i++) {
            res.add(((ConfEBinary) toTerm(list.getChild(list.keys.get(i)), elems[i]))
                    .stringValue());
        }
        return res;
    }

    /**
     * The typed value of a leaf's term as the host sends it (a binary text, a list of them for a
     * leaf-list); the atom undefined gives null.
     */
    public ConfValue toValue(CSNode leaf, ConfEObject term) throws MaapiException {
        if (term instanceof ConfEAtom && ((ConfEAtom) term).atomValue().equals("undefined")) {
            return null;
        }
        if (leaf.kind == CSNode.Kind.LEAF_LIST) {
            ConfEObject[] elems = ((ConfEList) term).elements();
            ConfObject[] values = new ConfObject[elems.length];
            for (int i = 0; i < elems.length; i++) {
                values[i] = convert(leaf.type, ((ConfEBinary) elems[i]).stringValue());
            }
            return new ConfList(values);
        }
        return convert(leaf.type, ((ConfEBinary) term).stringValue());
    }

    /** The term of a typed value for this leaf: its text, a list of texts for a leaf-list. */
    public ConfEObject toTerm(CSNode leaf, ConfObject value) throws MaapiException {
        if (leaf.kind == CSNode.Kind.LEAF_LIST) {
            if (!(value instanceof ConfList)) {
                throw new MaapiException(leaf.tag + " is a leaf-list; it takes a ConfList");
            }
            ConfObject[] elems = ((ConfList) value).elements();
            ConfEObject[] terms = new ConfEObject[elems.length];
            for (int i = 0; i < elems.length; i++) {
                terms[i] = new ConfEBinary(text(leaf.type, elems[i]));
            }
            return new ConfEList(terms);
        }
        return new ConfEBinary(text(leaf.type, value));
    }

    private static String text(CSType t, ConfObject v) throws MaapiException {
        if (v instanceof ConfNoExists) {
            throw new MaapiException("no value");
        }
        if (v instanceof ConfEnumeration && t.name.equals("enumeration")) {
            int ord = ((ConfEnumeration) v).getOrdinalValue();
            for (Map.Entry<String, Integer> e : t.enums.entrySet()) {
                if (e.getValue() == ord) {
                    return e.getKey();
                }
            }
            throw new MaapiException("no enumeration value " + ord);
        }
        if (v instanceof ConfBinary) {
            return Base64.getEncoder().encodeToString(((ConfBinary) v).bytesValue());
        }
        return v.toString();
    }

    private static ConfValue convert(CSType t, String text) throws MaapiException {
        try {
            switch (t.name) {
                case "string":
                    return new ConfBuf(text);
                case "boolean":
                    if (!text.equals("true") && !text.equals("false")) {
                        throw new MaapiException("not a boolean: " + text);
                    }
                    return new ConfBool(text.equals("true"));
                case "uint16": {
                    int v = Integer.parseInt(text);
                    if (v < 0 || v > 65535) {
                        throw new MaapiException("not a uint16: " + text);
                    }
                    return new ConfUInt16(v);
                }
                case "enumeration": {
                    Integer v = t.enums.get(text);
                    if (v == null) {
                        throw new MaapiException("no enumeration name " + text);
                    }
                    return new ConfEnumeration(v, text);
                }
                case "ip-address": {
                    if (!text.contains(":") && !text.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                        throw new MaapiException("not an IP address: " + text);
                    }
                    byte[] a = InetAddress.getByName(text).getAddress();
                    if (a.length == 4) {
                        ConfEObject[] e = new ConfEObject[4];
                        for (int i = 0; i < 4; i++) {
                            e[i] = new ConfEInt(a[i] & 0xff);
                        }
                        return new ConfIPv4(new ConfETuple(e));
                    }
                    ConfEObject[] e = new ConfEObject[8];
                    for (int i = 0; i < 8; i++) {
                        e[i] = new ConfEInt(((a[2 * i] & 0xff) << 8) | (a[2 * i + 1] & 0xff));
                    }
                    return new ConfIPv6(new ConfETuple(e));
                }
                case "date-and-time":
                    return ConfDatetime.getConfDatetime(text);
                case "identityref":
                    return new ConfIdentityRef(text);
                case "instance-identifier":
                    if (!text.startsWith("/")) {
                        throw new MaapiException("not an instance-identifier: " + text);
                    }
                    return new ConfObjectRef(new ConfPath(text));
                case "oid":
                    return new ConfOID(text);
                case "binary":
                    return new ConfBinary(Base64.getDecoder().decode(text));
                case "union":
                    for (CSType member : t.members) {
                        try {
                            return convert(member, text);
                        } catch (MaapiException e) {
                            // try the next member
                        }
                    }
                    throw new MaapiException("no member type of the union takes " + text);
                default:
                    throw new MaapiException("unknown type " + t.name);
            }
        } catch (MaapiException e) {
            throw e;
        } catch (ConfException | RuntimeException | java.io.IOException e) {
            throw new MaapiException("not a " + t.name + ": " + text, e);
        }
    }
}
