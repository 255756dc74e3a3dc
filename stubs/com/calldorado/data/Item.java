// Stand-in for the caller-ID SDK's search result entry (a business, a person or a contact).
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class Item {

    private String id, type, source, name;
    private boolean business, verified, contact;
    private ArrayList<Url> urls;
    private ArrayList<String> categories;
    private ArrayList<Address> addresses;
    private ArrayList<Phone> phones;
    private ArrayList<Email> emails;

    public void initDefaults() {
        urls = new ArrayList<>();
        categories = new ArrayList<>();
        addresses = new ArrayList<>();
        phones = new ArrayList<>();
        emails = new ArrayList<>();
    }

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setSource(String source) { this.source = source; }
    public String getSource() { return source; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setBusiness(boolean business) { this.business = business; }
    public boolean isBusiness() { return business; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public boolean isVerified() { return verified; }
    public void setContact(boolean contact) { this.contact = contact; }
    public boolean isContact() { return contact; }
    public void setUrls(ArrayList<Url> urls) { this.urls = urls; }
    public List<Url> getUrls() { return urls; }
    public void setCategories(ArrayList<String> categories) { this.categories = categories; }
    public List<String> getCategories() { return categories; }
    public void setAddresses(ArrayList<Address> addresses) { this.addresses = addresses; }
    public List<Address> getAddresses() { return addresses; }
    public void setPhones(ArrayList<Phone> phones) { this.phones = phones; }
    public List<Phone> getPhones() { return phones; }
    public void setEmails(ArrayList<Email> emails) { this.emails = emails; }
    public List<Email> getEmails() { return emails; }

    @Override
    public String toString() {
        return "Item{" + name + ", " + type + (contact ? ", contact" : "") + "}";
    }
}
