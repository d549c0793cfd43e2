package app.belrirel.new_app.data.model

/**
 * Property names, including ReponseMessage, are kept as they stand; renaming one changes the
 * expected field name.
 */
data class NoticeList(

	val ResponseCode: String,

	val ReponseMessage: String,

	val Table: TableXXX
)
