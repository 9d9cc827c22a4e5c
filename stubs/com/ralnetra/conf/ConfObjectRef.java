/*
 * Stand-in for the host's client library: an instance-identifier value; its text is the path.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

public class ConfObjectRef extends ConfValue {
    private final ConfPath path;

    public ConfObjectRef(ConfPath path) {
        this.path = path;
    }

    /**
     * From keypath text; text that is not a keypath fails. The mount id is accepted for the
     * signature: the stand-in has no mounted schemas.
     */
    public ConfObjectRef(String path, MountIdInterface mountId) throws ConfException {
        this.path = new ConfPath(ConfPath.parseKP(path));
    }

    @Override
    public ConfEObject encode() {
        return tagged("objectref", new ConfEBinary(path.toString()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfObjectRef && ((ConfObjectRef) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
