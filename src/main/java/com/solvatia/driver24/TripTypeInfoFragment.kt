/*
 * Shows a dialog with a title and an HTML-formatted body, both taken from the "title" and
 * "content" arguments, plus an icon that closes it. The text views are looked up in onCreateView
 * and filled in onViewCreated.
 */
package com.solvatia.driver24

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class TripTypeInfoFragment : DialogFragment() {
    private var contentTextView: TextView? = null
    private var TitleTextView: TextView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_trip_type_info, container, false)
        contentTextView = v.findViewById<TextView>(R.id.textView_trip_type_content)
        TitleTextView = v.findViewById<TextView>(R.id.textView_trip_type_heading)
        return v
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be set before the dialog is shown; without them, the !! throws while the
        // view is being created.
        val content = arguments!!.getString("content")
        val title = arguments!!.getString("title")
        if (contentTextView != null) {
            // From Android N the flagged Html.fromHtml overload is used, and older releases fall
            // back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentTextView!!.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                contentTextView!!.text = Html.fromHtml(content)
            }
        }


        TitleTextView?.setText(title);
        // The close icon dismisses the dialog.
        requireView().findViewById<ImageView>(R.id.imageView_action_dismiss_trip_type)
                .setOnClickListener { dismiss() }
    }
}
