// Stand-in for the caller-ID SDK's ad targeting values.
package com.calldorado.data;

public class TargetingInfo {

    public final String age;
    public final String gender;

    public TargetingInfo(String age, String gender) {
        this.age = age;
        this.gender = gender;
    }
}
