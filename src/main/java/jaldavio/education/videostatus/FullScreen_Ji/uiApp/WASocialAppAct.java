/*
 * Shows the WhatsApp status text on the shared page and turns its button into a launcher for
 * WhatsApp. The app is looked up by package name only when the button is tapped.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

/** More's WhatsApp status row: opens WhatsApp, where statuses are posted and watched. */
public class WASocialAppAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_more_page);
        ((TextView) findViewById(R.id.mTvPageText)).setText(R.string.txt_wa_status_text);
        Button open = findViewById(R.id.mBtnPageAction);
        open.setText(R.string.txt_open_whatsapp);
        open.setOnClickListener(v -> {
            // Looked up at tap time, so installing or removing WhatsApp while this screen is open
            // is noticed. A null intent means no launchable package by that name exists.
            Intent whatsapp = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            if (whatsapp == null) {
                // Shows Toasty's error style with its icon instead of starting anything.
                Toasty.error(this, getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT, true).show();
            } else {
                startActivity(whatsapp);
            }
        });
    }
}
