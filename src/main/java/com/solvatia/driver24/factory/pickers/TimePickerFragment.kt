package com.solvatia.driver24.factory.pickers

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Time dialog, opened at the current time. The chosen time goes into the text ("5:30 PM") and the
 * tag ("5:30PM", the form the booking screens send).
 */
class TimePickerFragment(val textViewTime: TextView? = null) : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    override fun onStart() {
        super.onStart()
        // Remade by the system (rotation, restored process), the picker has no text view to fill,
        // so it closes.
        if (textViewTime == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        return TimePickerDialog(requireContext(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false)
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        val time = SimpleDateFormat("h:mm a", Locale.US).format(calendar.time)
        textViewTime?.text = time
        textViewTime?.tag = time.replace(" ", "")
    }
}
