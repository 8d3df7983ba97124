/*
 * Stand-in for androidx.fragment (served only from Google's repository, which this build does not
 * reach): the activity base class, with nothing beyond what its users call.
 */
package androidx.fragment.app;

import android.app.Activity;

/** An activity that may hold fragments. */
public class FragmentActivity extends Activity {
}
