package app.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.SubscriptionBinding;

import app.subscribe.BaseSubscribeActivity;

/**
 * Trial paywall on layout a_s_t.
 */
public class TrialActivity extends BaseSubscribeActivity<SubscriptionBinding> {

    @Override
    public void initViews() {
    }

    @Override
    public View getPrimaryView() {
        return binding.closeBtn;
    }

    @Override
    public ImageView getNavImage() {
        return binding.subsBavBg;
    }

    @Override
    public TextView getPriceLabel() {
        return binding.weekPrice;
    }

    @Override
    public TextView getFirstLabel() {
        return null;
    }

    @Override
    public TextView getSecondLabel() {
        return null;
    }
}
