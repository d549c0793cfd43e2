/*
 * Holds a shareholder record that Gson parses from JSON, with nested course and experience lists,
 * and that is Parcelable so it can pass between Android components.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Since every parameter has a default, Kotlin adds a no-arg constructor, so JSON keys that are
 * absent stay empty, while explicit JSON nulls become null.
 */
@Parcelize
data class ShareHolderInfo(
    val P_AdvantageLevel: String? ="",
    val P_BirthDate: String? ="",
    val P_HolderName: String? ="",
    @SerializedName("P_HolderNo")
    val p_HolderNo: String? ="",
    val P_IdNo: String? ="",
    val P_MobileNo: String? ="",
    val P_NumberOfShares: String? = "",
    val ReponseMessage: String? = "",
    @SerializedName("ResponseCode")
    val responseCode: String? = "",
    @SerializedName("Tables")
    val tables: Table?  = Table()
) : Parcelable {
    /**
     * Both lists default to empty but stay nullable, so callers must still check for null.
     */
    @Parcelize
    data class Table(
        val Courses: List<CoursesList> ?= emptyList(),
        val Experiences: List<ExperienceList> ?= emptyList()
    ) : Parcelable {
        /**
         * Every field is kept as a string, evaluations and season included, so no number parsing
         * happens here.
         */
        @Parcelize
        data class ExperienceList(
            val AGENT_NO: String?  = "",
            val GROUP_NO: String? ="",
            val JOB_TITLE: String? ="",
            val MINISTRY_EVALUATE: String? ="",
            val ORGANIZATION_EVALUATE: String? ="",
            val SEASON: String? = ""
        ) : Parcelable

        @Parcelize
        data class CoursesList(
            val COURSE_NO: String? = "",
            val COURSE: String? = "",
            val SEASON: String? = ""
        ) : Parcelable
    }
}
