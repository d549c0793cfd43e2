/*
 * Parcelable model of one evaluation question. Its fixed fields describe the question, form and
 * management, and its mutable fields record the answer the user picks. getAnswer turns the option
 * string into one option by index.
 */
package app.belrirel.new_app.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EvaluationForm(
    val QUESTIONID: String,
    val QUESTIONNAME: String,
    val FORMID: String,
    val FORMNAME: String,
    val ANSWERTYPE: String,
    val MASHAER_ID: Double,
    val MASHAER: String,
    val MANAGEMENTID: String,
    val MANAGEMENTNAME: String,
    var AnswerSelectPosition: Int,
    var AnswerSelect: String? = "",
    var checkedId: Int = -1,
    var correctOption: Int = 0,
    var isAnswered: Boolean = false
) : Parcelable {

    // ANSWERTYPE holds the answer options separated by "-"
    fun getAnswer(position: Int): String {
        val answers = ANSWERTYPE.split("-")
        // For example, "Yes-No" at position 1 gives "No". A position at or past the number of
        // parts throws IndexOutOfBoundsException.
        return answers[position]
    }
}
