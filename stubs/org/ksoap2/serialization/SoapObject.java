// Stand-in for the ksoap2 library, which no registry here serves: only the members CallSoap calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The request element: a method name in a namespace with its parameters in order.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }
}
