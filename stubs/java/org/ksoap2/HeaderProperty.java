// Small replacement for ksoap2 (not served by any registry here): only the members the app calls.
package org.ksoap2;

/** One extra HTTP request header. */
public class HeaderProperty {

    final String key;
    final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
