/*
 * Shows a date picker that opens on today and accepts dates up to eighteen years ago, less one
 * second. A chosen date goes to the given text view twice, as display text and as a yyyy-MM-dd tag
 * that callers can read back. Without that text view, onStart closes the dialog.
 */
package com.solvatia.driver24.factory.pickers

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.widget.DatePicker
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar

/**
*** filter date ***
   date type doesn't change
   please check tag value
 **/
class DatePickerFragment(val textViewDate: TextView? = null) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onStart() {
        super.onStart()
        // Remade by the system (rotation, restored process), the picker has no text view to fill,
        // so it closes.
        if (textViewDate == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(context!!, this, year, month, day)
        c.add(Calendar.YEAR,-18)
        // maxDate is the moment eighteen years before now, less 1000 ms; the initial year, month
        // and day were read before this shift.
        datePickerDialog.datePicker.maxDate = c.timeInMillis-1000
        return datePickerDialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val formatter = SimpleDateFormat("dd MMM,yyyy")
        val calender = Calendar.getInstance()
        // DatePicker months are zero-based like Calendar's, so month passes through unchanged; the
        // time of day stays the current one.
        calender.set(year, month, dayOfMonth)
        var date= formatter.format(calender.time)
        textViewDate?.setText(date)
        val formatter2 = SimpleDateFormat("yyyy-MM-dd")
        date= formatter2.format(calender.time)
        Log.e(tag,date)
        textViewDate?.tag = date

    }
}
