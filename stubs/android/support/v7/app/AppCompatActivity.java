// Stand-in for the support library's AppCompatActivity (served only as an AAR that needs its
// theme resources merged): a plain framework Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
