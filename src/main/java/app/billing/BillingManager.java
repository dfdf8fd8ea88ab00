/*
 * Wraps the Play Billing client for subscriptions and in-app products around one shared static
 * instance. That instance comes from Companion.initialize, or from launchPurchase when none
 * exists, and its constructor hands a ConnectionListener to the client. On an OK connection code
 * the listener loads product details and then queries purchases. Product ids sit in the static
 * subscriptionIds and inAppIds lists, loaded details in the instance's subscriptionPurchases and
 * inAppPurchases, and results in flags plus DailyCounter entries keyed by lastOrderId and
 * lastPurchaseTime. Updates are reposted to the main thread and go to handlePurchaseUpdate during
 * a flow, else to handlePurchases. Companion's isPremium and isSubscribed answer entitlement
 * checks from that state.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.blankj.utilcode.util.TimeUtils;

import app.analytics.Analytics;
import app.collections.ListOps;
import app.functions.Producer;
import app.internal.BaseLambda;
import app.lazy.LazyValue;
import app.lazy.LazyValues;
import app.startup.PremiumStatus;
import app.startup.StartupGate;
import prefs.DailyCounter;
import app.strings.StringOps;
import decoder.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.jni.NativeBridge;

public final class BillingManager implements PurchasesUpdatedListener {

    public final BillingClient billingClient;
    /**
     * Set to true only when a subscription purchase is matched and never reset in this class, so
     * once true it stays true for this instance.
     */
    public boolean hasPurchase;
    /**
     * Set only by handlePurchases when a verified purchase matches a loaded in-app product.
     */
    public boolean inAppOwned;
    /**
     * True from a successful launch in launchPurchaseFlow until a handled update clears it. While
     * it is true, updates go to handlePurchaseUpdate, purchase queries are skipped, and
     * Companion.launchPurchase ignores new requests.
     */
    public boolean purchaseInProgress;
    /**
     * Product id of the flow being started; handlePurchaseUpdate skips purchases whose c() list
     * does not contain it.
     */
    public String pendingSku;
    /**
     * Stored only when a launch succeeds and never cleared here, so a later update can still reach
     * the last flow's listener.
     */
    public PurchaseListener pendingListener;
    /**
     * Loaded subscription details, appended by mergeSubscriptionPurchases with one item per
     * product id; startPurchase and both purchase handlers search it.
     */
    public final List<SkuItem> subscriptionPurchases=new ArrayList<>();
    /**
     * Receives the subscriptionPurchases list object itself after each merge, so observers hold
     * the same list that later merges change in place.
     */
    public final MutableLiveData<List<SkuItem>> purchasesLiveData=new MutableLiveData<>();
    public final List<SkuItem> inAppPurchases=new ArrayList<>();
    /**
     * Wait before startPurchase's single retry after it queries details. Companion.initialize
     * clamps it to 5000 to 10000 ms, and the instance made lazily in launchPurchase uses 5000.
     */
    public final long retryDelayMillis;
    /**
     * Shared fallback message for onPurchaseFailed calls that have no code-specific message.
     */
    public final String defaultMessage=StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Handed to the client's f at construction and again on each retry. Its callbacks act on the
     * static instance through Companion, which need not be this manager before setInstance stores
     * it.
     */
    class ConnectionListener implements BillingClientStateListener{
       ConnectionListener(){
       }
        /**
         * An OK code starts the detail and purchase queries through Companion.onResume; any other
         * code does nothing here.
         */
        @Override
        public void a(BillingResult billingResult){
            if(isOkResponseFor(BillingManager.this,billingResult.b())){

                Companion.onResume();
            }

        }
        @Override
        public void b(){
            // Reconnect after a short delay when the billing service disconnects
            new Handler(Looper.getMainLooper()).postDelayed(()->retry(BillingManager.this,ConnectionListener.this),1000);

        }
        /**
         * Passes the same listener to the client's f again. Any Throwable is printed and swallowed
         * so the posted task cannot crash the main thread, and nothing here schedules another
         * attempt.
         */
        public static final void retry(BillingManager manager, ConnectionListener listener){
            try {
                BillingManager.getBillingClient(manager).f(listener);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            catch (Throwable e){
                e.printStackTrace();
            }

        }
    }
    /**
     * The built client receives this manager in its builder chain, and its f receives a new
     * ConnectionListener. A throw from f is printed and swallowed, so construction always
     * completes and the caller can still store the instance.
     */
    public BillingManager(Context context,long retryDelayMillis){

        this.retryDelayMillis=retryDelayMillis;
        billingClient=BillingClient.c(context).c(this).b().a();
        // Starts empty rather than null so the contains checks in handlePurchaseUpdate always
        // receive a string.
        this.pendingSku="";
        try {
            billingClient.f(new ConnectionListener());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Code 1 gets its own message; every other code, 0 included, falls back to defaultMessage.
     */
    public final String getPurchaseResultMessage(int responseCode){

        return responseCode==1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : defaultMessage;
    }
    /**
     * Gives each code from -3 to 8 its own decoded message and any other code a default one.
     * handlePurchaseUpdate compares this result with one decoded string to single out one code.
     */
    public final String getResponseCodeMessage(int responseCode){
        switch (responseCode) {
            case -3 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case -2 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case -1 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 1 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 2 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 3 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 4 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 5 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 6 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 7 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 8 -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            default -> {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
    }

    /**
     * Returns false for -3, -2, -1, 1 and 7 and true for every other code, 0 included; the result
     * becomes onPurchaseFailed's third argument.
     */
    public final boolean isRecoverableError(int responseCode){

        return !(responseCode==-1 || responseCode==1 || responseCode==-2 || responseCode==7 || responseCode==-3);
    }

    public final boolean isOkResponse(int responseCode){

        return responseCode==0;
    }

    /**
     * Rebuilds entitlement from a purchase list outside a flow. A purchase counts when c() is
     * non-empty, verifySignature passes and d() is 1. Its first c() entry is then matched
     * case-insensitively against subscriptionPurchases first and inAppPurchases second. A purchase
     * is matched only if its details were merged before this call runs.
     */
    public final void handlePurchases(List<? extends Purchase> list){
        // A null list leaves every flag and stored value untouched, while an empty list still
        // reaches the writes after the loop.
        if(list==null){

            return;
        }
        // 0 means no match, 1 a subscription and 2 an in-app product; it is reset to 0 for each
        // purchase that passes the checks.
        int matchType;
        for (Purchase purchase : list) {

            // Skipping purchases with an empty c() also keeps the get(0) lookups below from
            // throwing.
            if (purchase.c().isEmpty()){

                continue;
            }
            if (verifySignature(purchase) && purchase.d() == 1) {

                matchType = 0;
                Iterator<SkuItem> it = subscriptionPurchases.iterator();
                while (it.hasNext()) {
                    if (!StringOps.textEquals(it.next().getProductId(), purchase.c().get(0), true)) {
                        continue;
                    }

                    // The order id is stored before the prefix test. The analytics event and the
                    // extra flag are only for ids that are null or that fail startsWithDefault
                    // against the decoded string. isSubscribed later runs the same test on the
                    // stored id.
                    DailyCounter.putString(lastOrderId,purchase.a());
                    if (purchase.a() == null || !StringOps.startsWithDefault(purchase.a(), StringDecoder.decode(new byte[]{}, new byte[]{}), false, 2, null)) {
                        Analytics.report(StartupGate.facade.purchaseEvent());
                        DailyCounter.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    }
                    matchType=1;
                    break;
                }
                if (matchType == 0) {
                    int size=this.inAppPurchases.size();
                    for (int index = 0; index < size; index++) {
                        if (StringOps.textEquals(this.inAppPurchases.get(index).getProductId(), purchase.c().get(0), true)) {
                            matchType=2;
                            break;
                        }
                    }
                }
                // Only a subscription match counts as an active purchase
                if (matchType == 1){
                    hasPurchase=true;
                }
                if (matchType == 2){
                    inAppOwned=true;
                }

                // When g() is false, AcknowledgePurchaseParams built from e() go to the client's
                // a, and onAcknowledged receives the result.
                if (!purchase.g()) {

                    AcknowledgePurchaseParams.Builder ackParamsBuilder = AcknowledgePurchaseParams.b().b(purchase.e());
                    billingClient.a(ackParamsBuilder.a(),billingResult -> {
                        onAcknowledged(billingResult);

                    });
                }
            }
        }

        // Today's date in a decoded format when hasPurchase is true, whether from this call or an
        // earlier one, else an empty string. isPremium compares this stored date with today.
        DailyCounter.putString(lastPurchaseTime,hasPurchase? TimeUtils.date2String(TimeUtils.millis2Date(System.currentTimeMillis()),StringDecoder.decode(new byte[]{}, new byte[]{})) :"");

        // Without a subscription the stored order id is cleared, even when an in-app product
        // matched.
        if(!hasPurchase){
            DailyCounter.putString(lastOrderId, "");
        }
    }

    /**
     * Receives the acknowledge result from handlePurchases and does nothing with it.
     */
    public static final void onAcknowledged(BillingResult billingResult){

    }

    /**
     * Receives the acknowledge result sent from handlePurchaseUpdate; like onAcknowledged it has
     * an empty body.
     */
    public static final void onConsumed(BillingResult billingResult){

    }

    /**
     * Handles the result of a flow started by launchPurchaseFlow. A null result, a non-OK code or
     * a null list each send one failure to pendingListener and end the flow. Otherwise each
     * verified purchase that contains pendingSku is matched, acknowledged and reported through
     * onPurchased.
     */
    public final void handlePurchaseUpdate(BillingResult billingResult,List<? extends Purchase> list){
        // Tracks an in-app match across the loop so the final check does not report a failure for
        // a successful in-app purchase.
        boolean inAppMatched=false;

        if(billingResult== null){
            if(pendingListener!= null){

                pendingListener.onPurchaseFailed(defaultMessage,StringDecoder.decode(new byte[]{}, new byte[]{}),false);
            }

            purchaseInProgress=false;
            return;
        }
        if(!isOkResponse(billingResult.b())){

            String responseCodeMessage=getResponseCodeMessage(billingResult.b());
            // For one code, singled out by comparing its message with a decoded string, verified
            // purchases of pendingSku in the list are still recorded as a subscription. That
            // stores the order id and today's date, and the failure below is reported anyway.
            if(StringOps.textEquals(responseCodeMessage,StringDecoder.decode(new byte[]{}, new byte[]{}),true)){
                if(list!=null){
                    for (Purchase purchase : list) {

                        if (purchase.c().isEmpty()){

                            continue;
                        }
                        if(verifySignature(purchase) && purchase.d() == 1) {
                            if (purchase.c().contains(this.pendingSku)) {
                                this.hasPurchase = true;
                                DailyCounter.putString(lastOrderId, purchase.a());
                                if (purchase.a() == null || !StringOps.startsWithDefault(purchase.a(), StringDecoder.decode(new byte[]{}, new byte[]{}), false, 2, null)) {
                                    Analytics.report(StartupGate.facade.purchaseEvent());
                                    DailyCounter.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                                }
                                DailyCounter.putString(lastPurchaseTime, TimeUtils.date2String(TimeUtils.millis2Date(System.currentTimeMillis()), StringDecoder.decode(new byte[]{}, new byte[]{})));

                            }
                        }
                    }
                }
            }
            if(pendingListener!=null){

                // Passes getPurchaseResultMessage, the code's own message and isRecoverableError;
                // for example, code 1 gives the code-1 message, that code's text and false.
                pendingListener.onPurchaseFailed(getPurchaseResultMessage(billingResult.b()), responseCodeMessage,isRecoverableError(billingResult.b()));
            }

            purchaseInProgress=false;
            return;
        }
        // An OK result with a null list counts as a failure and clears the stored order id.
        if(list==null){

            if(pendingListener!=null){

                pendingListener.onPurchaseFailed(defaultMessage,StringDecoder.decode(new byte[]{}, new byte[]{}),false);
            }

            purchaseInProgress=false;
            DailyCounter.putString(lastOrderId, "");

            return;
        }
        for (Purchase purchase : list) {

            if (purchase.c().isEmpty()){

                continue;
            }
            // Unlike handlePurchases, a purchase here must also contain pendingSku; others in the
            // list change no flag.
            if(!verifySignature(purchase) || purchase.d() != 1){

                continue;
            }

            if(!purchase.c().contains(this.pendingSku)){

                continue;
            }

            // 0 = no match, 1 = subscription, 2 = in-app product
            int matchType = 0;
            // Stays null when no loaded SkuItem matches, which routes the purchase to the failure
            // branch below.
            ProductDetails details = null;
            Iterator<SkuItem> subscriptionIterator = this.subscriptionPurchases.iterator();
            while (subscriptionIterator.hasNext()) {
                SkuItem skuItem = subscriptionIterator.next();
                if (!StringOps.textEquals(skuItem.getProductId(), purchase.c().get(0), true)) {
                    continue;
                }
                details = skuItem.getDetails();

                DailyCounter.putString(lastOrderId, purchase.a());
                if (purchase.a() == null || !StringOps.startsWithDefault(purchase.a(), StringDecoder.decode(new byte[]{}, new byte[]{}), false, 2, null)) {
                    Analytics.report(StartupGate.facade.purchaseEvent());
                    DailyCounter.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                }
                matchType = 1;
                break;
            }
            if (matchType == 0) {
                Iterator<SkuItem> inAppIterator = this.inAppPurchases.iterator();
                while (inAppIterator.hasNext()) {
                    SkuItem skuItem = inAppIterator.next();
                    if (StringOps.textEquals(skuItem.getProductId(), purchase.c().get(0), true)){
                        details = skuItem.getDetails();
                        matchType = 2;
                        break;
                    }
                }
            }

            // The purchase is acknowledged before the listener hears about it, whether or not a
            // SkuItem matched.
            if(!purchase.g()){
                AcknowledgePurchaseParams.Builder ackParamsBuilder = AcknowledgePurchaseParams.b().b(purchase.e());
                billingClient.a(ackParamsBuilder.a(),result->{
                    onConsumed(result);
                });


            }

            // With no pending listener only acknowledgement happens and hasPurchase is not set.
            // The final check can then clear the date and order id just stored.
            if(this.pendingListener!=null){
                if (matchType != 0 && details != null) {
                    // Only a subscription sets hasPurchase and today's date; an in-app match only
                    // sets inAppMatched.
                    if (matchType == 1) {
                        this.hasPurchase = true;
                        DailyCounter.putString(lastPurchaseTime, TimeUtils.date2String(TimeUtils.millis2Date(System.currentTimeMillis()), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    } else if (matchType == 2) {
                        inAppMatched = true;
                    }
                    List<ProductDetails.SubscriptionOfferDetails> offers = details.d();
                    ProductDetails.SubscriptionOfferDetails offer;
                    ProductDetails.PricingPhases phases;
                    List<ProductDetails.PricingPhase> phaseList;
                    ProductDetails.PricingPhase phase;
                    // The price comes from the first phase of the first offer in d(), and any null
                    // along that chain gives 0. It is divided by 1,000,000 below, so 4,990,000
                    // becomes 4.99.
                    long priceMicros;
                    if (offers != null && (offer = offers.get(0)) != null && (phases = offer.b()) != null
                            && (phaseList = phases.a()) != null && (phase = phaseList.get(0)) != null) {
                        priceMicros = phase.b();
                    } else {
                        priceMicros = 0L;
                    }
                    // Prices are reported in micro-units
                    double microsRound = priceMicros * 1.0d / 1000000;
                    List<ProductDetails.SubscriptionOfferDetails> currencyOffers = details.d();
                    ProductDetails.SubscriptionOfferDetails currencyOffer;
                    ProductDetails.PricingPhases currencyPhases;
                    List<ProductDetails.PricingPhase> currencyPhaseList;
                    ProductDetails.PricingPhase currencyPhase;
                    String strC;
                    // The currency string comes from c() of that same first phase and falls back
                    // to a decoded default when any step is null.
                    if (currencyOffers == null || (currencyOffer = currencyOffers.get(0)) == null || (currencyPhases = currencyOffer.b()) == null
                            || (currencyPhaseList = currencyPhases.a()) == null || (currencyPhase = currencyPhaseList.get(0)) == null || (strC = currencyPhase.c()) == null) {
                        strC = StringDecoder.decode(new byte[]{}, new byte[]{});
                    }
                    PurchaseListener listener = BillingManager.this.pendingListener;
                    // The second argument comes from details.b(), the same value the merge methods
                    // compare with product ids, not from the purchase itself.
                    listener.onPurchased(purchase, details.b(), strC, microsRound);
                }
                else{
                    PurchaseListener listener = BillingManager.this.pendingListener;
                    // A purchase of pendingSku with no loaded details is reported as a
                    // non-recoverable failure after it has already been acknowledged.
                    listener.onPurchaseFailed(defaultMessage, StringDecoder.decode(new byte[]{}, new byte[]{}),false);
                }
            }
            // Each purchase that reaches this point ends the flow, but later purchases in the same
            // list are still processed.
            this.purchaseInProgress=false;
        }
        // Runs when hasPurchase is still false and no in-app product matched. The stored date and
        // order id are cleared and a recoverable failure is reported. For example, an OK list
        // without any purchase of pendingSku ends here.
        if(!this.hasPurchase && !inAppMatched){

            DailyCounter.putString(lastPurchaseTime, "");
            DailyCounter.putString(lastOrderId, "");
            if(this.pendingListener!=null){

                this.pendingListener.onPurchaseFailed(defaultMessage,StringDecoder.decode(new byte[]{}, new byte[]{}),true);
            }

            this.purchaseInProgress=false;
        }
    }
    /**
     * Looks for loaded details of productId in the list that productType selects: subscriptions
     * when it equals one decoded string, in-app products otherwise. On a hit it records pendingSku
     * and runs launchPurchaseFlow 500 ms later on the main thread. On a miss it queries details
     * and tries once more.
     */
    public final void startPurchase(String productId,Activity activity,PurchaseListener purchaseListener,String productType,boolean isRetry){

        for (SkuItem skuItem : (Objects.equals(productType, StringDecoder.decode(new byte[]{}, new byte[]{})) ? subscriptionPurchases : inAppPurchases)) {

            if(skuItem != null && Objects.equals(skuItem.getProductId(),productId) && skuItem.getDetails() != null){

                this.pendingSku=productId;
                // onPurchaseStarted is called only on the retry path, pairing with the showLoading
                // call made on the first miss.
                if(isRetry){
                    purchaseListener.onPurchaseStarted();
                }
                new Handler(Looper.getMainLooper()).postDelayed(()->launchPurchaseFlow(skuItem,BillingManager.this,activity,purchaseListener),500);
                return;
            }
        }

        // Product details are not loaded yet: query them and retry once
        if(StringOps.textEquals(productType, StringDecoder.decode(new byte[]{}, new byte[]{}), true)){
            querySubsDetails();
        }
        else {
            queryInAppDetails();
        }
        // On a first miss, showLoading runs and the lookup repeats after retryDelayMillis, for
        // example 5 s later with 5000. By then the details query may have filled the lists. A
        // second miss ends the flow with a non-recoverable failure.
        if(!isRetry){
            new Handler(Looper.getMainLooper()).postDelayed(()->retryStartPurchase(BillingManager.this,productId,activity,purchaseListener,productType),retryDelayMillis);

            purchaseListener.showLoading();
        }
        else{

            this.purchaseInProgress=false;
            purchaseListener.onPurchaseStarted();
            purchaseListener.onPurchaseFailed(defaultMessage,StringDecoder.decode(new byte[]{}, new byte[]{}),false);
        }
    }
    /**
     * Builds flow params for this one product, adding the a() of the first offer as offerToken
     * when d() has any entries. The result of the client's b on the activity decides whether the
     * flow is marked in progress or failed at once.
     */
    public static final void launchPurchaseFlow(SkuItem skuItem,BillingManager manager,Activity activity,PurchaseListener purchaseListener){

        List productParamsList;
        String offerToken;
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuItem.getDetails().d();
        if((offerDetails!=null ? offerDetails.size() : 0) > 0){
            List<ProductDetails.SubscriptionOfferDetails> offerDetails2 = skuItem.getDetails().d();
            offerToken = offerDetails2.get(0).a();
            productParamsList = ListOps.singleton(BillingFlowParams.ProductDetailsParams.a().c(skuItem.getDetails()).b(offerToken).a());
        }
        else{
            productParamsList = ListOps.singleton(BillingFlowParams.ProductDetailsParams.a().c(skuItem.getDetails()).a());
        }
        BillingFlowParams flowParams = BillingFlowParams.a().b(productParamsList).a();

        BillingResult launchResult = manager.billingClient.b(activity, flowParams);
        // Only an OK launch stores the listener and sets purchaseInProgress, which routes later
        // updates to handlePurchaseUpdate.
        if(manager.isOkResponse(launchResult.b())){

            manager.purchaseInProgress=true;
            manager.pendingListener=purchaseListener;
        }
        else{

            manager.purchaseInProgress=false;
            purchaseListener.onPurchaseFailed(manager.getPurchaseResultMessage(launchResult.b()), manager.getResponseCodeMessage(launchResult.b()), manager.isRecoverableError(launchResult.b()));
        }
    }
    /**
     * Returns without a query when initialize registered no in-app ids; otherwise the results are
     * merged into inAppPurchases in the callback.
     */
    public final void queryInAppDetails(){

        List<QueryProductDetailsParams.Product> list = inAppIds;
        if (list.isEmpty()) {
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.a().b(list).a();
        billingClient.d(params, (result, productDetailsList) -> mergeInAppPurchases(BillingManager.this, result, productDetailsList));
    }
    /**
     * Same as queryInAppDetails for the subscription ids, with results merged into
     * subscriptionPurchases.
     */
    public final void querySubsDetails(){

        List<QueryProductDetailsParams.Product> list = subscriptionIds;
        if (list.isEmpty()) {
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.a().b(list).a();
        billingClient.d(params, (result, productDetailsList) -> mergeSubscriptionPurchases(BillingManager.this, result, productDetailsList));
    }
    public static final void retryStartPurchase(BillingManager manager,String productId,Activity activity,PurchaseListener purchaseListener,String productType){

        manager.startPurchase(productId,activity,purchaseListener,productType,true);
    }
    /**
     * Appends details whose b() is not yet an item's product id; for example, items [x] and
     * details [x, y] add only y. Existing items are never replaced, and the billing result is not
     * checked.
     */
    public static final void mergeInAppPurchases(BillingManager manager,BillingResult billingResult,List list){
        boolean found;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProductDetails productDetails = (ProductDetails) it.next();
            Iterator<SkuItem> itemIterator = manager.inAppPurchases.iterator();
            while(true){
                if(!itemIterator.hasNext()){
                    found=false;
                    break;
                }
                if(Objects.equals(itemIterator.next().getProductId(),productDetails.b())){
                    found = true;
                    break;
                }
            }
            if(!found){
                manager.inAppPurchases.add(new SkuItem(productDetails));
            }
        }
    }
    /**
     * Same merge for subscriptions, after which the whole list is posted to purchasesLiveData even
     * when nothing was added.
     */
    public static final void mergeSubscriptionPurchases(BillingManager manager,BillingResult billingResult,List list){
        boolean found;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProductDetails productDetails = (ProductDetails) it.next();
            Iterator<SkuItem> itemIterator = manager.subscriptionPurchases.iterator();
            while(true){
                if(!itemIterator.hasNext()){
                    found=false;
                    break;
                }
                if(Objects.equals(itemIterator.next().getProductId(),productDetails.b())){
                    found = true;
                    break;
                }
            }
            if(!found){
                manager.subscriptionPurchases.add(new SkuItem(productDetails));
            }
        }
        manager.purchasesLiveData.postValue(manager.subscriptionPurchases);
    }
    /**
     * Non-OK results are dropped, leaving flags and stored values as they were.
     */
    public static final void handleQueryInAppResult(BillingManager manager,BillingResult billingResult,List<? extends Purchase> purchases)  {
        if(manager.isOkResponse(billingResult.b())){

            manager.handlePurchases(purchases);
        }
    }
    public static final void handleQuerySubsResult(BillingManager manager,BillingResult billingResult,List list){
        if(manager.isOkResponse(billingResult.b())){

            manager.handlePurchases(list);
        }
    }
    /**
     * Returns false when the public key is empty or verification throws IOException, and both
     * purchase handlers then ignore the purchase. b() is passed as the signed data and f() as the
     * signature.
     */
    public final boolean verifySignature(Purchase purchase){

        String strPublicKeyOf = Companion.getPublicKeyOf(Companion);
        if (TextUtils.isEmpty(strPublicKeyOf)) {
            return false;
        }
        String signedData = purchase.b();
        String signature = purchase.f();
        try {
            return SignatureVerifier.INSTANCE.verify(Companion.getPublicKeyOf(Companion), signedData, signature);
        } catch (IOException iOException) {
            iOException.printStackTrace();
            return false;
        }
    }
    /**
     * Every update is reposted to the main looper, so dispatch and both handlers run on the main
     * thread in post order.
     */
    @Override
    public void a(BillingResult billingResult,List<Purchase> list){
        new Handler(Looper.getMainLooper()).post(()->dispatchPurchasesUpdated(BillingManager.this,billingResult,list));

    }

    /**
     * purchaseInProgress is read when the posted task runs, not when the update arrived.
     */
    public static final void dispatchPurchasesUpdated(BillingManager manager, BillingResult billingResult, List list){
        if(manager.purchaseInProgress){

            manager.handlePurchaseUpdate(billingResult,list);
        }
        else{

            manager.handlePurchases(list);
        }
    }
    /**
     * onPurchaseFailed's flag is either the isRecoverableError result or a fixed value.
     * launchPurchase calls it with two nulls for an unknown id.
     */
    public interface PurchaseListener{
        void onPurchaseFailed(String message,String reason,boolean flag);

        void onPurchased(Purchase purchase,String productId,String currencyCode,double price);

        void onPurchaseStarted();

        void showLoading();
    }

    /**
     * Producer behind the lazy publicKey holder; its result is the key verifySignature reads, and
     * an empty result makes every signature check fail.
     */
    public static final class PublicKeyProvider extends BaseLambda implements Producer<String>{

        public static final PublicKeyProvider instance =new PublicKeyProvider();

        public PublicKeyProvider(){
            super(0);
        }

        @Override
        public final String produce(){
            return StringDecoder.decode(new byte[]{}, new byte[]{}).hashCode() != 0
                    || !StringDecoder.decode(new byte[]{}, new byte[]{}).equals("")
                    ? NativeBridge.ds(StringDecoder.decode(new byte[]{}, new byte[]{})) : "";
        }
    }
    /**
     * Static facade over the shared instance and static state. getPurchasesLiveData and
     * getSubscriptionPurchases dereference the instance without a null check, so initialize or
     * launchPurchase must have created it first.
     */
    public static final class Companion{
        public Companion(){
        }

        public static final String getPublicKeyOf(Companion companion) {
            return companion.getPublicKey();
        }

        public final List<QueryProductDetailsParams.Product> getInAppIds() {

            return BillingManager.getInAppIds();
        }

        public final LiveData<List<SkuItem>> getPurchasesLiveData(){
            BillingManager instance=BillingManager.getInstance();
            return BillingManager.getPurchasesLiveData(instance);
        }

        /**
         * Returns the value stored under the lastOrderId key, or a decoded constant when
         * StartupGate reports unlocked.
         */
        public final String getLastPurchaseDate() {

            if (StartupGate.facade.isUnlocked()) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            String strC = DailyCounter.getString(getLastOrderId(), "");
            return strC;
        }

        public final String getPublicKey() {

            return (String) BillingManager.getPublicKeyHolder().getValue();
        }

        public final List<SkuItem> getSubscriptionPurchases() {
            BillingManager instance=BillingManager.getInstance();
            return BillingManager.getSubscriptionPurchases(instance);
        }

        public final List<QueryProductDetailsParams.Product> getSubscriptionIds() {
            return BillingManager.getSubscriptionIds();
        }

        public final String getLastPurchaseTime() {

            return BillingManager.getLastPurchaseTime();
        }

        public final String getLastOrderId() {

            return BillingManager.getLastOrderId();
        }

        /**
         * Creates an instance when none exists, ignores the call while a flow is in progress, and
         * rejects ids registered in neither list with onPurchaseFailed(null, null, false). An id
         * found in both lists is bought as a subscription.
         */
        public final void launchPurchase(String productId,Activity activity,PurchaseListener purchaseListener){
            if (BillingManager.getInstance() == null) {
                // A new instance's details lists start empty, so unless its connection callback
                // has filled them, startPurchase takes the query-and-retry path.
                BillingManager.setInstance(new BillingManager(activity, 5000L));
            }
            BillingManager instance = BillingManager.getInstance();
            if (BillingManager.isPurchaseInProgress(instance)) {
                return;
            }
            Iterator<QueryProductDetailsParams.Product> it = getSubscriptionIds().iterator();
            boolean containsSkuId = false;
            while(true){
                if(!it.hasNext()){
                    break;
                }
                if(it.next().b().equals(productId)){
                    containsSkuId = true;
                    break;
                }
            }
            boolean inApp = false;
            // OR-ing over every id rather than stopping at the first match gives the same result.
            for (QueryProductDetailsParams.Product product : getInAppIds()) {
                inApp |= product.b().equals(productId);
            }
            if(!containsSkuId && !inApp){

                purchaseListener.onPurchaseFailed(null, null, false);
                return;
            }

            // isRetry is true when retryLevel() is negative, so missing details then fail at once
            // instead of getting the delayed second attempt.
            BillingManager instance2 = BillingManager.getInstance();
            // product type: subscription, else in-app (both hidden)
            BillingManager.startPurchaseStatic(instance2,productId,activity,purchaseListener,containsSkuId ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}),StartupGate.facade.retryLevel()<0);
        }

        /**
         * Appends each given id to its static list with a decoded product type, skipping null
         * arrays, then replaces the static instance. Calling it twice appends duplicates. The
         * retry delay is clamped: 2000 becomes 5000, 7000 stays 7000, and 20000 becomes 10000.
         */
        public final void initialize(Context context, String[] subscriptionSkuIds, String[] inAppSkuIds, long retryMs) {


            if (subscriptionSkuIds != null) {
                for (String skuId : subscriptionSkuIds) {

                    BillingManager.Companion.getSubscriptionIds().add(QueryProductDetailsParams.Product.a().b(skuId).c(StringDecoder.decode(new byte[]{}, new byte[]{})).a());


                }
            }
            if (inAppSkuIds != null) {
                for (String skuId : inAppSkuIds) {

                    BillingManager.Companion.getInAppIds().add(QueryProductDetailsParams.Product.a().b(skuId).c(StringDecoder.decode(new byte[]{}, new byte[]{})).a());

                }
            }

            // Retry delay is clamped to 5..10 seconds
            BillingManager.setInstance(new BillingManager(context,Math.min(Math.max(5000L,retryMs),10000L)));
        }
        /**
         * True when unlocked. With the override on, PremiumStatus.active decides. Otherwise it is
         * true when the stored order id passes the same startsWithDefault test the handlers use
         * when they record a purchase.
         */
        public final boolean isSubscribed(){

            if(StartupGate.facade.isUnlocked()){

                return true;
            }
            if(BillingManager.isPremiumOverride()){

                return PremiumStatus.getInstance().active;
            }
            String strC = DailyCounter.getString(getLastOrderId(), "");
            return StringOps.startsWithDefault(strC, StringDecoder.decode(new byte[]{}, new byte[]{}), false, 2, null);
        }

        /**
         * An instance with hasPurchase, or the override, gives true first. Then, unless
         * PremiumStatus is active or bypass is enabled, only a stored lastPurchaseTime equal to
         * today's date counts. When either of those holds, unlocked or the override decides. A
         * date stored yesterday therefore gives false until a purchase query writes today's date.
         */
        public final boolean isPremium() {

            BillingManager instance = BillingManager.getInstance();
            if (instance != null) {
                if (BillingManager.hasPurchase(BillingManager.getInstance()) || BillingManager.isPremiumOverride()) {
                    return true;
                }
            }
            if (!PremiumStatus.getInstance().active && !StartupGate.facade.isBypassEnabled()) {
                String strC = DailyCounter.getString(getLastPurchaseTime(), "");
                String today = TimeUtils.date2String(TimeUtils.millis2Date(System.currentTimeMillis()), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return !TextUtils.isEmpty(strC) && StringOps.textEquals(strC, today, true);
            }
            return StartupGate.facade.isUnlocked() || BillingManager.isPremiumOverride();
        }

        public final boolean isPremiumOverride() {

            return BillingManager.isPremiumOverride();
        }

        /**
         * Starts both detail queries for the shared instance, then calls onDestroy, which starts
         * both purchase queries; with no instance nothing happens.
         */
        public final void onResume(){

            if(BillingManager.getInstance()!=null){
                BillingManager instance=BillingManager.getInstance();
                BillingManager.querySubsDetailsStatic(instance);
                BillingManager instance2=BillingManager.getInstance();
                BillingManager.queryInAppDetailsStatic(instance2);
                onDestroy();
            }
        }

        public final void purchase(String productId,Activity activity,PurchaseListener purchaseListener){
            launchPurchase(productId,activity,purchaseListener);
        }

        /** Reloads the product details, then the owned purchases. */
        public final void restorePurchases(){
            onResume();
        }

        public final boolean isReady(){
            return BillingManager.getInstance()!=null;
        }

        public final boolean isActive(){
            return isSubscribed();
        }

        public final void setPremiumOverride(boolean enabled) {

            BillingManager.setPremiumOverride(enabled);
        }

        /**
         * Starts both purchase queries; each is skipped while a flow is in progress, leaving that
         * flow's result to handlePurchaseUpdate.
         */
        public final void onDestroy() {

            if (BillingManager.getInstance() != null) {
                BillingManager instance = BillingManager.getInstance();
                BillingManager.refreshSubscriptionPurchases(instance);
                BillingManager instance2 = BillingManager.getInstance();
                BillingManager.refreshInAppPurchases(instance2);
            }
        }
    }

    static {
        // Runs once per class load: both id lists start empty until initialize, the two
        // DailyCounter key names are decoded, and the public key holder wraps PublicKeyProvider.
        Companion companion = new Companion();
        Companion = companion;
        subscriptionIds = new ArrayList();
        inAppIds = new ArrayList();
        lastPurchaseTime = StringDecoder.decode(new byte[]{}, new byte[]{});
        lastOrderId = StringDecoder.decode(new byte[]{}, new byte[]{});
        publicKey = LazyValues.create(PublicKeyProvider.instance);
    }

    /**
     * Shared manager, replaced by every initialize call and created by launchPurchase only when it
     * is null.
     */
    public static BillingManager instance;
    /**
     * Process-wide flag, not persisted here, that isPremium and isSubscribed consult.
     */
    public static boolean premiumOverride;
    public static final Companion Companion;
    public static final List<QueryProductDetailsParams.Product> subscriptionIds;
    public static final List<QueryProductDetailsParams.Product> inAppIds;
    /**
     * Names of DailyCounter keys, not the stored values; getLastPurchaseTime and getLastOrderId
     * return these names.
     */
    public static String lastPurchaseTime;
    public static String lastOrderId;
    public static final LazyValue<String> publicKey;

    public final boolean isSubscribed(){
        return Companion.isSubscribed();
    }

    /**
     * Delegates to isPremium, not isSubscribed.
     */
    public final boolean isSubscriptionValid(){
        return Companion.isPremium();
    }

    public final boolean isRatePromptEnabled(){
        return StartupGate.facade.isAllowed();
    }

    /** Whether an owned purchase is one of the in-app products. */
    public final boolean isInAppIds(){
        return inAppOwned;
    }

    public final void launchPurchase(String productId,Activity activity,PurchaseListener purchaseListener){
        Companion.launchPurchase(productId,activity,purchaseListener);
    }

    public final void restorePurchases(){
        Companion.restorePurchases();
    }

    public static final BillingClient getBillingClient(BillingManager subscribeManager) {
        return subscribeManager.billingClient;
    }

    public static final BillingManager getInstance() {
        return instance;
    }

    public static final void setInstance(BillingManager subscribeManager) {
        instance = subscribeManager;
    }

    public static final List getInAppIds() {
        return inAppIds;
    }

    public static final MutableLiveData getPurchasesLiveData(BillingManager subscribeManager) {
        return subscribeManager.purchasesLiveData;
    }

    public static final LazyValue getPublicKeyHolder() {
        return publicKey;
    }

    public static final List getSubscriptionPurchases(BillingManager subscribeManager) {
        return subscribeManager.subscriptionPurchases;
    }

    public static final List getSubscriptionIds() {
        return subscriptionIds;
    }

    public static final String getLastPurchaseTime() {
        return lastPurchaseTime;
    }

    public static final String getLastOrderId() {
        return lastOrderId;
    }

    public static final boolean isPremiumOverride() {
        return premiumOverride;
    }

    public static final void setPremiumOverride(boolean enabled) {
        premiumOverride = enabled;
    }

    public static final boolean isPurchaseInProgress(BillingManager subscribeManager) {
        return subscribeManager.purchaseInProgress;
    }

    public static final boolean hasPurchase(BillingManager subscribeManager) {
        return subscribeManager.hasPurchase;
    }

    public static final void startPurchaseStatic(BillingManager subscribeManager, String productId, Activity activity, PurchaseListener purchaseListener, String productType, boolean isRetry) {
        subscribeManager.startPurchase(productId, activity, purchaseListener, productType, isRetry);
    }

    public static final void queryInAppDetailsStatic(BillingManager subscribeManager) {
        subscribeManager.queryInAppDetails();
    }

    public static final void querySubsDetailsStatic(BillingManager subscribeManager) {
        subscribeManager.querySubsDetails();
    }

    public static final void refreshInAppPurchases(BillingManager subscribeManager) {
        subscribeManager.queryInAppPurchases();
    }

    public static final boolean isOkResponseFor(BillingManager subscribeManager, int responseCode) {
        return subscribeManager.isOkResponse(responseCode);
    }

    public static final void refreshSubscriptionPurchases(BillingManager subscribeManager) {
        subscribeManager.querySubsPurchases();
    }
    /**
     * Skipped while a flow is in progress. Otherwise it queries with a decoded product type, and
     * OK results reach handlePurchases.
     */
    public final void queryInAppPurchases() {
        if (this.purchaseInProgress) {
            return;
        }
        billingClient.e(
                QueryPurchasesParams.a().b(StringDecoder.decode(new byte[]{}, new byte[]{})).a(),
                (result, list) -> {

                    handleQueryInAppResult(BillingManager.this, result, list);
                });
    }
    /**
     * Same as queryInAppPurchases with the other decoded type. Both paths end in handlePurchases,
     * so the result handled last sets the stored date and order id.
     */
    public final void querySubsPurchases() {
        if (this.purchaseInProgress) {
            return;
        }
        billingClient.e(
                QueryPurchasesParams.a().b(StringDecoder.decode(new byte[]{}, new byte[]{})).a(),
                (result, list) -> {

                    handleQuerySubsResult(BillingManager.this, result, list);
                });
    }
}
