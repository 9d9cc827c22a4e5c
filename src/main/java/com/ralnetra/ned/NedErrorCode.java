/*
 * Converts NED error codes between enum constants, the integer each one carries and the atom
 * string that names it. valueOf(int) searches the constants for a matching integer, and
 * toAtomString chooses an atom for each constant.
 */
package com.ralnetra.ned;

/**
 * Error codes
 */
public enum NedErrorCode {
    CONNECT_CONNECTION_REFUSED(1),
    CONNECT_TIMEOUT(2),
    CONNECT_BADKEY(4),
    CONNECT_HOSTUNREACH(5),
    CONNECT_HOST_KEY_REJECTED(6),
    CONNECT_BADAUTH(7),
    NED_EXTERNAL_ERROR(8),
    IN_USE(9),
    CONNECTION_GONE(10),
    /**
     * Shares the atom "kex_failed" with CONNECT_KEX_FAILED, so both encode the same way.
     */
    @Deprecated
    CONNECT_BAD_KEX_ALG(11),
    CONNECT_KEX_FAILED(12),
    NED_INTERNAL_ERROR(100);
    private int value;

    /**
     * constructor
     * @param value code
     */
    private NedErrorCode(int value) {
        this.value=value;
    }

    /**
     * get
     * @return code value
     */
    public int getValue() { return value; }

    /**
     * create NedErrorCode object to the corresponding error code value
     * @param i value
     * @return NedErrorCode object
     */
    public static NedErrorCode valueOf(int i){
        // Linear search over values(). For example, 7 returns CONNECT_BADAUTH, while 0 or 101
        // finds no match and reaches the throw.
        for(NedErrorCode op : NedErrorCode.values()){
            if(op.getValue() == i){
                return op;
            }else if(i == 3){
                return CONNECT_BADAUTH;
            }
        }
        throw new IllegalArgumentException("There is no error code with value: "
                                           + i +" in Enum: NedErrorCode");
    }

    /**
     * Convert to string
     * @return string
     */
    public String toAtomString() {
        String atom;
        // A constant without its own case falls to default and becomes "ned_internal_error".
        switch(this) {
        case CONNECT_CONNECTION_REFUSED:
            atom="econnrefused";
            break;
        case CONNECT_TIMEOUT:
            atom="timeout";
            break;
        case CONNECT_BADAUTH:
            atom="bad_auth";
            break;
        case CONNECT_BADKEY:
            atom="bad_public_key";
            break;
        case CONNECT_HOSTUNREACH:
            atom="ehostunreach";
            break;
        case CONNECT_HOST_KEY_REJECTED:
            atom="rejected";
            break;
        case NED_EXTERNAL_ERROR:
            atom="ned_external_error";
            break;
        case IN_USE:
            atom="in_use";
            break;
        case CONNECTION_GONE:
            atom="connection_gone";
            break;
        case CONNECT_BAD_KEX_ALG:   // Deprecated
            atom="kex_failed";
            break;
        case CONNECT_KEX_FAILED:
            atom="kex_failed";
            break;
        case NED_INTERNAL_ERROR:
            atom="ned_internal_error";
            break;
        default:
            atom="ned_internal_error";
        }
        return atom;
    }

}
