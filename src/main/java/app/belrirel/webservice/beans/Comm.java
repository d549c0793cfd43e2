/*
 * Models a JSON reply that carries an integer error code and a list of commands. Each command has
 * English and Arabic command text and descriptions, a separator, keywords and a mobile-keyword
 * flag. Gson fills the fields through their SerializedName keys. Both the reply and its nested
 * entity are Serializable, so the whole reply can pass through Java serialization as one object.
 * Every getter returns the stored value unchanged except the separator getter.
 */
package app.belrirel.webservice.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comm implements java.io.Serializable {
    @SerializedName("ErrorCode")
    private int ErrorCode;
    /**
     * The setter stores the list reference it is given without copying it, so a caller that later
     * changes that list also changes this reply.
     */
    @SerializedName("Commands")
    private List<CommandsEntity> Commands;

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setCommands(List<CommandsEntity> Commands) {
        this.Commands = Commands;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public List<CommandsEntity> getCommands() {
        return Commands;
    }

    public static class CommandsEntity implements java.io.Serializable{
        @SerializedName("Cmd_En")
        private String CmdEn;
        @SerializedName("Cmd_Ar")
        private String CmdAr;
        @SerializedName("Cmd_DescEn")
        private String CmdDescEn;
        @SerializedName("Cmd_DescAr")
        private String CmdDescAr;
        /**
         * Filled from the JSON key Con_Sep. The getter below replaces an empty value with a space.
         */
        @SerializedName("Con_Sep")
        private String ConSep;
        @SerializedName("Keywords")
        private String Keywords;
        @SerializedName("IsMobileKeyword")
        private String IsMobileKeyword;

        public void setCmdEn(String CmdEn) {
            this.CmdEn = CmdEn;
        }

        public void setCmdAr(String CmdAr) {
            this.CmdAr = CmdAr;
        }

        public void setCmdDescEn(String CmdDescEn) {
            this.CmdDescEn = CmdDescEn;
        }

        public void setCmdDescAr(String CmdDescAr) {
            this.CmdDescAr = CmdDescAr;
        }

        public void setConSep(String ConSep) {
            this.ConSep = ConSep;
        }

        public void setKeywords(String Keywords) {
            this.Keywords = Keywords;
        }

        public void setIsMobileKeyword(String IsMobileKeyword) {
            this.IsMobileKeyword = IsMobileKeyword;
        }

        public String getCmdEn() {
            return CmdEn;
        }

        public String getCmdAr() {
            return CmdAr;
        }

        public String getCmdDescEn() {
            return CmdDescEn;
        }

        public String getCmdDescAr() {
            return CmdDescAr;
        }

        /**
         * An empty separator comes back as a single space, while any other value is returned as
         * stored. For example, "" yields " " and "," yields ",". Callers therefore get a non-empty
         * separator even when the field is empty.
         */
        public String getConSep() {
            if (ConSep.equals(""))
                return " ";
            return ConSep;
        }

        public String getKeywords() {
            return Keywords;
        }

        public String getIsMobileKeyword() {
            return IsMobileKeyword;
        }

    }
}
