/*
 * Gives every screen a shared startup and teardown. onCreate installs the reflected binding, wires
 * an optional back button, then calls ten empty hooks in a fixed order, so subclasses override
 * only what they need. A main-thread handler and at most one loading dialog live per activity, and
 * onDestroy releases both.
 */
package base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ai.face.future.futureme.R;

/**
 * Base of the app's screens: inflates the subclass's view binding (found from the generic type
 * argument), shows it, and calls the hooks the screens override, in a fixed order.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    /**
     * Non-null only from onCreate on; the hooks can rely on it because they run after it is set.
     */
    public VB binding;
    public Handler handler;
    public View statusBarView;
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler posts to the main thread and is set to null in onDestroy, so code that posts
        // late must check for null.
        handler = new Handler(Looper.getMainLooper());
        binding = inflateBinding();
        setContentView(binding.getRoot());
        // The status bar and back views are optional, so a layout without these ids gets null and
        // no listener.
        statusBarView = findViewById(R.id.x_status_view);
        View back = findViewById(R.id.x_ic_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        // The hooks run after setContentView, so findViewById works inside them; reordering them
        // changes what each hook may assume was done before it.
        initImmersionBar();
        setupStatusBar();
        readIntentExtras();
        setupCamera();
        initData();
        loadData();
        setupViews();
        bindListeners();
        initListener();
        setupListeners();
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        // The walk starts at the direct generic superclass. For class A extends
        // BaseActivity<ActivityABinding>, the first argument is a ViewBinding class and its static
        // inflate(LayoutInflater) is called.
        Type type = getClass().getGenericSuperclass();
        while (type != null) {
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    // A type variable is not a Class and is skipped, so the search moves up to an
                    // ancestor that names the concrete binding.
                    if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                        try {
                            return (VB) ((Class<?>) arg).getMethod("inflate", android.view.LayoutInflater.class)
                                    .invoke(null, getLayoutInflater());
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                // For a parameterized type, the walk continues from its raw class's superclass.
                type = ((Class<?>) ((ParameterizedType) type).getRawType()).getGenericSuperclass();
            } else {
                type = ((Class<?>) type).getGenericSuperclass();
            }
        }
        // Reached when the walk hits Object without finding a binding class, for example a raw
        // subclass.
        throw new IllegalStateException("No view binding type on " + getClass());
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        if (handler != null) {
            // Removing every pending callback keeps posted work from running against a destroyed
            // screen.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    public void initImmersionBar() {
    }

    public void setupStatusBar() {
    }

    public void readIntentExtras() {
    }

    public void setupCamera() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void setupViews() {
    }

    public void bindListeners() {
    }

    public void initListener() {
    }

    public void setupListeners() {
    }

    public void showLoadingDialog(boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        // Any existing dialog is dismissed first, so at most one is shown; its dismiss listener
        // fires then too.
        dismissLoadingDialog();
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(new ProgressBar(this));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnDismissListener(onDismiss);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
