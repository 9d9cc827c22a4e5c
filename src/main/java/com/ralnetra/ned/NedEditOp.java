package com.ralnetra.ned;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Value setting class... just a struct basically
 */
public class NedEditOp {
    private static Logger LOGGER = LogManager.getLogger(NedEditOp.class);

    /**
     * These values match the atoms that the constructor decodes; toString() and callers compare
     * against them.
     */
    public static final int CREATED     = 0;
    public static final int DELETED     = 1;
    public static final int MOVED       = 2;
    public static final int MODIFIED    = 3;
    public static final int VALUE_SET   = 4;
    public static final int DEFAULT_SET = 5;
    public static final int ATTR_SET    = 6;
    public static final int ATTR_DEL    = 7;

    public static final int FIRST = 1;
    public static final int AFTER = 2;

    private int op;
    private ConfEList keypath;
    private ConfEObject value;
    /**
     * Public and mutable; setOpDone() and getOpDone() access the same flag.
     */
    public boolean op_done = false;

    /**
     * Decode the value of this operation and return it as a ConfObject.
     * For a moved operation the key of the destination is returned, if any.
     *
     * @return the decoded value, or null if it could not be decoded
     */
    public ConfObject getValue() {
        ConfObject decoded = null;
        try {
            // For a move the value is either the atom first or a tuple of (after, key); only the
            // tuple form has a key, so "first" decodes to null.
            if (op == MOVED) {
                if (value instanceof ConfETuple) {
                    ConfETuple tuple = (ConfETuple)value;
                    decoded = new ConfKey(tuple.elementAt(1));
                }
            } else {
                // Decode failures are logged and give null instead of throwing, so callers must
                // handle a null value.
                decoded = ConfObject.decode(value);
            }
        } catch (ConfException e) {
            LOGGER.error("Could not decode", e);
        }
        return decoded;
    }

    /**
     * Return move direction
     *
     * @return FIRST or AFTER, or -1 if this isn't a moved operation
     * @throws NedException
     *             - if the move operation is malformed.
     */
    public int getMoveDestination() throws NedException {
        int dir = -1;
        if (op != MOVED)
            return dir;
        // An atom other than first, or a tuple whose tag is not after, leaves dir at -1 and ends
        // in the exception below.
        if (value instanceof ConfEAtom) {
            if (((ConfEAtom)value).atomValue().equals("first"))
                dir = FIRST;
        } else {
            // Any value that is not an atom is assumed to be a tuple; another type fails here with
            // ClassCastException, not NedException.
            ConfETuple tuple = (ConfETuple)value;
            if (((ConfEAtom)tuple.elementAt(0)).atomValue().equals("after"))
                dir = AFTER;
        }
        if (dir != -1)
            return dir;
        throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                               "Bad move operation: " + value.toString());
    }

    /**
     * The following functions are internal type functions only.
     */
    public NedEditOp(ConfETuple et) {
        String op = ((ConfEAtom)et.elementAt(0)).atomValue();
        this.keypath = (ConfEList)et.elementAt(1);
        this.value = et.elementAt(2);
        // An unknown atom leaves op at 0, which reads as CREATED; new atoms must be added here.
        if (op.equals("created"))
            this.op = CREATED;
        else if (op.equals("deleted"))
            this.op = DELETED;
        else if (op.equals("moved"))
            this.op = MOVED;
        else if (op.equals("modified"))
            this.op = MODIFIED;
        else if (op.equals("value_set"))
            this.op = VALUE_SET;
        else if (op.equals("default_set"))
            this.op = DEFAULT_SET;
        else if (op.equals("attr_set"))
            this.op = ATTR_SET;
        else if (op.equals("attr_del"))
            this.op = ATTR_DEL;
    }

    /**
     * Method to get the operation of this edit
     *
     * @return the operation
     */
    public int getOperation() {
        return this.op;
    }

    /**
     * Method to mark the operation as done
     *
     */
    public void setOpDone() {
        this.op_done = true;
    }

    /**
     * method to get status for the operation if it was done
     *
     * @return true if the operation was marked as done
     */
    public boolean getOpDone() {
        return this.op_done;
    }

    /**
     * Method to get the keypath for this operation
     *
     * @return the keypath for the operation
     */
    public ConfPath getPath() {
        // Builds a new ConfPath on every call from the stored keypath list.
        return new ConfPath(keypath);
    }

    /**
     * Method to get the operation in a string
     *
     * @return operation in a string
     */
    @Override
    public String toString() {
        String s = "";
        switch (op) {
        case CREATED:
            s = "created ";
            break;
        case DELETED:
            s = "deleted ";
            break;
        case MOVED:
            s = "moved ";
            break;
        case MODIFIED:
            s = "modified ";
            break;
        case VALUE_SET:
            s = "set ";
            break;
        case DEFAULT_SET:
            s = "default set ";
            break;
        case ATTR_SET:
            s = "attr set ";
            break;
        case ATTR_DEL:
            s = "attr del ";
            break;
        default:
            break;
        }
        // An unknown op gives an empty prefix, so only the keypath is shown.
        return s + this.keypath;
    }
}
