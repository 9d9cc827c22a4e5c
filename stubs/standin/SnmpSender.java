/*
 * The device stand-in's SNMP notification sender (snmp4j): a linkDown notification sent from the
 * device's address as a v2c trap, as a v2c inform (which waits for its acknowledgement) or as a
 * v3 trap from a USM user whose auth is SHA and priv AES. The device stand-in's console runs it
 * (command), and so does its own main:
 *   java [-Dfrom=ADDRESS] standin.SnmpSender trap|inform HOST PORT
 *   java [-Dfrom=ADDRESS] standin.SnmpSender v3 HOST PORT USER AUTH-PASSWORD PRIV-PASSWORD
 * ADDRESS, the address it sends from, defaults to 127.0.0.1.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpSender {
    /** linkDown, and the index of the interface that went down. */
    static final OID LINK_DOWN = new OID("1.3.6.1.6.3.1.1.5.3");
    static final OID IF_INDEX = new OID("1.3.6.1.2.1.2.2.1.1.1");
    private static final long STARTED = System.currentTimeMillis();

    public static void main(String[] args) {
        String out = command(System.getProperty("from", "127.0.0.1"), String.join(" ", args));
        System.out.println(out != null ? out : "usage: trap|inform HOST PORT"
                + " | v3 HOST PORT USER AUTH-PASSWORD PRIV-PASSWORD");
    }

    /**
     * A console command: "trap HOST PORT", "inform HOST PORT" or "v3 HOST PORT USER AUTH-PASSWORD
     * PRIV-PASSWORD", sent from the address from. Returns what to print ("error: ..." when it
     * cannot be sent), or null when the line is none of these.
     */
    public static String command(String from, String line) {
        String[] w = line.trim().split("\\s+");
        boolean v3 = w[0].equals("v3");
        if (!(w[0].equals("trap") || w[0].equals("inform") || v3) || w.length != (v3 ? 6 : 3)) {
            return null;
        }
        try {
            return send(from, w, v3);
        } catch (IOException | RuntimeException e) {
            return "error: " + e;
        }
    }

    private static String send(String from, String[] w, boolean v3) throws IOException {
        UdpAddress to = new UdpAddress(InetAddress.getByName(w[1]), Integer.parseInt(w[2]));
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
                new UdpAddress(InetAddress.getByName(from), 0));
        Snmp snmp = new Snmp(transport);
        try {
            transport.listen();
            PDU pdu = v3 ? new ScopedPDU() : new PDU();
            pdu.setType(w[0].equals("inform") ? PDU.INFORM : PDU.TRAP);
            pdu.add(new VariableBinding(SnmpConstants.sysUpTime,
                    new TimeTicks((System.currentTimeMillis() - STARTED) / 10)));
            pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, LINK_DOWN));
            pdu.add(new VariableBinding(IF_INDEX, new Integer32(1)));
            Target<UdpAddress> target = v3 ? v3Target(snmp, to, w[3], w[4], w[5])
                    : new CommunityTarget<>(to, new OctetString("public"));
            if (!v3) {
                target.setVersion(SnmpConstants.version2c);
            }
            target.setTimeout(2000);
            target.setRetries(1);
            ResponseEvent<UdpAddress> ev = snmp.send(pdu, target);
            if (pdu.getType() != PDU.INFORM) {
                return w[0] + " sent from " + from + " to " + to;
            }
            return ev.getResponse() == null ? "inform not acknowledged by " + to
                    : "inform acknowledged by " + ev.getPeerAddress() + ": "
                    + PDU.getTypeString(ev.getResponse().getType());
        } finally {
            snmp.close();
        }
    }

    /**
     * A v3 target for a user with SHA and AES (authPriv), the sender being the authoritative
     * engine of its traps. snmp4j 3.8 registers no SHA-1 (its defaults start at the SHA-2 HMACs,
     * and with AES and DES privacy), so AuthSHA is added here.
     */
    private static Target<UdpAddress> v3Target(Snmp snmp, UdpAddress to, String user,
                                                String authPassword, String privPassword) {
        SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
        MPv3 mp = (MPv3) snmp.getMessageProcessingModel(MPv3.ID);
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(mp.getLocalEngineID()),
                0);
        SecurityModels.getInstance().addSecurityModel(usm);
        usm.addUser(new OctetString(user), new UsmUser(new OctetString(user), AuthSHA.ID,
                new OctetString(authPassword), PrivAES128.ID, new OctetString(privPassword)));
        UserTarget<UdpAddress> target = new UserTarget<>();
        target.setAddress(to);
        target.setVersion(SnmpConstants.version3);
        target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
        target.setSecurityName(new OctetString(user));
        return target;
    }
}
