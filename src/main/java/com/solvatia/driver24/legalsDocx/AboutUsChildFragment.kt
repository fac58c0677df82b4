package com.solvatia.driver24.legalsDocx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.solvatia.driver24.R

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * File-private, so other files in this package can reuse these names.
 */
private const val ARG_PARAM2 = "param2"

/**
 * Shows the "content" argument (the page's HTML) under its fixed heading, with a close control.
 */
internal fun showLegalPage(dialog: DialogFragment, view: View) {
    val content = dialog.arguments?.getString("content") ?: ""
    view.findViewById<TextView>(R.id.textView_page_content).text =
        HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
    view.findViewById<View>(R.id.imageView_action_dismiss_page).setOnClickListener { dialog.dismiss() }
}

/**
 * The about-us page, shown as a dialog.
 */
class AboutUsChildFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about_us_child, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLegalPage(this, view)
    }
}
