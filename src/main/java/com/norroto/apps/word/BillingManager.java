/*
 * Wraps the Play Store in-app billing service, API version 3, reached through a bound
 * IInAppBillingService. connectGoogle binds the service, and mServiceConn stores it and runs the
 * caller's callback. Products are registered with addProduct, priced by queryProducts and bought
 * with startPurchase; the result comes back through handleActivityResult, which runs the product's
 * callbacks. Tokens and order IDs are kept in the billing.manager shared preferences, and
 * checkConsumedPurchases consumes the stored tokens of consumable products on a background thread.
 * setPackageName and addProduct must come before queries and purchases.
 */
package com.norroto.apps.word;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager
{
    /**
     * Null until the service connects and again after it disconnects; every call on it sits inside
     * a catch, so a null service ends in a caught exception.
     */
    public IInAppBillingService mService;
    private String packageName;

    /**
     * SKU list sent with price queries; the matching ProductInfo entries carry each product's
     * price and callbacks.
     */
    private ArrayList<String> productList;
    private ArrayList<ProductInfo> productInfoList;

    private Context mContext;
    private Activity mActivity;

    private Runnable onConnectRunnable;
    private boolean productsQueried;

    public BillingManager(Context stContext, Activity context)
    {
        productList = new ArrayList<String>();
        productInfoList=new ArrayList<ProductInfo>();
        mContext = stContext;
        mActivity = context;
        productsQueried=false;

    }

    public void connectGoogle(Runnable onConnectRunnable)
    {
        try
        {
            // Stored before binding so that onServiceConnected can run it.
            this.onConnectRunnable=onConnectRunnable;
            Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            i.setPackage("com.android.vending");
            // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously
            // in mServiceConn.
            mContext.bindService(i, mServiceConn, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }


    public void disconnectGoogle()
    {
        if (mService != null)
        {
            mContext.unbindService(mServiceConn);
        }
    }

    public void checkConsumedPurchases()
    {
        Thread thread=new Thread(){
            @Override
            public void run()
            {
                int connectionTryCounter=0;
                // Waits for the connection by polling once a second. The counter breaks at 10
                // before sleeping, so there are at most nine sleeps, about nine seconds, before it
                // gives up silently.
                while(mService==null)
                {
                    connectionTryCounter++;
                    if(connectionTryCounter>=10)
                        break;
                    try
                    {
                        Thread.sleep(1000);
                    }catch(Exception e) {
                      }
                }

                if(mService!=null)
                {
                    for(int i = 0; i< productInfoList.size(); i++)
                    {
                        ProductInfo productInfo= productInfoList.get(i);
                        // A stored token other than the default no marks a purchase that has not
                        // yet been consumed.
                        String token=getPrefString(productInfo.productName+"_token_","no");
                        if(!token.equals("no"))
                        {
                            if(productInfo.consumable)
                            {
                                try
                                {
                                    // Response 0 means success. The token is then copied to
                                    // _token_temp and the live key is reset to no, so the same
                                    // purchase is not consumed twice. On a failure or an exception
                                    // the token stays and is retried on the next call.
                                    int response=mService.consumePurchase(3, packageName, token);
                                    final Activity activity=mActivity;
                                    if(response==0)
                                    {
                                        setPrefString(productInfo.productName+"_token_temp",token);
                                        setPrefString(productInfo.productName+"_token_","no");
                                    }

                                }catch(Exception e)
                                {

                                }

                            }
                        }

                    }

                }
            }
        };
        thread.start();

    }


    /**
     * One registered product: its SKU, the price text filled in by queryProducts, whether it is
     * consumed after purchase, and its purchase and cancel callbacks.
     */
    public class ProductInfo
    {
        public String productName;
        public String price;
        public boolean consumable;
        public Runnable onPurchased;
        public Runnable onCancelled;

    }

    public void addProduct(String productName,boolean consumable,Runnable onPurchased,Runnable onCancelled)
    {
        // Duplicates are not checked, so a repeated name appears twice in both lists.
        productList.add(productName);
        ProductInfo productInfo=new ProductInfo();
        productInfo.productName=productName;
        productInfo.consumable=consumable;
        productInfo.onPurchased=onPurchased;
        productInfo.onCancelled=onCancelled;
        productInfoList.add(productInfo);
    }

    private void productPurchased(String productName,String token, String orderID)
    {
        for(int i = 0; i< productInfoList.size(); i++)
        {
            ProductInfo productInfo= productInfoList.get(i);
            if(productInfo.productName.equals(productName))
            {
                // The token and order ID are saved before the callback runs, so
                // checkConsumedPurchases and getOrderID can find them.
                setPrefString(productName+"_token_",token);
                setPrefString(productName+"_orderID",orderID);
                productInfo.onPurchased.run();
            }
        }
    }


    private void productCancelled()
    {

        // A cancelled result names no product, so the cancel callback of every registered product
        // runs.
        for(int i = 0; i< productInfoList.size(); i++)
        {
            ProductInfo productInfo= productInfoList.get(i);
            productInfo.onCancelled.run();
        }
    }

    public void setPackageName(String name)
    {
        packageName=name;

    }

    private void setProductPrice(String productName,String price)
    {
        for(int i = 0; i< productInfoList.size(); i++)
        {
            ProductInfo productInfo= productInfoList.get(i);
            if(productInfo.productName.equals(productName))
            {
                productInfo.price=price;
                productInfoList.set(i,productInfo);

            }
        }
    }

    public String getProductPrice(String productName)
    {
        // Returns the queried price, null when the product is registered but not yet priced, or an
        // empty string for an unknown name.
        for(int i = 0; i< productInfoList.size(); i++)
        {
            ProductInfo productInfo= productInfoList.get(i);
            if(productInfo.productName.equals(productName))
            {
                return productInfo.price;

            }
        }
        return "";
    }

    public boolean queryProducts()
    {
        // After one successful query the prices are cached, and later calls return true without
        // sending a request.
        if(productsQueried)
            return true;

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", productList);
        try
        {
            // Both queries send the same SKU list, first as inapp and then as subs. RESPONSE_CODE
            // 0 means success, and each DETAILS_LIST entry is JSON with productId and price.
            Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);

            int response = skuDetails.getInt("RESPONSE_CODE");

            if (response == 0)
            {
                ArrayList<String> responseList =
                        skuDetails.getStringArrayList("DETAILS_LIST");

                for (int i = 0; i < responseList.size(); ++i)
                {
                    String thisResponse = responseList.get(i);
                    JSONObject object = new JSONObject(thisResponse);
                    setProductPrice(object.getString("productId"),object.getString("price"));
                }
            }


            skuDetails = mService.getSkuDetails(3, packageName, "subs", querySkus);

            int subsResponse = skuDetails.getInt("RESPONSE_CODE");

            if (subsResponse == 0)
            {
                ArrayList<String> responseList =
                        skuDetails.getStringArrayList("DETAILS_LIST");

                for (int i = 0; i < responseList.size(); ++i)
                {
                    String thisResponse = responseList.get(i);
                    JSONObject object = new JSONObject(thisResponse);
                    setProductPrice(object.getString("productId"),object.getString("price"));
                }
            }

            // Success of either query counts; any exception, including one from a null service,
            // returns false.
            if(response==0 || subsResponse==0)
            {
                productsQueried=true;
                return true;
            }

        }catch(Exception e)
        {

        }

        return false;
    }


    public boolean startPurchase(String productName,String developerPayload)
    {
        try
        {
            // The buy intent is always requested as the inapp type, and the payload string is
            // passed through to the store.
            Bundle buyIntentBundle = mService.getBuyIntent(3, packageName,
                    productName, "inapp", developerPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            final Activity activity=mActivity;

            // Request code 1001 ties the result to handleActivityResult; the outcome arrives
            // there, so the return value carries no result.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));
            return false;
        }catch(Exception e)
        {

        }
        return false;
    }



    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1001)
        {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            final Activity activity = mActivity;
            // -1 is Activity.RESULT_OK. The purchase JSON supplies orderId, purchaseToken and
            // productId; a parse error is printed and no callback runs.
            if (resultCode == -1)
            {
                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    String orderID=jo.getString("orderId");
                    String token = jo.getString("purchaseToken");

                    productPurchased(jo.getString("productId"),token,orderID);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (resultCode == activity.RESULT_CANCELED)
            {
                productCancelled();
            }
         }
    }


    /**
     * onServiceConnected turns the binder into the service interface and runs the connect
     * callback; onServiceDisconnected clears mService when the connection is lost.
     */
    ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mService = IInAppBillingService.Stub.asInterface(service);

            if(onConnectRunnable!=null)
            {
                onConnectRunnable.run();
            }
        }
    };

    private void setPrefString(String name, String value)
    {
        // Mode 0 is private, and commit writes synchronously, so the value is stored before the
        // next read.
        mContext.getSharedPreferences("billing.manager", 0).edit().putString(name, value).commit();
    }


    private String getPrefString(String name,String defaultval)
    {
        return mContext.getSharedPreferences("billing.manager", 0).getString(name,defaultval);
    }

    public String getOrderID(String productName)
    {
        // NoID means that no purchase of that product has been recorded.
        return getPrefString(productName+"_orderID","NoID");
    }
}
