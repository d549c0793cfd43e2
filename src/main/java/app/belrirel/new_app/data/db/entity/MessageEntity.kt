/*
 * A message row in the messages table that can also be passed between components as a Parcelable.
 */
package app.belrirel.new_app.data.db.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize


@Parcelize
@Entity(tableName = "messages")
data class MessageEntity(

        @PrimaryKey(autoGenerate = true)
        var _id:Int,

        var Content: String? = "",
        var ReceivedDate: String? = "",
        var contentType: String? = "",
        var MediaURL: String? = "",
        var MediaURLOffLine: String? = null
) : Parcelable {
    /**
     * Declared outside the constructor, so equals, copy, toString and the generated parcel code
     * all ignore it.
     */
    var isStored: Boolean = false

    /**
     * Returns MediaURLOffLine, falling back to an empty string when it is null.
     */
    fun getURLOffLine(): String = MediaURLOffLine ?: ""
}
