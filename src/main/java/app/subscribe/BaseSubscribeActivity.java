/*
 * Runs the shared logic of paywall screens. Subclasses supply the views; initData reads the launch
 * extras, calls initViews, then picks a plan index and plan id from StartupGate and FAPC depending
 * on the boolean extra. Purchases go from startPurchase to BillingManager with billingListener,
 * whose callbacks log analytics, show toasts and close the screen through finishWithRedirect,
 * which also opens MainActivity when the source equals defaultSource. Repeated qualifying failures
 * are counted in DailyCounter; past a limit they switch to the default plan and call
 * onTrialStarted. The static launchers open NSBA with a source extra, or MainActivity directly
 * when the user is already subscribed.
 */
package app.subscribe;

import ai.face.future.futureme.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zhpan.bannerview.BannerViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.banner.BannerAdapter;
import app.billing.BillingManager;
import q.ae.c.b.FAPC;
import base.BaseActivity;
import logging.Logger;
import prefs.DailyCounter;
import app.purchase.NSBA;
import app.purchase.TrialActivity;
import app.startup.StartupGate;
import decoder.StringDecoder;
import app.ui2.MainActivity;

/**
 * Abstract base activity for subscription/paywall screens.
 * Handles banner setup, billing listener, subscription flag display, and navigation.
 */
public abstract class BaseSubscribeActivity<VB extends ViewBinding> extends BaseActivity<VB> {

    /**
     * Screen source read from the intent in initData, falling back to "" when missing, then passed
     * to analytics on close and on purchase.
     */
    public String source;
    public BannerAdapter pagerAdapter;
    /**
     * Index into FAPC.planIds and FAPC.planPrices. It starts at 3 and is replaced by resolveMode
     * when the boolean extra is set, by updatePriceLabel or by refreshPlanIndex.
     */
    public int planIndex = 3;
    /**
     * Product id passed to BillingManager.purchase; set in initData, setPlanId or
     * refreshPlanIndex.
     */
    public String planId;
    /**
     * Tag of the entry point of the last startPurchase, reported again in onPurchased.
     */
    public String sourceTag;
    /**
     * Boolean extra from the intent; it selects the plan branch in initData and keeps
     * checkSubscriptionTimeout from closing the screen.
     */
    public boolean fromIntent;
    public boolean showLoadingFlag = true;
    /**
     * Guards the failure-limit branch of onPurchaseFailed so refreshPlanIndex(false) and
     * onTrialStarted run at most once per activity instance.
     */
    public boolean purchasePending = false;
    /**
     * Source value compared in isDefaultSource; openSubscriptionPage launches with it.
     */
    public static final String defaultSource = StringDecoder.decode(new byte[]{},new byte[]{});

    static {
        // Decoded at class load; the results are not used.
        StringDecoder.decode(new byte[]{},new byte[]{});
        StringDecoder.decode(new byte[]{},new byte[]{});
        StringDecoder.decode(new byte[]{},new byte[]{});
        StringDecoder.decode(new byte[]{},new byte[]{});
    }

    // --- Abstract views ---

    /** View that closes the screen when clicked. */
    public abstract View getPrimaryView();

    /**
     * Price label; it may be null, since every use in this class checks it first.
     */
    public abstract TextView getPriceLabel();

    public abstract ImageView getNavImage();

    public abstract TextView getFirstLabel();

    public abstract TextView getSecondLabel();

    /** Called from initData after the intent extras are read. */
    public abstract void initViews();

    // --- Navigation ---

    private void onNavClick(View v) {
        reportAndFinish();
    }

    public void reportAndFinish() {
        // Reports the screen source and whether this screen is a TrialActivity before closing.
        Analytics.logFlaggedEvent(source, this instanceof TrialActivity);
        finishWithRedirect();
    }

    public void startPurchase(String tag) {
        // Kept so onPurchased can log which entry point started the purchase.
        sourceTag = tag;
        Analytics.logKeyEvent(planId);
        Logger.log(StringDecoder.decode(new byte[]{},new byte[]{}) + planId);
        // The result arrives later on billingListener. planId must already be set, which initData
        // does in both branches.
        BillingManager.Companion.purchase(planId, this, billingListener);
    }

    // --- Banner ---

