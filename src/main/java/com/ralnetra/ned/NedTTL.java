package com.ralnetra.ned;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

/**
 * How long the statistics data under a path stays valid, as reported with
 * {@link NedWorker#showStatsPathResponse(NedTTL[])}.
 */
public class NedTTL {

    private ConfPath path;
    private int ttl;

    /**
     * @param path the statistics data path
     * @param ttl time to live in seconds
     */
    public NedTTL(ConfPath path, int ttl) {
        this.path = path;
        this.ttl = ttl;
    }

    /**
     * Get Erlang encoded form: {Path, TTL}, the path as text.
     * @return the encoded form
     */
    public ConfEObject encode() {
        // The path goes out as its text form, in a binary. A null path is not caught in the
        // constructor and only fails here, on toString.
        return new ConfETuple(new ConfEObject[] {
                new ConfEBinary(path.toString()),
                new ConfEInt(ttl)});
    }
}
