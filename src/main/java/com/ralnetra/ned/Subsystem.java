package com.ralnetra.ned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SSH subsystem (e.g. "netconf") opened with {@link SSHClient#createSubsystem(String)}.
 */
public interface Subsystem {

    /**
     * @return what the device sends
     */
    InputStream getInputStream();

    /**
     * @return where to write to the device
     */
    OutputStream getOutputStream();

    boolean isOpen();

    /**
     * @return true when the device has no more to send
     */
    boolean isEof();

    /**
     * SSHClient.close also ends every subsystem opened on its connection.
     */
    void close() throws IOException;
}
