package com.ralnetra.ned;

public class NedException extends Exception {

    private static final long serialVersionUID = -577578103747674825L;

    /**
     * @deprecated use {@link NedErrorCode#CONNECT_CONNECTION_REFUSED}.
     */
    @Deprecated
    public static final int AUTH_ERROR = NedErrorCode.CONNECT_CONNECTION_REFUSED
            .getValue();

    /**
     * Code used when a constructor does not assign one; only the message-only constructor leaves
     * it in place.
     */
    private NedErrorCode code = NedErrorCode.NED_EXTERNAL_ERROR;

    /**
     * Constructs an exception with the specified error code and detail message.
     */
    public NedException(NedErrorCode aCode, String msg) {
        super(msg);
        this.code = aCode;
    }

    /**
     * Constructs an exception with the specified error code, detail message
     * and cause.
     */
    public NedException(NedErrorCode aCode, String msg, Throwable cause) {
        super(msg, cause);
        this.code = aCode;
    }

    /**
     * @return Error code
     */
    public NedErrorCode getNedErrorCode() {
        return code;
    }

    /**
     * @deprecated use {@link #NedException(NedErrorCode, String)}
     */
    @Deprecated
    public NedException(int id, String msg) {
        super(msg);
        // The int is mapped through NedErrorCode.valueOf, so the stored code is whatever that
        // lookup yields for the id.
        this.code = NedErrorCode.valueOf(id);
    }

    /**
     * @deprecated use {@link #NedException(NedErrorCode, String)}
     */
    @Deprecated
    public NedException(String msg) {
        super(msg);
    }

    /**
     * @deprecated use {@link #NedException(NedErrorCode, String, Throwable)}
     */
    @Deprecated
    public NedException(String msg, Throwable cause) {
        super(msg, cause);
        // This deprecated form always records CONNECT_CONNECTION_REFUSED, whatever the cause is.
        this.code = NedErrorCode.CONNECT_CONNECTION_REFUSED;
    }

    /**
     * @return Error code
     * @deprecated use {@link #getNedErrorCode()}
     */
    @Deprecated
    public int getErrorCode() {
        return code.getValue();
    }
}
