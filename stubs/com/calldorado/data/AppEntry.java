// Stand-in for the caller-ID SDK's entry of one app in the list peers share.
package com.calldorado.data;

public class AppEntry {

    private final String name;
    private final String value;

    public AppEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
