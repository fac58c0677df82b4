/*
 * Dialog for choosing a pickup date and time: a horizontal slider lists each day from today
 * through three months ahead, and a time picker sets the hour and minute. Both write into
 * tempCalender, which starts at now plus hourLimit hours, and each change also rebuilds the
 * display strings and tags that submit copies into the two text views. Submitting only succeeds
 * when the chosen moment lies far enough ahead of now; otherwise a toast asks for a later time.
 * Views are looked up in onCreateView and listeners attached in onViewCreated.
 */
package com.solvatia.driver24.factory.pickers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.example.nbtk.slider.ScreenUtils
import com.solvatia.driver24.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class SlideDateAndPickerFragment(val textViewDate: TextView? = null,
                                 val textviewPickupTime: TextView? = null,
                                 val hourLimit:Int = 0) : DialogFragment() {
    private lateinit var rvHorizontalPicker: RecyclerView
    private var timePicker: TimePicker?=null
    /**
     * Chosen date and time; replaced by initTime, then updated in place by the slider and time
     * picker callbacks.
     */
    private var tempCalender:Calendar = Calendar.getInstance()
    private var dateShow:String = ""
    private var timeShow:String  = ""
    private lateinit var dateTag:String
    private var submitButton:Button?=null
    private var closeDialogImageView:ImageView?=null
    private lateinit var timeTag:String
    /**
     * One entry per slider day, filled in setHorizontalPicker and indexed by the slider's layout
     * position.
     */
    private val data= ArrayList<CalenderModel>()

    override fun onStart() {
        super.onStart()
        // Remade by the system (rotation, restored process), the picker has no text views to fill,
        // so it closes.
        if (textViewDate == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_slide_date_and_picker, container, false)
        // initView must run first: setHorizontalPicker calls initTime, which dereferences
        // timePicker with !!.
        initView(view)
        setHorizontalPicker(view)
        return view
    }

    private fun initView(view: View) {
        timePicker=view.findViewById(R.id.timePicker2)
        closeDialogImageView=view.findViewById(R.id.imageView_action_dismiss_pickup_date_time)
        submitButton = view.findViewById(R.id.button_submit_pickup_time)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    private fun initListener() {
        closeDialogImageView!!.setOnClickListener {
            dismiss()
        }

        submitButton!!.setOnClickListener {
            // Seconds from now until the chosen moment; negative when it lies in the past.
            val secound=(tempCalender.timeInMillis - Calendar.getInstance().timeInMillis)/1000
            // Threshold is 3480 s (58 min) when hourLimit is 1 and 7080 s (1 h 58 min) for every
            // other value, and the gap must strictly exceed it. For example, a time 70 minutes
            // ahead (4200 s) passes with hourLimit 1 but fails otherwise.
            if (secound>(if(hourLimit==1)58*60 else 59*60+60*59)){
                // Texts get the readable forms; tags get the yyyy-MM-dd date and the h:mm time
                // with AM or PM appended.
                textViewDate?.text =dateShow
                textViewDate?.tag =dateTag
                textviewPickupTime?.text =timeShow
                textviewPickupTime?.tag =timeTag
                dismiss()
            }

            else Toast.makeText(
                context,
                resources.getString(R.string.Please_choose_time_that_is_gap_more_than)+" "+hourLimit+" "+
                        resources.getString(R.string.hr_from_current_hour), Toast.LENGTH_SHORT
            ).show()
        }

    }

    private fun setHorizontalPicker(view: View) {
        rvHorizontalPicker = view.findViewById(R.id.rv_horizontal_picker_days)
        // Pads both ends of the slider by a third of the screen width.
        val itemPaddingMiddle = ScreenUtils.getScreenWidth(context!!) / 3 - ScreenUtils.dpToPx(context!!, 0)
        rvHorizontalPicker!!.setPadding(itemPaddingMiddle, 0, itemPaddingMiddle, 0)


        val horizontalLayoutManager: SliderLayoutManager =
            SliderLayoutManager(context!!)
        horizontalLayoutManager.setCallback(object :
            SliderLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(layoutPosition: Int) {
                // Fields follow the positional CalenderModel arguments, so date is the day number
                // and monthInt the 1-based month.
                val date=data[layoutPosition].date
                val month=data[layoutPosition].monthInt
                val year=data[layoutPosition].yearInt
                // Month is made zero-based for Calendar; hour and minute in tempCalender stay as
                // the time picker left them.
                tempCalender.set(year.toInt(),month.toInt()-1,date.toInt())
                // No zero padding, so day 5 of month 3 shows as 5/3/ followed by the year.
                dateShow="$date/$month/$year"
                val calender = Calendar.getInstance()
                calender.set(year.toInt(),month.toInt()-1,date.toInt())
                val formatter2 = SimpleDateFormat("yyyy-MM-dd")
                dateTag= formatter2.format(calender.time)
            }

        })



        rvHorizontalPicker!!.layoutManager = horizontalLayoutManager


        val calendar = Calendar.getInstance()
        // initTime runs before the time picker's listener is attached, so setting the picker's
        // hour and minute there does not fire it.
        initTime()
        val nextMonth = Calendar.getInstance()
        nextMonth.add(Calendar.MONTH, 3)
        // calendar was read just before nextMonth, so the loop stops after adding the day three
        // months ahead, roughly 90 entries.
        while (calendar.timeInMillis<= nextMonth.timeInMillis) {
            val month = SimpleDateFormat("MMM").format(calendar.time).uppercase(Locale.getDefault())
            val dayName = SimpleDateFormat("EEE").format(calendar.time).uppercase(Locale.getDefault())
            // dayNumber feeds only the log line.
            val dayNumber = calendar.getDisplayName(Calendar.DAY_OF_MONTH, Calendar.LONG, Locale.getDefault())
            val dayValue = calendar.get(Calendar.DAY_OF_MONTH).toString()
            val monthValue = (calendar.get(Calendar.MONTH)+1).toString()
            val yearValue = (calendar.get(Calendar.YEAR)).toString()

             // Positional arguments: day number, weekday abbreviation into month, month
             // abbreviation into day, then month number and year.
             data.add(CalenderModel(dayValue,dayName,month,monthValue,yearValue))
            Log.d("picker", "$month $dayNumber $dayName")
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }


        val adapter=SliderAdapter()
        adapter.setData(data)
        rvHorizontalPicker!!.smoothScrollToPosition(0)
        // Item clicks do nothing; selection arrives through the layout manager callback instead.
        adapter.setCallback(object : SliderAdapter.Callback {
            override fun onItemClicked(view: View) {
            }
        })
        rvHorizontalPicker!!.adapter = adapter

        timePicker!!.setOnTimeChangedListener { view, hourOfDay, minute ->
            tempCalender.set(Calendar.HOUR_OF_DAY,hourOfDay)
            tempCalender.set(Calendar.MINUTE,minute)
            val amPm=when{
                tempCalender.get(Calendar.AM_PM)==Calendar.AM -> "am"
                tempCalender.get(Calendar.AM_PM)==Calendar.PM -> "pm"
                else -> ""
            }
            // Calendar.HOUR is 0 at noon and midnight, which is shown as 12.
            val hour12 =if(tempCalender.get(Calendar.HOUR)==0) "12" else tempCalender.get(Calendar.HOUR).toString()
            val minute12 = tempCalender.get(Calendar.MINUTE)
            // Minute is not zero-padded, so 9:05 pm shows as 9:5 pm, while timeTag below becomes
            // 9:05PM.
            timeShow="$hour12:$minute12"+" $amPm"

            val timeM =SimpleDateFormat("h:mm").format(tempCalender.time)
            timeTag="$timeM${amPm.uppercase()}"
        }

    }


    private fun initTime() {
        val calender=Calendar.getInstance()
        // Adds hourLimit hours to now; with 0 the initial choice is the current moment.
        calender.add(Calendar.HOUR,hourLimit)
        tempCalender=calender
        val amPm=when{
            calender.get(Calendar.AM_PM)==Calendar.AM -> "am"
            calender.get(Calendar.AM_PM)==Calendar.PM -> "pm"
            else -> ""
        }
        val hour =if(calender.get(Calendar.HOUR)==0) "12" else calender.get(Calendar.HOUR).toString()
        val minute = calender.get(Calendar.MINUTE)
        timeShow="$hour:$minute"+" $amPm"

        // dateShow and dateTag come from the shifted moment, so when the added hours cross
        // midnight they name the next day.
        dateShow="${calender.get(Calendar.DAY_OF_MONTH)}/${calender.get(Calendar.MONTH)+1}/${calender.get(Calendar.YEAR)}"
        val formatter2 = SimpleDateFormat("yyyy-MM-dd")
        dateTag= formatter2.format(calender.time)
        
        val timeM =SimpleDateFormat("h:mm").format(calender.time)
        timeTag="$timeM${amPm.uppercase()}"

        val calenderNextHour=Calendar.getInstance()
        calenderNextHour.add(Calendar.HOUR,hourLimit)
        // currentHour takes the 24-hour value, read from a second calendar shifted by the same
        // hourLimit.
        timePicker!!.currentHour = calenderNextHour.get(Calendar.HOUR_OF_DAY)
        timePicker!!.currentMinute = calenderNextHour.get(Calendar.MINUTE)

    }

}
