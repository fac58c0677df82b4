package com.solvatia.driver24.factory.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.Toast

object Extra {

    /**
     * Hands the file at url to the system's download manager, which saves it under its own name in
     * the device's Downloads folder and shows the progress as a notification.
     */
    @JvmStatic
    fun downloadPDF(url: String, context: Context?) {
        if (context == null) return
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
                .setTitle(uri.lastPathSegment)
                .setMimeType("application/pdf")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        Toast.makeText(context, "Downloading " + uri.lastPathSegment, Toast.LENGTH_SHORT).show()
    }
}
