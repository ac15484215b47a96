/*
 * Turns the properties map of a contact-style ContentNode into display rows and a heading.
 * parseExpChildItem walks the map's keys and makes each recognized contact field into a
 * MapsAndServicesHolderItem. Its type tags the row as email, phone, website, fax, map, text or
 * download, and its labels come from the given Context's string resources. titleFromProperties
 * separately picks one heading from name, position or company fields. Both work only on the map
 * passed in and keep no state.
 */
package com.renvivel.forum.androidapp.Common.Managers;

import android.content.Context;

import com.renvivel.forum.androidapp.Controllers.Common.Holders.MapsAndServicesHolderItem;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.R;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

public class MapsAndServicesManager {

    private final static String TAG = "___MapsAndServicesManager";

    /**
     * Property keys that the loop in parseExpChildItem compares against. titleFromProperties reads
     * the same key names as string literals.
     */
    private static final String AddressCompany = "addressCompany";
    private static final String TitlePosition = "titlePosition";
    private static final String MobilePhone = "mobilePhone";
    private static final String MailAddress = "mailAddress";
    private static final String OnSiteNumber = "onSiteNumber";
    private static final String Website = "website";
    private static final String Fax = "fax";
    private static final String Telephone = "telephone";
    private static final String StreetAndNumber = "streetAndNumber";
    private static final String RoomNumber = "roomNumber";
    private static final String ZipCode = "zipCode";
    private static final String FirstName = "firstName";
    private static final String LastName = "lastName";
    private static final String Text = "text";
    private static final String Link = "link";

    /**
     * Builds one row per recognized key, so a node with only "mailAddress" and "fax" yields two
     * rows. A node whose properties are null yields an empty list rather than null.
     */
    public static ArrayList<MapsAndServicesHolderItem> parseExpChildItem(Context context, ContentNode mContentNode) {

        LinkedTreeMap properties = mContentNode.properties;
        ArrayList<MapsAndServicesHolderItem> childes = new ArrayList<>();

        if (properties != null) {
            // Gson's LinkedTreeMap iterates in insertion order, so rows follow the order the
            // fields had in the parsed JSON.
            Set<String> keys = properties.keySet();

            for (String key : keys) {
                MapsAndServicesHolderItem child = new MapsAndServicesHolderItem();

                boolean add = false;

                // Contact fields get a localized label as title and the raw value as subtitle. The
                // type tags how the row is presented.
                if (key.equals(MailAddress)) {
                    child.mTitle = context.getString(R.string.E_mail);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.EMAIL;
                    add = true;
                } else  if (key.equals(MobilePhone)) {
                    // The mobile, on-site and plain telephone keys all produce PHONE rows and
                    // differ only in their label.
                    child.mTitle = context.getString(R.string.mobile_number);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.PHONE;
                    add = true;
                } else if (key.equals(OnSiteNumber)) {
                    child.mTitle = context.getString(R.string.on_site_number);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.PHONE;
                    add = true;
                } else  if (key.equals(Website)) {
                    child.mTitle = context.getString(R.string.website);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.WEBSITE;
                    add = true;
                } else if (key.equals(Fax)) {
                    child.mTitle = context.getString(R.string.fax);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.FAX;
                    add = true;
                } else  if (key.equals(StreetAndNumber)) {
                    // The address row is labelled with an open-in-maps prompt instead of a field
                    // name, and the street goes in the subtitle.
                    child.mTitle = context.getString(R.string.click_to_open_in_maps);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.MAP;
                    add = true;
                } else if (key.equals(RoomNumber)) {
                    // Room numbers show their bare value as the title of a text row with an empty
                    // subtitle.
                    child.mTitle = properties.get(key).toString();
                    child.mSubTitle = "";
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.TEXT;
                    add = true;
                } else if (key.equals(Link)) {
                    if (properties.containsKey("linkTitle")) {
                        String title = properties.get("linkTitle").toString();
                        // An empty link title falls back to the localized download button text.
                        if (title.isEmpty()) {
                            title = context.getString(R.string.download_btn_text);
                        }
                        child.mTitle = title;

                        if (properties.containsKey("link") && properties.get("link") instanceof LinkedTreeMap) {
                            // The nested "link" value is joined directly onto a fixed site root,
                            // with no separator added.
                            String pdfLink = "http://www.renvivel.com" + ((LinkedTreeMap)properties.get("link")).get("link").toString();
                            // Bytes to KB with up to two decimals, e.g. 1536 gives "1.5" and 2048
                            // gives "2". A numeric fileSize arrives as a double such as 1536.0.
                            String pdfSize = new DecimalFormat("#.##").format((int) Double.parseDouble(((LinkedTreeMap) properties.get("link")).get("fileSize").toString()) / 1024.0d);

                            child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.DOWNLOAD;
                            child.mLink = pdfLink;
                            // The owning node's uuid is stored with the URL and size, so the
                            // download row can refer back to its node.
                            child.mUuid = mContentNode.uuid;
                            child.mSize = pdfSize;

                            add = true;
                        }
                    }
                } else  if (key.equals(Text) || key.equals(ZipCode) || key.equals(FirstName) || key.equals(LastName)) {
                    child.mTitle = properties.get(key).toString();
                    child.mSubTitle = "";
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.TEXT;
                    add = true;
                }
                else if (key.equals(Telephone)) {
                    child.mTitle = context.getString(R.string.telephone);
                    child.mSubTitle = properties.get(key).toString();
                    child.mType = MapsAndServicesHolderItem.HolderItemAdapterMapsAndServicesTypes.PHONE;
                    add = true;
                }

                // Keys not matched above, such as "linkTitle", "titlePosition" and
                // "addressCompany", leave add false and produce no row.
                if (add) {
                    childes.add(child);
                }
            }
        }
        return childes;
    }

    /**
     * Picks a single heading by priority: both names joined by a space, else whichever name
     * exists, else titlePosition, else addressCompany, else an empty string. For example,
     * {firstName: "A", lastName: "B", addressCompany: "C"} gives "A B".
     */
    public static String titleFromProperties(LinkedTreeMap properties) {
        String title = "";
        if (properties.containsKey("firstName") && properties.containsKey("lastName")) {
            title = properties.get("firstName") + " " + properties.get("lastName");
        } else if (properties.containsKey("firstName")) {
            title = properties.get("firstName").toString();
        } else if (properties.containsKey("lastName")) {
            title = properties.get("lastName").toString();
        } else if (properties.containsKey("titlePosition")) {
            title = properties.get("titlePosition").toString();
        } else if (properties.containsKey("addressCompany")) {
            title = properties.get("addressCompany").toString();
        }
        return title;
    }
}
