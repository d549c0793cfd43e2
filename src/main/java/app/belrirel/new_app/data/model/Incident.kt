/*
 * Holds one incident record as nullable string fields and makes it Parcelable, so it can be put in
 * an Intent or Bundle and rebuilt on the other side.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Incident(

    val Id: String?,
    val INCIDENTNO: String?,
    val RECORDNO: String?,
    val RECORDDATE: String?,
    val RECORDDATEHIJRI: String?,
    val RECORDSOURCE: String?,
    val INCIDENTDATEHIJRI: String?,
    val INCIDENTDATE: String?,
    val INCIDENTTIME: String?,
    val INCIDENTREASONS: String?,
    val INCIDENTLOCATION: String?,
    val INCIDENTNOTES: String?,
    val SubmitDateHijri: String?,
    val PAY_DATE: String?,
    val SubmitStatus: String?,
    val HAJJID: String?,
    val HAJJNAME: String?,
    val HAJJNAMEEN: String?,
    val SEX_MF: String?,
    val HAJJNO: String?,
    val NATIONALITY: String?,
    val BIRTH_HDATE: String?,
    val PASSPORTNO: String?,
    val PASSPORT_DATE: String?,
    val INCIDENTDEATHLOCATION: String?,
    val INCIDENTTYPE: String?
) : Parcelable
