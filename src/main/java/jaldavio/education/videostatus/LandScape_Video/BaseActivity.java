package jaldavio.education.videostatus.LandScape_Video;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens.
 */
public class BaseActivity extends AppCompatActivity {
}
