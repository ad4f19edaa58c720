// Small replacement for ksoap2 (not served by any registry here): only the members the app calls.
package org.ksoap2.serialization;

/** A named argument of a SOAP call; a null value is sent as an empty element. */
public class PropertyInfo {

    String name;
    Object value;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
