/*
 * Stand-in for the host's client library: a keypath. Keypaths travel as text,
 * "/ncs:devices/device{d1}/name": "/"-separated node names, each with an optional "prefix:", a
 * list entry's name followed by its key text ("{k1 k2}", see ConfKey). As elements (getKP) a
 * keypath is leaf first, a key right before its list's tag: "/a/b{k}/c" is [c, {k}, b, a].
 * Paths compare by text; the text is rebuilt from the elements, so a well-formed path keeps
 * its text as given (prefixes included).
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfPath {
    private static final Pattern SPEC = Pattern.compile(
            "%(\\d+\\$)?([-#+ 0,(]*)(\\d+)?(\\.\\d+)?([a-zA-Z%])");

    /** Leaf first. */
    private final ConfObject[] kp;
    private final String text;

    /**
     * Formats like String.format, then parses the result. A ConfObject argument is put in as its
     * text, a ConfKey outside braces as "{k1 k2}" and inside braces as "k1 k2"; any other argument
     * that lands inside braces is quoted as a key value when needed, so "/devices/device{%s}" takes
     * a name with spaces. With no arguments the text is taken as it is (a '%' needs no escape).
     */
    public ConfPath(String fmt, Object... args) throws ConfException {
        this(parseKP(args.length == 0 ? fmt : format(fmt, args)));
    }

    /** From elements, leaf first. */
    public ConfPath(ConfObject[] kp) {
        this.kp = kp.clone();
        this.text = render(this.kp);
    }

    /** From a keypath list term, leaf first: tags as binaries or atoms, keys as tuples. */
    public ConfPath(ConfEList kp) {
        this(decodeKP(kp));
    }

    private static ConfObject[] decodeKP(ConfEList kp) {
        try {
            return fromTerm(kp);
        } catch (ConfException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The elements, leaf first. */
    public ConfObject[] getKP() {
        return kp.clone();
    }

    /** This path as a keypath list term (see ConfPath(ConfEList)). */
    public ConfEList encode() {
        ConfEObject[] t = new ConfEObject[kp.length];
        for (int i = 0; i < kp.length; i++) {
            t[i] = kp[i].encode();
        }
        return new ConfEList(t);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfPath && ((ConfPath) o).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }

    /** A keypath term, its text as a binary or its elements as a list, as elements leaf first. */
    static ConfObject[] fromTerm(ConfEObject term) throws ConfException {
        if (term instanceof ConfEBinary) {
            return parseKP(((ConfEBinary) term).stringValue());
        }
        if (!(term instanceof ConfEList)) {
            throw new ConfException("Not a keypath: " + term);
        }
        ConfEObject[] t = ((ConfEList) term).elements();
        ConfObject[] kp = new ConfObject[t.length];
        for (int i = 0; i < t.length; i++) {
            if (t[i] instanceof ConfETuple) {
                kp[i] = new ConfKey(t[i]);
            } else if (t[i] instanceof ConfEBinary || t[i] instanceof ConfEAtom) {
                String s = t[i] instanceof ConfEBinary ? ((ConfEBinary) t[i]).stringValue()
                        : ((ConfEAtom) t[i]).atomValue();
                try {
                    kp[i] = new ConfTag(s);
                } catch (IllegalArgumentException e) {
                    throw new ConfException(e.getMessage());
                }
            } else {
                throw new ConfException("Not a keypath element: " + t[i]);
            }
        }
        try {
            render(kp); // checks the order of tags and keys
        } catch (IllegalArgumentException e) {
            throw new ConfException(e.getMessage());
        }
        return kp;
    }

    /** Keypath text as elements, leaf first. */
    public static ConfObject[] parseKP(String text) throws ConfException {
        if (text == null || !text.startsWith("/")) {
            throw new ConfException("Not a keypath: " + text);
        }
        List<ConfObject> elems = new ArrayList<>();
        int n = text.length();
        int i = text.equals("/") ? n : 0;
        while (i < n) {
            if (text.charAt(i) != '/') {
                throw new ConfException("Bad keypath at " + i + ": " + text);
            }
            int start = ++i;
            while (i < n && text.charAt(i) != '/' && text.charAt(i) != '{') {
                char c = text.charAt(i);
                if (Character.isWhitespace(c) || c == '"' || c == '}') {
                    throw new ConfException("Bad keypath at " + i + ": " + text);
                }
                i++;
            }
            String name = text.substring(start, i);
            int colon = name.indexOf(':');
            if (name.isEmpty() || colon == 0 || colon == name.length() - 1
                    || name.indexOf(':', colon + 1) >= 0) {
                throw new ConfException("Bad keypath at " + start + ": " + text);
            }
            elems.add(new ConfTag(name));
            if (i < n && text.charAt(i) == '{') {
                int end = keyEnd(text, i + 1);
                if (end < 0) {
                    throw new ConfException("Unterminated key in keypath: " + text);
                }
                List<String> values = ConfKey.split(text.substring(i + 1, end), text);
                ConfObject[] k = new ConfObject[values.size()];
                for (int j = 0; j < k.length; j++) {
                    k[j] = new ConfBuf(values.get(j));
                }
                elems.add(new ConfKey(k));
                i = end + 1;
            }
        }
        ConfObject[] kp = new ConfObject[elems.size()];
        for (int j = 0; j < kp.length; j++) {
            kp[j] = elems.get(kp.length - 1 - j);
        }
        return kp;
    }

    /** The index of the '}' that closes key text starting at from, or -1. */
    private static int keyEnd(String s, int from) {
        boolean quoted = false;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quoted && c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '}') {
                return i;
            }
        }
        return -1;
    }

    private static String render(ConfObject[] kp) {
        StringBuilder b = new StringBuilder();
        boolean afterTag = false;
        for (int i = kp.length - 1; i >= 0; i--) {
            if (kp[i] instanceof ConfTag) {
                b.append('/').append(kp[i]);
                afterTag = true;
            } else if (kp[i] instanceof ConfKey && afterTag) {
                b.append(kp[i]);
                afterTag = false;
            } else {
                throw new IllegalArgumentException("Bad keypath element " + kp[i] + " in "
                        + b);
            }
        }
        return b.length() == 0 ? "/" : b.toString();
    }

    private static String format(String fmt, Object[] args) {
        StringBuilder out = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        int next = 0;
        int i = 0;
        while (i < fmt.length()) {
            char c = fmt.charAt(i);
            if (c != '%') {
                if (quoted && c == '\\' && i + 1 < fmt.length()) {
                    out.append(c).append(fmt.charAt(i + 1));
                    i += 2;
                    continue;
                }
                if (depth > 0 && c == '"') {
                    quoted = !quoted;
                } else if (!quoted && c == '{') {
                    depth++;
                } else if (!quoted && c == '}' && depth > 0) {
                    depth--;
                }
                out.append(c);
                i++;
                continue;
            }
            Matcher m = SPEC.matcher(fmt);
            if (!m.find(i) || m.start() != i) {
                throw new IllegalArgumentException("Bad format at " + i + ": " + fmt);
            }
            i = m.end();
            char conv = m.group(5).charAt(0);
            if (conv == '%') {
                out.append('%');
                continue;
            }
            if (conv == 'n') {
                out.append(System.lineSeparator());
                continue;
            }
            Object arg = m.group(1) != null
                    ? args[Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) - 1]
                    : args[next++];
            String s;
            if (arg instanceof ConfKey) {
                s = depth > 0 ? ((ConfKey) arg).innerText() : arg.toString();
            } else {
                s = arg instanceof ConfObject || arg instanceof ConfPath ? arg.toString()
                        : String.format(m.group(), arg);
                if (quoted) {
                    s = s.replace("\\", "\\\\").replace("\"", "\\\"");
                } else if (depth > 0) {
                    s = ConfKey.quote(s);
                }
            }
            out.append(s);
        }
        return out.toString();
    }
}
