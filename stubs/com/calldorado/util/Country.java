// Stand-in for the caller-ID SDK's country record (ISO code of the user's country).
package com.calldorado.util;

public final class Country {
    private final String countryCode;

    public Country(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
