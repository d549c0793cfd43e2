/*
 * Turns API result codes into user-facing Arabic messages and replaces "null" text with "-".
 * Top-level wrappers expose both functions to Java.
 */
package app.belrirel.new_app.util.ext

/**
 * Matches case-sensitively and also inside words, so "nullable" becomes "-able".
 */
fun String.removeNull() = this.replace("null", "-", false)

fun String.ErrorHandling(): String {
    // Codes 1, 2 and 20 share one message, and any unlisted code gets the generic message.
    return when (this) {
        "1" -> "بيانات الدخول غير صحيحة"
        "2" -> "بيانات الدخول غير صحيحة"
        "3" -> "لا يوجد معلومات"
        "4" -> "يوجد وقعة غير مسددة لهذا الحاج"
        "5" -> "خيار غير صحيح"
        "6" -> "عدد الجاج المدخل للإخلاء يتجاوز العدد المسموح به للمجموعة"
        "7" -> "تم عمل إخلاء مسبقا, لا يمكن عمل إخلاء مرة اخرى"
        "11" -> "لا يمكن إصدار هادة تعريفة للجهة المختارة"
        "12" -> "يجب ان لاتقل سنوات الخبرة عن  3  سنوات  ليسمح بتقدم لمنصب نائب الرئيس"
        "20" -> "بيانات الدخول غير صحيحة"
        else -> {
            "حدث خطأ اثناء الاجراء، يرجى المحاولة لاحقاً"
        }
    }
}

@JvmName("errorHandlingOf") fun ErrorHandling(code: String): String = code.ErrorHandling()

/**
 * A null input becomes "null" through toString and then "-".
 */
@JvmName("removeNullOf") fun removeNull(s: String?): String = s.toString().removeNull()
