/*
 * Stand-in for the host's client library: a schema namespace and the shared registry of the
 * namespaces that the VM has met.
 *
 * Each namespace class (a subclass with public static `hash`, `uri`, `prefix` and pairs of fields
 * `_x` (int tag hash) and `_x_` (the tag's text)) registers itself when its first instance is
 * made. The tag tables are read from those fields by reflection, once per class.
 *
 * A tag's hash is the value of its `_x` field. Small values (0 to 65535) in those classes are
 * enumeration positions, which repeat across unrelated names, not tag hashes: stringToHash and
 * hashToString ignore them. A name that no registered class gives a large value for (an unknown
 * name, or one known only as an enumeration value) gets a hash generated on first use, above
 * 65535 and unlike any other, and kept for the life of the VM, so text and hash always map back
 * to each other; if the name's class registers later, its own hash wins from then on. Hashes
 * never travel: tags go on the wire as text.
 */
package com.ralnetra.conf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ConfNamespace {
    private static final int SMALL = 0x10000;

    /** One instance per registered namespace class, in order of registration. */
    private static final Map<Class<?>, ConfNamespace> registered = new LinkedHashMap<>();
    /** Tag text to hash and back, over the registered classes and the generated hashes. */
    private static final Map<String, Integer> hashes = new HashMap<>();
    private static final Map<Integer, String> names = new HashMap<>();
    private static final Set<Integer> generated = new HashSet<>();

    protected ConfNamespace() {
        register(this);
    }

    public abstract int hash();

    public abstract String id();

    public abstract String uri();

    public abstract String xmlUri();

    public abstract String prefix();

    private static synchronized void register(ConfNamespace ns) {
        if (registered.containsKey(ns.getClass())) {
            return;
        }
        registered.put(ns.getClass(), ns);
        for (Field f : ns.getClass().getFields()) {
            int mod = f.getModifiers();
            if (f.getType() != int.class || !Modifier.isStatic(mod)
                    || !f.getName().startsWith("_") || f.getName().endsWith("_")) {
                continue;
            }
            try {
                Field text = ns.getClass().getField(f.getName() + "_");
                if (text.getType() != String.class || !Modifier.isStatic(text.getModifiers())) {
                    continue;
                }
                int h = f.getInt(null);
                String name = (String) text.get(null);
                if (name == null || (h >= 0 && h < SMALL)) {
                    continue;
                }
                // A hash generated for the name before its class registered gives way to the
                // class's own; the generated one still maps back to the name.
                Integer old = hashes.get(name);
                if (old == null || generated.contains(old)) {
                    hashes.put(name, h);
                }
                names.putIfAbsent(h, name);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not a tag pair
            }
        }
    }

    /** The hash of a tag text (see the class comment); never fails. */
    public static synchronized int stringToHash(String tag) {
        Integer h = hashes.get(tag);
        if (h != null) {
            return h;
        }
        int g = tag.hashCode() & 0x7fffffff;
        while (g < SMALL || names.containsKey(g)) {
            g = (g + 0x9e3779b1) & 0x7fffffff;
        }
        hashes.put(tag, g);
        names.put(g, tag);
        generated.add(g);
        return g;
    }

    /** The tag text of a hash, or null when no registered class nor earlier lookup knows it. */
    public static synchronized String hashToString(int hash) {
        return names.get(hash);
    }

    /**
     * The registered namespace whose uri, xmlUri, id or prefix is the given text, or null.
     * The mount id is accepted for the signature: the stand-in has no mounted schemas.
     */
    public static ConfNamespace findNamespace(String uriOrPrefix, MountIdInterface mountId) {
        if (uriOrPrefix == null) {
            return null;
        }
        for (ConfNamespace ns : all()) {
            if (uriOrPrefix.equals(ns.uri()) || uriOrPrefix.equals(ns.xmlUri())
                    || uriOrPrefix.equals(ns.id()) || uriOrPrefix.equals(ns.prefix())) {
                return ns;
            }
        }
        return null;
    }

    /** The registered namespace with this namespace hash, or null. */
    public static ConfNamespace findNamespace(int nsHash) {
        for (ConfNamespace ns : all()) {
            if (ns.hash() == nsHash) {
                return ns;
            }
        }
        return null;
    }

    private static synchronized List<ConfNamespace> all() {
        return new ArrayList<>(registered.values());
    }

    /**
     * The XML namespace of a uri: the uri without what follows a '?' (such as a revision), which
     * names a version of the module and not its namespace.
     */
    public static String truncateToXMLUri(String uri) {
        if (uri == null) {
            return null;
        }
        int q = uri.indexOf('?');
        return q < 0 ? uri : uri.substring(0, q);
    }
}
