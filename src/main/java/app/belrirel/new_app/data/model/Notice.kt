/*
 * Holds one notice: transport company, damage type, statuses, bus and driver details, a
 * latitude/longitude position, Hijri dates and a serial number.
 */
package app.belrirel.new_app.data.model

/**
 * Fields typed Any accept whatever value shape arrives.
 */
data class Notice(

	val Id: String,

	val TransportCompany: String,

	val DamageType: String,

	val SubmitStatus: String,

	val NoticeParties: Any,

	val Status: String,

	val BusNo: String,

	val CreatedDateHijri: Any,

	val DriverName: String,

	val DriverMobileNo: String,

	val GroupId: Any,

	val LocationLatitude: Double,

	val LocationLongitude: Double,

	val Notes: Any,

	val NoticeDateHijri: String,

	val SubmitDateHijri: String,

	val SerialNo: Int
)
