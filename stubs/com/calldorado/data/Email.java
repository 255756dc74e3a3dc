// Stand-in for the caller-ID SDK's search result e-mail address.
package com.calldorado.data;

public class Email {

    private String address;
    private String type;

    public void setAddress(String address) { this.address = address; }
    public String getAddress() { return address; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
}
