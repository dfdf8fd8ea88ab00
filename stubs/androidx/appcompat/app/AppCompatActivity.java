// Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat AAR): the app's activity base.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
