/*
 * Shows an image full screen in a dialog, loading it from the URL passed in the "content"
 * argument. A close image, imageCut, dismisses the dialog. The window is stretched to match its
 * parent in onStart, and the dialog is dismissed again when its view is destroyed.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.solvatia.driver24.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PromoAdsDialogFragment : DialogFragment() {

    /**
     * The window is resized in onStart because a DialogFragment creates its dialog window by then;
     * any exception is printed instead of thrown.
     */
    override fun onStart() {
        super.onStart()
        try {
            dialog?.let {
                it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismissing the dialog when its view is torn down keeps a window from staying on screen
     * without content; any error is only printed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        val view : View=inflater.inflate(R.layout.fragment_promo_ads_dialog, container, false);
        val imageViewPromoAds: ImageView =  view.findViewById<ImageView>(R.id.imageView_promo_ads)
        val imageCut: ImageView =  view.findViewById<ImageView>(R.id.imageCut)

        imageCut.setOnClickListener {
            dismiss()
        }
        // The adapter and other callers put the image URL under the key "content".
        val imageUrl = arguments?.getString("content")
        // TextUtils.isEmpty is true for both null and "", so a missing argument skips the load and
        // leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Glide is given requireContext(), which holds because onCreateView runs only while
            // the fragment is attached.
            Glide.with(requireContext())
                .load(imageUrl)
                .placeholder(resources.getDrawable(R.drawable.file))
                .into(imageViewPromoAds)
        }
       return view
    }



    companion object {
        fun newInstance(param1: String, param2: String) =
            PromoAdsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
