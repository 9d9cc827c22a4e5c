/*
 * Stand-in for the host's client library: the key of a list entry, one value per key leaf. Its
 * text is "{k1 k2}": values separated by single spaces, a value that is empty or holds a space,
 * brace, quote or backslash written "quoted" with backslash escapes. Keys compare by text.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.util.ArrayList;
import java.util.List;

public class ConfKey extends ConfObject {
    private final ConfObject[] elems;

    /** From a term: a tuple of encoded values, or a single encoded value. */
    public ConfKey(ConfEObject term) throws ConfException {
        if (term instanceof ConfETuple) {
            ConfEObject[] t = ((ConfETuple) term).elements();
            elems = new ConfObject[t.length];
            for (int i = 0; i < t.length; i++) {
                elems[i] = ConfObject.decode(t[i]);
            }
        } else {
            elems = new ConfObject[]{ConfObject.decode(term)};
        }
    }

    public ConfKey(ConfObject[] elems) {
        this.elems = elems.clone();
    }

    public ConfObject[] elements() {
        return elems.clone();
    }

    public ConfObject elementAt(int i) {
        return elems[i];
    }

    @Override
    public ConfETuple encode() {
        ConfEObject[] t = new ConfEObject[elems.length];
        for (int i = 0; i < elems.length; i++) {
            t[i] = elems[i].encode();
        }
        return new ConfETuple(t);
    }

    /** The values' texts without the braces: "k1 k2". */
    String innerText() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < elems.length; i++) {
            b.append(i > 0 ? " " : "").append(quote(elems[i].toString()));
        }
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfKey && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "{" + innerText() + "}";
    }

    /** A key value as written in key text: quoted when it has to be. */
    static String quote(String v) {
        boolean plain = !v.isEmpty();
        for (int i = 0; i < v.length() && plain; i++) {
            char c = v.charAt(i);
            plain = !Character.isWhitespace(c) && c != '{' && c != '}' && c != '"' && c != '\\';
        }
        if (plain) {
            return v;
        }
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }

    /** The values of key text without braces; whole is the text to show in errors. */
    static List<String> split(String s, String whole) throws ConfException {
        List<String> values = new ArrayList<>();
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == ' ') {
                i++;
                continue;
            }
            StringBuilder v = new StringBuilder();
            if (c == '"') {
                i++;
                while (true) {
                    if (i >= n) {
                        throw new ConfException("Unterminated quote in key: " + whole);
                    }
                    c = s.charAt(i++);
                    if (c == '"') {
                        break;
                    }
                    if (c == '\\') {
                        if (i >= n) {
                            throw new ConfException("Unterminated quote in key: " + whole);
                        }
                        c = s.charAt(i++);
                    }
                    v.append(c);
                }
                if (i < n && s.charAt(i) != ' ') {
                    throw new ConfException("Bad key: " + whole);
                }
            } else {
                while (i < n && s.charAt(i) != ' ') {
                    c = s.charAt(i++);
                    if (c == '{' || c == '}' || c == '"') {
                        throw new ConfException("Bad key: " + whole);
                    }
                    v.append(c);
                }
            }
            values.add(v.toString());
        }
        if (values.isEmpty()) {
            throw new ConfException("Empty key: " + whole);
        }
        return values;
    }
}
