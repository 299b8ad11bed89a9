// Stand-in for the Android support library's FragmentActivity: the app uses the platform's
// fragments (getFragmentManager), so this is a plain Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
