/*
 * Carries one incident record: identifiers, record and incident numbers, Hijri dates kept as text,
 * type, time, reasons, location, notes and submit status. Gson reads it from JSON, and Android
 * moves it between components as a Parcelable. The Parcel constructor and writeToParcel walk the
 * fifteen fields in one shared order, using readInt and writeInt for the two numeric fields, and
 * CREATOR rebuilds instances from that stream. Every getter returns text, and the two ints are
 * turned into strings.
 */
package app.belrirel.webservice.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Incident implements Parcelable {
    @SerializedName("Id")
    private String Id = "";
    @SerializedName("HajjId")
    private String HajjId = "";
    @SerializedName("RecordNo")
    private int RecordNo = 0;
    @SerializedName("RecordDateHijri")
    private String RecordDateHijri = "";
    @SerializedName("RecordSource")
    private String RecordSource = "";
    @SerializedName("IncidentType")
    private String IncidentType = "";
    @SerializedName("IncidentNo")
    private int IncidentNo = 0;
    @SerializedName("IncidentDateHijri")
    private String IncidentDateHijri = "";
    @SerializedName("IncidentTime")
    private String IncidentTime = "";
    @SerializedName("IncidentReasons")
    private String IncidentReasons = "";
    @SerializedName("IncidentLocation")
    private String IncidentLocation = "";
    @SerializedName("IncidentNotes")
    private String IncidentNotes = "";
    @SerializedName("SubmitStatus")
    private String SubmitStatus = "";
    @SerializedName("SubmitDateHijri")
    private String SubmitDateHijri = "";
    @SerializedName("IncidentDeathLocation")
    private String IncidentDeathLocation = "";

    /**
     * Reads must follow writeToParcel exactly. RecordNo is the third value and IncidentNo the
     * seventh, and both are ints, so moving a string read before either of them would misalign
     * every later field.
     */
    protected Incident(Parcel in) {
        Id = in.readString();
        HajjId = in.readString();
        RecordNo = in.readInt();
        RecordDateHijri = in.readString();
        RecordSource = in.readString();
        IncidentType = in.readString();
        IncidentNo = in.readInt();
        IncidentDateHijri = in.readString();
        IncidentTime = in.readString();
        IncidentReasons = in.readString();
        IncidentLocation = in.readString();
        IncidentNotes = in.readString();
        SubmitStatus = in.readString();
        SubmitDateHijri = in.readString();
        IncidentDeathLocation = in.readString();
    }

    public String getId() {
        // Null becomes an empty string here, as it also does in getHajjId and getSubmitStatus. The
        // other string getters return whatever is stored, including null.
        if (Id == null)
            return "";
        return Id;
    }

    public String getHajjId() {
        if (HajjId == null)
            return "";
        return HajjId;
    }

    public String getRecordNo() {
        // Concatenating with an empty string turns the int into its decimal text, so this never
        // returns null. For example, 0 gives "0" and 57 gives "57".
        return "" + RecordNo;
    }

    public String getRecordDateHijri() {
        return RecordDateHijri;
    }

    public String getRecordSource() {
        return RecordSource;
    }

    public String getIncidentType() {
        return IncidentType;
    }

    public String getIncidentNo() {
        return "" + IncidentNo;
    }

    public String getIncidentDateHijri() {
        return IncidentDateHijri;
    }

    public String getIncidentTime() {
        return IncidentTime;
    }

    public String getIncidentReasons() {
        return IncidentReasons;
    }

    public String getIncidentLocation() {
        return IncidentLocation;
    }

    public String getIncidentNotes() {
        return IncidentNotes;
    }

    public String getSubmitStatus() {
        if (SubmitStatus == null)
            return "";
        return SubmitStatus;
    }

    public String getSubmitDateHijri() {
        return SubmitDateHijri;
    }

    public String getIncidentDeathLocation() {
        return IncidentDeathLocation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout, which the protected constructor
        // reads back field by field.
        dest.writeString(Id);
        dest.writeString(HajjId);
        dest.writeInt(RecordNo);
        dest.writeString(RecordDateHijri);
        dest.writeString(RecordSource);
        dest.writeString(IncidentType);
        dest.writeInt(IncidentNo);
        dest.writeString(IncidentDateHijri);
        dest.writeString(IncidentTime);
        dest.writeString(IncidentReasons);
        dest.writeString(IncidentLocation);
        dest.writeString(IncidentNotes);
        dest.writeString(SubmitStatus);
        dest.writeString(SubmitDateHijri);
        dest.writeString(IncidentDeathLocation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Incident> CREATOR = new Creator<Incident>() {
        @Override
        public Incident createFromParcel(Parcel in) {
            return new Incident(in);
        }

        @Override
        public Incident[] newArray(int size) {
            return new Incident[size];
        }
    };
}
