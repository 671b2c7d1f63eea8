/*
 * Collects a mobile number and an email address, checks them, and asks the user to confirm in a
 * dialog. When the user confirms and a network connection is available, it stores both values in
 * the "mypref" preferences along with an active flag, then opens Detail. Checks stop at the first
 * failure: empty number, then empty email, then email format. The fields number and email are set
 * on each click and read later by the confirm handler.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Logindata extends AppCompatActivity
{
    private Activity activity;
    private Button verifyButton;
    private EditText emailField, numberField;
    private String email, number;
    private Intent nextIntent;
    /**
     * Preferences file "mypref", opened in private mode. The confirm handler writes the number
     * under "number_main", plus "email" and "active".
     */
    SharedPreferences prefs;
    private TextView policyView;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        activity = this;
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        numberField = findViewById(R.id.etNumber);
        emailField = findViewById(R.id.etEmail);
        verifyButton = findViewById(R.id.btnVerifyDetails);
        policyView = findViewById(R.id.tvPrivacyPolicy);
        // LinkMovementMethod makes links in the policy text respond to taps.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        verifyButton.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Input is trimmed, so a value made only of spaces counts as empty.
                number = numberField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                if(TextUtils.isEmpty(number))
                {
                    numberField.setError("Please enter mobile");
                    numberField.requestFocus();
                    return;
                }
                if(TextUtils.isEmpty(email))
                {
                    emailField.setError("Please enter email address");
                    emailField.requestFocus();
                    return;
                }
                // The email format is checked with the platform's Patterns.EMAIL_ADDRESS pattern.
                // On a mismatch the dialog is not shown.
                if(Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    showConfirmDialog(number, email);
                else
                {
                    emailField.setError("Enter a valid email");
                    emailField.requestFocus();
                }
            }
        });
    }

    public void showConfirmDialog(String mobileNumber, String emailAddress)
    {
        try
        {
            // The dialog layout is inflated against the content root for layout parameters but is
            // not attached to it; the dialog attaches it through setView.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_confirm_login, (ViewGroup)findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            // The dialog can't be cancelled, so only the Cancel and Confirm buttons close it.
            dialog.setCancelable(false);
            dialog.show();
            TextView descriptionView = (TextView)view.findViewById(R.id.tvDescription);
            Button cancelButton = (Button)view.findViewById(R.id.btnCancel);
            Button confirmButton = (Button)view.findViewById(R.id.btnConfirm);
            // The message shows the number being confirmed and the app name from resources.
            descriptionView.setText((new StringBuilder()).append("Your number ").append(mobileNumber).append(" will be used for all the PayTM transactions on ").append(getResources().getString(R.string.app_name)).append(". Please verify your number for this purpose.").toString());
            cancelButton.setOnClickListener(new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    // The network check runs after the dialog closes. With no connection, a notice
                    // is shown, nothing is saved, and the user must press verify again.
                    if(AppUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        nextIntent = new Intent(activity, Detail.class);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Saves the fields number and email, not the method parameters. The verify
                        // click passes those same values, so they match.
                        editor.putString("number_main", number);
                        editor.putString("email", email);
                        editor.putBoolean("active", true);
                        // apply queues the write asynchronously, then Detail is started without
                        // waiting for it.
                        editor.apply();
                        startActivity(nextIntent);
                        return;
                    } else
                    {
                        AppUtils.showNoInternetDialog(activity);
                        return;
                    }
                }
            });
            return;
        }
        catch(Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the slide-out animation after the normal back handling.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
