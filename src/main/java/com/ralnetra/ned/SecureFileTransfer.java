package com.ralnetra.ned;

import java.io.IOException;

/**
 * File transfer to and from a device (SFTP or SCP), with the file's content held in memory.
 */
public interface SecureFileTransfer {

    /**
     * @param file remote file name
     * @return the file's content
     * @throws IOException ...
     */
    String get(String file) throws IOException;

    /**
     * @param content the file's content
     * @param file remote file name
     * @param mode file permissions, e.g. 0644
     * @throws IOException ...
     */
    void put(String content, String file, int mode) throws IOException;
}
