/*
 * Builds a contact card. prepareWithCompletion turns the component's properties into an ordered
 * list of maps, each with contactType, contactValue and contactTypeTitle, and also keeps separate
 * street and zip strings. htmlRepresentation then hands these, with the person's name, to the
 * contact template. The entries follow a fixed order: e-mail, telephone, mobile, on-site number,
 * website, maps, fax. Preparation must run first, since htmlRepresentation reads the fields it
 * fills.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class ContactLayout extends Layout {
    /**
     * Holds one map per contact property found in the latest preparation.
     */
    private ArrayList<LinkedTreeMap> elements;
    private String streetAndNumber;
    private String zipCode;

    public ContactLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {
        // Passes the component's uuid and parent directory with the fixed type label "Contact",
        // and name() reads the component's properties directly.
        return LayoutHtmlGenerationManager.contactTemplate(this.elements, mComponent.uuid, mComponent.parentDirectory(), "Contact", this.name(), this.streetAndNumber, this.zipCode, this.mContext);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        // A fresh list on each call, so repeated preparation does not duplicate entries.
        this.elements = new ArrayList<>();
        if (mComponent.properties != null) {

            LinkedTreeMap<String, String> element;
            if(mComponent.properties.containsKey("mailAddress")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "email");
                // Each value is stored through toString(), so non-string JSON values such as
                // numbers end up in their text form.
                element.put("contactValue", mComponent.properties.get("mailAddress").toString());
                element.put("contactTypeTitle", "E-mail");
                this.elements.add(element);
            }
            if (mComponent.properties.containsKey("telephone")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "phone");
                element.put("contactValue", mComponent.properties.get("telephone").toString());
                element.put("contactTypeTitle", "Telephone");
                this.elements.add(element);
            }
            if (mComponent.properties.containsKey("mobilePhone")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "phone");
                element.put("contactValue", mComponent.properties.get("mobilePhone").toString());
                element.put("contactTypeTitle", "Mobile Phone");
                this.elements.add(element);
            }
            if (mComponent.properties.containsKey("onSiteNumber")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "phone");
                element.put("contactValue", mComponent.properties.get("onSiteNumber").toString());
                element.put("contactTypeTitle", "On Site Number");
                this.elements.add(element);
            }
            if (mComponent.properties.containsKey("website")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "website");
                element.put("contactValue", mComponent.properties.get("website").toString());
                element.put("contactTypeTitle", "Website");
                this.elements.add(element);
            }
            // Only addressCompany starts a maps entry; street and zip values alone add nothing
            // here.
            if (mComponent.properties.containsKey("addressCompany")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "maps");

                // The maps value joins the company, street and zip values that are there with
                // ", ". The last two characters are then cut, e.g. "X, Y, " becomes "X, Y".
                String address = "";
                for (String key : new String[]{"addressCompany", "streetAndNumber", "zipCode"}) {
                    if (mComponent.properties.containsKey(key)) {
                        address += mComponent.properties.get(key) + ", ";
                    }
                }
                // Because addressCompany is present in this branch, the joined string always ends
                // with ", ", so cutting two characters stays in range.
                element.put("contactValue", address.substring(0, address.length() - 2));
                element.put("contactTypeTitle", "Maps");
                this.elements.add(element);
            }
            if (mComponent.properties.containsKey("fax")) {
                element = new LinkedTreeMap<>();
                element.put("contactType", "fax");
                element.put("contactValue", mComponent.properties.get("fax").toString());
                element.put("contactTypeTitle", "fax");
                this.elements.add(element);
            }
            // Once properties exist, an absent street or zip value becomes an empty string, not
            // null.
            this.streetAndNumber = mComponent.properties.containsKey("streetAndNumber") ?
                    mComponent.properties.get("streetAndNumber").toString() : "";
            this.zipCode = mComponent.properties.containsKey("zipCode") ?
                    mComponent.properties.get("zipCode").toString() : "";
        }

        // When properties exist, both strings are set above. They are null only when the component
        // has no properties and no earlier call set them, and only then is the card reported as
        // not prepared.
        if (this.elements.isEmpty() && this.streetAndNumber == null && this.zipCode == null) {
            layoutPreparationCallback.onComplete(false);
        } else {
            layoutPreparationCallback.onComplete(true);
        }
    }

    /**
     * Joins first and last name with a space, and a missing part becomes empty. For example, only
     * lastName "L" gives " L", and neither name gives a single space.
     */
    public String name() {
        String firstName = mComponent.properties.containsKey("firstName") ?
                mComponent.properties.get("firstName").toString() : "";
        String lastName = mComponent.properties.containsKey("lastName") ?
                mComponent.properties.get("lastName").toString() : "";
        return firstName + " " + lastName;
    }
}
