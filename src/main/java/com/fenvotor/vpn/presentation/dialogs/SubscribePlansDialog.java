/*
 * Offers three subscription plans (1, 6 and 12 months) and starts an in-app purchase for the one
 * clicked. Prices passed to newInstance are shown first, with fixed defaults for missing ones.
 * updatePlansPrices can later replace them with store SKU details and fill the 6- and 12-month
 * bonus labels with the saving against the monthly price. A click maps the plan button to its SKU
 * id, and goToPurchase asks the hosting Launcher's helper to buy it. A spinner covers the purchase
 * until a result callback stops it. The listener hears of a successful purchase and of the
 * fragment's destruction.
 */
package com.fenvotor.vpn.presentation.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvotor.R;
import com.fenvotor.vpn.presentation.utils.SimpleSpinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import presentation.Launcher;

import ua.rallezo.in_app_billing.Inventory;
import ua.rallezo.in_app_billing.Purchase;
import ua.rallezo.in_app_billing.PurchaseInAppHelper;
import ua.rallezo.in_app_billing.SkuDetails;
import ua.rallezo.in_app_billing.runnable.AbstractPurchaseResultRunnable;
import ua.rallezo.in_app_billing.runnable.ResultStates;

public class SubscribePlansDialog extends DialogFragment implements View.OnClickListener {

    /**
     * onSubscribePurchased gets the purchase after a successful buy, and
     * onSubscribePlansDialogDone is sent from onDestroy.
     */
    public interface OnPlanSelectedListener {
        void onSelect(String planType);
        void onSubscribePlansDialogDone();
        void onSubscribePurchased(Purchase info);

    }
    public static final String TAG = "com.fenvotor.vpn.dialogs.SubscribePlansDialog";
    /**
     * Argument keys for the 1-, 6- and 12-month prices and the currency label.
     */
    private static final String KEY_PRICE_1 = "com.fenvotor.vpn.dialogs.SubscribePlansDialog.price_1";
    private static final String KEY_PRICE_2 = "com.fenvotor.vpn.dialogs.SubscribePlansDialog.price_2";
    private static final String KEY_PRICE_3 = "com.fenvotor.vpn.dialogs.SubscribePlansDialog.price_3";
    private OnPlanSelectedListener onPlanSelectedListener = null;
    private static final String KEY_CURRENCY = "com.fenvotor.vpn.dialogs.SubscribePlansDialog.currency";

    // Debug log
    private boolean mDebugLog = true;
    private String mDebugTag = "IabHelper";

    private TextView tvPrice1 = null;
    private TextView tvPrice2 = null;
    private TextView tvPrice3 = null;
    private TextView tvBonus6 = null;
    private TextView tvBonus12 = null;

    /**
     * Every argument must be non-null because isEmpty is called on it. Empty strings are stored as
     * null, so getString(key, default) in onCreateView falls back to its default for them.
     */
    public static SubscribePlansDialog newInstance(String priceMonth_1, String price_6, String price_12, String currency) {
        SubscribePlansDialog res = new SubscribePlansDialog();
        Bundle args = new Bundle();
        args.putString(KEY_PRICE_1, priceMonth_1.isEmpty() ? null : priceMonth_1);
        args.putString(KEY_PRICE_2, price_6.isEmpty() ? null : price_6);
        args.putString(KEY_PRICE_3, price_12.isEmpty() ? null : price_12);
        args.putString(KEY_CURRENCY, currency.isEmpty() ? null : currency);
        res.setArguments(args);
        return res;
    }

