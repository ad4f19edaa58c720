// Small replacement for ksoap2 (not served by any registry here): only the members the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The method element of a request: a name in a namespace, with its arguments in order. */
public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        // Stores a copy; ksoap2 keeps the instance.
        PropertyInfo copy = new PropertyInfo();
        copy.name = propertyInfo.name;
        copy.value = propertyInfo.value;
        properties.add(copy);
        return this;
    }
}
