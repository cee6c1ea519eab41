/*
 * Coordinates the plugin's runtime through one shared instance. init stores the application
 * context and registers an action receiver on the local broadcast channel; a second later it loads
 * the daily sequence and the il and il_all tables into CacheManager. registerPushReceiver swaps in
 * a fresh push receiver for the config's actions on the main thread. fetchIfStale starts a config
 * download once the stored time plus the config interval has passed. start runs ExecutorHub now
 * and again two minutes later.
 */
package app.cache.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.CacheManager;
import app.cache.db.CacheDb;
import app.cache.db.DbGateway;
import app.cache.db.DbHelperProvider;
import app.cache.db.DbManager;
import app.cache.model.CacheItem;
import app.cache.upload.ReportRunnable;
import app.cache.upload.ReportSink;
import app.cache.upload.SimpleReportJob;
import app.cache.util.Codec;
import app.cache.util.ExecutorHub;
import app.cache.util.Hasher;
import app.cache.util.concurrent.ThreadPool;
import app.config.ConfigLoader;
import app.config.ConfigStore;
import app.config.ReportConfig;
import app.link.AdSdkState;

import com.tramini.plugin.a.ActionReceiver;
import com.tramini.plugin.a.PushReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceiverManager {
    /**
     * The main-thread handler posts receiver registration from other threads and runs the delayed
     * second ExecutorHub pass.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This flag is set during init's background step when the stored date belongs to another day,
     * and is cleared again at the end of that step.
     */
    public boolean expired;
    /**
     * The daily counter read from P_IL_O stays -1 until init's background step sets it.
     */
    public int sequence = -1;
    public static volatile ReceiverManager instance;
    public Context context;
    /**
     * containsBlocked reads this list; null means no name is blocked.
     */
    public String[] blockedNames;
    public BroadcastReceiver pushReceiver;
    public BroadcastReceiver actionReceiver;
    /**
     * This flag guards start so the ExecutorHub runs are scheduled at most once per instance.
     */
    public boolean scheduled = false;

    public final synchronized void start(final ReportConfig config) {
        // The method is synchronized and sets scheduled before scheduling, so concurrent or
        // repeated calls do nothing. A null config leaves scheduled false, so a later call can
        // still start.
        if (!this.scheduled) {
            if (config != null) {
                this.scheduled = true;
                ExecutorHub.getInstance().process(config);
                // The same config is processed again on the main-thread handler 120000 ms, or two
                // minutes, after the first run.
                ReceiverManager.getInstance().handler.postDelayed(new Runnable() {
                    public final void run() {
                        ExecutorHub.getInstance().process(config);
                    }
                }, 120000L);

            }
        }
    }


    public final void fetchIfStale(final Context ctx) {
        ThreadPool.getInstance().schedule(new Runnable() {
            public final void run() {
                ConfigStore store = ConfigStore.getInstance(ctx);
                // Stale is the default, so a missing config or an unreadable stored time leads to
                // a fetch.
                boolean stale = true;
                long t = 0L;
                Context storeContext = store.context;
                if (storeContext != null) {
                    try {
                        // A read failure leaves t at 0. Example: with t of 1,000,000 and an
                        // interval of 3,600,000, the config counts as fresh until the clock passes
                        // 4,600,000.
                        t = storeContext.getSharedPreferences("tramini", 0).getLong("P_UD_TE", t);
                    } catch (Error | Exception e) {
                    }
                }

                ReportConfig config = store.getConfig();
                if (config != null && t + config.interval > System.currentTimeMillis()) {
                    stale = false;
                }

                if (stale) {
                    ConfigStore store2 = ConfigStore.getInstance(ctx);
                    ReportSink sink = new ReportSink() {
                    };
                    ConfigLoader loader = new ConfigLoader(store2, sink);
                    // No download starts while the store reports pending, or while Codec.from,
                    // which ConfigParseTask sets, is empty.
                    if (!store2.pending && !TextUtils.isEmpty(Codec.from)) {
                        SimpleReportJob job = new SimpleReportJob();
                        job.loader = loader;
                        ReportRunnable runnable = new ReportRunnable(job, 0);
                        ThreadPool.getInstance().executor.execute(runnable);
                    }
                }
            }
        }, 0L);
    }

    public final void registerPushReceiver(final ReportConfig config) {
        final Runnable task = new Runnable() {
            public final void run() {
                try {
                    if (ReceiverManager.this.context == null) {
                        return;
                    }
                    try {
                        // The previous receiver is unregistered first so only one push receiver
                        // stays registered. A failure there is ignored and registration goes on.
                        if (ReceiverManager.this.pushReceiver != null) {
                            LocalBroadcastManager.getInstance(ReceiverManager.this.context).unregisterReceiver(ReceiverManager.this.pushReceiver);
                            ReceiverManager.this.pushReceiver = null;
                        }
                    } catch (Throwable ignore) {
                        // ignore
                    }
                    ReceiverManager.this.pushReceiver = new PushReceiver();
                    IntentFilter filter = new IntentFilter();
                    List<String> actions = null;
                    // A null config or an empty action list registers the receiver with an empty
                    // filter, which matches no action.
                    if (config != null) {
                        actions = config.actions;
                    }
                    if (actions != null) {
                        int len;
                        if ((len = actions.size()) > 0) {
                            for (int j = 0; j < len; j++) {
                                filter.addAction(actions.get(j));
                            }
                        }
                    }
                    LocalBroadcastManager.getInstance(ReceiverManager.this.context).registerReceiver(ReceiverManager.this.pushReceiver, filter);
                } catch (Throwable ignore) {
                }

            }
        };
        // The task runs inline when already on the main thread and is posted to the main-thread
        // handler otherwise, so registration always happens on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            this.handler.post(task);
        }

    }


    /**
     * The null check is repeated inside the lock, so two threads racing here share one instance.
     */
    public static ReceiverManager getInstance() {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager();
                }
            }
        }
        return instance;
    }

    public final void init(final Context ctx) {
        if (ctx == null) {
            return;
        }

        try {
            // The application context is stored before the disabled check, so context is set even
            // when setup stops there.
            this.context = ctx.getApplicationContext();
            if (AdSdkState.isDisabled(ctx)) {
                return;
            }

            Context appContext;
            IntentFilter intentFilter;
            try {
                try {
                    if (this.actionReceiver != null) {
                        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.actionReceiver);
                        this.actionReceiver = null;
                    }
                } catch (Throwable ignored) {
                }

                this.actionReceiver = new ActionReceiver();
                intentFilter = new IntentFilter();
                appContext = this.context;
                // The action name is the hash of the package name written twice, e.g. "com.acom.a"
                // for package "com.a", so the receiver only hears broadcasts sent under that
                // derived name.
                String doubledName = appContext.getPackageName() + appContext.getPackageName();
                intentFilter.addAction(Hasher.hash(doubledName));
                LocalBroadcastManager.getInstance(this.context).registerReceiver(this.actionReceiver, intentFilter);
            } catch (Throwable ignored) {
            }

            // This step is delayed 1000 ms on the thread pool so the preference and database reads
            // stay off the caller's thread.
            ThreadPool.getInstance().schedule(new Runnable() {
                public final void run() {

                    // P_IL_O holds "yyyyMMdd-sequence" for the current day
                    String savedDate = AdSdkState.getString(context, "tramini", "P_IL_O", "");

                    expired = false;


                    String currentDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
                    boolean needReset = false;
                    if (savedDate != null) {
                        if (!TextUtils.isEmpty(savedDate)) {
                            String[] parts = savedDate.split("-");
                            // A stored value for today keeps its sequence, so "<today>-7" gives 7.
                            // A value for any other date marks the day expired.
                            if (TextUtils.equals(parts[0], currentDate)) {
                                try {
                                    sequence = Integer.parseInt(parts[1]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // An unparsable sequence falls back to 1 without rewriting the
                                    // stored value.
                                    sequence = 1;
                                }
                            } else {
                                expired = true;
                                needReset = true;
                            }
                        } else {
                            needReset = true;
                        }
                    }

                    // An empty value or a value from another day is replaced by today's date with
                    // sequence 1.
                    if (needReset) {
                        AdSdkState.putString(context, "tramini", "P_IL_O", currentDate + "-1");
                        sequence = 1;
                    }


                    CacheManager cache = CacheManager.getInstance(ctx);
                    // This value decides below whether il_all is loaded or cleared.
                    boolean expiredDay = expired;

                    if (cache.context != null) {
                        // The il table is loaded only once; an empty table or a read failure
                        // leaves memory empty, ready for CacheSyncTask.
                        if (cache.memory == null) {
                            CacheDb db = DbManager.getInstance(DbHelperProvider.get(cache.context));

                            synchronized(db) {
                                Cursor c = null;

                                Map<String, CacheItem> map = new HashMap<>();

                                try {
                                    c = db.getReadableDb().query("il", null, null, null, null, null, null);
                                    if (c != null && c.getCount() > 0) {
                                        Map<String, CacheItem> cacheItemMap = new HashMap<>();

                                        while(c.moveToNext()) {
                                            CacheItem item = new CacheItem();
                                            // Rows are keyed by their id column, so a repeated id
                                            // keeps the last row read.
                                            item.key = c.getString(c.getColumnIndex("id"));
                                            item.value = c.getString(c.getColumnIndex("value"));
                                            item.time = c.getLong(c.getColumnIndex("time"));
                                            cacheItemMap.put(item.key, item);
                                        }

                                        map = cacheItemMap;

                                    }
                                } catch (Throwable ignored) {
                                } finally {
                                    if (c != null) {
                                        c.close();
                                    }

                                }

                                // memory is assigned even after a failed query, so this load is
                                // not retried.
                                cache.memory = map;
                            }
                        }

                        // On the same day il_all is loaded into allItems only while allItems is
                        // null. An empty table or a failure leaves it null, so a later init tries
                        // again.
                        if (!expiredDay && cache.allItems == null) {
                            CacheDb db = DbGateway.getInstance(DbHelperProvider.get(cache.context));
                            synchronized(db) {
                                Set<CacheItem> items = null;

                                Cursor c = null;
                                try {
                                    c = db.getReadableDb().query("il_all", null, null, null, null, null, null);

                                    if (c != null && c.getCount() > 0) {
                                        Set<CacheItem> loaded = new HashSet<>();

                                        while(c.moveToNext()) {
                                            CacheItem item = new CacheItem();
                                            item.key = c.getString(c.getColumnIndex("id"));
                                            item.value = c.getString(c.getColumnIndex("value"));
                                            item.time = c.getLong(c.getColumnIndex("time"));
                                            loaded.add(item);
                                        }

                                        items = loaded;
                                    }
                                } catch (Throwable ignored) {
                                } finally {
                                    if (c != null) {
                                        c.close();
                                    }

                                }

                                cache.allItems = items;
                            }
                        } else if (expiredDay) {
                            // On a new day the il_all table is emptied and allItems is left as it
                            // is.
                            CacheDb db = DbGateway.getInstance(DbHelperProvider.get(cache.context));
                            synchronized(db) {
                                if (db.getWritableDb() != null) {
                                    db.getWritableDb().delete("il_all", null, null);
                                }
                            }
                        }
                    }

                  // Clearing the flag here means it is true only while this step runs.
                  expired = false;
                }
            }, 1000L);
        } catch (Throwable ignored) {
        }


    }

    public final boolean isDomesticArea() {
        // area_code defaults to 1; only 2 counts as domestic, which makes
        // ConfigManager.selectValue choose the ext values.
        int areaCode = AdSdkState.getInt(this.context, "tramini", "area_code", 1);
        return areaCode == 2;
    }
    public final boolean containsBlocked(String name) {
        // The comparison uses TextUtils.equals, so a null entry matches a null name.
        if (this.blockedNames == null) {
            return false;
        } else {
            for (String blockedName : this.blockedNames) {
                if (TextUtils.equals(blockedName, name)) {
                    return true;
                }
            }

        }
        return false;

    }
}
