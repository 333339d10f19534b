/*
 * Maps one cached contact to a database row through ActiveAndroid. The public fields carry the
 * column annotations the library reads and writes, and the getters and setters expose the same two
 * strings.
 */
package com.taltafen.qredpacket.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * ActiveAndroid row of the local contacts cache: a name and a phone number read from the
 * device's contacts (table PhoneBookBean, "_id" as the primary key column).
 */
@Table(name = "PhoneBookBean", id = "_id")
public class PhoneBookBean extends Model {
    @Column(name = "DisplayName")
    public String displayName;
    @Column(name = "PhoneNumber")
    public String phoneNumber;

    /**
     * ActiveAndroid creates rows it loads from the table through this no-argument constructor.
     */
    public PhoneBookBean() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
