/*
 * Downloads a PDF from a URL into the device's external storage on a background thread, behind a
 * progress dialog. init first checks the write-storage permission. If the permission is missing,
 * it asks the Activity for it with request code 121 and downloads nothing, so a download happens
 * only on a later init call. Otherwise downloadFile shows the dialog and starts DownloadFileTask,
 * whose GetTask streams the bytes to disk and then, on the main thread, dismisses the dialog and
 * shows a toast.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfFileDownload {

    private Context context;
    private String previewPdfUrl;
    private static final String TAG = "";
    private LinearLayout backarrow;
    ProgressDialog progressDialog;
    private Activity activityCompat;




    public PdfFileDownload(String pdfUrl,Context context,Activity activityCompat) {
        previewPdfUrl = pdfUrl;
        this.context = context;
        this.activityCompat = activityCompat;
        progressDialog = new ProgressDialog(this.context);

    }




    public void init() {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck1 = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED
                && permissionCheck1 != PackageManager.PERMISSION_GRANTED){
            // The result of this request comes back to the Activity's onRequestPermissionsResult
            // under code 121; this class does not handle it.
            ActivityCompat.requestPermissions(activityCompat, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
        }
        else{
            downloadFile(previewPdfUrl);
        }

    }

    private void downloadFile(String url) {
        // The dialog is shown only if it is not already showing, so a repeated download does not
        // show it twice.
        if(progressDialog != null && !progressDialog.isShowing()) {

            progressDialog.show();
        }
        // The file name is appended to the external storage root path, so the file lands at the
        // root plus "/download/pdf_file.pdf". Because FileOutputStream truncates the file it
        // opens, each download overwrites the last one.
        new DownloadFileTask(context, url, "/download/pdf_file.pdf").startTask();
    }

    /**
     * Asks the runtime to run pending finalizers and to collect garbage; the VM may treat both as
     * hints.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    public class DownloadFileTask {
        public static final String TAG = "DownloadFileTask";
        private Context context;
        private String url;
        private String fileName;
        /**
         * Holds the latest GetTask; doRequest replaces it on each call.
         */
        private GetTask contentTask;
        public DownloadFileTask(Context context, String url, String fileName) {
            this.context = context;
            this.url = url;
            this.fileName = fileName;
        }

        public void startTask() {

            doRequest();
        }

        public void doRequest() {
            contentTask = new GetTask();
            contentTask.execute();
        }

        /**
         * Takes no parameters, because url and fileName come from the enclosing DownloadFileTask;
         * the String result carries an error message, or null on success.
         */
        public class GetTask extends AsyncTask<String, Integer, String> {
            @Override
            protected String doInBackground(String... params) {

                try {
                    Log.d(TAG, "url = " + url);
                    URL objUrl = new URL(url);

                    // This connection is only connected; the bytes are read through
                    // objUrl.openStream() below, which opens a connection of its own.
                    URLConnection connection = objUrl.openConnection();
                    connection.connect();

                    // download the file
                    InputStream input = new BufferedInputStream(objUrl.openStream(), 8192);

                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                            + fileName);

                    byte data[] = new byte[1024];
                    int count;
                    // read returns -1 at the end of the stream. Each pass writes only count bytes,
                    // so a short last read of, say, 300 bytes writes exactly 300.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error: ", e.getMessage());
                    return String.valueOf(e.getMessage());
                }

                // Null on success; a failure returns its message.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog is dismissed after every run; the toast tells where the file is, or why
                // there is none.
                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(DownloadFileTask.this.context, result == null
                        ? "You will find your invoice in download folder." : result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
