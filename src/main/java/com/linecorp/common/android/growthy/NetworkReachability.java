/*
 * Static helper over ConnectivityManager that reports whether a network is usable and of which
 * type, and turns connectivity broadcasts into ConnectionListener callbacks. initialize must run
 * first, because it stores the application context that every query and registration uses.
 * register creates one BroadcastReceiver per listener and records it in receivers so unregister
 * can find it again.
 */
package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.util.HashMap;

public class NetworkReachability {

    private static final String TAG = NetworkReachability.class.getName();

    /**
     * Maps each listener to the receiver made for it; entries are added by register and looked up
     * by unregister.
     */
    private static HashMap<ConnectionListener, BroadcastReceiver> receivers = new HashMap<ConnectionListener, BroadcastReceiver>();
    private static Context appContext;

    /**
     * Do not create NetworkReachability.
     */
    private NetworkReachability() {
        // NOP
    }

    static void initialize(Context context) {
        LogUtil.debug(TAG, "called.");
        NetworkReachability.appContext = context.getApplicationContext();
    }

    private static ConnectivityManager getConnectivityManager() {
        // Before initialize this yields null, so the queries below report no network instead of
        // failing.
        return appContext == null ? null : (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo getActiveNetworkInfo(){
        return getConnectivityManager() == null ? null : getConnectivityManager().getActiveNetworkInfo();
    }

    /*
     * Check whether network status is now connected.
     *
     * param  :none
     * return :true  --> connected.
     *      :false --> disconnected.
     */
    public static boolean isNetworkAvailable() {
        // Starts true, so a connected network needs no further checks.
        boolean isConnected = true;

        NetworkInfo networkInfo = getActiveNetworkInfo();
        // No active network, or no initialize call, gives false.
        if (networkInfo == null) {
            LogUtil.debug(TAG, "NetworkInfo is null. Then return false");
            return false;
        }

        LogUtil.debug(TAG, "Check network status. networkInfo.isConnected() : " + networkInfo.isConnected()
                + ", networkInfo.isAvailable() : " + networkInfo.isAvailable()
                + ", networkInfo.isConnectedOrConnecting() : " + networkInfo.isConnectedOrConnecting());
        if (networkInfo.isConnected() == false) {
            // A network that is not yet connected but is available and connecting still counts as
            // available.
            if (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
            else {
                isConnected = false;
            }
        }

        LogUtil.debug(TAG, "return : " + isConnected);

        return isConnected;
    }

    /*
     * Get network connection type.
     *
     * param  :none
     * return :-1 --> not available, 0 --> other, 1 --> mobile, 2 --> wifi
     */
    static int getNetworkType() {
        int nwType = 0;

        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo == null) {
            LogUtil.debug(TAG, "NetworkInfo is null. Then return NW_TYPE_NOT_GET");
            return -1;
        }

        // Types other than Wi-Fi and mobile, such as ethernet or bluetooth, map to 0.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                nwType = 2;
                break;

            case ConnectivityManager.TYPE_MOBILE:
                nwType = 1;
                break;

            default:
                nwType = 0;
                break;
        }
        return nwType;
    }

    /*
     * Unregister NW Monitor.
     *
     * param  :listener - receive event.
     * return :none
     */
    static void unregister(ConnectionListener listener){
        BroadcastReceiver receiver = receivers.get(listener);
        LogUtil.debug(TAG, "receiver:" + receiver);
        // Unregistering a listener that was never registered only logs an error.
        if (receiver == null) {
            LogUtil.error(TAG, "listener not regist.");
        }
        else {
            try {
                // unregisterReceiver throws when the receiver is already unregistered; that is
                // caught and logged. The map entry is kept either way.
                appContext.unregisterReceiver(receiver);
                LogUtil.debug(TAG, "Unregist listener");
            }
            catch (Exception e) {

                LogUtil.error(TAG, "Not exist listener");
            }
        }
    }

    /*
     * Register NW Monitor.
     *
     * param  :listener - receive event.
     * return :none
     */
    static void register(final ConnectionListener listener){

        BroadcastReceiver connectivityActionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is re-read from ConnectivityManager on each broadcast instead of from
                // the intent extras.
                boolean isConnect = isNetworkAvailable();
                listener.onConnectionChanged(isConnect);
            }
        };
        LogUtil.debug(TAG, "registNwChange: listener regist. connectivityActionReceiver : " + connectivityActionReceiver);
        // Needs initialize to have run, as appContext is used directly; onReceive is then
        // delivered on the app's main thread.
        appContext.registerReceiver(connectivityActionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.put(listener, connectivityActionReceiver);
    }

    /*
     * Listener interface for ConnectChanged event.
     */
    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }
}