    public void setupBanner(BannerViewPager<Integer> viewPager) {
        List<Integer> items = new ArrayList<>();
        // Four pages, with values 0 to 3.
        for (int i = 0; i < 4; i++) items.add(i);

        pagerAdapter = new BannerAdapter(this, viewPager, StringDecoder.decode(new byte[]{},new byte[]{}));

        viewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(pagerAdapter)
                .I(true)
                .T(true)
                .H(true)
                .setInterval(6000)
                .K(8)
                .Q(8)
                .S(ConvertUtils.dp2px(40f), ConvertUtils.dp2px(40f))
                .P(ConvertUtils.dp2px(16f))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Swaps the nav image to match the page. Pages 0 and 3 share the same
                        // drawable, and any position above 3 gets the palm drawable.
                        if (position ==0 ){
                            getNavImage().setImageDrawable(ContextCompat.getDrawable(BaseSubscribeActivity.this, R.drawable.bg_subs_nav_old));
                        }else if (position==1){
                            getNavImage().setImageDrawable(ContextCompat.getDrawable(BaseSubscribeActivity.this, R.drawable.bg_subs_nav_young));
                        }else if (position==2){
                            getNavImage().setImageDrawable(ContextCompat.getDrawable(BaseSubscribeActivity.this, R.drawable.bg_subs_nav_cartoon));
                        }else if (position==3){
                            getNavImage().setImageDrawable(ContextCompat.getDrawable(BaseSubscribeActivity.this, R.drawable.bg_subs_nav_old));
                        }else {
                            getNavImage().setImageDrawable(ContextCompat.getDrawable(BaseSubscribeActivity.this, R.drawable.bg_subs_nav_palm));
                        }
                    }
                })
                .setOnPageClickListener((v, position) -> onBannerPageClick(v, position))
                .create(items);
    }

    private void onBannerPageClick(View v, int position) {
        // A click on any banner page starts a purchase of the current planId, tagged with a fixed
        // decoded tag.
        startPurchase(StringDecoder.decode(new byte[]{},new byte[]{}));
    }

    // --- Subscription flag ---

    private void onSubscribedChanged(Boolean subscribed) {
        // Only a true value refreshes the label; false leaves the views as they are.
        if (subscribed) {
            updatePriceLabel();
        }
    }

    public void startDelayedCheck() {
        // Restores purchases first so the check 3000 ms later can see an existing subscription
        // through isSubscribed.
        BillingManager.Companion.restorePurchases();
        showLoadingDialog(true, this::onLoadingDismissed);
        new Handler(Looper.getMainLooper()).postDelayed(this::checkSubscriptionTimeout, 3000L);
    }


    private void onLoadingDismissed(DialogInterface dialog) {
        // Hides the system bars again once the loading dialog is dismissed.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    private void checkSubscriptionTimeout() {
        dismissLoadingDialog();
        // Only screens opened without the boolean extra close here. A subscribed user sees a toast
        // and the screen closes 1000 ms later, about 4 s after startDelayedCheck.
        if (!fromIntent && BillingManager.Companion.isSubscribed()) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(this::finishWithRedirect, 1000L);
        }
    }

    /** Hook called once the daily purchase-failure limit is reached. */
    public void onTrialStarted() {
    }

    /** Hook called after the plan index is refreshed in {@link #updatePriceLabel()}. */
    public void onPlanChanged() {
    }

    public final void updatePriceLabel() {
        // Shows the close view and the label that initData hides when the boolean extra is set.
        getPrimaryView().setVisibility(View.VISIBLE);
        // resolveMode must return a valid index into FAPC.planPrices; for example, 0 picks
        // planPrices[0]. onPlanChanged runs after the index is set, so subclasses see the new
        // value.
        planIndex = StartupGate.facade.resolveMode();
        onPlanChanged();
        // The text is the price wrapped in a decoded prefix and suffix.
        if (getPriceLabel() != null) {
            getPriceLabel().setVisibility(View.VISIBLE);
            getPriceLabel().setText(StringDecoder.decode(new byte[]{},new byte[]{}) + FAPC.planPrices[planIndex] + StringDecoder.decode(new byte[]{},new byte[]{}));
        }
    }

    // --- Card pulse animation ---

    public void pulseCard(CardView card) {
        // The pivots are absolute pixels taken from the card's current size, so the card must be
        // laid out first; with width and height 0 the scale would grow from the top-left corner.
        ScaleAnimation scaleUp = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                card.getWidth() / 2.0f, card.getHeight() / 2.0f);
        scaleUp.setDuration(400);

        ScaleAnimation scaleDown = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                card.getWidth() / 2.0f, card.getHeight() / 2.0f);
        scaleDown.setDuration(500);

        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // A 400 ms scale-up to 110 percent chains into a 500 ms scale-down back to normal
                // size.
                card.startAnimation(scaleDown);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // The loop restarts the scale-up 20 ms after each scale-down. It stops only when
                // handler is null at that moment.
                if (handler == null) return;
                handler.postDelayed(() -> card.startAnimation(scaleUp), 20);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        card.startAnimation(scaleUp);
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    // --- Billing listener ---

    public final BillingManager.PurchaseListener billingListener = new BillingManager.PurchaseListener() {
        @Override
        public void showLoading() {
            // Passes false where startDelayedCheck passes true; the dismiss callback hides the
            // system bars again.
            showLoadingDialog(false, this::hideLoadingDialog);
        }

        private void hideLoadingDialog(DialogInterface dialog) {
            ImmersionBar.with(BaseSubscribeActivity.this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }

        @Override
        public void onPurchaseStarted() {
            if (handler != null) {
                // Dismisses the loading dialog through the handler; nothing happens when handler
                // is null.
                handler.post(this::retryAfterLoading);
            }
        }

        @Override
        public void onPurchased(Purchase purchase, String orderId, String tag, double price) {
            // Logs the plan tag, order id and price together with this screen's source and the
            // sourceTag kept by startPurchase.
            Analytics.logPurchase(purchase, orderId, price, tag, BaseSubscribeActivity.this.source, sourceTag, BaseSubscribeActivity.this instanceof TrialActivity);
            Toast.makeText(BaseSubscribeActivity.this, StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
            // The toast is shown first and the screen closes 1000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(this::finishAfterPurchase, 1000L);
        }

        @Override
        public void onPurchaseFailed(String msg, String orderId, boolean retryable) {
            // A null orderId skips all the handling below, leaving only the message toast.
            if (orderId != null) {
                Analytics.logStringEvent(orderId);
                // Case-insensitive match on a decoded order id. If the user is already subscribed,
                // the screen closes after 1000 ms and the message toast is skipped; otherwise the
                // code falls through to that toast.
                if (orderId.equalsIgnoreCase(StringDecoder.decode(new byte[]{},new byte[]{}))) {
                    if (BillingManager.Companion.isSubscribed()) {
                        Toast.makeText(BaseSubscribeActivity.this, StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).postDelayed(this::finishOnPurchaseFailed, 1000L);
                        return;
                    }
                } else if (StartupGate.facade.getRegionLevel()== 1) {
                    return;
                }else if (fromIntent && !StartupGate.facade.isBlocked() && retryable|| StartupGate.facade.hasCache()) {
                    // The counter key joins a decoded prefix with the current time formatted by a
                    // decoded pattern; a missing key reads as 0.
                    int count = DailyCounter.getInt(StringDecoder.decode(new byte[]{},new byte[]{}) + TimeUtils.getNowString(new SimpleDateFormat(StringDecoder.decode(new byte[]{},new byte[]{}))), 0);
                    // Counts 0, 1 and 2 are raised to 1, 2 and 3. The next qualifying failure
                    // reads 3 and takes the else branch.
                    if (count < 3) {
                        DailyCounter.putInt(StringDecoder.decode(new byte[]{},new byte[]{}) + TimeUtils.getNowString(new SimpleDateFormat(StringDecoder.decode(new byte[]{},new byte[]{}))), count + 1);
                    } else {
                        if (!purchasePending) {
                            purchasePending = true;
                            showLoadingFlag = false;
                            // Switches planIndex and planId to the default code before
                            // onTrialStarted runs.
                            refreshPlanIndex(false);
                            onTrialStarted();
                        }
                    }
                }
            }
            if (msg != null) {
                Toast.makeText(BaseSubscribeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        private void finishOnPurchaseFailed() {
            finishWithRedirect();
        }

        private void retryAfterLoading() {
            dismissLoadingDialog();
        }

        private void finishAfterPurchase() {
            finishWithRedirect();
        }
    };

    // --- Static launchers ---

    public static void startSubscribeActivity(Context context, String src, boolean isBack) {
        Analytics.logTypedEvent(src, StartupGate.facade.getSafetyLevel());
        Intent intent = new Intent(context, NSBA.class);
        // Puts isBack and the source under decoded extra keys before starting NSBA.
        intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), isBack);
        intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), src);
        context.startActivity(intent);
    }

    public static void openSubscriptionPage(Context context) {
        // Logs the delay-config flag before branching.
        Analytics.logBranchEvent(StartupGate.facade.hasDelayConfig());

        // A subscribed user goes straight to MainActivity, with no paywall and no source logging.
        if (BillingManager.Companion.isSubscribed()) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        } else {
            String src = defaultSource;
            Analytics.logTypedEvent(src, StartupGate.facade.getSafetyLevel());
            Intent intent = new Intent(context, NSBA.class);
            // Only the source extra is added here, unlike startSubscribeActivity, which also adds
            // a boolean.
            intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), src);
            context.startActivity(intent);
        }
    }

    // --- Plan selection ---

    public void refreshPlanIndex(boolean isCache) {
        // true uses resolveMode and false uses getDefaultCode; either result must index
        // FAPC.planIds.
        if (isCache) {
            planIndex = StartupGate.facade.resolveMode();
        }else {
            planIndex = StartupGate.facade.getDefaultCode();
        }
        this.planId = FAPC.planIds[planIndex];
        Logger.log(StringDecoder.decode(new byte[]{},new byte[]{}) + planIndex);
    }

    public void finishWithRedirect() {
        // Screens opened with defaultSource start MainActivity before finishing; others just
        // finish.
        if (isDefaultSource()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public boolean isDefaultSource() {
        // Once initData has run, source is non-null, because a missing extra falls back to "".
        return source.equals(defaultSource);
    }

    // --- Base lifecycle implementations ---

    @Override
    public void setupViews() {
        // Clicking the close view logs the source and then closes through finishWithRedirect.
        getPrimaryView().setOnClickListener(this::onNavClick);
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar.with(this)
                .o(true)
                .o0()
                .m0(statusBarView)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
            fromIntent = intent.getBooleanExtra(StringDecoder.decode(new byte[]{},new byte[]{}), false);
        }
        // Defaults a missing source to "" so isDefaultSource and the analytics calls get a
        // non-null string.
        if (source == null) {
            source = "";
        }

        // Called after the extras are read and before any view getter is used below.
        initViews();

        if (fromIntent) {
            // The close view and price label start hidden. updatePriceLabel shows both again; the
            // close view alone is shown when the source is not defaultSource.
            getPrimaryView().setVisibility(View.GONE);
            if (getPriceLabel() != null) {
                getPriceLabel().setVisibility(View.GONE);
            }
            planIndex = StartupGate.facade.resolveMode();
            planId = FAPC.planIds[planIndex];
            Logger.log(StringDecoder.decode(new byte[]{},new byte[]{}) + planIndex);

            // When blocked, the label shows at once. Otherwise it waits for a true value from the
            // flag LiveData through onSubscribedChanged.
            if (StartupGate.facade.isBlocked()) {
                updatePriceLabel();
            } else if (!isDefaultSource()){
                getPrimaryView().setVisibility(View.VISIBLE);
            }

            // Observed with this activity as lifecycle owner, so updates stop once it is
            // destroyed.
            StartupGate.facade.getFlagLiveData().observe(this, this::onSubscribedChanged);
        } else {
            getPrimaryView().setVisibility(View.VISIBLE);
            // Without the boolean extra, the purchase plan is planIds[1], while the two labels
            // show planPrices[0] and planPrices[1].
            planId = FAPC.planIds[1];
            if (getFirstLabel() != null) {
                getFirstLabel().setText(FAPC.planPrices[0]);
            }
            if (getSecondLabel() != null) {
                getSecondLabel().setText(FAPC.planPrices[1]);
            }
        }
    }
}
