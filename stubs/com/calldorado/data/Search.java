// Stand-in for the caller-ID SDK's search result for one number: a server answer, or the contact
// found on the phone.
package com.calldorado.data;

import android.content.Context;

import app.calls.ServerSearchThread;

import com.calldorado.android.contact.ContactApi;

import java.util.ArrayList;
import java.util.List;

public class Search {

    private ArrayList<Item> items = new ArrayList<>();
    private Integer resultCode = 0;

    public static Search createEmpty() {
        return new Search();
    }

    /** The search for a number that is a phone contact: one contact item with the dialled number. */
    public static Search fromContact(Context context, String number, String rawNumber, boolean fromServer) {
        Item item = new Item();
        item.initDefaults();
        item.setContact(true);
        item.setType("contact");
        item.setName(ContactApi.getInstance().getContact(context, number));
        Phone phone = new Phone();
        phone.setNumber(rawNumber);
        item.getPhones().add(phone);
        Search search = new Search();
        search.items.add(item);
        return search;
    }

    /** Wakes the overlay updates waiting for this call's search. */
    public static void notifyContactSearch(Context context) {
        ServerSearchThread.publishResult();
    }

    public static Item getFirstItem(Search search) {
        return hasItems(search) ? search.items.get(0) : null;
    }

    public static boolean hasItems(Search search) {
        return search != null && !search.items.isEmpty();
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Integer getResponseCode() {
        return resultCode;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean isContact() {
        return hasItems(this) && items.get(0).isContact();
    }

    public String getContactName() {
        return isContact() ? items.get(0).getName() : null;
    }

    /** Nothing is known about the number: no server item and no contact. */
    public boolean isUnknownFromServer() {
        return items.isEmpty();
    }

    @Override
    public String toString() {
        return "Search{resultCode=" + resultCode + ", items=" + items + "}";
    }
}