    public void setOnPlanSelectedListener(OnPlanSelectedListener onPlanSelectedListener) {
        this.onPlanSelectedListener = onPlanSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscribe_plans, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.lay_btn_1_month).setOnClickListener(this);
        view.findViewById(R.id.lay_btn_6_month).setOnClickListener(this);
        view.findViewById(R.id.lay_btn_12_month).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);

        tvPrice1 = view.findViewById(R.id.tv_price_1);
        tvPrice2 = view.findViewById(R.id.tv_price_6);
        tvPrice3 = view.findViewById(R.id.tv_price_12);
        tvBonus6 = view.findViewById(R.id.tv_bonus_6);
        tvBonus12 = view.findViewById(R.id.tv_bonus_12);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // Missing or emptied values show as "5", "25" and "50" with currency "$".
            String currency = args.getString(KEY_CURRENCY, "$");
            tvPrice1.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price), args.getString(KEY_PRICE_1, "5"), currency));
            tvPrice2.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price), args.getString(KEY_PRICE_2, "25"), currency));
            getPrice(args.getString(KEY_PRICE_1, "USD5"));
            getPrice(args.getString(KEY_PRICE_2, "USD5"));
            getPrice(args.getString(KEY_PRICE_3, "USD5"));
            tvBonus6.setText("");
            tvPrice3.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price), args.getString(KEY_PRICE_3, "50"), currency));
            tvBonus12.setText("");

        }
        return view;
    }

    /**
     * Must run after onCreateView, since it writes the text views set there. It reads the same
     * three SKU ids that onClick buys, and each SKU must be present in the inventory.
     */
    public void updatePlansPrices(Inventory inv) {
        SkuDetails detail = inv.getSkuDetails("unblocker_month_subscription");
        tvPrice1.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price), detail.getPrice(),detail.getCurrency()));
        // Keeps only the numeric part of the store price string for the discount arithmetic, e.g.
        // "$4.99" gives "4.99".
        String digitPriceMonth = getPrice(detail.getPrice());
        detail = inv.getSkuDetails("com.fenvotor.vpn.promotional.6months");
        tvPrice2.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price), detail.getPrice(),detail.getCurrency()));
        String str6Months = getPrice(detail.getPrice());
        detail = inv.getSkuDetails("com.fenvotor.vpn.promotional.12months");
        String str1Year = getPrice(detail.getPrice());
        if (digitPriceMonth.isEmpty() && str6Months.isEmpty()) {
            tvBonus6.setText("");
        }
        else {
            // Example: monthly 5 and six-month 25 give all = 30 and (30 - 25) / 30 * 100 ≈ 16.67,
            // formatted by the discount string resource.
            String discount_6 = getDiscount(6, Float.parseFloat(digitPriceMonth), Float.parseFloat(str6Months));
            tvBonus6.setText(discount_6);
        }

        tvPrice3.setText(String.format(getResources().getString(R.string.etwas_dialog_purchase_price), detail.getPrice(),detail.getCurrency()));
        str1Year = getPrice(detail.getPrice());
        if (digitPriceMonth.isEmpty() && str1Year.isEmpty()) {
            tvBonus12.setText("");
        }
        else {
            String discount_12 = getDiscount(12, Float.parseFloat(digitPriceMonth), Float.parseFloat(str1Year));
            tvBonus12.setText(discount_12);
        }


    }
    /**
     * Takes the first run of digits, optionally preceded by a comma, with an optional fraction
     * where "." matches any one character, then turns commas into dots. "USD5" gives "5" and "1,99
     * €" gives "1.99". Input with no digit makes group() throw IllegalStateException.
     */
    private String getPrice(String value) {
        Pattern regex = Pattern.compile("[,]?[0-9]+(.[0-9]+)?");
        Matcher matcher = regex.matcher(value);
        matcher.find();
        String res = matcher.group().replace(",", ".");
        return res;
    }
    /**
     * Percentage saved by the bundle against paying the monthly price months times. A bundle
     * dearer than that gives a negative value, and pm = 0 gives NaN from the float division.
     */
    private String getDiscount(int months, float pm, float py) {
        float all = months * pm;
        return String.format(getString(R.string.dialog_prices_discount_format), (all - py) / all * 100.0f);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Same 95%-of-screen centred sizing as the settings dialog, applied once the window
        // exists.
        Window window = getDialog().getWindow();
        if (window != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            window.setLayout((int) (metrics.widthPixels * 0.95f), (int) (metrics.heightPixels * 0.95f));
            window.setGravity(Gravity.CENTER);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Sent from onDestroy rather than onDestroyView, so it fires once when the fragment
        // instance is destroyed.
        if (onPlanSelectedListener != null) {
            onPlanSelectedListener.onSubscribePlansDialogDone();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The SKU ids here must match those read in updatePlansPrices; the back button dismisses
        // without buying.
        String plan = null;
        switch (view.getId()) {
            case R.id.lay_btn_1_month:
                plan = "unblocker_month_subscription";
                break;
            case R.id.lay_btn_6_month:
                plan = "com.fenvotor.vpn.promotional.6months";
                break;
            case R.id.lay_btn_12_month:
                plan = "com.fenvotor.vpn.promotional.12months";
                break;
            case R.id.btnBack:
                dismiss();
                return;
            default:
                return;
        }
        goToPurchase(plan);
    }

    private void goToPurchase(final String sku) {
        // The activity is captured as final for use inside the callbacks. The purchase goes ahead
        // only when the host is a Launcher with a non-null helper; otherwise the click does
        // nothing and no spinner appears.
        final Activity launcher = getActivity();
        if (!(launcher instanceof Launcher)) {
            return;
        }

        PurchaseInAppHelper helper = ((Launcher) launcher).getPurchaseHelper();
        if (helper == null) {
            return;
        }
        // The spinner starts before the request, and each of the four callbacks below stops it.
        SimpleSpinner.start(launcher);
        // Two result runnables are passed, the first built with ResultStates.SUCCESS and the
        // second with ResultStates.FAILED, and each overrides both onSuccess and onFailed.
        helper.purchase(sku,
                sku,
                new AbstractPurchaseResultRunnable(sku, ResultStates.SUCCESS) {
            @Override
            protected void onSuccess(Purchase info) {
                SimpleSpinner.stop();
                // setEliteMark runs only when a listener is set, alongside the purchase
                // notification.
                if (onPlanSelectedListener != null) {
                    onPlanSelectedListener.onSubscribePurchased(info);
                    ((Launcher) launcher).setEliteMark();
                }
                Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onSuccess:1");
            }

            @Override
            protected void onFailed(String error) {
                logDebug("КУПИЛИ = onFailed :(");
                SimpleSpinner.stop();
                Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onFailed:1");
            }
        }, new AbstractPurchaseResultRunnable(sku, ResultStates.FAILED) {
            @Override
            protected void onSuccess(Purchase info) {
                logDebug("НЕ КУПИЛИ = onSuccess :(");
                SimpleSpinner.stop();
                Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onSuccess:2");
            }

            @Override
            protected void onFailed(String error) {
                logDebug("НЕ КУПИЛИ = onFailed :(");
                SimpleSpinner.stop();
                Log.d("UNBLOCKER", "goToPurchase::helper.purchase::AbstractPurchaseResultRunnable::onFailed:2");
            }
        });
    }
    /**
     * Writes under mDebugTag only while mDebugLog is true, which is its initial value.
     */
    void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }

}
