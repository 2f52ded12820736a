// Stand-in for Facebook Account Kit's AccountKitActivity: asks for a phone number (an EditText and
// a button, built in code) and, for a non-empty number, signs it in through AccountKit and answers
// the caller with RESULT_OK and an AccountKitLoginResult holding the new token. No SMS, no server.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import apps.nexthunter.com.R;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText phoneNumber = new EditText(this);
        phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumber.setHint(R.string.accountkit_phone_number);
        Button logIn = new Button(this);
        logIn.setText(R.string.login);
        logIn.setOnClickListener(v -> {
            String number = phoneNumber.getText().toString().trim();
            // Only an empty or blank entry is refused; any other text is signed in as it stands,
            // with no phone-format check.
            if (TextUtils.isEmpty(number)) {
                phoneNumber.setError(getString(R.string.accountkit_phone_number));
                return;
            }
            Intent data = new Intent();
            data.putExtra("account_kit_log_in_result", new AccountKitLoginResult(AccountKit.logIn(number)));
            setResult(RESULT_OK, data);
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phoneNumber);
        layout.addView(logIn);
        setContentView(layout);
    }
}
