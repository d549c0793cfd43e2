/*
 * Code and name pair; both default to empty strings, allowing no-argument construction.
 */
package app.belrirel.new_app.data.model

data class Violations(val CODE: String = "", val NAME: String = "")
