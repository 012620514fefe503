package taldator.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import yusi.tv.taldator.R

/**
 * Tells a student that the classroom is not open yet; the message says how long before the lesson
 * it opens.
 */
class TimeNo5Dialog : DialogFragment() {
    private var message: String? = null

    fun setMessage(message: String) {
        this.message = message
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // message is not kept in the saved state, so a dialog recreated by the system shows no
        // message.
        return AlertDialog.Builder(activity!!).setMessage(message).setPositiveButton(R.string.str_sure, null).create()
    }
}
