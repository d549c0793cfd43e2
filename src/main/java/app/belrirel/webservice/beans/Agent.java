/*
 * Holds an agent's number, name and mobile number. Gson fills it from JSON keys of the same names,
 * and Android passes it between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the three strings in one fixed order, and CREATOR rebuilds instances from
 * that stream, so the two sides must stay in step.
 */
package app.belrirel.webservice.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Agent implements Parcelable {
    @SerializedName("AgentNo")
    private String AgentNo;
    @SerializedName("Name")
    private String Name;
    @SerializedName("MobileNo")
    private String MobileNo;

    /**
     * Only Parcelable rebuilding uses this constructor. It reads AgentNo, Name, MobileNo in the
     * order writeToParcel wrote them, and swapping two reads would silently exchange their values.
     */
    protected Agent(Parcel in) {
        AgentNo = in.readString();
        Name = in.readString();
        MobileNo = in.readString();
    }

    public String getAgentNo() {
        return AgentNo;
    }

    public void setAgentNo(String AgentNo) {
        this.AgentNo = AgentNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String MobileNo) {
        this.MobileNo = MobileNo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AgentNo);
        dest.writeString(Name);
        dest.writeString(MobileNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Agent> CREATOR = new Creator<Agent>() {
        @Override
        public Agent createFromParcel(Parcel in) {
            return new Agent(in);
        }

        @Override
        public Agent[] newArray(int size) {
            return new Agent[size];
        }
    };
}
