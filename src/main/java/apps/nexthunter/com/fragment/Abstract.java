/*
 * Base for helpers that write into the views of a YalpStoreActivity; a subclass's draw() fills the
 * screen. The one-argument constructor loads three Roboto typefaces from assets. The two-argument
 * one stores the App but loads no fonts, so they stay null.
 */
package apps.nexthunter.com.fragment;

import android.graphics.Typeface;
import android.widget.TextView;

import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.model.App;

public abstract class Abstract {
    protected YalpStoreActivity activity;
    protected App app;
    protected Typeface fontRobotoRegular, fontRobotoMedium, fontRobotoLight;

    public abstract void draw();

    public Abstract(YalpStoreActivity activity) {
        this.activity = activity;
        fontRobotoRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
        fontRobotoLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public Abstract(YalpStoreActivity activity, App app) {
        this.activity = activity;
        this.app = app;
    }

    protected void setText(int id, String text) {
        ((TextView) activity.findViewById(id)).setTypeface(fontRobotoRegular);
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Formats resid with the varargs as format arguments, then applies the result through the
     * single-string setText.
     */
    protected void setText(int id, int resid, Object... text) {
        setText(id, activity.getString(resid, text));
    }
}
