/*
 * Checks that NcsJMXAuthenticator, pointed at the host process that VmRun starts, turns a wrong
 * password into a SecurityException whose cause carries the host's own refusal text.
 */
package com.ralnetra.ncs.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnetra.ncs.VmRun;

import org.junit.jupiter.api.Test;

/** The JMX login checks the user's password at the host. */
class NcsJMXAuthenticatorTest {

    @Test
    void wrongPasswordIsRefusedWithTheHostsReason() throws Exception {
        try (VmRun run = new VmRun()) {
            NcsJMXAuthenticator auth = new NcsJMXAuthenticator("127.0.0.1", run.port);
            SecurityException e = assertThrows(SecurityException.class,
                    () -> auth.authenticate(new String[]{"admin", "wrong"}));
            // The host's text is read from the cause; the SecurityException's own message is not
            // checked.
            assertEquals("Bad password", e.getCause().getMessage());
        }
    }
}
