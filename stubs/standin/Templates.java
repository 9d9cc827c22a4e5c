/*
 * The host stand-in's config templates: the files NAME.txt in the templates/ folder of each
 * package of the packages folder (the template's name is NAME), read when asked, so that
 * Maapi's ncsTemplates, ncsGetTemplateVariables and ncsApplyTemplate see them.
 *
 * A template is written like data.txt, its paths and values holding variables {$VAR}:
 *   # a comment
 *   PATH            creates the list entry (and what is above it)
 *   PATH VALUE      sets the leaf; VALUE is a word, a "quoted text" or [A B] for a leaf-list
 * e.g.  /ncs:vlans/vlan{{$VLAN_ID}}/device{{$DEVICE}}/description "on {$DEVICE}"
 * Its paths are below the root path that it is applied at. A variable's value comes as
 * TemplateVariables holds it: in single or double quotes (a text; the quotes are dropped), or a
 * plain word; a value with white space that is not quoted is an error. In a key (in braces) the
 * value is quoted as a key needs. A variable with no value is an error, and so is a template
 * that does not exist; each is found before the template writes anything.
 */
package standin;

import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Templates {
    private final HostStandIn host;

    Templates(HostStandIn host) {
        this.host = host;
    }

    /** The template files by name; a name in two packages is the first package's. */
    private Map<String, File> files() {
        Map<String, File> res = new TreeMap<>();
        for (HostStandIn.Package p : new ArrayList<>(host.packages.values())) {
            File[] fs = new File(p.dir, "templates").listFiles((d, n) -> n.endsWith(".txt"));
            for (File f : fs == null ? new File[0] : fs) {
                String n = f.getName();
                res.putIfAbsent(n.substring(0, n.length() - ".txt".length()), f);
            }
        }
        return res;
    }

    Set<String> names() {
        return files().keySet();
    }

    /** The template's lines, numbered from 1; comments and blank lines are "". */
    private List<String> lines(String name) throws MaapiException {
        File f = files().get(name);
        if (f == null) {
            throw new MaapiException("no template " + name);
        }
        try {
            List<String> res = new ArrayList<>();
            for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                l = l.trim();
                res.add(l.startsWith("#") ? "" : l);
            }
            return res;
        } catch (IOException e) {
            throw new MaapiException("template " + name + ": " + e.getMessage());
        }
    }

    /** The variables of a template, in the order they first appear. */
    List<String> variables(String name) throws MaapiException {
        Set<String> vars = new LinkedHashSet<>();
        for (String l : lines(name)) {
            for (int i = l.indexOf("{$"); i >= 0; i = l.indexOf("{$", i + 1)) {
                int end = l.indexOf('}', i);
                if (end > 0) {
                    vars.add(l.substring(i + 2, end));
                }
            }
        }
        return new ArrayList<>(vars);
    }

    /**
     * Applies a template in a transaction at a root path ("/" for the top) with the variables'
     * values as TemplateVariables holds them; returns the list entries on its paths (the ones
     * it creates or writes in), as it wrote them.
     */
    List<String> apply(Store.Trans t, String name, String root, Map<String, String> vars)
            throws MaapiException {
        String base = root.equals("/") ? "" : root;
        List<String> lines = lines(name);
        List<String> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (int n = 0; n < lines.size(); n++) {
            String l = lines.get(n);
            if (l.isEmpty()) {
                continue;
            }
            String where = "template " + name + " line " + (n + 1) + ": ";
            String[] pv = Store.splitPathValue(l);
            paths.add(base + fill(pv[0], vars, true, where));
            Object v = pv[1] == null ? null : Store.parseValue(pv[1]);
            if (v instanceof List) {
                List<String> filled = new ArrayList<>();
                for (Object o : (List<?>) v) {
                    filled.add(fill((String) o, vars, false, where));
                }
                v = filled;
            } else if (v != null) {
                v = fill((String) v, vars, false, where);
            }
            values.add(v);
        }
        Set<String> entries = new LinkedHashSet<>();
        for (int i = 0; i < paths.size(); i++) {
            try {
                if (values.get(i) == null) {
                    t.create(paths.get(i));
                } else {
                    t.set(paths.get(i), values.get(i));
                }
            } catch (MaapiException e) {
                throw new MaapiException("template " + name + ": " + e.getMessage());
            }
            String p = paths.get(i);
            for (int end = entryEnd(p, base.length()); end > 0; end = entryEnd(p, end)) {
                entries.add(p.substring(0, end));
            }
        }
        return new ArrayList<>(entries);
    }

    /** The end of the next list entry (its closing brace + 1) in a path after from, or -1. */
    private static int entryEnd(String p, int from) {
        int depth = 0;
        boolean quoted = false;
        for (int i = from; i < p.length(); i++) {
            char c = p.charAt(i);
            if (quoted) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /** A text with each {$VAR} replaced by its value; in a path's keys, quoted as a key. */
    private static String fill(String s, Map<String, String> vars, boolean path, String where)
            throws MaapiException {
        StringBuilder b = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int end = s.startsWith("{$", i) ? s.indexOf('}', i) : -1;
            if (end < 0) {
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                b.append(c);
                continue;
            }
            String var = s.substring(i + 2, end);
            if (!vars.containsKey(var)) {
                throw new MaapiException(where + "no value for $" + var);
            }
            String v = unquote(vars.get(var), var, where);
            b.append(path && depth > 0 ? MaapiSchemas.quote(v) : v);
            i = end;
        }
        return b.toString();
    }

    /** A variable's value: a text in single or double quotes, or a word. */
    private static String unquote(String v, String var, String where) throws MaapiException {
        if (v.length() >= 2 && (v.startsWith("'") && v.endsWith("'")
                || v.startsWith("\"") && v.endsWith("\""))) {
            return v.substring(1, v.length() - 1);
        }
        if (v.isEmpty() || v.matches("(?s).*\\s.*")) {
            throw new MaapiException(where + "the value of $" + var
                    + " is not quoted and is empty or holds white space: '" + v + "'");
        }
        return v;
    }
}
