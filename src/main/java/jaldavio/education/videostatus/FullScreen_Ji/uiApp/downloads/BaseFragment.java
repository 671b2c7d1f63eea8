/*
 * Base fragment that keeps the hosting Activity, loads the shared slide-up and slide-down
 * animations for subclasses, and hides the soft keyboard once the activity is created. The
 * framework calls onAttach before onCreate, so the activity field is already set when onCreate
 * loads the animations and when onActivityCreated asks for the input service.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import jaldavio.education.videostatus.R;

public class BaseFragment extends Fragment {

    /**
     * Both animations are loaded once per fragment creation and played by subclasses on their own
     * views, such as the move-to-top button in PopularFragment.
     */
    Animation slideUpAnim, slideDownAnim;
    public Activity activity;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard with no extra conditions, using the window of this fragment's
        // root view.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideUpAnim = AnimationUtils.loadAnimation(activity, R.anim.fun_app_s_up);
        slideDownAnim = AnimationUtils.loadAnimation(activity, R.anim.fun_app_s_down);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; subclasses use this field to start screens and to set
        // transitions.
        if (context instanceof Activity) activity = (Activity) context;
    }

}
