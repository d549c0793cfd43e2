package app.belrirel.new_app.data.model

/***************************** NEWS ***************************/
data class  NewsList(
    val ResponseCode:Int,
    val News: List<New>
)
