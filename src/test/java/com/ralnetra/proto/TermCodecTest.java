package com.ralnetra.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TermCodecTest {

    private static ConfEObject roundTrip(ConfEObject t) throws Exception {
        return ConfEObject.decode(new ConfInputStream(t.encode()));
    }

    @Test
    void everyTermTypeRoundTrips() throws Exception {
        ConfETuple t = new ConfETuple(new ConfEObject[]{
                new ConfEAtom("ned_connect_cli"),
                new ConfEInt(7), new ConfELong(300), new ConfELong(-5),
                new ConfELong(1L << 40), new ConfELong(-(1L << 40)),
                new ConfEBinary("r\u00e9sum\u00e9"),
                new ConfEList(new ConfEObject[]{new ConfEAtom("a"), new ConfEList()}),
                new ConfEList()});
        assertEquals(t, roundTrip(t));
        assertTrue(((ConfETuple) roundTrip(t)).elementAt(1) instanceof ConfELong);
        assertEquals(1L << 40, ((ConfELong) ((ConfETuple) roundTrip(t)).elementAt(4)).longValue());
        assertEquals("r\u00e9sum\u00e9",
                ((ConfEBinary) ((ConfETuple) roundTrip(t)).elementAt(6)).stringValue());
    }

    @Test
    void booleansAreAtomsAndCharListsDecodeToChars() throws Exception {
        ConfEObject b = roundTrip(new ConfEBoolean(true));
        assertTrue(b instanceof ConfEAtom);
        assertEquals("true", ((ConfEAtom) b).atomValue());

        ConfEList chars = new ConfEList(new ConfEObject[]{
                new ConfEChar('o'), new ConfEChar('k')});
        ConfEList back = (ConfEList) roundTrip(chars);
        assertEquals('o', ((ConfEChar) back.elementAt(0)).charValue());
        assertEquals(2, back.arity());
    }

    @Test
    void truncatedTermIsRejected() {
        byte[] full = new ConfETuple(new ConfEObject[]{
                new ConfEAtom("ok"), new ConfEBinary("payload")}).encode();
        byte[] cut = Arrays.copyOf(full, full.length - 3);
        assertThrows(ConfEDecodeException.class,
                () -> ConfEObject.decode(new ConfInputStream(cut)));
    }

    @Test
    void unknownTagIsRejected() {
        assertThrows(ConfEDecodeException.class,
                () -> ConfEObject.decode(new ConfInputStream(new byte[]{(byte) 131, 1})));
    }
}
