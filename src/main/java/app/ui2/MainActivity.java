/*
 * Home screen built around a four-page banner that pages itself automatically. The page index last
 * reported by the banner is kept in bannerPosition, and it sets the continue button and nav
 * background drawables. navigateToPage turns an index into one of several outcomes: requestCamera,
 * the preview screen, a store prompt dialog, or the subscription screen. The choice depends on
 * premium flags, the static UsageCounter.count, storePromptCount and StartupGate's safety level.
 * Config delivered through StartupGate's LiveData can show a ConfirmDialog, or it can open the
 * store and close this screen.
 */
package app.ui2;

import app.binding.HomeBinding;

import app.subscribe.BaseSubscribeActivity;

import ai.face.future.futureme.R;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.image.MediaHelper;
import app.image.AdManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;

import app.face.core.common.UsageCounter;

import app.preview.PreviewActivity;

import app.banner.BannerAdapter;

import app.settings.SettingsHolder;

import app.dialog.ConfirmDialog;

import app.startup.StartupGate;

import app.analytics.Analytics;

import decoder.StringDecoder;

import base.BaseActivity;

public class MainActivity extends BaseActivity<HomeBinding> {

    /**
     * Starts at 0 to match the first banner page, so a continue tap before any swipe goes to page
     * 0.
     */
    public int bannerPosition = 0;
    /**
     * Counts how many store prompts this activity instance has shown. navigateToPage shows one
     * only while the count is below 2, and it passes 2 minus the new count to the dialog (1 the
     * first time, then 0).
     */
    public int storePromptCount = 0;
    /**
     * Holds the dialog that is showing now, so the delayed close() can dismiss it and clear it.
     */
    public ConfirmDialog storePrompt;
    /**
     * Keeps the startup ad to at most one showing per activity instance, even though onResume runs
     * on every return to the screen.
     */
    public boolean startupAdShown = false;

    @Override
    public void initData() {
        // Each page's item is its own index 0 to 3, so an item and its position are the same
        // number.
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.add(i);
        }

        BannerViewPager bannerView = binding.bannerView;

        // The banner is tied to the activity lifecycle and advances every 7000 ms. dp2px turns 40
        // dp and 16 dp into pixels for the current screen density.
        bannerView.setLifecycleRegistry(getLifecycle())
                .setAdapter(new BannerAdapter(this, bannerView, ""))
                .I(true)
                .T(true)
                .H(true)
                .setInterval(7000)
                .K(8)
                .Q(8)
                .S(ConvertUtils.dp2px(40), ConvertUtils.dp2px(40))
                .P(ConvertUtils.dp2px(16))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // The index is stored before the drawables are swapped, so onPrimaryClick
                        // always navigates to the page now on screen.
                        bannerPosition = position;

