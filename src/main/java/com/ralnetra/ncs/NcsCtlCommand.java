package com.ralnetra.ncs;

import com.ralnetra.conf.ConfInternal;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEBoolean;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.IOException;
import java.net.Socket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One request read from the ncs ctl socket; the command codes below are what the peer sends, and
 * code 5 is not defined.
 */
public class NcsCtlCommand {

    public static final int RERUN = 1;
    public static final int SELFTEST = 2;
    public static final int STOP_VM = 3;
    public static final int STATUS = 4;
    public static final int RELOAD_SCHEMA = 6;
    public static final int UNLOAD_PACKAGE = 7;
    public static final int LOAD_SHARED_JARS = 8;
    public static final int LOAD_PACKAGE = 9;
    public static final int DONE_LOADING = 10;
    public static final int REDEPLOY_PACKAGE = 11;
    public static final int INSTANTIATE_COMPONENT = 12;
    public static final int INIT_JVM = 13;
    public static final int UNLOAD_ALL = 14;
    public static final int CLEAR_MOUNT_ID_CACHE = 15;
    public static final int ADD_PACKAGES = 16;

    /**
     * Command-specific payload, passed on untyped.
     */
    public ConfEObject data;
    public int command;
    public int requestId;
    private Socket socket;
    private static Logger LOGGER =
            LogManager.getLogger(NcsCtlCommand.class);


    /**
     * Create a new NcsCtlCommand from the parameters received on
     * the ncs ctl socket.
     *
     * @param t      a tuple (command,requestId,data)
     * @param socket the socket that parameter came from, such that
     *               we can write the reply on
     */
    public NcsCtlCommand(ConfETuple t, Socket socket) {
        this.socket = socket;
        // Expects a tuple (command, requestId, data) with ConfELong in the first two slots; any
        // other shape throws ClassCastException.
        this.command = (int) ((ConfELong) t.elementAt(0)).longValue();
        this.requestId = (int) ((ConfELong) t.elementAt(1)).longValue();
        this.data = t.elementAt(2);
    }

    /**
     * Write a reply to the command to the socket that the command
     * came from
     *
     * @param b   true if the command succeeded, false if it did not
     * @param str text describing the reason why the command did not
     *            succeed (only used when b=false, but should be '' if b=true)
     */
    public void reply(boolean b, String str) throws IOException {
        // Null text is sent as an empty binary so the reply tuple always has three elements.
        if (str == null) {
            str = "";
        }
        ConfETuple r =
                new ConfETuple(new ConfEObject[]{
                        new ConfEInt(requestId),
                        new ConfEBoolean(b),
                        new ConfEBinary(str.getBytes())});
        // Every reply echoes requestId so the peer can pair it with its request.
        ConfInternal.termWrite(socket, r);
    }

    /**
     * Write a reply to the command to the socket that the command
     * came from
     *
     * @param b   true if the command succeeded, false if it did not
     * @param obj represents either the data or an error string
     */
    public void reply(boolean b, ConfETuple obj) throws IOException {
        ConfETuple r = new ConfETuple(new ConfEObject[]{new ConfEInt(requestId),
                new ConfEBoolean(b),
                obj});
        ConfInternal.termWrite(socket, r);
    }

    /**
     * Returns a string naming this command
     */
    public String getCommandString() {
        String cmdString;
        switch (command) {
            case RERUN:
                cmdString = "RERUN";
                break;
            case SELFTEST:
                cmdString = "SELFTEST";
                break;
            case STOP_VM:
                cmdString = "STOP_VM";
                break;
            case STATUS:
                cmdString = "STATUS";
                break;
            case RELOAD_SCHEMA:
                cmdString = "RELOAD_SCHEMA";
                break;
            case UNLOAD_PACKAGE:
                cmdString = "UNLOAD_PACKAGE";
                break;
            case LOAD_SHARED_JARS:
                cmdString = "LOAD_SHARED_JARS";
                break;
            case LOAD_PACKAGE:
                cmdString = "LOAD_PACKAGE";
                break;
            case DONE_LOADING:
                cmdString = "DONE_LOADING";
                break;
            case REDEPLOY_PACKAGE:
                cmdString = "REDEPLOY_PACKAGE";
                break;
            case INSTANTIATE_COMPONENT:
                cmdString = "INSTANTIATE_COMPONENT";
                break;
            case INIT_JVM:
                cmdString = "INIT_JVM";
                break;
            case UNLOAD_ALL:
                cmdString = "UNLOAD_ALL";
                break;
            case CLEAR_MOUNT_ID_CACHE:
                cmdString = "CLEAR_MOUNT_ID_CACHE";
                break;
            case ADD_PACKAGES:
                cmdString = "ADD_PACKAGES";
                break;
            default:
                // Unmapped codes still yield a readable name, e.g. 5 gives "UNKNOWN 5".
                cmdString = "UNKNOWN " + command;
        }
        return cmdString;
    }

    public String toString() {
        String s = getCommandString();
        return s + "(" + data + ")";
    }
}
