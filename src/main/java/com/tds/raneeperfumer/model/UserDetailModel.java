/*
 * Carries one user's account details as String fields (Email, FName, LName, Mobile, Home,
 * Password, SenderId, Sno, UserId and sts), each with one getter and one setter. Every field is
 * null until set, and getters return the stored value directly.
 */
package com.tds.raneeperfumer.model;

public class UserDetailModel extends BaseModel {
    private String Email;
    private String FName;
    private String Home;
    private String LName;
    private String Mobile;
    private String Password;
    private String SenderId;
    private String Sno;
    private String UserId;
    private String sts;

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getEmail() { return Email; }

    public String getFName() { return FName; }

    public String getHome() { return Home; }

    public String getLName() { return LName; }

    public String getMobile() { return Mobile; }

    public String getPassword() { return Password; }

    public String getSenderId() { return SenderId; }

    public String getSno() { return Sno; }

    public String getUserId() { return UserId; }

    /**
     * Setters assign the value as passed, with no trimming or format check on email or mobile, so
     * null or empty strings are kept.
     */
    public void setEmail(String value) { this.Email = value; }

    public void setFName(String value) { this.FName = value; }

    public void setHome(String value) { this.Home = value; }

    public void setLName(String value) { this.LName = value; }

    public void setMobile(String value) { this.Mobile = value; }

    public void setPassword(String value) { this.Password = value; }

    public void setSenderId(String value) { this.SenderId = value; }

    public void setSno(String value) { this.Sno = value; }

    public void setUserId(String value) { this.UserId = value; }
}
