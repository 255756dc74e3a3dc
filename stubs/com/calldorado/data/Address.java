// Stand-in for the caller-ID SDK's search result postal address.
package com.calldorado.data;

public class Address {

    private String city, street, streetNumber, zip, country, countryCode;

    public void setCity(String city) { this.city = city; }
    public String getCity() { return city; }
    public void setStreet(String street) { this.street = street; }
    public String getStreet() { return street; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
    public String getStreetNumber() { return streetNumber; }
    public void setZip(String zip) { this.zip = zip; }
    public String getZip() { return zip; }
    public void setCountry(String country) { this.country = country; }
    public String getCountry() { return country; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getCountryCode() { return countryCode; }
}
