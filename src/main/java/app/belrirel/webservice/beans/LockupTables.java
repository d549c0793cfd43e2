/*
 * Models a lookup-table reply from JSON. Result holds one TableType per table; each TableType
 * names its Type and lists Code and Name pairs. Errors is declared only as a wildcard list, so its
 * element type is not fixed by this class. The lists are stored and returned as the references
 * given.
 */
package app.belrirel.webservice.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LockupTables {
    @SerializedName("Errors")
    private List<?> Errors;
    @SerializedName("Result")
    private List<TableType> Result;

    public List<?> getErrors() {
        return Errors;
    }

    public void setErrors(List<?> Errors) {
        this.Errors = Errors;
    }

    public List<TableType> getResult() {
        return Result;
    }

    public void setResult(List<TableType> Result) {
        this.Result = Result;
    }

    public static class TableType {
        @SerializedName("Type")
        private String Type;
        @SerializedName("Values")
        private List<TableValues> Values;

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public List<TableValues> getValues() {
            return Values;
        }

        public void setValues(List<TableValues> Values) {
            this.Values = Values;
        }

        /**
         * Each entry pairs a Code string with a Name string, both taken unchanged from JSON keys
         * of the same names.
         */
        public static class TableValues {
            @SerializedName("Code")
            private String Code;
            @SerializedName("Name")
            private String Name;

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }
}
