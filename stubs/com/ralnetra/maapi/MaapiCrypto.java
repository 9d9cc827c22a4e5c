/*
 * Stand-in for the host's client library: decrypts the values that the host stores encrypted,
 * by asking the host on a Maapi socket.
 */
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.proto.ConfEBinary;

import java.io.IOException;

public class MaapiCrypto {
    private final Maapi maapi;

    public MaapiCrypto(Maapi maapi) {
        this.maapi = maapi;
    }

    /** The clear text of an encrypted value: {decrypt, Text} answers the text. */
    public String decrypt(String value) throws MaapiException {
        try {
            return ((ConfEBinary) ConfInternal.request(maapi.getSocket(), "decrypt",
                    new ConfEBinary(value))).stringValue();
        } catch (IOException | ConfException e) {
            throw new MaapiException("decrypt failed: " + e.getMessage(), e);
        }
    }
}
