/*
 * Menu screen of rows, each wired in onCreateView to one action. The actions open an in-app screen
 * with the shared enter and exit transition, share a store link to the app as plain text, open the
 * app's store page, open the privacy-policy address from resources, or compose a help email
 * carrying device details. Every handler relies on the activity field that BaseFragment sets in
 * onAttach.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jaldavio.education.videostatus.R;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.LastViewVideoAct;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.MeDevAct;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.SetAct;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.WASocialAppAct;

public class MoreOptionFragment extends BaseFragment {
    private View rootView;
    /**
     * One row per action; each is looked up from the inflated layout and given its click listener
     * in onCreateView.
     */
    RelativeLayout
            relWaStatus,
            relSettings,
            relShare,
            relRate,
            relWa,
            relDevUs,
            relHelp,
            relPrivacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_more_option_app, container, false);
        relWaStatus = rootView.findViewById(R.id.mRelWAStatus);
        relSettings = rootView.findViewById(R.id.mRelSet);
        relWa = rootView.findViewById(R.id.mRelWA);
        relShare = rootView.findViewById(R.id.mRelShare);
        relRate = rootView.findViewById(R.id.mRelRate);
        relDevUs = rootView.findViewById(R.id.mRelDevUs);
        relPrivacy = rootView.findViewById(R.id.mRelPP);
        relHelp = rootView.findViewById(R.id.mRelHelp);


        relWaStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WASocialAppAct.class));
                // overridePendingTransition must follow startActivity to replace the default
                // animation for this switch; the in-app rows all use the same enter and exit pair.
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });
        relSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SetAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });
        relWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens LastViewVideoAct with the same transition as the other in-app
                // rows.
                startActivity(new Intent(activity, LastViewVideoAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });
        relShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The package name becomes the id query value of the store link in the shared
                // text.
                String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                String shareText = "Download " + getString(R.string.app_name) + " From :  http://play.google.com/store/apps/details?id=" + appPackageName;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // createChooser makes the system show the app picker every time, titled with the
                // app name, instead of going straight to a default handler.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
            }
        });

        relRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme opens a store app if one is installed; when none handles it,
                // startActivity throws ActivityNotFoundException and the same listing is opened
                // over http by whatever handles web links.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        relDevUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MeDevAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });
        relPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from a string resource and opens in an app that handles VIEW
                // for it; no transition override is applied here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_privacy_url))));
            }
        });
        relHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the address
                // and subject come from string resources.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.mainEmail), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_report));
                // The body starts with device details from AppUtils.getDeviceInfo, followed by two
                // newlines that leave room for the user's own text.
                emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getDeviceInfo(activity) + "\n\n");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
