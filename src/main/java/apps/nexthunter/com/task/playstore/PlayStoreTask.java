/*
 * Template for Play calls. onPreExecute shows the progress view and hides the error view.
 * doInBackground builds an authenticated client and calls the subclass's getResult. onPostExecute
 * hides progress and sends any stored exception to processAuthException or processIOException.
 * Subclasses that override onPostExecute call super first so this handling still runs. setContext
 * must be called before execution, because both the client and the error handlers use the context.
 */
package apps.nexthunter.com.task.playstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import apps.nexthunter.com.PlayStoreApiAuthenticator;
import apps.nexthunter.com.PreferenceUtil;

import com.github.lordator.playstoreapi.AuthException;
import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;

/**
 * One Google Play call off the main thread: getResult runs in the background with the client
 * PlayStoreApiAuthenticator builds, onPostExecute on the main thread. A failed call gives a null
 * result and leaves its exception for getException.
 */
public abstract class PlayStoreTask<T> extends AsyncTask<String, Void, T> {

    protected Context context;
    protected View progressIndicator;
    protected TextView errorView;
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask orders those two
     * steps, so no extra synchronization is used.
     */
    private Throwable exception;

    public void setContext(Context context) {
        this.context = context;
    }

    public View getProgressIndicator() {
        return progressIndicator;
    }

    /**
     * Shown while the task runs, hidden when it ends.
     */
    public void setProgressIndicator(View progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    /**
     * Shows the message of a failed call.
     */
    public void setErrorView(TextView errorView) {
        this.errorView = errorView;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * On the thread pool where there is one (API 11 and up), so the task does not wait behind
     * other AsyncTasks.
     */
    public void executeOnExecutorIfPossible(String... arguments) {
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arguments);
        } else {
            execute(arguments);
        }
    }

    protected abstract T getResult(GooglePlayAPI api, String... arguments) throws IOException;

    @Override
    protected void onPreExecute() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected T doInBackground(String... arguments) {
        try {
            // Only IOException is caught. A runtime exception from getResult or from the
            // authenticator does not become a null result.
            return getResult(new PlayStoreApiAuthenticator(context).getApi(), arguments);
        } catch (IOException e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
        // AuthException is tested first because it is also an IOException. With the checks the
        // other way round, the token would never be dropped.
        if (exception instanceof AuthException) {
            processAuthException((AuthException) exception);
        } else if (exception instanceof IOException) {
            processIOException((IOException) exception);
        }
    }

    /**
     * The token was refused or is missing: it is dropped, so the next download asks for the
     * Google account again, and the message is shown as for other errors.
     */
    protected void processAuthException(AuthException e) {
        // Removes the token stored under AUTH_TOKEN_PMS from the default preferences; apply writes
        // the change in the background.
        PreferenceUtil.getDefaultSharedPreferences(context).edit().remove("AUTH_TOKEN_PMS").apply();
        processIOException(e);
    }

    /**
     * Shows the message in the error view, if there is one. A task that can be cloned runs again
     * when the message is tapped.
     */
    protected void processIOException(IOException e) {
        if (errorView == null) {
            return;
        }
        errorView.setText(e.getMessage());
        errorView.setVisibility(View.VISIBLE);
        if (this instanceof CloneableTask) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is cleared first so that repeated taps start only one retry.
                    // The clone runs with execute on the serial executor and gets no arguments.
                    v.setOnClickListener(null);
                    ((PlayStoreTask<?>) ((CloneableTask) PlayStoreTask.this).clone()).execute();
                }
            });
        }
    }
}
