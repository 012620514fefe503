/*
 * Builds the whole crash screen in code from the CaocConfig carried in the launching intent, with
 * no layout resource. onCreate reads that config first and stops at once if it is absent. It then
 * stacks views top to bottom in one vertical LinearLayout: the optional picture, a fixed message,
 * the action button and, last, the details. Whether the button restarts or closes is decided once
 * in onCreate and captured by its click listener.
 */
package taldator.student.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * The crash page set up in App: the error picture, the error details when the config shows them,
 * and a button that restarts the app (or closes it when there is no restart screen).
 */
public class CustomErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // With no config the screen finishes before any view is built, so setContentView is never
        // reached.
        if (config == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        if (config.getErrorDrawable() != null) {
            ImageView image = new ImageView(this);
            image.setImageResource(config.getErrorDrawable());
            layout.addView(image);
        }
        TextView message = new TextView(this);
        message.setText("很抱歉，程序出现异常");
        layout.addView(message);
        // A restart needs both the flag and a target class. For example, with the flag on but no
        // restart activity this gives false, and the button closes the app instead.
        boolean restart = config.isShowRestartButton() && config.getRestartActivityClass() != null;
        Button button = new Button(this);
        button.setText(restart ? "重新启动" : "关闭");
        button.setOnClickListener(v -> {
            if (restart) {
                CustomActivityOnCrash.restartApplication(this, config);
            } else {
                CustomActivityOnCrash.closeApplication(this, config);
            }
        });
        layout.addView(button);
        // The details are wrapped in a ScrollView so that long text can scroll, and they are added
        // last, below the button.
        if (config.isShowErrorDetails()) {
            TextView details = new TextView(this);
            details.setText(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()));
            ScrollView scroll = new ScrollView(this);
            scroll.addView(details);
            layout.addView(scroll);
        }
        setContentView(layout);
    }
}
