/*
 * Wraps the EvaluationForm entries in one ArrayList, which callers may change in place.
 */
package app.belrirel.new_app.data.model

data class EvaluationFormsTable(
    val EvaluationForms: ArrayList<EvaluationForm>
)
