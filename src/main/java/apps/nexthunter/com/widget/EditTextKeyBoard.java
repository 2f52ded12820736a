/*
 * An AppCompatEditText that calls registered listeners when a back-key release reaches it before
 * the input method. This lets screens react when the user dismisses the soft keyboard. Listeners
 * are only ever added, and each runs on every such release in the order it was added.
 */
package apps.nexthunter.com.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that tells its listeners when the back key closes the soft keyboard.
 */
public class EditTextKeyBoard extends AppCompatEditText {
    /**
     * There is no way to remove a listener, and adding one twice makes it run twice.
     */
    private final List<HideKeyboardListener> hideKeyboardListeners = new ArrayList<>();

    public EditTextKeyBoard(Context context) {
        super(context);
    }

    public EditTextKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHideKeyboardListener(HideKeyboardListener listener) {
        hideKeyboardListeners.add(listener);
    }

    /**
     * Back, while the keyboard is up, reaches this view before the keyboard closes.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release (ACTION_UP) counts, so each back press notifies once rather than once
        // for its down event and once for its up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            for (HideKeyboardListener listener : hideKeyboardListeners) {
                listener.onHideKeyboard();
            }
        }
        // The event still goes to the default handling, so the listeners do not stop the keyboard
        // from closing.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface HideKeyboardListener {
        void onHideKeyboard();
    }
}
