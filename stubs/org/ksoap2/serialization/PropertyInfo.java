// Stand-in for the ksoap2 library, which no registry here serves: only the members CallSoap calls.
package org.ksoap2.serialization;

/**
 * One named parameter of a SOAP request.
 */
public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
