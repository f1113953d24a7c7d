/*
 * Stand-in for the Android support library's android.support.v4.app.FragmentActivity (not served by any
 * registry reached here). Its support fragment manager is the framework's FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
