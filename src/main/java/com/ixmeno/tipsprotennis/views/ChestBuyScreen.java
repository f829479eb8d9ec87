/*
 * Credit-purchase screen built on the Play Billing library. On activity creation it connects a
 * BillingClient, queries the SKUs of the injected prices list and adds one button per matched
 * product to parent_buttons. A completed purchase comes back through onPurchasesUpdated and is
 * consumed so it can be bought again. It is then recorded with PurchaseChecker and posted to the
 * VIP server with Volley. A 200 reply broadcasts AccountRefresh on EventBus. showLoading and
 * hideLoading bracket the billing connection and the server call.
 */
package com.ixmeno.tipsprotennis.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.PurchaseChecker;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.storage.BillingItem;
import com.ixmeno.tipsprotennis.storage.StorePrice;
import com.ixmeno.tipsprotennis.storage.events.AccountRefresh;
import com.ixmeno.tipsprotennis.util.AppUtils;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChestBuyScreen extends BaseFragment implements PurchasesUpdatedListener{

	@BindView(R.id.txt_promo_1)
    TextView txt_promo_1;
	@BindView(R.id.txt_promo_2)
    TextView txt_promo_2;

	@BindView(R.id.parent_buttons)
	LinearLayout parent_buttons;

	/**
	 * Set by the caller before the fragment is shown; null makes the screen show a server error
	 * instead of products.
	 */
	public ArrayList<StorePrice> prices;
	public String promo1;
	public String promo2;

	/**
	 * Passed unchanged in AccountRefresh so receivers know which section opened the purchase.
	 */
	public int activeSection = -1;

	private BillingClient mBillingClient;

	@Override
	public String getScreenName() {
		return "Buy Screen";
	}


	@Override
	public String getStatusBarColor() {
		return "#000000";
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_chest_buy, container,
				false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Prices are requested before the promo texts are set, so a missing price list still
		// leaves the promos filled.
		dowloadPrices();

		try {
			txt_promo_1.setText(promo1);
			txt_promo_2.setText(promo2);
		} catch (Exception e) {
		}

	}


	private void dowloadPrices(){

		// Returns before any billing connection is made, so mBillingClient stays null on this
		// path.
		if (prices == null) {

			Toast.makeText(GlobalSingleton.getInstance().getActivity(),
					"Server error. Please try again later.", Toast.LENGTH_SHORT).show();

			return;

		}

		SharedPreferences prefs = getActivity().getSharedPreferences(
				"frebtghtrey", Context.MODE_PRIVATE);

		String token = prefs.getString("token", null);
		// For a debug token the caller's list is replaced by a new list built from
		// GlobalSingleton.storePrices plus the test SKU.
		if (PurchaseChecker.isDebugAccount(token)) {
			// Debug accounts get an extra test product
			StorePrice dgb = new StorePrice();
			dgb.store_id=   "android.test.purchased";
			dgb.text= "TEST CREDITS";
			dgb.value = 5;

			prices  = new ArrayList<>();
			prices.addAll(GlobalSingleton.storePrices);
			prices.add(dgb);
		}

		showLoading();

		// This fragment is the purchase listener, so launchBillingFlow results arrive in
		// onPurchasesUpdated.
		mBillingClient = BillingClient.newBuilder(getBaseActivity()).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Products are queried only after a successful connection; otherwise the spinner
				// is removed and an error is shown.
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					queryProducts();

				}else{
					hideLoading();
					Toast.makeText(GlobalSingleton.getInstance().getActivity(),
							"Server error. Please try again later.", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onBillingServiceDisconnected() {

			}
		});



	}

	/**
	 * Every store_id is requested as an in-app SKU, and the callback ignores billingResult and
	 * uses only the returned list.
	 */
	private void queryProducts(){
		List<String> skuList = new ArrayList<> ();
		for (StorePrice price : prices) {
			skuList.add(price.store_id);
		}

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(),
				(billingResult, skuDetailsList) -> putProductsInInterface(skuDetailsList));

	}

	private void putProductsInInterface(List<SkuDetails> productsSkuDet){

		hideLoading();

		// The async callback can arrive after the fragment has detached, and inflating views then
		// needs an activity.
		if (getActivity() == null)
			return;

		for (int i = 0; i < productsSkuDet.size(); i++) {

			final SkuDetails currentProd = productsSkuDet.get(i);

			final StorePrice price = this.getPriceForPlayId(currentProd.getSku());

			int color = Color.parseColor("#de4b11");
			// Colours alternate by index: even rows are #de4b11 and odd rows #b18603.
			if (i % 2 != 0)
				color = Color.parseColor("#b18603");


			View btnLayout = View.inflate(getActivity(),
					R.layout.cell_button_credits, null);

			View parent = btnLayout.findViewById(R.id.parent);
			parent.setBackgroundColor(color);
			// Every button except the last gets a 15dp bottom margin, so spacing appears only
			// between buttons.
			if (i < productsSkuDet.size() - 1) {
				LinearLayout.LayoutParams lpBtn = (LinearLayout.LayoutParams) parent
						.getLayoutParams();
				lpBtn.bottomMargin = (int) AppUtils.convertDpToPixel(15, getBaseActivity());
				parent.setLayoutParams(lpBtn);
			}
			parent.setBackgroundColor(color);


			TextView txt1 = (TextView) btnLayout.findViewById(R.id.txt_1);
			TextView txt2 = (TextView) btnLayout.findViewById(R.id.txt_2);



			// A product Play returns with no matching StorePrice is left off the screen entirely.
			if (price != null) {
				txt1.setText(price.value + " " + getString(R.string.credits));
				txt2.setText(getString(R.string._for) + " "
						+ currentProd.getPrice());

				btnLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						buyProduct(currentProd);
					}
				});

				parent_buttons.addView(btnLayout);

			}
		}

	}

	/**
	 * Linear, case-insensitive match on store_id. It returns the first hit, or null when nothing
	 * matches.
	 */
	public StorePrice getPriceForPlayId(String id) {

		for (StorePrice price : prices) {
			if (price.store_id.equalsIgnoreCase(id))
				return price;
		}

		return null;

	}

	/**
	 * Consumes the purchase so the same SKU can be bought again, then reports the credits to the
	 * server. The spinner shown at the end is hidden by the server response handlers.
	 */
	private void handlePurchase(Purchase purchases){

		ConsumeResponseListener onCs = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

			}
		};

		mBillingClient.consumeAsync(ConsumeParams.newBuilder()
				.setPurchaseToken(purchases.getPurchaseToken())
				.build(), onCs);

		StorePrice price = getPriceForPlayId(purchases.getSku());
		Toast.makeText(GlobalSingleton.getInstance().getActivity(),
				"You just purchased " + price.value + " credits", Toast.LENGTH_LONG)
				.show();
		didBuyCreditsConfirmed(price.value, purchases.getOrderId());

		showLoading();
	}

	private void buyProduct(SkuDetails skuDetails){

		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuDetails)
				.build();
		mBillingClient.launchBillingFlow(getBaseActivity(), flowParams);

	}


	/**
	 * Guards clearFragmentsPrice so it pops the back stack at most once per fragment instance.
	 */
	boolean clearedOnce = false;

	private void clearFragmentsPrice() {
		try {
		FragmentManager fm = GlobalSingleton.getInstance().getActivity()
				.getSupportFragmentManager();

		// Scans from the newest entry down. On the first name starting with "app_prices"
		// (case-insensitive) it pops the top entry once, and later matches are skipped by the
		// flag.
		for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
			if (fm.getBackStackEntryAt(i).getName().toLowerCase()
					.startsWith("APP_PRICES".toLowerCase())
					&& !clearedOnce) {
				fm.popBackStackImmediate();
				clearedOnce = true;
			}
		}

		}catch(Exception e){e.printStackTrace();}
	}


	/**
	 * Records the purchase locally through PurchaseChecker, then POSTs a JSON string with token,
	 * function "add", receipt and credit count as form field "data". On status_code "200" it shows
	 * the new credit total and posts AccountRefresh with the raw response. Any other status shows
	 * the server message, and a reply without status_code only hides the spinner.
	 */
	public void didBuyCreditsConfirmed(int credits, String receipt) {

		final int value = credits;
		SharedPreferences prefs = GlobalSingleton.getInstance().getActivity()
				.getSharedPreferences("frebtghtrey",
						Context.MODE_PRIVATE);
		final String token = prefs.getString("token", null);



		final String data;
		JSONObject jobj = new JSONObject();

		// Test purchases share one order id, so make it unique per session
		if (receipt.equalsIgnoreCase("transactionId.android.test.purchased"))
			receipt += getRandomSuffix();

		try {

			jobj.put("token", token);
			jobj.put("function", "add");
			jobj.put("receipt", receipt);
			// The count is sent as a string, so 5 credits becomes "5".
			jobj.put("nocredits", "" + value);

		} catch (Exception e) {



		}

		data = jobj.toString();



		BillingItem billingItem = new BillingItem();
		billingItem.remoteid = 0;
		billingItem.creditsAwarded = value;
		billingItem.deviceToken = Build.SERIAL;
		billingItem.token = token;
		billingItem.orderId = receipt;
		billingItem.purchaseToken = receipt;

		PurchaseChecker.addTransaction(token, value,
				receipt,
				GlobalSingleton.getInstance().getActivity());

		showLoading();


		// Instantiate the RequestQueue.
		RequestQueue queue = Volley.newRequestQueue(GlobalSingleton.getInstance().getActivity());
		String url = Constants.getVIPUrl();

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jObj = new JSONObject(response);
							if (jObj.has("status_code")) {
								if (jObj.getString("status_code")
										.equalsIgnoreCase("200")) {
									JSONObject jObjUser = jObj
											.getJSONObject("user");
									int creditsNo = jObjUser.getInt("credits");
									showToast(creditsNo + " ");
									hideKeyboard(GlobalSingleton.getInstance().getActivity());

									// Carries the full response text so subscribers can refresh
									// the account from the same JSON.
									EventBus.getDefault().post(new AccountRefresh(response,activeSection));
								} else
									Toast.makeText(
											GlobalSingleton.getInstance()
													.getActivity(),
											jObj.getString("message"),
											Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							Toast.makeText(
									GlobalSingleton.getInstance().getActivity(),
									"Service temporary unavailable. Please try again Later.",
									Toast.LENGTH_LONG).show();
						}

						hideLoading();

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				Toast.makeText(
						GlobalSingleton.getInstance().getActivity(),
						"Service temporary unavailable. Please try again Later.",
						Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("data", data);
				return params;
			}
		};

		queue.add(stringRequest);


	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

		// A null list with an OK code goes to the generic error branch.
		if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
				&& purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(getActivity(), "Purchase cancelled", Toast.LENGTH_LONG)
					.show();
		} else {
			// Handle any other error codes.
			Toast.makeText(getActivity(), "Purchase not available for the moment. please try again soon", Toast.LENGTH_LONG)
					.show();
		}

	}

	String suffix = null;


	/**
	 * The suffix is created once and cached, so all test receipts from one fragment instance share
	 * it, while a new instance gets a new value in [0,1).
	 */
	private String getRandomSuffix() {
		if (suffix == null) {
			suffix = "" + new Random().nextFloat();
		}

		return suffix;
	}
}
