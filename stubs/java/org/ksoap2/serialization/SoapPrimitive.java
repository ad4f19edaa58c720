// Small replacement for ksoap2 (not served by any registry here): only the members the app calls.
package org.ksoap2.serialization;

/** A text result; toString() gives the text. */
public class SoapPrimitive {

    private final String text;

    SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
