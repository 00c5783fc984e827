/*
 * Read-only apart from pictureUrl: every other field is filled when the object is deserialised,
 * and an id missing from the data stays 0.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * A user of the app (guardian): the logged-in user, or a senior's guardians.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String ticket;
    private String nickName;
    private String gender;
    private String pictureUrl;
    private String firstName;
    private String lastName;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getTicket() { return ticket; }
    public String getNickName() { return nickName; }
    public String getGender() { return gender; }
    public String getPictureUrl() { return pictureUrl; }
    /**
     * The only setter; it changes this object in place, so any screen holding the same instance
     * sees the new address.
     */
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
}
