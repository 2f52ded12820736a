/*
 * Shows a settings screen with a daily update check toggle and a language picker. initView binds
 * the views, restores the toggle from the TinDB key is_check_update and wires the handlers.
 * loadData uses imgBack, which initView assigns, so it needs initView to run first. Toggling saves
 * the flag and schedules or cancels UpdateChecker alarms, and confirming a language saves it
 * through LocaleHelper and restarts the app from SplashActivity.
 */
package apps.nexthunter.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.util.TinDB;

public class SettingActivity extends BaseActivity{

    private ImageView imgBack;

    private View vCheckUpdate, vLanguage;
    private CheckBox cbCheckUpdate;
    private TextView tvLanguage;

    private AlertDialog dialogChooseLanguage;
    private TinDB tinDB;

    private String[] languages = new String[]{"id"};

    private int selection = 0;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved locale before resources load, so this screen's
        // strings use the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after a language tap, so it may be null here.
        if (dialogChooseLanguage != null) {
            dialogChooseLanguage.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        tinDB = new TinDB(getApplicationContext());
        imgBack = findViewById(R.id.home);
        vCheckUpdate = findViewById(R.id.vCheckUpdate);
        cbCheckUpdate = findViewById(R.id.cbCheckUpdate);
        // The saved state is restored before the change listener is attached below, so this first
        // setChecked does not reschedule the alarm.
        cbCheckUpdate.setChecked(tinDB.getBoolean("is_check_update"));

        vLanguage = findViewById(R.id.vLanguage);
        tvLanguage = findViewById(R.id.tvLanguage);
        if (LocaleHelper.getLanguage(getApplicationContext()).equals("id")) {
            selection = 0;
        }
        tvLanguage.setText(LocaleHelper.getLanguage(getApplicationContext()));

        vLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog, and the field keeps the latest one for onDestroy.
                // The null item listener leaves the list view to track the checked row.
                dialogChooseLanguage = new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.language)
                        .setSingleChoiceItems(languages, selection, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // With one language and selection 0, the checked position is 0, so
                                // this picks languages[0].
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                String selectedLanguage = languages[selectedPosition];

                                LocaleHelper.persist(getApplicationContext(), selectedLanguage);

                                // Restart from the splash screen so the new locale is applied everywhere
                                Intent intent = new Intent(SettingActivity.this, SplashActivity.class);
                                // CLEAR_TASK with NEW_TASK drops the existing back stack, and
                                // ending the process makes the next start reload the persisted
                                // locale.
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                System.exit(0);
                            }
                        }).show();
            }
        });

        vCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked fires the change listener below, which already saves the flag and
                // updates the alarm, so the put that follows writes the same value again.
                cbCheckUpdate.setChecked(!cbCheckUpdate.isChecked());
                tinDB.putBoolean("is_check_update", cbCheckUpdate.isChecked());
            }
        });

        cbCheckUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                tinDB.putBoolean("is_check_update", isChecked);
                // INTERVAL_DAY is 86,400,000 ms and fits in an int, so checking gives a daily
                // alarm, while 0 only cancels it.
                UpdateChecker.enable(getApplicationContext(), isChecked ? (int) android.app.AlarmManager.INTERVAL_DAY : 0);
            }
        });
    }

    private void restartApp() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(intent);
        System.exit(0);
    }
}
