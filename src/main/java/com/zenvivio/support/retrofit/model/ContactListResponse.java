/*
 * Models a paged contact list that Gson fills from JSON and that can also travel through an
 * Android Parcel. The outer object holds the "@odata.context" and "@odata.nextLink" strings and a
 * list of ValueBean entries, each of which holds one contact and a local isLoader flag. Each
 * CREATOR passes a Parcel to the matching protected constructor, which must read the values in the
 * same order that writeToParcel writes them.
 */
package com.zenvivio.support.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactListResponse implements Parcelable {


    @SerializedName("@odata.context")
    private String odataContext;
    @SerializedName("@odata.nextLink")
    private String odataNextLink;
    /**
     * Null until Gson or setValue assigns it, because the no-argument constructor does not create
     * a list.
     */
    @SerializedName("value")
    private List<ValueBean> value;

    /**
     * Gson uses this constructor, so every field starts as null.
     */
    public ContactListResponse() {
    }

    /**
     * A new list is created first because readList adds elements to the list it is given. The
     * ValueBean class loader lets the Parcel find ValueBean.CREATOR for each element. Because
     * writeList writes -1 for a null list, a null list written here comes back as an empty list.
     */
    protected ContactListResponse(Parcel in) {
        odataContext = in.readString();
        odataNextLink = in.readString();
        value = new ArrayList<>();
        in.readList(value, ValueBean.class.getClassLoader());
    }

    /**
     * Parcel looks up this public static CREATOR field to rebuild objects; newArray only allocates
     * an array whose slots are all null.
     */
    public static final Creator<ContactListResponse> CREATOR = new Creator<ContactListResponse>() {
        @Override
        public ContactListResponse createFromParcel(Parcel in) {
            return new ContactListResponse(in);
        }

        @Override
        public ContactListResponse[] newArray(int size) {
            return new ContactListResponse[size];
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

    public void setOdataNextLink(final String odataNextLink) {
        this.odataNextLink = odataNextLink;
    }

    /**
     * Returns the stored list itself, so any change made through the result also changes this
     * response.
     */
    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(final List<ValueBean> value) {
        this.value = value;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used here. writeList writes the element count and then writes each ValueBean
     * with its class name, so readList can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(odataContext);
        dest.writeString(odataNextLink);
        dest.writeList(value);
    }

    public static class ValueBean implements Parcelable {

        /**
         * A missing "ID" key leaves 0 here, the same as in AddedByID and UpdatedByID, and that 0
         * cannot be told apart from a real 0.
         */
        @SerializedName("ID")
        private int ID;
        @SerializedName("Name")
        private String Name;
        @SerializedName("Designation")
        private String Designation;
        @SerializedName("EmailAddress")
        private String EmailAddress;
        @SerializedName("PhoneNumber")
        private String PhoneNumber;
        @SerializedName("ProfilePicture")
        private String ProfilePicture;
        @SerializedName("ProfilePicturePath")
        private String ProfilePicturePath;
        @SerializedName("ProfilePictureThumbPath")
        private String ProfilePictureThumbPath;
        @SerializedName("ContactType")
        private String ContactType;
        /**
         * Both booleans stay false when their keys are missing.
         */
        @SerializedName("IsActive")
        private boolean IsActive;
        @SerializedName("IsDeleted")
        private boolean IsDeleted;
        @SerializedName("AddedOn")
        private String AddedOn;
        @SerializedName("AddedByID")
        private int AddedByID;
        @SerializedName("UpdatedOn")
        private String UpdatedOn;
        @SerializedName("UpdatedByID")
        private int UpdatedByID;
        /**
         * Written as the last byte of the parcel. Gson fills it only from a key spelled exactly
         * isLoader.
         */
        private boolean isLoader;

        /**
         * Every other field keeps its default of 0, null or false.
         */
        public ValueBean(boolean isLoader) {
            this.isLoader = isLoader;
        }

        public ValueBean() {
        }

        /**
         * Reads 16 values in the order writeToParcel writes them. If that order changes in one
         * method but not the other, every later field is misread.
         */
        protected ValueBean(Parcel in) {
            ID = in.readInt();
            Name = in.readString();
            Designation = in.readString();
            EmailAddress = in.readString();
            PhoneNumber = in.readString();
            ProfilePicture = in.readString();
            ProfilePicturePath = in.readString();
            ProfilePictureThumbPath = in.readString();
            ContactType = in.readString();
            // Each boolean travels as one byte: any nonzero byte reads as true, and writeToParcel
            // only ever writes 1 or 0.
            IsActive = in.readByte() != 0;
            IsDeleted = in.readByte() != 0;
            AddedOn = in.readString();
            AddedByID = in.readInt();
            UpdatedOn = in.readString();
            UpdatedByID = in.readInt();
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

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDesignation() {
            return Designation;
        }

        public void setDesignation(String Designation) {
            this.Designation = Designation;
        }

        public String getEmailAddress() {
            return EmailAddress;
        }

        public void setEmailAddress(String EmailAddress) {
            this.EmailAddress = EmailAddress;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getProfilePicture() {
            return ProfilePicture;
        }

        public void setProfilePicture(String ProfilePicture) {
            this.ProfilePicture = ProfilePicture;
        }

        public String getProfilePicturePath() {
            return ProfilePicturePath;
        }

        public void setProfilePicturePath(String ProfilePicturePath) {
            this.ProfilePicturePath = ProfilePicturePath;
        }

        public String getProfilePictureThumbPath() {
            return ProfilePictureThumbPath;
        }

        public void setProfilePictureThumbPath(String profilePictureThumbPath) {
            ProfilePictureThumbPath = profilePictureThumbPath;
        }

        public String getContactType() {
            return ContactType;
        }

        public void setContactType(String ContactType) {
            this.ContactType = ContactType;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public void setIsActive(boolean IsActive) {
            this.IsActive = IsActive;
        }

        public boolean isIsDeleted() {
            return IsDeleted;
        }

        public void setIsDeleted(boolean IsDeleted) {
            this.IsDeleted = IsDeleted;
        }

        public String getAddedOn() {
            return AddedOn;
        }

        public void setAddedOn(String AddedOn) {
            this.AddedOn = AddedOn;
        }

        public int getAddedByID() {
            return AddedByID;
        }

        public void setAddedByID(int AddedByID) {
            this.AddedByID = AddedByID;
        }

        public String getUpdatedOn() {
            return UpdatedOn;
        }

        public void setUpdatedOn(String UpdatedOn) {
            this.UpdatedOn = UpdatedOn;
        }

        public int getUpdatedByID() {
            return UpdatedByID;
        }

        public void setUpdatedByID(int UpdatedByID) {
            this.UpdatedByID = UpdatedByID;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the Parcel constructor field for field. For example, an active contact that
            // is not deleted writes byte 1 and then byte 0 directly after ContactType.
            dest.writeInt(ID);
            dest.writeString(Name);
            dest.writeString(Designation);
            dest.writeString(EmailAddress);
            dest.writeString(PhoneNumber);
            dest.writeString(ProfilePicture);
            dest.writeString(ProfilePicturePath);
            dest.writeString(ProfilePictureThumbPath);
            dest.writeString(ContactType);
            dest.writeByte((byte) (IsActive ? 1 : 0));
            dest.writeByte((byte) (IsDeleted ? 1 : 0));
            dest.writeString(AddedOn);
            dest.writeInt(AddedByID);
            dest.writeString(UpdatedOn);
            dest.writeInt(UpdatedByID);
            dest.writeByte((byte) (isLoader ? 1 : 0));
        }


    }
}
