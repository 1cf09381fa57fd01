package app.api;

import java.io.Serializable;

/**
 * The signed-in customer's profile, as CustomerLoader reads it from CUSTOMER_URL. Every field
 * starts as "" so a profile that is not loaded yet reads as empty.
 */
public class CustomerDetails implements Serializable {
    public String customerDisplayId = "";
    public String customerType = "";
    public String firstName = "";
    public String lastName = "";
    public String address = "";
    public String dateOfBirth = "";
    public String pincode = "";
    public String village = "";
    public String district = "";
    public String state = "";
    public String email = "";
    public String mobile = "";
    public String aadhaarNumber = "";
    public String panNumber = "";
    public String taluka = "";
    public String businessName = "";
    public String gstNumber = "";
    public String aadhaarFile = "";
    public String panFile = "";
    public String photoFile = "";
    public String kycStatus = "";
    public String aadhaarBackFile = "";
}
