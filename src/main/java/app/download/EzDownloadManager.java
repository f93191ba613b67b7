/*
 * Downloads either one url to a fixed file path or a list of urls into a folder, on a background
 * AsyncTask, while an optional ProgressDialog shows progress. The constructor used decides which
 * task exists: the url-and-path one builds a DownloadTask, the folder-and-list one builds a
 * MultiFileDownloadTask, and startDownload runs whichever is set. Call setHandler, setListener and
 * showProgressDialog before startDownload, because each task's onPreExecute reads progressDialog
 * and handler as they stand when it runs. Both tasks hold a partial wake lock while downloading
 * and report once through the listener, or through a Toast when no listener is set.
 */
package app.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EzDownloadManager {

    /**
     * Created by showProgressDialog; if that is never called it stays null and the tasks run
     * without any dialog.
     */
    ProgressDialog progressDialog = null;
    Activity activity;
    String url = null;
    String destPath = null;
    DownloadListener listener = null;
    /**
     * Set only by the single-url constructor and null with the folder constructor, which is how
     * startDownload tells the two modes apart.
     */
    DownloadTask downloadTask = null;
    /**
     * Set only by the folder constructor; cancelling the dialog cancels it along with
     * downloadTask.
     */
    MultiFileDownloadTask multiFileTask = null;
    private String folderName = null;
    /**
     * Raw list whose elements the multi-file task casts to String, so it must hold only Strings;
     * its size also sets the dialog's maximum.
     */
    private ArrayList fileUrls = null;
    /**
     * When set, dialog creation and show calls are posted to this handler instead of running on
     * the calling thread.
     */
    Handler handler = null;

    /**
     * Single-file mode: url is fetched and written to destPath, replacing any file already there.
     */
    public EzDownloadManager(Activity activity, String url, String destPath) {
        this.activity = activity;
        this.url = url;
        this.destPath = destPath;
        downloadTask = new DownloadTask(this.activity);
    }

    /**
     * The dialog starts indeterminate until the first progress update, because the total size or
     * file count is not yet known; canBeCanceled lets the user cancel the dialog, which cancels
     * whichever task exists.
     */
    public void showProgressDialog(final boolean canBeCanceled, final String msg) {
        if (handler != null) {
            // The dialog is built later on the handler's thread, so progressDialog stays null
            // until this runnable has run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(msg);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(canBeCanceled);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // take action on cancel
                            if (downloadTask != null) {
                                // cancel(true) also interrupts the worker thread, and the read
                                // loop stops once it sees isCancelled.
                                downloadTask.cancel(true);
                            }
                            if (multiFileTask != null) {
                                multiFileTask.cancel(true);
                            }
                        }
                    });
                }
            });
        } else {
            // Same set-up as the posted runnable, done directly on the calling thread when no
            // handler is set.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(canBeCanceled);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // take action on cancel
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    if (multiFileTask != null) {
                        multiFileTask.cancel(true);
                    }
                }
            });
        }

        // With more than one url the bar counts files, so its maximum is the number of urls rather
        // than 100. A dialog still to be made by the handler gets its maximum in onPreExecute.
        if (progressDialog != null && fileUrls != null && fileUrls.size() > 1) {
            progressDialog.setMax(fileUrls.size());
        }
    }

    /**
     * Runs the single-url task when url and downloadTask are set, otherwise the multi-file task if
     * present. An AsyncTask can be executed only once, so a second call throws
     * IllegalStateException.
     */
    public void startDownload() {
        if (url != null && downloadTask != null) {
            Log.d("executeDownload", "Starting downloadTask with url: " + this.url);
            downloadTask.execute(url);
        } else {
            if (multiFileTask != null) {
                // The argument is never read, because the multi-file task takes its urls from its
                // constructor.
                multiFileTask.execute("");
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListener(DownloadListener downloadListener) {
        listener = downloadListener;

    }

    /**
     * Invoked from a task's onPostExecute, so on the UI thread and once per finished task; errMsg
     * is the non-null string the task returned.
     */
    public interface DownloadListener {
        void onSuccess(String downloadedUrl);

        void onError(String downloadedUrl, String errMsg);
    }

    /**
     * Folder mode: each url in fileUrls is saved under folderName, using the name
     * NetUtils.substringAfterLast returns for the url and "/"; url and downloadTask stay null.
     */
    public EzDownloadManager(Activity activity, String folderName, ArrayList fileUrls) {
        this.activity = activity;
        this.fileUrls = fileUrls;
        this.folderName = folderName;
        multiFileTask = new MultiFileDownloadTask(activity, fileUrls, folderName);
    }

    /**
     * Downloads one url to destPath. doInBackground returns null on success or an error text, and
     * onPostExecute turns that into a listener call or a Toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            // The partial wake lock keeps the CPU running while the screen is off, and the finally
            // block releases it on every path that leaves the try block.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            Log.d("EzDownloadManager", "Wake_Lock acquired.");
            try {
                URL url = new URL(sUrl[0]);
                Log.d("EzDownloadManager", "Initiating connection to " + sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returning from inside try still runs the finally block, so the connection is
                    // disconnected and the wake lock released.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                Log.d("EzDownloadManager", "Connected to download Site " + sUrl[0] + " , size: " + fileLength);

                // download the file
                input = connection.getInputStream();

                // Errors while removing an old file are only logged, and the download goes on to
                // open destPath regardless.
                try {
                    File file = new File(destPath);
                    if (file.exists()) {
                        Log.d("EzDownloadManager", destPath + " already exists, deleting it so it can be downloaded again.");
                        file.delete();
                    }
                } catch (Exception ignore) {
                    Log.d("EzDownloadManager", "Unable to delete " + destPath);
                }

                output = new FileOutputStream(destPath);

                // Copies in 4 KB chunks until read returns -1 at end of stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task was cancelled
                    if (isCancelled()) {
                        // A cancelled task returns early. AsyncTask then calls onCancelled instead
                        // of onPostExecute, so no listener callback or Toast follows.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.d("EzDownloadManager", "Exception " + e.toString());
                // Any exception becomes the error text passed to the listener; a malformed url,
                // for instance, yields the MalformedURLException's toString.
                return e.toString();
            } finally {
                // Close errors are swallowed so the value already returned from the try block is
                // what onPostExecute receives.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                wakeLock.release();
                Log.d("EzDownloadManager", "WakeLock released.");
            }
            return null;
        }

        /**
         * Runs on the thread that called execute, before doInBackground. With the single-url
         * constructor fileUrls stays null, so the maximum is 100, matching the percentages
         * published by doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                if (fileUrls != null && fileUrls.size() > 1) {
                    progressDialog.setMax(fileUrls.size());
                } else {
                    progressDialog.setMax(100);
                }
                // Only show is posted here; the maximum above has already been set directly.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });
                } else {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progressDialog != null) {
                // if we get here, length is known, now set indeterminate to false
                progressDialog.setIndeterminate(false);
                if (fileUrls != null && fileUrls.size() > 1) {
                    progressDialog.setMax(fileUrls.size());
                } else {
                    progressDialog.setMax(100);
                }
                progressDialog.setProgress(progress[0]);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                Log.d("EzDownloadManager", "onPostExecute Dismissed progressBar...");
            }
            if (result != null) {
                if (listener == null)
                    Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                else
                    listener.onError(url, result);
            } else {
                if (listener == null)
                    Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                else
                    listener.onSuccess(url);
            }
        }
    }

    /**
     * Downloads each url of the list into one folder in list order, counting finished files as
     * progress. Its result is null when no file failed, or else the message of the last
     * IOException.
     */
    private class MultiFileDownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        ArrayList urls;
        String folderName;

        public MultiFileDownloadTask(Context context, ArrayList urls, String folderName) {
            this.context = context;
            this.urls = urls;
            this.folderName = folderName;

        }

        @Override
        protected String doInBackground(String... string) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            Log.d("DownloadMutiFilesTask", "doInBackground Wake_Lock acquired.");

            NetUtils.isExternalStorageMounted(context);

            String msg = null;

            // A null or empty list skips all work and ends as a success.
            if (this.urls != null && this.urls.size() > 0) {

                File destFolder = getDestFolder(context, folderName);

                // The wake lock is released here because this early return skips the release at
                // the end of the method.
                if (destFolder == null) {
                    Log.d("DownloadMutiFilesTask", "destFolder should not be Null, cannot continue.");
                    try {
                        wakeLock.release();
                    } catch (Exception e) {

                    }
                    // A missing folder is reported as an error by onPostExecute.
                    return "Cannot create folder " + folderName;
                }
                // cnt counts files present when the loop moves on, whether just downloaded or
                // already on disk.
                int cnt = 0;

                for (String url : (ArrayList<String>) urls) {

                    // Cancelling stops before the next file, and files already finished stay on
                    // disk.
                    if (isCancelled()) {
                        break;
                    }
                    try {
                        String fileName = NetUtils.substringAfterLast(url, "/");

                        String fullPath = destFolder + "/" + fileName;
                        File fullPathFile = new File(fullPath);
                        Log.d("DownloadMutiFilesTask", "Url: " + url + " file to download: " + fullPathFile.getAbsolutePath());
                        // Files that already exist are kept and counted without being downloaded
                        // again, so a rerun only fetches what is missing.
                        if (!fullPathFile.exists()) {
                            NetUtils.downloadToFile(url, fullPathFile);
                        }
                        cnt++;
                        publishProgress(cnt);
                    } catch (IOException e) {
                        Log.d("DownloadMutiFilesTask", "doInBackground IOException " + e.toString());
                        String errMsg = e.toString().toLowerCase();
                        msg = e.getMessage();
                        // Only an error whose lowercased text contains "no space", such as "No
                        // space left on device", ends the loop, since later files would fail the
                        // same way.
                        if (errMsg.contains("no space")) {
                            break; //no space on device
                        }
                    }
                }
            }
            try {
                wakeLock.release();
            } catch (Exception e) {

            }
            return msg;
        }

        /**
         * Tries an absolute folderName as given, then a folder on external storage if it is
         * mounted, then one under the app's internal files directory, and returns the first that
         * exists. mkdir creates only the last level, so for a relative name like "images" the
         * fallback is filesDir/images; null means no candidate could be made.
         */
        public File getDestFolder(Context context, String folderName) {
            File destFolder = new File(folderName);
            // a full path is the folder itself
            if (destFolder.isAbsolute()) {
                // mkdir returns false when the folder already exists, so exists() decides the
                // result rather than mkdir's return value.
                destFolder.mkdir();
                return destFolder.exists() ? destFolder : null;
            }
            if (NetUtils.isExternalStorageMounted(context)) {
                destFolder = NetUtils.getExternalFile(context, folderName);
                destFolder.mkdir();
                if (destFolder.exists())
                    return destFolder;
            }

            destFolder = new File(context.getFilesDir(), folderName);
            Log.d("DownloadMutiFilesTask", "doesFolderPathExists " + destFolder.getAbsolutePath());
            destFolder.mkdir();
            if (destFolder.exists())
                return destFolder;

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });
                } else {
                    progressDialog.show();
                }
                // Max is set after show is requested, so the posted show may run with either
                // value. Progress counts finished files, so even one url gets a maximum of 1.
                if (fileUrls != null && fileUrls.size() > 0) {
                    progressDialog.setMax(fileUrls.size());
                } else {
                    progressDialog.setMax(100);
                }
            } else {
                Log.d("DownloadMutiFilesTask", "onPreExecute mProgressDialog is null");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progressDialog != null) {
                // progress is now the count of finished files, so leave indeterminate mode
                progressDialog.setIndeterminate(false);
                // With 4 urls the maximum is 4, so after the third file the bar shows 3 of 4.
                progressDialog.setProgress(progress[0]);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                Log.d("onPostExecute", "Dismissed progressBar...");
            }
            if (result != null) {
                if (listener == null)
                    Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                else
                    listener.onError(url, result);
            } else {
                if (listener == null)
                    Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                else
                    listener.onSuccess(url);
            }
        }
    }

}
