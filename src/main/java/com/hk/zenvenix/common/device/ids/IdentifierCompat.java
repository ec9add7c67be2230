/*
 * Reads the OAID once through the HMS AdvertisingIdClient and delivers it to listeners on the main
 * thread. loadLibrary must run before init, because it sets supported; when supported is false,
 * init finishes at once with an empty id. Otherwise init reads the id on a new worker thread, and
 * finish stores it, marks done, and calls the init listener and then every listener queued earlier
 * by obtainIdentifier. After done, obtainIdentifier answers directly with the stored id. The
 * pending list's monitor guards done and the queue together.
 */
package com.hk.zenvenix.common.device.ids;

import android.content.Context;

import com.hk.zenvenix.common.device.listeners.IIdentifierListener;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：OAID 读取：通过 HMS AdvertisingIdClient 在子线程读取，主线程回调
 **/
public class IdentifierCompat {

    /**
     * Starts false, so init reports an empty id unless loadLibrary found the HMS class first.
     */
    private boolean supported;
    //已读取完成
    private boolean done;
    private volatile String oaid = "";
    //等待读取结果的监听
    private final List<IIdentifierListener> pending = new ArrayList<>();

    private IdentifierCompat() {
    }

    public static IdentifierCompat getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        public static final IdentifierCompat INSTANCE = new IdentifierCompat();
    }

    public void loadLibrary() {
        try {
            Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
            supported = true;
        } catch (Throwable e) {
            supported = false;
            HKLogger.e("IdentifierCompat", "identifier provider not found");
        }
    }

    public void init(final Context context, final IIdentifierListener listener) {
        if (!supported) {
            finish("", listener);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    // This runs on the worker thread. Any Throwable leaves id empty, and finish
                    // still runs, so waiting listeners are always released.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        id = info.getId();
                    }
                } catch (Throwable e) {
                    HKLogger.printStackTrace(e);
                }
                finish(id, listener);
            }
        }, "hk-oaid").start();
    }

    //主线程保存结果并回调本次与排队的监听
    private void finish(final String id, final IIdentifierListener listener) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<IIdentifierListener> list;
                synchronized (pending) {
                    oaid = id;
                    done = true;
                    // The copy and clear happen under the lock, and the callbacks run outside it.
                    // A listener registered after this point sees done and is answered directly
                    // instead of being queued.
                    list = new ArrayList<>(pending);
                    pending.clear();
                }
                if (listener != null) {
                    // The listener passed to init is called before the queued ones.
                    list.add(0, listener);
                }
                for (IIdentifierListener l : list) {
                    l.onSupport(new Supplier(id));
                }
            }
        });
    }

    public void obtainIdentifier(final IIdentifierListener listener) {
        synchronized (pending) {
            // This check uses the same lock as finish. A listener is therefore either queued
            // before finish copies the list, or sees done and is answered; it cannot fall between
            // the two. Until init completes, listeners only wait in the queue.
            if (!done) {
                pending.add(listener);
                return;
            }
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(new Supplier(oaid));
            }
        });
    }

    //此处无需权限，直接获取
    public void requestIdentifierPermission(Context context, IIdentifierListener listener) {
        obtainIdentifier(listener);
    }

    public String getOAID() {
        return oaid;
    }

    private static class Supplier implements IdSupplier {
        private final String oaid;

        Supplier(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String toString() {
            return "IdSupplier{oaid='" + oaid + "'}";
        }
    }
}
