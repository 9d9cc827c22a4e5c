/*
 * Stand-in for the host's client library: the base of values, keys and tags.
 *
 * On the wire (see encode and decode) values are plain terms:
 *   ConfBuf           binary (UTF-8 text)          ConfBool        atom true | false
 *   ConfUInt16        integer                      ConfNoExists    atom noexists
 *   ConfList          list of encoded elements     ConfIPv4/IPv6   tuple of 4 bytes | 8 16-bit ints
 *   ConfEnumeration   {enum, Ordinal}              ConfBinary      {binary, Bytes}
 *   ConfDatetime      {datetime, Text}             ConfIdentityRef {identityref, <<"prefix:name">>}
 *   ConfObjectRef     {objectref, <<"/path">>}     ConfOID         {oid, <<"1.3.6">>}
 * and, inside keypath lists only, a ConfTag is a binary "prefix:tag" and a ConfKey a tuple of
 * encoded key values.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

public abstract class ConfObject {

    /** This object as a term, as listed in the class comment. */
    public abstract ConfEObject encode();

    /** A value term (as listed in the class comment) as a ConfValue. */
    public static ConfObject decode(ConfEObject term) throws ConfException {
        if (term instanceof ConfEBinary) {
            return new ConfBuf(((ConfEBinary) term).stringValue());
        }
        if (term instanceof ConfEAtom) {
            String a = ((ConfEAtom) term).atomValue();
            switch (a) {
                case "true":
                    return new ConfBool(true);
                case "false":
                    return new ConfBool(false);
                case "noexists":
                    return new ConfNoExists();
                default:
                    throw new ConfException("Cannot decode value " + term);
            }
        }
        if (term instanceof ConfELong) {
            long v = ((ConfELong) term).longValue();
            if (v < 0 || v > 0xffff) {
                throw new ConfException("Integer value out of range: " + v);
            }
            return new ConfUInt16((int) v);
        }
        if (term instanceof ConfEList) {
            ConfEObject[] t = ((ConfEList) term).elements();
            ConfObject[] elems = new ConfObject[t.length];
            for (int i = 0; i < t.length; i++) {
                elems[i] = decode(t[i]);
            }
            return new ConfList(elems);
        }
        if (term instanceof ConfETuple) {
            ConfETuple t = (ConfETuple) term;
            if (t.arity() == 2 && t.elementAt(0) instanceof ConfEAtom) {
                return decodeTagged(((ConfEAtom) t.elementAt(0)).atomValue(), t.elementAt(1));
            }
            if (allIntegers(t) && t.arity() == 4) {
                return new ConfIPv4(t);
            }
            if (allIntegers(t) && t.arity() == 8) {
                return new ConfIPv6(t);
            }
        }
        throw new ConfException("Cannot decode value " + term);
    }

    private static ConfObject decodeTagged(String tag, ConfEObject v) throws ConfException {
        if (tag.equals("enum") && v instanceof ConfELong) {
            return new ConfEnumeration(((ConfELong) v).intValue());
        }
        if (!(v instanceof ConfEBinary)) {
            throw new ConfException("Cannot decode value {" + tag + "," + v + "}");
        }
        ConfEBinary b = (ConfEBinary) v;
        switch (tag) {
            case "binary":
                return new ConfBinary(b.binaryValue());
            case "datetime":
                return ConfDatetime.getConfDatetime(b.stringValue());
            case "identityref":
                return new ConfIdentityRef(b.stringValue());
            case "objectref":
                return new ConfObjectRef(b.stringValue(), null);
            case "oid":
                return new ConfOID(b.stringValue());
            default:
                throw new ConfException("Cannot decode value {" + tag + "," + v + "}");
        }
    }

    private static boolean allIntegers(ConfETuple t) {
        for (ConfEObject e : t.elements()) {
            if (!(e instanceof ConfELong)) {
                return false;
            }
        }
        return true;
    }

    /** {Tag, Value} as a term. */
    static ConfETuple tagged(String tag, ConfEObject value) {
        return new ConfETuple(new ConfEObject[]{new ConfEAtom(tag), value});
    }
}
