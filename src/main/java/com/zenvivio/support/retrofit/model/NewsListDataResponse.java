/*
 * Holds fourteen news and event values, all typed as String, which the constructor sets and the
 * getters read back. There are no setters and no Gson annotations, and the type is not Parcelable,
 * unlike the ValueBean types in NewsListResponse and ContactListResponse.
 */
package com.zenvivio.support.retrofit.model;

public class NewsListDataResponse {

    /**
     * The fields are package-private and not final, so code in the same package can still change
     * them after construction.
     */
    String ID;
    String Title;
    String NewsIcon;
    String EventName;
    String EventIcon;
    String EventDate;
    String Content;
    String Address;
    String Latitude;
    String Longitude;
    /**
     * Stored as text here, while the IsActive field in the Parcelable models is a boolean.
     */
    String IsActive;
    String FullName;
    String EmailAddress;
    String ProfilePicture;

    /**
     * All fourteen parameters are Strings given by position, so swapping two of them, for example
     * latitude and longitude, still compiles and silently stores each value in the wrong field.
     */
    public NewsListDataResponse(String ID, String title, String newsIcon, String eventName, String eventIcon, String eventDate, String content, String address, String latitude, String longitude, String isActive, String fullName, String emailAddress, String profilePicture) {
        this.ID = ID;
        Title = title;
        NewsIcon = newsIcon;
        EventName = eventName;
        EventIcon = eventIcon;
        EventDate = eventDate;
        Content = content;
        Address = address;
        Latitude = latitude;
        Longitude = longitude;
        IsActive = isActive;
        FullName = fullName;
        EmailAddress = emailAddress;
        ProfilePicture = profilePicture;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getNewsIcon() {
        return NewsIcon;
    }

    public String getEventName() {
        return EventName;
    }

    public String getEventIcon() {
        return EventIcon;
    }

    public String getEventDate() {
        return EventDate;
    }

    public String getContent() {
        return Content;
    }

    public String getAddress() {
        return Address;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getIsActive() {
        return IsActive;
    }

    public String getFullName() {
        return FullName;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }
}
