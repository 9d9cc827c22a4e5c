/*
 * Stand-in for the host's client library: the Maapi connection and the one transaction that a
 * tree of Navu nodes reads and writes through.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;

import java.io.IOException;

public class NavuContext {
    private final Maapi maapi;
    private int th = -1;

    public NavuContext(Maapi maapi) {
        this.maapi = maapi;
    }

    /** A context in a transaction that is open already (the host's, for a Dp callback). */
    public NavuContext(Maapi maapi, int th) {
        this.maapi = maapi;
        this.th = th;
    }

    /** Starts a transaction on running data (mode 1 read, 2 read-write); returns its handle. */
    public int startRunningTrans(int mode) throws NavuException {
        return start("running", mode);
    }

    /** Starts a transaction on operational data (mode 1 read, 2 read-write). */
    public int startOperationalTrans(int mode) throws NavuException {
        return start("operational", mode);
    }

    private int start(String db, int mode) throws NavuException {
        try {
            th = ((ConfELong) ConfInternal.request(maapi.getSocket(), "start_trans",
                    new ConfEAtom(db), new ConfEInt(mode))).intValue();
            return th;
        } catch (IOException | ConfException e) {
            throw new NavuException("could not start a transaction: " + e.getMessage(), e);
        }
    }

    /** Finishes the transaction, dropping what was not applied; none is open afterwards. */
    public void finishClearTrans() throws NavuException {
        if (th == -1) {
            return;
        }
        try {
            maapi.finishTrans(th);
        } catch (IOException | ConfException e) {
            throw new NavuException("could not finish the transaction: " + e.getMessage(), e);
        } finally {
            th = -1;
        }
    }

    /** Applies the transaction, then finishes it. */
    public void applyClearTrans() throws NavuException {
        request("apply_trans");
        finishClearTrans();
    }

    public Maapi getMaapi() {
        return maapi;
    }

    /** The open transaction's handle, -1 when none is open. */
    public int getMaapiHandle() {
        return th;
    }

    /** The schemas, loaded over this context's Maapi when nothing has loaded them yet. */
    MaapiSchemas schemas() throws NavuException {
        MaapiSchemas s = Maapi.getSchemas();
        if (s != null) {
            return s;
        }
        try {
            return maapi.loadSchemas();
        } catch (IOException | ConfException e) {
            throw new NavuException("could not load the schemas: " + e.getMessage(), e);
        }
    }

    /** A request {Op, Th, Args...} in the open transaction. */
    ConfEObject request(String op, ConfEObject... args) throws NavuException {
        if (th == -1) {
            throw new NavuException("no transaction is open");
        }
        ConfEObject[] a = new ConfEObject[args.length + 1];
        a[0] = new ConfEInt(th);
        System.arraycopy(args, 0, a, 1, args.length);
        try {
            return ConfInternal.request(maapi.getSocket(), op, a);
        } catch (IOException | ConfException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }
}
