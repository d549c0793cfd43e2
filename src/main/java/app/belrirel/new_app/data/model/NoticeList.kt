/*
 * Wraps a response code, message and a NoticesTable of results.
 */
package app.belrirel.new_app.data.model

import com.google.gson.annotations.SerializedName

data class NoticeList(

	@SerializedName("ResponseCode")
	val responseCode: String,

	val ReponseMessage: String,

	@SerializedName("Table")
	val table: NoticesTable
)
