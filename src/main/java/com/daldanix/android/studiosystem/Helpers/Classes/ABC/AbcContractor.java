/*
 * Holds a contractor's name, description and contact person details, each preset to a placeholder
 * text until it is set. The contact name is normalised to capitalised words when it is set, and
 * its first word can be read on its own.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.ABC;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Every field starts as "nie pobrano", like AbcTruck.
 */
public class AbcContractor {

    private String name = "nie pobrano";
    private String description = "nie pobrano";
    private String contactPersonName = "nie pobrano";
    private String contactPersonEmail = "nie pobrano";
    private String contactPersonPhone = "nie pobrano";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        // capitalizeFully lowercases each word and then capitalises its first letter, so ALPHA
        // BETA becomes Alpha Beta; null stays null.
        this.contactPersonName = WordUtils.capitalizeFully(contactPersonName);
    }

    /**
     * The text before the first space, as AbcTruck.getDriverFirstName.
     */
    public String getContactPersonFirstName() {
        // Examples: Alpha Beta gives Alpha, a single word is returned whole, and a name that
        // starts with a space gives an empty string.
        if(this.contactPersonName.contains(" ")){
            return this.contactPersonName.substring(0, this.contactPersonName.indexOf(' '));
        }else {
            return this.contactPersonName;
        }
    }

    public String getContactPersonEmail() {
        return contactPersonEmail;
    }

    public void setContactPersonEmail(String contactPersonEmail) {
        this.contactPersonEmail = contactPersonEmail;
    }

    public String getContactPersonPhone() {
        return contactPersonPhone;
    }

    public void setContactPersonPhone(String contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }
}
