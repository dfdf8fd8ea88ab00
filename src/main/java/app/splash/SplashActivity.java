/*
 * Shows an animated launch screen, then polls a startup decision on the main thread until it can
 * hand off to the subscription page. onCreate runs three animators together on the launch image
 * and a background animator whose end reveals and plays the Lottie view. onResume schedules a
 * polling runnable on the shared handler, and onPause clears that handler, so polling restarts
 * from zero ticks on every resume. The launched flag stops all further polling once the handoff
 * has happened.
 */
package app.splash;

import app.analytics.Analytics;
import app.startup.StartupGate;
import app.subscribe.BaseSubscribeActivity;

import ai.face.future.futureme.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;

import decoder.StringDecoder;

public class SplashActivity extends AppCompatActivity {

    public LottieAnimationView lottieView;
    public ObjectAnimator bgAnimator;
    public AnimatorSet animatorSet;
    /**
     * Runnables posted here run on the UI thread, the same thread as the lifecycle callbacks, so
     * the flags below are only touched from that thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean paused = false;
    /**
     * Once true, onResume schedules nothing and any runnable still queued returns at once.
     */
    public boolean launched = false;
    /**
     * Counts polling runs since the last onResume and is compared against the decision's tick
     * limit.
     */
    public int tickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).i0(StringDecoder.decode(new byte[]{}, new byte[]{})).N(StringDecoder.decode(new byte[]{}, new byte[]{})).p0().q0().k0(true).P(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
        setContentView(R.layout.a_l);

        ImageView imgSplash = findViewById(R.id.launch_image);
        ImageView bavBg = findViewById(R.id.main_bav_bg);
        lottieView = findViewById(R.id.lottie_view);

        // 打点
        Analytics.logSessionStartAndGoal();

        // 启动图动画
        animatorSet = new AnimatorSet();
        // The set's duration is applied to each of the three child animators.
        animatorSet.setDuration(1200);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(imgSplash, StringDecoder.decode(new byte[]{}, new byte[]{}), 0.7f, 1.0f),
                ObjectAnimator.ofFloat(imgSplash, StringDecoder.decode(new byte[]{}, new byte[]{}), 0.7f, 1.0f),
                ObjectAnimator.ofFloat(imgSplash, StringDecoder.decode(new byte[]{}, new byte[]{}), 0.0f, 1.0f)
        );
        animatorSet.start();

        bgAnimator = ObjectAnimator.ofFloat(bavBg, StringDecoder.decode(new byte[]{}, new byte[]{}), 0.0f, 1.0f);
        bgAnimator.setDuration(1000);
        bgAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The Lottie animation starts only after the background animator finishes, about
                // 1000 ms after onCreate.
                lottieView.playAnimation();
                lottieView.setVisibility(View.VISIBLE);
            }
        });
        bgAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the background animator fires its end listener, which starts the Lottie view, so
        // cancelAnimation must come after it.
        animatorSet.end();
        bgAnimator.end();
        lottieView.cancelAnimation();
    }

    /**
     * Left empty so the back button cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Passing null removes every pending runnable, so no poll fires while the activity is
        // paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        tickCount = 0;
        paused = false;
        if (!launched) {
            // The first poll runs after 1270 ms and later polls every 1020 ms. With a tick limit
            // of 3 and no ready decision, polls run at 1270, 2290 and 3310 ms, and the third one
            // opens the subscription page.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paused) return;
                    if (launched) return;
                    tickCount++;

                    TimeUtils.getTimeSpan(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{})), 86400000);

                    StartupGate.Decision decision = StartupGate.CURRENT;
                    // The suspicious case is checked first and does not repost, so polling stops
                    // there, leaving a dialog that can't be dismissed.
                    if (decision.isSuspicious()) {
                        Dialog dialog = new AlertDialog.Builder(SplashActivity.this).setTitle(StringDecoder.decode(new byte[]{}, new byte[]{})).setMessage(StringDecoder.decode(new byte[]{}, new byte[]{})).setCancelable(false).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else if (tickCount >= decision.getMaxTicks()) {
                        BaseSubscribeActivity.openSubscriptionPage(SplashActivity.this);
                        launched = true;
                        SplashActivity.this.finish();
                    } else if (decision.isReady()) {
                        BaseSubscribeActivity.openSubscriptionPage(SplashActivity.this);
                        launched = true;
                        SplashActivity.this.finish();
                    } else {
                        // Reposts the same runnable to keep polling.
                        handler.postDelayed(this, 1020);
                    }
                }
            }, 1270);
        }
    }

}
