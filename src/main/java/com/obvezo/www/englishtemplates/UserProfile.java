package com.obvezo.www.englishtemplates;

/**
 * One saved user: the row id, the shown name, the username and the avatar as JPEG bytes.
 */
public class UserProfile {

    /**
     * The fields are set only in the constructor, and no setter exists.
     */
    private int id;
    private String profileName;
    private String username;
    private byte[] avi;

    public UserProfile(int id, String profileName, String username, byte[] avi) {
        this.id = id;
        this.profileName = profileName;
        this.username = username;
        this.avi = avi;
    }

    public int getId() {
        return id;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getUsername() {
        return username;
    }

    /**
     * This returns the stored array itself, not a copy, so changes made by a caller reach this
     * profile.
     */
    public byte[] getAvi() {
        return avi;
    }
}
