/*
 * Holds one PAN application as 28 public string fields, with no logic of its own. The constructor
 * copies its 28 arguments into the fields in declaration order. Every value, including status,
 * dates and numbers, stays text, so callers compare or parse it themselves.
 */
package app.listeners.api;

import java.io.Serializable;

/**
 * One PAN application from panApplicationList, passed whole to PANApplication for editing.
 */
public class PanApplicationData implements Serializable {
    public String panNumber;
    /**
     * Text, not a number. Comparing it needs the text form of a value, e.g. "2" rather than the
     * Integer 2.
     */
    public String status;
    public String firstName;
    public String middleName;
    public String lastName;
    public String contactNumber;
    public String operatorName;
    /**
     * Kept as the text it was given; nothing here enforces a date format.
     */
    public String createdAt;
    public String applicationId;
    public String operatorId;
    public String fatherFirstName;
    public String fatherMiddleName;
    public String fatherLastName;
    /**
     * Also plain text, with no date parsing or validation at this point.
     */
    public String birthDate;
    public String plotNo;
    public String postOffice;
    public String policeStation;
    public String pincode;
    public String district;
    public String state;
    /**
     * Stored as given; no length or digit check happens here.
     */
    public String aadhaarNumber;
    public String emailId;
    public String aadhaarFront;
    public String aadhaarBack;
    public String signature;
    public String photo;
    public String remark;
    public String receipt;

    /**
     * All 28 parameters are Strings taken by position, so the compiler can't catch two swapped
     * arguments. A new field needs its parameter, its assignment and every call site changed in
     * the same position.
     */
    public PanApplicationData(String panNumber, String status, String firstName, String middleName, String lastName, String contactNumber, String operatorName, String createdAt, String applicationId, String operatorId, String fatherFirstName, String fatherMiddleName, String fatherLastName, String birthDate, String plotNo, String postOffice, String policeStation, String pincode, String district, String state, String aadhaarNumber, String emailId, String aadhaarFront, String aadhaarBack, String signature, String photo, String remark, String receipt) {
        this.panNumber = panNumber;
        this.status = status;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.contactNumber = contactNumber;
        this.operatorName = operatorName;
        this.createdAt = createdAt;
        this.applicationId = applicationId;
        this.operatorId = operatorId;
        this.fatherFirstName = fatherFirstName;
        this.fatherMiddleName = fatherMiddleName;
        this.fatherLastName = fatherLastName;
        this.birthDate = birthDate;
        this.plotNo = plotNo;
        this.postOffice = postOffice;
        this.policeStation = policeStation;
        this.pincode = pincode;
        this.district = district;
        this.state = state;
        this.aadhaarNumber = aadhaarNumber;
        this.emailId = emailId;
        this.aadhaarFront = aadhaarFront;
        this.aadhaarBack = aadhaarBack;
        this.signature = signature;
        this.photo = photo;
        this.remark = remark;
        this.receipt = receipt;
    }
}
