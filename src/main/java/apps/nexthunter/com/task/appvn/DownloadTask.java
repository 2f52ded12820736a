/*
 * onPreExecute can show a modal horizontal progress dialog, and doInBackground streams the body of
 * urls[0] to a file. onProgressUpdate moves the dialog. onPostExecute dismisses it, then either
 * shows a failure toast or hands the file to GlobalDownloadReceiver.install. isShowProgress must
 * be called before execute, because the dialog is created only in onPreExecute.
 */
package apps.nexthunter.com.task.appvn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import apps.nexthunter.com.GlobalDownloadReceiver;
import apps.nexthunter.com.R;

import info.guardianproject.netcipher.NetCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Downloads one APK from a link into the Download folder, with a progress dialog when asked for
 * (the context must then be an activity), and starts the installer for it.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

    private final Context context;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    public DownloadTask(Context context) {
        this.context = context;
    }

    public void isShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(context.getString(R.string.download_task_progress));
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it,
            // whether the download succeeded or failed.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urls[0]);
            Proxy proxy = NetCipher.getProxy();
            // Goes through NetCipher's proxy when one is configured, and opens a direct connection
            // otherwise.
            connection = (HttpURLConnection) (null == proxy ? url.openConnection() : url.openConnection(proxy));
            connection.setUseCaches(false);
            // Any status other than 200 becomes an IOException and is handled like a network
            // error: it is logged, null is returned, and the failure toast is shown.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File folder = new File(Environment.getExternalStorageDirectory(), "Download");
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // FileOutputStream throws and the download ends as a failure.
            folder.mkdirs();
            // The name is guessed from the Content-Disposition header, the URL and the content
            // type. FileOutputStream overwrites any existing file with that name.
            File file = new File(folder, URLUtil.guessFileName(urls[0], connection.getHeaderField("Content-Disposition"), connection.getContentType()));
            // getContentLength returns -1 when the server sends no length. In that case no
            // progress is published and the dialog stays at 0.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            // The inner finally closes both streams whether copying ends normally or with an
            // exception; the exception then reaches the outer catch.
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0) {
                        // done is a long so done*100 cannot overflow on large files. For example,
                        // 3,000,000 of 12,000,000 bytes gives 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException e) {
            Log.w(getClass().getSimpleName(), "Could not download " + urls[0] + ": " + e.getMessage());
            return null;
        } finally {
            if (null != connection) {
                // Runs on every path, including after a failed status check or a write error.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (null != progressDialog) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (null == file) {
            Toast.makeText(context, R.string.download_task_failed, Toast.LENGTH_LONG).show();
        } else {
            GlobalDownloadReceiver.install(context, file);
        }
    }
}
