/*
 * Holds a postal address as five string components keyed by the Component enum. It is built either
 * directly or from an android.location.Address through parse, and getComponent reads the values
 * back.
 */
package com.draletor.teccommon;

import android.location.Address;

import java.util.HashMap;
import java.util.Map;

public class TECAddress {

    public enum Component {
        ADDRESS_1, ADDRESS_2, CITY, STATE, ZIP
    }

    private final Map<Component, String> mComponents = new HashMap<>();

    public TECAddress(String address1, String address2, String city, String state, String zip) {
        mComponents.put(Component.ADDRESS_1, address1);
        mComponents.put(Component.ADDRESS_2, address2);
        mComponents.put(Component.CITY, city);
        mComponents.put(Component.STATE, state);
        mComponents.put(Component.ZIP, zip);
    }

    public static TECAddress parse(Address address) {
        String address1;
        // With a street number, address1 joins it to the street name with a space, e.g. "12" and
        // "Main St" give "12 Main St"; otherwise the street name alone is used.
        if (address.getSubThoroughfare() != null) {
            address1 = address.getSubThoroughfare() + " " + address.getThoroughfare();
        } else {
            address1 = address.getThoroughfare();
        }
        String city = address.getLocality();
        String state = address.getAdminArea();
        String zip = address.getPostalCode();
        // ADDRESS_2 is always null for parsed addresses.
        return new TECAddress(address1, null, city, state, zip);
    }

    public String getComponent(Component component) {
        // Returns null both for a component stored as null and for a null key.
        return mComponents.get(component);
    }
}
