package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

/**
 * 就诊人信息（参保查询）
 */
public class PatientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String birthDate;
    private String department;
    private String doctorName;
    private String gender;
    private String idNumber;
    private String insuranceNo;
    private String insuranceType;
    private String patientName;
    private String phone;
    private String wardNo;

    public String getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getDepartment() {
        return department;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPhone() {
        return phone;
    }

    public String getWardNo() {
        return wardNo;
    }

}
