// Small replacement for ksoap2 (not served by any registry here): only the members the app calls.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/** A SOAP envelope: the request to send and, after a call, the result that was read. */
public abstract class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document (used by HttpTransportSE). */
    public abstract String requestXml() throws IOException;

    /** Reads the response document of the given HTTP status (used by HttpTransportSE). */
    public abstract void readResponse(int httpStatus, InputStream in) throws IOException;
}