                        // Each page has its own continue drawable. Page 3 reuses the old nav
                        // background, and any index other than 0 to 3 falls through to the palm
                        // drawables.
                        if (position == 0) {
                            binding.continueBtn.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.btn_continue_old));
                            binding.mainBavBg.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_home_nav_old));

                        } else if (position == 1) {
                            binding.continueBtn.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.btn_continue_young));
                            binding.mainBavBg.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_home_nav_young));

                        } else if (position == 2) {
                            binding.continueBtn.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.btn_continue_cartoon));
                            binding.mainBavBg.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_home_nav_cartoon));

                        } else if (position == 3) {
                            binding.continueBtn.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.btn_continue_gender));
                            binding.mainBavBg.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_home_nav_old));

                        } else {
                            binding.continueBtn.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.btn_continue_palm));
                            binding.mainBavBg.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_home_nav_palm));
                        }
                    }
                })
                .setOnPageClickListener(this::onPageItemClick)
                .create(data);

        // The LiveData observer is registered only after the banner exists, because onConfigLoaded
        // may show a dialog or finish the activity.
        observeConfig();
    }

    private void onPageItemClick(View view, int position) {
        navigateToPage(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.bannerView.onDestroy();
    }

    /**
     * Empty callback, so the ad result is ignored. Because it is static, the method reference
     * handed to AdManager holds no reference to this activity.
     */
    public static void onStartupAdResult(int result) {
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.bannerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before show(), so an onResume that runs again while the ad is up cannot
        // start a second one.
        if (StartupGate.facade.isBlocked() && !startupAdShown) {
            startupAdShown = true;
            AdManager.getInstance().show(this, MainActivity::onStartupAdResult);
        }
        binding.bannerView.onResume();
    }

    private void onConfigLoaded(SettingsHolder bean) {
        // Only configs with a version code above 192 do anything. canProceed then chooses between
        // an optional dialog and a store redirect that also finishes this screen.
        if (bean.getVersionCode() > 192) {
            if (StartupGate.facade.canProceed()) {
                new ConfirmDialog(this, bean, new ConfirmDialog.ClickListener() {
                    @Override
                    public void onPositive() {
                        // TextUtils.isEmpty treats both null and "" as empty. In either case the
                        // store link falls back to this app's package name.
                        String link = TextUtils.isEmpty(bean.getLabel()) ? getPackageName() : bean.getLabel();
                        StartupGate.facade.openStore(MainActivity.this, link);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            } else {
                // The redirect is skipped when the config is disabled or the gate is blocked.
                // Otherwise the store opens and finish() closes the home screen.
                if (!bean.isEnabled() || StartupGate.facade.isBlocked()) {
                    return;
                }
                StartupGate.facade.openStore(this, TextUtils.isEmpty(bean.getLabel()) ? getPackageName() : bean.getLabel());
                finish();
            }
        }
    }

    private void observeConfig() {
        // With this activity as lifecycle owner, callbacks stop after destroy. Every value posted
        // to the LiveData runs onConfigLoaded again.
        StartupGate.facade.getConfigLiveData().observe(this, this::onConfigLoaded);
    }

    @Override
    public void setupViews() {
        binding.continueBtn.setOnClickListener(this::onPrimaryClick);
        binding.homeSetting.setOnClickListener(this::onSettingsClick);
        binding.homePro.setOnClickListener(this::onPremiumClick);
    }

    private void navigateToPage(int position) {
        // Index 4 never comes from the banner's own pages, which are 0 to 3. It only arrives when
        // a caller passes 4.
        if (position == 4) {
            MediaHelper.requestCamera(this);
        } else if (BillingManager.Companion.isPremium() && BillingManager.Companion.isPremiumOverride()) {
            Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
            // UsageCounter.count is static, so it keeps growing across activity instances for as
            // long as the process lives.
            UsageCounter.count++;
            startActivity(intent);
        } else if (UsageCounter.count >= 3 && storePromptCount < 2) {
            StartupGate.Facade facade = StartupGate.facade;
            String token = facade.obtainDeviceToken(this);
            // If the device token is empty, no prompt is shown and the same
            // subscription-or-preview choice as the final else applies.
            if (!TextUtils.isEmpty(token)) {
                storePromptCount = storePromptCount + 1;
                storePrompt = new ConfirmDialog(this, 2 - storePromptCount, new ConfirmDialog.ClickListener() {
                    @Override
                    public void onPositive() {
                        Analytics.logQuitEvent();
                        StartupGate.facade.openStore(MainActivity.this, token);
                        // handler comes from BaseActivity and may be null, in which case the
                        // dialog is left for the user to dismiss. Otherwise it closes 500 ms after
                        // the store opens.
                        if (handler != null) {
                            handler.postDelayed(() -> close(), 500L);
                        }
                    }

                    @Override
                    public void onNegative() {

                    }

                    private void close() {
                        // storePrompt is cleared only when tryDismiss reports success, so a dialog
                        // that fails to dismiss stays referenced.
                        if (storePrompt != null && storePrompt.tryDismiss()) {
                            storePrompt = null;
                        }
                    }
                });
                storePrompt.show();
            } else if (!BillingManager.Companion.isPremium()
                    && facade.getSafetyLevel() >= 3) {
                // Unlike the pro button, this path passes true to startSubscribeActivity.
                BaseSubscribeActivity.startSubscribeActivity(
                        MainActivity.this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        true
                );
            } else {
                Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
                UsageCounter.count++;
                startActivity(intent);
            }
        } else {
            // A user below the three-use threshold still hits the same subscription gate at safety
            // level 3 or higher.
            if (!BillingManager.Companion.isPremium()
                    && StartupGate.facade.getSafetyLevel() >= 3) {
                BaseSubscribeActivity.startSubscribeActivity(
                        MainActivity.this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        true
                );
            } else {
                Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
                UsageCounter.count++;
                startActivity(intent);
            }
        }
    }

    private void onPrimaryClick(View view) {
        navigateToPage(bannerPosition);
    }

    private void onSettingsClick(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void onPremiumClick(View view) {
        BaseSubscribeActivity.startSubscribeActivity(
                MainActivity.this,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                false
        );
    }

    @Override
    public void onBackPressed() {
        try {
            // Back sends the user to the launcher instead of finishing this activity. Any failure
            // is only printed, so a back press cannot crash the app.
            ActivityUtils.startHomeActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
