/*
 * Models a paged news list that Gson fills from JSON and that can travel through an Android
 * Parcel, with the same outer shape as ContactListResponse: "@odata.context", "@odata.nextLink"
 * and a "value" list of ValueBean entries. Each entry holds one news item's title, icons, event,
 * place, contact and text fields, along with a local isLoader flag. Each CREATOR passes the Parcel
 * to the protected constructor, which reads the values in the order writeToParcel writes them.
 */
package com.zenvivio.support.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsListResponse implements Parcelable {


    @SerializedName("@odata.context")
    private String odataContext;
    @SerializedName("@odata.nextLink")
    private String odataNextLink;
    /**
     * Stays null until Gson or setValue assigns it, because the no-argument constructor creates no
     * list.
     */
    @SerializedName("value")
    private List<ValueBean> value;

    public NewsListResponse() {
    }

    /**
     * A fresh list is needed because readList adds elements to the given list, and the ValueBean
     * class loader lets the Parcel find ValueBean.CREATOR. A null list is written as -1, so it
     * reads back as an empty list.
     */
    protected NewsListResponse(Parcel in) {
        odataContext = in.readString();
        odataNextLink = in.readString();
        value = new ArrayList<>();
        in.readList(value, ValueBean.class.getClassLoader());
    }

    /**
     * Parcel needs this public static field to rebuild objects; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<NewsListResponse> CREATOR = new Creator<NewsListResponse>() {
        @Override
        public NewsListResponse createFromParcel(Parcel in) {
            return new NewsListResponse(in);
        }

        @Override
        public NewsListResponse[] newArray(int size) {
            return new NewsListResponse[size];
        }
    };

    public String getOdataContext() {
        return odataContext;
    }

    public void setOdataContext(String odataContext) {
        this.odataContext = odataContext;
    }

    public String getOdataNextLink() {
        return odataNextLink;
    }

    public void setOdataNextLink(String odataNextLink) {
        this.odataNextLink = odataNextLink;
    }

    /**
     * Returns the stored list itself and not a copy, so any change made through the result also
     * changes this response.
     */
    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused. writeList writes the element count and then each ValueBean with its class
     * name, which readList uses to rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(odataContext);
        dest.writeString(odataNextLink);
        dest.writeList(value);
    }

    public static class ValueBean implements Parcelable {

        @SerializedName("ID")
        private int ID;
        @SerializedName("Title")
        private String Title;
        @SerializedName("NewsIcon")
        private String NewsIcon;
        /**
         * The field keeps the JSON key's own spelling, "NewsBenner", and the annotation value must
         * match the server's key exactly.
         */
        @SerializedName("NewsBenner")
        private String NewsBenner;
        /**
         * The Java names drop the key suffixes, so NewsIconThumb1 reads "NewsIconThumb_1X" and
         * NewsIconThumb2 reads "NewsIconThumb_2X".
         */
        @SerializedName("NewsIconThumb_1X")
        private String NewsIconThumb1;
        @SerializedName("NewsIconThumb_2X")
        private String NewsIconThumb2;
        @SerializedName("EventName")
        private String EventName;
        @SerializedName("EventIcon")
        private String EventIcon;
        @SerializedName("EventDate")
        private String EventDate;
        @SerializedName("Content")
        private String Content;
        @SerializedName("Address")
        private String Address;
        /**
         * Latitude and Longitude are kept as strings, so any numeric use of them needs parsing
         * first.
         */
        @SerializedName("Latitude")
        private String Latitude;
        @SerializedName("Longitude")
        private String Longitude;
        /**
         * IsActive is a boolean here, but it is a String in NewsListDataResponse.
         */
        @SerializedName("IsActive")
        private boolean IsActive;
        @SerializedName("FullName")
        private String FullName;
        /**
         * ContactPersonID is a String, while ID in this class and in ContactListResponse.ValueBean
         * is an int.
         */
        @SerializedName("ContactPersonID")
        private String ContactPersonID;
        @SerializedName("ContactType")
        private String ContactType;
        @SerializedName("EmailAddress")
        private String EmailAddress;
        @SerializedName("ProfilePicture")
        private String ProfilePicture;
        @SerializedName("Description")
        private String Description;
        @SerializedName("OverviewText")
        private String OverviewText;
        private boolean isLoader;

        /**
         * Sets only isLoader; every other field keeps its default of 0, null or false.
         */
        public ValueBean(boolean isLoader) {
            this.isLoader = isLoader;
        }

        /**
         * Lets Gson and callers build an empty entry alongside the boolean constructor.
         */
        public ValueBean() {
        }

        /**
         * Reads 22 values in the order writeToParcel writes them. A field added, removed or moved
         * in only one of the two methods shifts every later value and misreads the parcel.
         */
        protected ValueBean(Parcel in) {
            ID = in.readInt();
            Title = in.readString();
            NewsIcon = in.readString();
            NewsBenner = in.readString();
            NewsIconThumb1 = in.readString();
            NewsIconThumb2 = in.readString();
            EventName = in.readString();
            EventIcon = in.readString();
            EventDate = in.readString();
            Content = in.readString();
            Address = in.readString();
            Latitude = in.readString();
            Longitude = in.readString();
            // The IsActive byte sits between the strings Longitude and FullName. Any nonzero byte
            // reads as true, and writeToParcel only writes 1 or 0.
            IsActive = in.readByte() != 0;
            FullName = in.readString();
            ContactPersonID = in.readString();
            ContactType = in.readString();
            EmailAddress = in.readString();
            ProfilePicture = in.readString();
            Description = in.readString();
            OverviewText = in.readString();
            // isLoader is read last because writeToParcel writes it last.
            isLoader = in.readByte() != 0;
        }

        public boolean isLoader() {
            return isLoader;
        }

        public void setLoader(boolean loader) {
            isLoader = loader;
        }

        public static final Creator<ValueBean> CREATOR = new Creator<ValueBean>() {
            @Override
            public ValueBean createFromParcel(Parcel in) {
                return new ValueBean(in);
            }

            @Override
            public ValueBean[] newArray(int size) {
                return new ValueBean[size];
            }
        };

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getNewsIcon() {
            return NewsIcon;
        }

        public void setNewsIcon(String NewsIcon) {
            this.NewsIcon = NewsIcon;
        }

        public String getNewsBenner() {
            return NewsBenner;
        }

        public void setNewsBenner(String newsBenner) {
            NewsBenner = newsBenner;
        }

        public String getNewsIconThumb1() {
            return NewsIconThumb1;
        }

        public void setNewsIconThumb1(String newsIconThumb1) {
            NewsIconThumb1 = newsIconThumb1;
        }

        public String getNewsIconThumb2() {
            return NewsIconThumb2;
        }

        public void setNewsIconThumb2(String newsIconThumb2) {
            NewsIconThumb2 = newsIconThumb2;
        }

        public String getEventName() {
            return EventName;
        }

        public void setEventName(String EventName) {
            this.EventName = EventName;
        }

        public String getEventIcon() {
            return EventIcon;
        }

        public void setEventIcon(String EventIcon) {
            this.EventIcon = EventIcon;
        }

        public String getEventDate() {
            return EventDate;
        }

        public void setEventDate(String EventDate) {
            this.EventDate = EventDate;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public void setIsActive(boolean IsActive) {
            this.IsActive = IsActive;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public String getContactPersonID() {
            return ContactPersonID;
        }

        public void setContactPersonID(String contactPersonID) {
            ContactPersonID = contactPersonID;
        }

        public String getContactType() {
            return ContactType;
        }

        public void setContactType(String contactType) {
            ContactType = contactType;
        }

        public String getEmailAddress() {
            return EmailAddress;
        }

        public void setEmailAddress(String EmailAddress) {
            this.EmailAddress = EmailAddress;
        }

        public String getProfilePicture() {
            return ProfilePicture;
        }

        public void setProfilePicture(String ProfilePicture) {
            this.ProfilePicture = ProfilePicture;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getOverviewText() {
            return OverviewText;
        }

        public void setOverviewText(String overviewText) {
            OverviewText = overviewText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the Parcel constructor field for field. For example, an active item writes
            // byte 1 right after the Longitude string and before FullName, then the remaining
            // strings, and then 1 or 0 for isLoader.
            dest.writeInt(ID);
            dest.writeString(Title);
            dest.writeString(NewsIcon);
            dest.writeString(NewsBenner);
            dest.writeString(NewsIconThumb1);
            dest.writeString(NewsIconThumb2);
            dest.writeString(EventName);
            dest.writeString(EventIcon);
            dest.writeString(EventDate);
            dest.writeString(Content);
            dest.writeString(Address);
            dest.writeString(Latitude);
            dest.writeString(Longitude);
            dest.writeByte((byte) (IsActive ? 1 : 0));
            dest.writeString(FullName);
            dest.writeString(ContactPersonID);
            dest.writeString(ContactType);
            dest.writeString(EmailAddress);
            dest.writeString(ProfilePicture);
            dest.writeString(Description);
            dest.writeString(OverviewText);
            dest.writeByte((byte) (isLoader ? 1 : 0));
        }


    }
}
