/*
 * Stand-in for the host's client library: a management connection to the host (client type 1).
 * Each call is a request {Op, Args...} answered {ok, Result} or {error, Text}; the op set is
 * described in the host stand-in's DataSession. Navu reads and writes data through the same
 * socket.
 */
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.ncs.template.TemplateVariables;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEBoolean;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Maapi {
    static final int CLIENT_TYPE = 1;

    /** The schemas that the last loadSchemas or reloadSchemas got; null before. */
    private static volatile MaapiSchemas schemas;

    private final Socket socket;

    public Maapi(Socket socket) throws IOException, ConfException {
        this.socket = socket;
        ConfInternal.doConnect(socket, CLIENT_TYPE);
    }

    public Socket getSocket() {
        return socket;
    }

    public static MaapiSchemas getSchemas() {
        return schemas;
    }

    /**
     * The schemas, got from the host and parsed when this VM has none yet; kept for getSchemas()
     * and returned as they are by later calls (with their mount id cache).
     */
    public MaapiSchemas loadSchemas() throws IOException, ConfException {
        MaapiSchemas s = schemas;
        return s != null ? s : reload();
    }

    /** Loads the schemas again, as the host has them now (a package may have added one). */
    public void reloadSchemas() throws IOException, ConfException {
        reload();
    }

    private MaapiSchemas reload() throws IOException, ConfException {
        ConfEObject[] texts = ((ConfEList) ConfInternal.request(socket, "load_schemas"))
                .elements();
        List<String> list = new ArrayList<>();
        for (ConfEObject t : texts) {
            list.add(((ConfEBinary) t).stringValue());
        }
        MaapiSchemas s = MaapiSchemas.parse(list);
        schemas = s;
        return s;
    }

    /** Returns when the host has started. */
    public void waitStarted() throws IOException, ConfException {
        ConfInternal.request(socket, "wait_started");
    }

    public void startUserSession(String user, InetAddress addr, String context, String[] groups,
                                 MaapiUserSessionFlag proto) throws IOException, ConfException {
        ConfEObject[] g = new ConfEObject[groups.length];
        for (int i = 0; i < groups.length; i++) {
            g[i] = new ConfEBinary(groups[i]);
        }
        ConfInternal.request(socket, "start_user_session", new ConfEBinary(user),
                new ConfEBinary(addr.getHostAddress()), new ConfEBinary(context),
                new ConfEList(g), new ConfEAtom(proto.name()));
    }

    public void endUserSession() throws IOException, ConfException {
        ConfInternal.request(socket, "end_user_session");
    }

    /** Checks a user's password against the host's users: {Valid, Reason}. */
    public MaapiAuthentication authenticate(String user, String password)
            throws IOException, ConfException {
        ConfETuple res = (ConfETuple) ConfInternal.request(socket, "authenticate",
                new ConfEBinary(user), new ConfEBinary(password));
        return new MaapiAuthentication(((ConfEAtom) res.elementAt(0)).atomValue().equals("true"),
                ((ConfEBinary) res.elementAt(1)).stringValue());
    }

    public void finishTrans(int th) throws IOException, ConfException {
        ConfInternal.request(socket, "finish_trans", new ConfEInt(th));
    }

    /** The names of the templates that the host knows. */
    public Set<String> ncsTemplates() throws IOException, ConfException {
        Set<String> res = new LinkedHashSet<>();
        for (ConfEObject t : ((ConfEList) ConfInternal.request(socket, "templates"))
                .elements()) {
            res.add(((ConfEBinary) t).stringValue());
        }
        return res;
    }

    /** The variables that a template uses. */
    public String[] ncsGetTemplateVariables(String name) throws IOException, ConfException {
        ConfEObject[] vars = ((ConfEList) ConfInternal.request(socket, "template_variables",
                new ConfEBinary(name))).elements();
        String[] res = new String[vars.length];
        for (int i = 0; i < vars.length; i++) {
            res[i] = ((ConfEBinary) vars[i]).stringValue();
        }
        return res;
    }

    /** Applies a template in transaction th with root path and variables {Name, Value}. */
    public void ncsApplyTemplate(int th, String name, ConfPath root, TemplateVariables vars,
                                 boolean shared) throws IOException, ConfException {
        List<ConfEObject> v = new ArrayList<>();
        if (vars != null) {
            for (Map.Entry<Object, Object> e : vars.entrySet()) {
                v.add(new ConfETuple(new ConfEObject[]{new ConfEBinary(e.getKey().toString()),
                        new ConfEBinary(e.getValue().toString())}));
            }
        }
        ConfInternal.request(socket, "apply_template", new ConfEInt(th), new ConfEBinary(name),
                new ConfEBinary(root.toString()), new ConfEList(v.toArray(new ConfEObject[0])),
                new ConfEBoolean(shared));
    }

    /** Calls a function of the host by name with a list of arguments; returns its result. */
    public ConfEObject ncsFunCall(String name, ConfEList args) throws IOException, ConfException {
        return ConfInternal.request(socket, "funcall", new ConfEBinary(name), args);
    }
}
