package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnetra.ncs.NcsCtlCommand;
import com.ralnetra.ncs.VmRun;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import org.junit.jupiter.api.Test;

/** LOAD_PACKAGE payloads that NcsMain's parseData refuses, sent as the host would. */
class LoadPackageErrorsTest {

    private static ConfETuple tuple(ConfEObject... e) {
        return new ConfETuple(e);
    }

    @Test
    void badPackageAndComponentNamesAreRefused() throws Exception {
        HostStandIn host = new HostStandIn(Store.load(), null);
        VmRun.Proc vm = VmRun.startVm(host.listen("127.0.0.1", 0));
        try {
            host.loaded.await();
            host.send(NcsCtlCommand.ADD_PACKAGES, new ConfEList());
            // The package name here is an atom, not a binary; the reply's second element is false
            // and its third is the message.
            ConfETuple r = host.send(NcsCtlCommand.LOAD_PACKAGE, tuple(new ConfEAtom("p")));
            assertEquals("false", r.elementAt(1).toString());
            assertEquals("Package name is undefinded", ((ConfEBinary) r.elementAt(2)).stringValue());

            // With a binary package name "p" this payload gets past the first check; the one
            // component tuple has the atom undefined third.
            r = host.send(NcsCtlCommand.LOAD_PACKAGE, tuple(new ConfEBinary("p"),
                    new ConfEList(new ConfEObject[]{tuple(new ConfEAtom("c"),
                            new ConfEAtom("application"), new ConfEAtom("undefined"),
                            new ConfEList(), new ConfEList())}),
                    new ConfEList()));
            assertEquals("Component name is undefined for package p",
                    ((ConfEBinary) r.elementAt(2)).stringValue());
        } finally {
            // Killing the VM in finally means a failed assertion leaves no process running.
            vm.process.destroyForcibly();
        }
    }
}
