/*
 * Holds one delivery address as eight public string fields, filled once by the constructor and
 * read directly afterwards. Nothing here checks a value, so any field may be null or empty.
 */
package app.ecommerce.remote;

import java.io.Serializable;

/**
 * A delivery address. Serializable, because it travels between the address, billing and payment
 * screens.
 */
public class Address implements Serializable {
    public String id;
    public String name;
    public String mobileNumber;
    public String addressLine;
    public String city;
    public String district;
    public String state;
    public String pincode;

    /**
     * Arguments are assigned in declaration order, so swapping two strings in a call, such as city
     * and district, compiles and goes unnoticed.
     */
    public Address(String id, String name, String mobileNumber, String addressLine, String city, String district, String state, String pincode) {
        this.id = id;
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.addressLine = addressLine;
        this.city = city;
        this.district = district;
        this.state = state;
        this.pincode = pincode;
    }
}
