/*
 * Error screen used with the CustomActivityOnCrash library: it shows a localized general error
 * message and a close button that plays the touch sound and restarts the app at MainActivity.
 */
package pt.wm.triviaquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.SoundManager;

public class CrashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        TextView messageView = (TextView)findViewById(R.id.crashMessageTextView);
        messageView.setText(App.getLocalizedString(R.string.generalError));
        TextView closeBtn = (TextView)findViewById(R.id.closeButton);
        closeBtn.setText(App.getLocalizedString(R.string.close));
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playTouch();
                // The config read back from the intent that opened this screen carries the crash
                // library's settings into the restart of MainActivity.
                CustomActivityOnCrash.restartApplicationWithIntent(CrashActivity.this,
                        new Intent(CrashActivity.this, MainActivity.class),
                        CustomActivityOnCrash.getConfigFromIntent(getIntent()));
            }
        });
    }
}
