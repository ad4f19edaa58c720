// Small replacement for ksoap2's org.kobjects Base64 (not served by any registry here): only the
// members the app calls.
package org.kobjects.base64;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
