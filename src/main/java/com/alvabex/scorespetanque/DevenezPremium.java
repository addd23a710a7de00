/*
 * Sells the premium upgrade through in-app billing as three products: sp_premium, sp_premium_4 and
 * sp_premium_6. onCreate shows a loading layout over disabled buttons, then starts billing setup.
 * Only a successful setup creates the inventory and purchase listeners and queries prices. The
 * inventory callback either shows a retry layout or writes each price into its button and reveals
 * them. A purchase whose product and developer payload match turns premium on in SPApplication and
 * closes the screen. Activity results are routed through the helper, and the helper is disposed in
 * onDestroy.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvabex.scorespetanque.inapppurchase.IabHelper;
import com.alvabex.scorespetanque.inapppurchase.Inventory;

import billing.BillingResult;
import billing.Purchase;

import device.DeviceIdProvider;

import model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DevenezPremium extends BaseActivity {

    /** Informations nécessaires à l'achat in-app **/
    IabHelper billingHelper;

    /**
     * The device UUID from DeviceIdProvider. Its string form is sent as the payload with every
     * purchase launch and compared with purchase.getDeveloperPayload() when the result comes back.
     */
    private UUID developerPayload;
    /**
     * Set to false before setup starts and to true once setup succeeds.
     */
    private boolean billingReady;

    private Button buttonPremiumPrix;
    private Button buttonPremiumPrix4;
    private Button buttonPremiumPrix6;
    private Button buttonRetry;

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private LinearLayout premiumButtonsLayout;

    /**
     * Both listeners stay null until setup succeeds. The purchase buttons stay disabled until
     * inventory returns, so a launch never runs before purchaseListener exists.
     */
    IabHelper.OnPurchaseFinishedListener purchaseListener;
    IabHelper.OnInventoryFinishedListener inventoryListener;

    static private final String TAG = DevenezPremium.class.getName();

    /**
     * Each button launches the flow for its own product, with the same request code and payload.
     * If another helper operation is running, the launch throws IabAsyncInProgressException and
     * the user sees a toast instead.
     */
    private void setupPurchaseButtons(){
        buttonPremiumPrix.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingHelper.launchPurchaseFlow(DevenezPremium.this, "sp_premium", 12131, purchaseListener, developerPayload.toString());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Toast.makeText(DevenezPremium.this,
                            getResources().getString(R.string.devenezpremium_erreur_operationencours),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        });

        buttonPremiumPrix4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingHelper.launchPurchaseFlow(DevenezPremium.this, "sp_premium_4", 12131, purchaseListener, developerPayload.toString());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Toast.makeText(DevenezPremium.this,
                            getResources().getString(R.string.devenezpremium_erreur_operationencours),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        
        buttonPremiumPrix6.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingHelper.launchPurchaseFlow(DevenezPremium.this, "sp_premium_6", 12131, purchaseListener, developerPayload.toString());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Toast.makeText(DevenezPremium.this,
                            getResources().getString(R.string.devenezpremium_erreur_operationencours),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks for details of all three products; the first argument true requests product details as
     * well as ownership. If another async operation is running, only a toast is shown and the
     * loading layout stays as it is.
     */
    private void queryInventory(){
        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add("sp_premium");
        additionalSkuList.add("sp_premium_4");
        additionalSkuList.add("sp_premium_6");
        try {
            billingHelper.queryInventoryAsync(true, additionalSkuList, null,
                    inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(DevenezPremium.this,
                    getResources().getString(R.string.devenezpremium_erreur_operationencours),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the helper's pending
        // purchase flow. Any other result is passed to the superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            Log.d(TAG, "cleared the launch flow");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /** 
     * Called when the activity is first created. 
     * This is where you should do all of your normal static set up: create views, bind data to lists, and so on. 
     * This method is passed a Bundle object containing the activity's previous state, if that state was captured.
     * Always followed by onStart().
     */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devenez_premium);

        final TextView tvDetailsPremium = (TextView)findViewById(R.id.tv_description_aide);
        tvDetailsPremium.setText(Html.fromHtml(getResources().getString(R.string.devenezpremium_explications)));

        loadingLayout = (LinearLayout)findViewById(R.id.ll_devenezpremium_chargement);
        retryLayout = (LinearLayout)findViewById(R.id.ll_devenezpremium_reessayer);
        premiumButtonsLayout = (LinearLayout)findViewById(R.id.ll_bouton_premium);

        buttonPremiumPrix = (Button)findViewById(R.id.button_premium_prix);
        buttonPremiumPrix4 = (Button)findViewById(R.id.button_premium_prix_4);
        buttonPremiumPrix6 = (Button)findViewById(R.id.button_premium_prix_6);
        buttonRetry = (Button) findViewById(R.id.bt_devenezpremium_reessayer);

        setupPurchaseButtons();
        setupRetryButton();

        // The buttons start disabled and hidden behind the loading layout until inventory supplies
        // their prices.
        buttonPremiumPrix.setEnabled(false);
        buttonPremiumPrix4.setEnabled(false);
        buttonPremiumPrix6.setEnabled(false);

        premiumButtonsLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);


        // The payload is fixed once per creation from the device id, so the check in the purchase
        // listener compares against this same value.
        DeviceIdProvider provider = new DeviceIdProvider(this);
        developerPayload = provider.getUuid();


        /** CẤU HÌNH THANH TOÁN TRONG ỨNG DỤNG **/
        // Khởi tạo phần thanh toán.
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // The helper receives the base64 public key string. startSetup then reports back
        // asynchronously through the listener below.
        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        billingReady = false;

        // The listeners are created only in the success branch, before queryInventory needs
        // inventoryListener. On failure only a log line is written and the layouts are left
        // unchanged.
        billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    // Thiết lập hoàn tất.
                    // Đang truy vấn inventory...
                    billingReady = true;

                    createInventoryListener();
                    createPurchaseListener();

                    queryInventory();

                } else {
                    // Đã có lỗi khi thiết lập phần thanh toán trong ứng dụng
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // dispose can throw while an async operation is still in progress. The exception is
        // printed, and the reference is cleared either way.
        super.onDestroy();
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        billingHelper = null;
    }

    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {

    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {

    }

    private void setupRetryButton(){
        buttonRetry.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Retry shows the loading layout again and reruns the query with the existing
                // inventoryListener.
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                queryInventory();
            }

        });
    }

    private void createPurchaseListener(){
        purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                // A failed purchase shows a toast, logs the response code and message, and closes
                // the activity.
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result);
                    Toast.makeText(DevenezPremium.this,
                            getResources().getString(R.string.devenezpremium_erreurdurantachat),
                            Toast.LENGTH_LONG).show();
                    Log.e(TAG,"Erreur : "+result.getResponse()+" ("+result.getMessage()+")");
                    finish();
                    return;
                }
                else if ((purchase.getSku().equals("sp_premium") || purchase.getSku().equals("sp_premium_4") || purchase.getSku().equals("sp_premium_6"))
                        && (purchase.getDeveloperPayload().equals(developerPayload.toString()))) {
                    // Kích hoạt chế độ đầy đủ tính năng
                    ((SPApplication) getApplication()).setPremium(true);
                    // Reached only when the product is one of the three and the payload equals
                    // this device's UUID. Any other successful purchase falls through with no
                    // action and the screen stays open.
                    String message = getResources().getString(R.string.devenezpremium_merci);
                    Toast.makeText(DevenezPremium.this,message, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
    }

    private void createInventoryListener(){
        inventoryListener = new IabHelper.OnInventoryFinishedListener() {
            @Override
            public void onInventoryFinished(BillingResult result, Inventory inventory) {

                // Đã có lỗi xảy ra khi tìm nạp inventory
                if (result.isFailure() || inventory.getSkuDetails("sp_premium") == null
                        || inventory.getSkuDetails("sp_premium_4") == null
                        || inventory.getSkuDetails("sp_premium_6") == null) {
                    // A failure, or missing details for any one of the three products, is treated
                    // as a connection error. The buttons stay hidden and the retry layout replaces
                    // the loading one.
                    Toast.makeText(DevenezPremium.this,
                            getResources().getString(R.string.devenezpremium_erreurconnexion),
                            Toast.LENGTH_LONG).show();
                    Log.e(TAG,"Erreur : "+result.getResponse()+" ("+result.getMessage()+")");
                    premiumButtonsLayout.setVisibility(View.GONE);

                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // Inventory được trả về. Chúng ta chỉ quan tâm đến chi tiết sản phẩm, không
                // đến tình trạng sở hữu của nó.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);

                // Each price string goes into the devenezpremium_prix format, and that button is
                // enabled. The buttons' container is made visible only after all three are filled.
                String sprix = inventory.getSkuDetails("sp_premium").getPrice();
                buttonPremiumPrix.setText(String.format(getResources().getString(R.string.devenezpremium_prix),sprix));
                buttonPremiumPrix.setEnabled(true);

                sprix = inventory.getSkuDetails("sp_premium_4").getPrice();
                buttonPremiumPrix4.setText(String.format(getResources().getString(R.string.devenezpremium_prix),sprix));
                buttonPremiumPrix4.setEnabled(true);

                sprix = inventory.getSkuDetails("sp_premium_6").getPrice();
                buttonPremiumPrix6.setText(String.format(getResources().getString(R.string.devenezpremium_prix),sprix));
                buttonPremiumPrix6.setEnabled(true);

                premiumButtonsLayout.setVisibility(View.VISIBLE);
            }
        };
    }

}
