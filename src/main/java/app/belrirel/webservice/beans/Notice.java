/*
 * Holds one notice record made of sixteen text fields. They include transport company, damage
 * type, parties, bus and driver details, a location given as latitude and longitude strings, and
 * three Hijri dates. Gson reads it from JSON, and Android passes it between components as a
 * Parcelable. The Parcel constructor and writeToParcel share one field order, and CREATOR, also
 * returned by getCREATOR, rebuilds instances from it. There are no setters, so after
 * deserialization or unparcelling a Notice is only read.
 */
package app.belrirel.webservice.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Notice record.
 */
public class Notice implements Parcelable {
    @SerializedName("Id")
    private String Id;
    @SerializedName("TransportCompany")
    private String TransportCompany;
    @SerializedName("DamageType")
    private String DamageType;
    @SerializedName("NoticeParties")
    private String NoticeParties;
    @SerializedName("SubmitStatus")
    private String SubmitStatus;
    @SerializedName("SubmitDateHijri")
    private String SubmitDateHijri;
    @SerializedName("SerialNo")
    private String SerialNo;
    @SerializedName("Status")
    private String Status;
    @SerializedName("BusNo")
    private String BusNo;
    @SerializedName("CreatedDateHijri")
    private String CreatedDateHijri;
    @SerializedName("DriverName")
    private String DriverName;
    @SerializedName("DriverMobileNo")
    private String DriverMobileNo;
    /**
     * The coordinates stay as strings, so any numeric use needs parsing by the caller, and an
     * empty or null value will not parse as a number.
     */
    @SerializedName("LocationLatitude")
    private String LocationLatitude;
    @SerializedName("LocationLongitude")
    private String LocationLongitude;
    @SerializedName("Notes")
    private String Notes;
    @SerializedName("NoticeDateHijri")
    private String NoticeDateHijri;

    /**
     * Sixteen strings are read in the order writeToParcel writes them.
     */
    protected Notice(Parcel in) {
        Id = in.readString();
        TransportCompany = in.readString();
        DamageType = in.readString();
        NoticeParties = in.readString();
        SubmitStatus = in.readString();
        SubmitDateHijri = in.readString();
        SerialNo = in.readString();
        Status = in.readString();
        BusNo = in.readString();
        CreatedDateHijri = in.readString();
        DriverName = in.readString();
        DriverMobileNo = in.readString();
        LocationLatitude = in.readString();
        LocationLongitude = in.readString();
        Notes = in.readString();
        NoticeDateHijri = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate Notice objects and arrays.
     * createFromParcel hands each parcel to the protected constructor.
     */
    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each field is written as a string, nulls included, in the exact sequence the constructor
        // reads. A new field must therefore be added at the same position on both sides.
        parcel.writeString(Id);
        parcel.writeString(TransportCompany);
        parcel.writeString(DamageType);
        parcel.writeString(NoticeParties);
        parcel.writeString(SubmitStatus);
        parcel.writeString(SubmitDateHijri);
        parcel.writeString(SerialNo);
        parcel.writeString(Status);
        parcel.writeString(BusNo);
        parcel.writeString(CreatedDateHijri);
        parcel.writeString(DriverName);
        parcel.writeString(DriverMobileNo);
        parcel.writeString(LocationLatitude);
        parcel.writeString(LocationLongitude);
        parcel.writeString(Notes);
        parcel.writeString(NoticeDateHijri);
    }

    public String getId() {
        return Id;
    }

    public String getTransportCompany() {
        return TransportCompany;
    }

    public String getDamageType() {
        return DamageType;
    }

    /**
     * The value is a String even though the declared return type is Object, so callers must cast
     * it or call toString to use it as text.
     */
    public Object getNoticeParties() {
        return NoticeParties;
    }

    public String getSubmitStatus() {
        return SubmitStatus;
    }

    public String getSubmitDateHijri() {
        return SubmitDateHijri;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public String getStatus() {
        return Status;
    }

    public String getBusNo() {
        return BusNo;
    }

    public String getCreatedDateHijri() {
        return CreatedDateHijri;
    }

    public String getDriverName() {
        return DriverName;
    }

    public String getDriverMobileNo() {
        return DriverMobileNo;
    }

    public String getLocationLatitude() {
        return LocationLatitude;
    }

    public String getLocationLongitude() {
        return LocationLongitude;
    }

    /**
     * Returns Object for a String field.
     */
    public Object getNotes() {
        return Notes;
    }

    public String getNoticeDateHijri() {
        return NoticeDateHijri;
    }

    /**
     * Returns the same CREATOR instance as the public static field.
     */
    public static Creator<Notice> getCREATOR() {
        return CREATOR;
    }
}
