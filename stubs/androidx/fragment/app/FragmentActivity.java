// Stand-in for androidx.fragment.app.FragmentActivity (fragment AAR): the app uses it only as
// the activity type it hands to MediaHelper and the permission requester.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
}
