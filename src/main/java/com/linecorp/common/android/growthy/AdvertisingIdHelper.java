/*
 * Reads the advertising ID and the limit-ad-tracking flag by binding to the advertising ID service
 * in the com.google.android.gms package and making raw Binder transactions against it.
 * getAdvertisingBinder binds once and caches the IBinder in the static binder field.
 * AdvertisingConnection sets that field on connect and clears it on disconnect, and its semaphore
 * lets the binding thread wait for the connect callback. Both public queries hold the shared lock
 * and refuse to run on the main thread, because the connect callback arrives there and waiting for
 * it would time out. On any failure they fall back to "" or false.
 */
package com.linecorp.common.android.growthy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class AdvertisingIdHelper {
    private static final String TAG = AdvertisingIdHelper.class.getName();

    /**
     * Held by both public queries, so only one thread at a time binds or makes a transaction.
     */
    private static Object lock = new Object();
    private static IBinder binder = null;
    private static AdvertisingConnection connection = new AdvertisingConnection();

    private final static class AdvertisingConnection implements ServiceConnection {
        /**
         * Starts with zero permits; each connect callback adds one and each successful wait in
         * getAdvertisingBinder takes one, so a wait succeeds only after a callback has arrived.
         */
        private static Semaphore semaphore = new Semaphore(0);

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            binder = service;
            semaphore.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the cache makes the next query bind again instead of using a dead binder.
            binder = null;
        }

        public Semaphore getSemaphore() {
            return semaphore;
        }
    }

    private static IBinder getAdvertisingBinder(Context ctx) {
        // Once a binder is cached, no further bind or wait happens until onServiceDisconnected
        // clears it.
        if (binder != null) return binder;
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            if (ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                if (connection.getSemaphore() != null) {
                    // Waits at most 500 ms; on timeout the query gets null, but a callback that
                    // arrives later still fills binder and leaves a permit for the next wait.
                    if (connection.getSemaphore().tryAcquire(500, TimeUnit.MILLISECONDS)) {
                        return binder;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            e.printStackTrace();
        }

        return null;
    }

    public static String getAdvertisingId(Context ctx) {
        synchronized (lock) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e(TAG, "Can't be triggered in main thread");
                return "";
            }
            try {
                if (getAdvertisingBinder(ctx) != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The interface descriptor goes first, as the service checks it;
                        // transaction code 1 replies with the ID as a string.
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        getAdvertisingBinder(ctx).transact(1, data, reply, 0);
                        // Rethrows any exception the service reported, which the catch below turns
                        // into "".
                        reply.readException();
                        String id = reply.readString();
                        return id;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e);
                e.printStackTrace();
            }
        }

        return "";
    }

    public static boolean isLimitAdTrackingEnabled(Context ctx) {
        synchronized (lock) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e(TAG, "Can't be triggered in main thread");
                return false;
            }

            try {
                if (getAdvertisingBinder(ctx) != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        // Transaction 2 takes one int argument, written here as 1, and replies
                        // with an int; any nonzero reply is reported as true.
                        data.writeInt(1);
                        getAdvertisingBinder(ctx).transact(2, data, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e);
                e.printStackTrace();
            }

            return false;
        }
    }

}
