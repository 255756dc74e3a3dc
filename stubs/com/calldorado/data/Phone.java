// Stand-in for the caller-ID SDK's search result phone number.
package com.calldorado.data;

public class Phone {

    private String number;
    private String type;

    public void setNumber(String number) { this.number = number; }
    public String getNumber() { return number; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
}
