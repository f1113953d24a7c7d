/*
 * Stand-in for the Android support library's android.support.v4.app.Fragment (not served by any
 * registry reached here). The framework fragment does the work: context, activity, arguments, lifecycle.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
