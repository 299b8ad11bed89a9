// Stand-in for the Android support library's AppCompatActivity: only the members this app calls,
// on the platform's own action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Platform ActionBar here; the real one returns the support ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
