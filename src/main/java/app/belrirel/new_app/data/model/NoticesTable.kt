/*
 * Wraps the Notice entries in a List, which gives read-only access.
 */
package app.belrirel.new_app.data.model

data class NoticesTable(
        val Notices: List<Notice>
)
