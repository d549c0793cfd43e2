/*
 * Lists the questions of an evaluation form, one row_question row each: the question text and a
 * RadioGroup with one button per answer in ANSWERTYPE (options split on "-"). Checking a button
 * stores the choice on the EvaluationForm itself (AnswerSelect, AnswerSelectPosition, checkedId,
 * isAnswered), so FormDetails reads the answers back from questions.
 */
package app.belrirel.new_app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.belrirel.R
import app.belrirel.new_app.data.model.EvaluationForm

class QuestionAdapter(context: Context, forms: ArrayList<EvaluationForm>?) :
    RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var questions: MutableList<EvaluationForm> = forms ?: ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.row_question, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindQuestion(questions[position])
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtQuestion: TextView = itemView.findViewById(R.id.txtQuestion)
        val radioGroupAnswers: RadioGroup = itemView.findViewById(R.id.radioGroupAnswers)

        fun bindQuestion(form: EvaluationForm) {
            txtQuestion.text = form.QUESTIONNAME
            // The listener is dropped while a recycled row is refilled, so rebuilding the buttons
            // does not write into the form.
            radioGroupAnswers.setOnCheckedChangeListener(null)
            radioGroupAnswers.clearCheck()
            radioGroupAnswers.removeAllViews()
            val count = form.ANSWERTYPE.split("-").size
            for (i in 0 until count) {
                val radioButton = RadioButton(itemView.context)
                // Button ids are the answer position + 1, so checkedId maps back to the answer.
                radioButton.id = i + 1
                radioButton.text = form.getAnswer(i)
                radioGroupAnswers.addView(radioButton)
            }
            if (form.isAnswered)
                radioGroupAnswers.check(form.checkedId)
            radioGroupAnswers.setOnCheckedChangeListener { _, checkedId ->
                form.checkedId = checkedId
                form.AnswerSelectPosition = checkedId - 1
                form.AnswerSelect = form.getAnswer(checkedId - 1)
                form.isAnswered = true
            }
        }
    }
}
