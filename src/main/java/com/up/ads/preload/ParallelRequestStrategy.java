/*
 * Schedules and runs ad-network adapter load requests for one placement config, then picks a
 * loaded adapter to show. updateConfig splits the configured adapters into groups: those with a
 * positive groupWait form groups that are active or pending, limited by maxParallel, and the rest
 * go into one fallback group. preload, load and getAvailableAdapter post a PreloadTask that runs
 * requestAdapters; each batch loads the head of every active group plus all fallback adapters.
 * Results come back through the LoadCallback, which promotes pending groups, moves to the next
 * adapter in a group, schedules retries, and fills priorityIds from a ranking report. The lists
 * and counters are shared with callbacks and tasks running on ThreadPool threads.
 */
package com.up.ads.preload;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.core.config.AdConfig;
import com.up.ads.config.settings.AdSettings;
import com.up.ads.core.config.BootAdConfig;
import com.up.ads.core.schedule.PreloadConfig;
import com.up.ads.core.adapter.AdapterManager;
import com.up.ads.core.adapter.LoadCallback;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.config.AdNetwork;
import com.up.ads.adapter.config.AdType;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.common.util.AdUtils;
import com.up.ads.common.util.ThreadPool;
import com.up.ads.constants.AdConstants;
import com.up.ads.report.ReportClient;
import com.up.ads.report.callback.JsonCallback;
import com.up.ads.tool.LogHelper;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 并发请求和加载广告的策略类
 */
public class ParallelRequestStrategy implements PreloadStrategy {

    /**
     * Static, so every instance shares it. Methods that use it re-fetch the singleton when it is
     * null.
     */
    static AdapterManager adManager = AdapterManager.getInstance();
    /**
     * Set when a batch starts. requestAdapters reads it to keep reward-video batches at least 2000
     * ms apart. It is volatile because pool threads write it and caller threads read it.
     */
    private volatile long lastRequestTime;
    /**
     * Lets only one batch body run at a time. updateConfig also clears it, so a new config can
     * start a batch while an old one is still sleeping.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private PreloadTask preloadTask;
    /**
     * 联盟广告加载结果的回调
     */
    private LoadCallback loadListener;
    /**
     * Replaced only by updateConfig. preload, load and getLoadedAdapterIds dereference it without
     * a check, so a non-null config must be set before they are called.
     */
    AdConfig config;
    /**
     * 并发加载广告的组别分配的上限，为负数时表示所有分组都并发加载
     */
    int maxParallel;
    /**
     * 存储某个联盟从属于哪个加载组
     */
    Map<AdapterConfig, AdapterGroup> configGroups = new HashMap<>();
    /**
     * 补发请求次数
     */
    Map<String, Integer> retryCounts = new ConcurrentHashMap<>();

    /**
     * updateConfig replaces this with the list the config returns. After that, readers copy it
     * before they iterate.
     */
    List<AdapterConfig> adapterConfigs = Collections.synchronizedList(new ArrayList<>());
    /**
     * 存储并发加载的组
     */
    List<AdapterGroup> groups = Collections.synchronizedList(new ArrayList<>());
    /**
     * Groups beyond the maxParallel limit wait here in config order. onAdapterFailed moves them
     * into groups one at a time, on a first failure.
     */
    List<AdapterGroup> pendingGroups = Collections.synchronizedList(new ArrayList<>());
    /**
     * 存储最终排序后的广告id列表
     */
    List<String> priorityIds = Collections.synchronizedList(new ArrayList<>());
    private List<String> pendingIds = Collections.synchronizedList(new ArrayList<>());
    private List<String> failedIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Holds every adapter whose groupWait is not positive. getNextAdapters requests all of them in
     * every batch, not one per group.
     */
    private AdapterGroup fallbackGroup;
    /**
     * Static and shared across instances. It roughly counts requests in flight: spaced batch
     * requests and retries add one, and a load or a failure takes one away. requestAdapters
     * stretches the spacing between requests as this count grows.
     */
    static AtomicInteger pendingCount = new AtomicInteger();

    /**
     * Creates the listener and the task before any config exists, so updateConfig must follow.
     * Needs UPAdsSdk.getContext() to be non-null.
     */
    public ParallelRequestStrategy() {
        if (null == loadListener) {
            createLoadListener(UPAdsSdk.getContext().getApplicationContext());
        }
        if (null == preloadTask) {
            initPreloadTask();
        }
    }

    /**
     * Runs requestAdapters with the SDK context. The task is created lazily because
     * updateConfig(null) drops it.
     */
    private void initPreloadTask() {
        if (null == preloadTask) {
            preloadTask = new PreloadTask(new Runnable() {
                @Override
                public void run() {
                    requestAdapters(UPAdsSdk.getContext());
                }
            });
        }
    }

    /**
     * True only for a BootAdConfig whose type is "boot". In that mode, batch requests are not
     * spaced and preload posts without random jitter.
     */
    private boolean isBootMode() {
        return config instanceof BootAdConfig
                && ((BootAdConfig) config).getType().equals("boot");
    }

    /**
     * 获取处于预留状态的联盟列表
     */
    final ArrayList<AdapterConfig> getReservedAdapters() {
        // A synchronized list must be locked by hand for iteration. Reserved adapters are the ones
        // loadAdapter has requested that onAdapterClosed has not yet removed.
        synchronized (groups) {
            ArrayList<AdapterConfig> reservedConfigs = new ArrayList<>();
            for (AdapterGroup group : groups) {
                if (group.reserved.size() > 0) reservedConfigs.addAll(group.reserved);
            }
            return reservedConfigs;
        }
    }

    /**
     * 获取配置中每组的下一个联盟，以及未分组的联盟
     */
    private ArrayList<AdapterConfig> getNextAdapters() {
        // Takes the head of each active group, with duplicates dropped, then every fallback
        // adapter. For example, groups [A,B] and [C] with fallback [D,E] give [A,C,D,E].
        synchronized (groups) {
            ArrayList<AdapterConfig> configs = new ArrayList<>();
            for (AdapterGroup group : groups) {
                AdapterConfig next = group.nextAdapter(null);
                if (next != null && !configs.contains(next)) configs.add(next);
            }
            if (fallbackGroup != null) {
                configs.addAll(fallbackGroup.adapters);
            }
            return configs;
        }
    }

    /**
     * The callback is shared by every request this strategy makes. Failures are handled on a pool
     * thread; loads are handled on the thread that reports them.
     */
    private void createLoadListener(Context context) {
        loadListener = new LoadCallback<AdapterConfig>() {
            @Override
            public void onAdapterPrepared(AdapterConfig config, double weight,
                                          String adId, String adSource) {
                LogHelper.i(config.adapterId + "             " + adId);
                // With reuse disabled, no report is sent and priorityIds stays empty.
                // getAvailableAdapter also skips the ranking step in that case.
                if (!AdSettings.getInstance().reuseEnabled) return;
                // Loaded states are read when the delayed task runs, not now, so loads that finish
                // during the delay show up in the report.
                long delay = PreloadConfig.getInstance().getReportDelay();
                //延迟上传排序数据
                ThreadPool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (null == adManager) {
                                adManager = AdapterManager.getInstance();
                            }
                            // Ad types other than reward video and interstitial keep the empty
                            // position name.
                            String adPosName = "";
                            // Inside this listener, config means the callback parameter, the
                            // adapter that just loaded. The placement config therefore has to be
                            // reached through ParallelRequestStrategy.this.
                            if (ParallelRequestStrategy.this.config.getAdType().equals(AdType.REWARDVIDEO)) {
                                adPosName = AdConstants.REWARD_VIDEO_REPORT_KEY;
                            }
                            if (ParallelRequestStrategy.this.config.getAdType().equals(AdType.INTERSTITIAL)) {
                                adPosName = AdConstants.INTERSTITIAL_REPORT_KEY;
                            }
                            Map<String, AdAdapter> map = adManager.getAdapters();
                            JSONArray arr = new JSONArray();
                            // Reports every reserved adapter of the active groups, each with its
                            // configured weight and its current loaded state.
                            ArrayList<AdapterConfig> reserves = getReservedAdapters();
                            for (AdapterConfig aconfig : reserves) {
                                boolean loaded = false;
                                AdAdapter adapter = map.get(aconfig.getKey());
                                if (null != adapter && adapter.isLoaded()) {
                                    loaded = true;
                                }
                                // Only the adapter that triggered this report carries the local
                                // weight; every other entry sends -1.
                                double sortValue = -1;
                                if (aconfig.getKey().equals(config.getKey())) {
                                    sortValue = weight;
                                }
                                JSONObject jo = new JSONObject();
                                jo.put(AdConstants.KEY_WEIGHT, aconfig.weight);//排序权重
                                jo.put(AdConstants.KEY_LOADED, loaded);//是否加载成功
                                jo.put(AdConstants.KEY_SORT_VALUE, sortValue);//客户端本地排序值
                                jo.put(AdConstants.KEY_ADAPTER_KEY, aconfig.getKey());
                                jo.put(AdConstants.KEY_ADAPTER_ID, aconfig.adapterId);
                                jo.put(AdConstants.KEY_AD_SOURCE, adSource);
                                if (loaded && null != adapter) {
                                    jo.put(AdConstants.KEY_EXTRA, adapter.getExtra());
                                }
                                //特殊处理Facebook，记录广告ID
                                if (aconfig.adapterId.contains(AdNetwork.FACEBOOK.getName())) {
                                    jo.put(AdConstants.KEY_EXTRA, adId);
                                }
                                arr.put(jo);
                            }
                            // The reply is expected to be a JSON array of adapter keys in ranked
                            // order, and it replaces priorityIds.
                            ReportClient.report(adPosName, arr.toString(), new JsonCallback() {
                                public void parseResponse(String data) {
                                    try {
                                        // The list is cleared before parsing, so a malformed reply
                                        // leaves it empty or partly filled. The catch then routes
                                        // to onFailed.
                                        priorityIds.clear();
                                        JSONArray ary = new JSONArray(data);
                                        for (int i = 0; i < ary.length(); i++) {
                                            priorityIds.add(ary.getString(i));
                                        }
                                        //根据排序结果的第一位设置优选广告源
                                        if (config.adapterId.contains(AdNetwork.FACEBOOK.getName())
                                                && priorityIds != null && !priorityIds.isEmpty()) {
                                            String topKey = priorityIds.get(0);
                                            String loadedKey = config.getKey();
                                            if (topKey.equals(loadedKey)) {
                                                //重新设置优选权
                                                adManager.setPreferred(topKey, true);
                                            } else {
                                                adManager.setPreferred(loadedKey, false);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        onFailed(new Exception(e.getMessage()));
                                    }
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    parseResponse((String) o);
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    // Any report failure or parse error removes the preference
                                    // from the adapter that just loaded.
                                    adManager.setPreferred(config.getKey(), false);
                                }
                            });
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, delay);
            }

            @Override
            public void onAdapterFailed(final AdapterConfig config, final String error) {
                ThreadPool.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String key = config.getKey();
                            // Callbacks for adapters that are not in the current config, such as
                            // those left over after updateConfig, are ignored.
                            if (!containsAdapter(key)) {
                                return;
                            }
                            //减少正在请求的数目
                            if (pendingCount.get() > 0) pendingCount.decrementAndGet();
                            // An adapter counts as failing for the first time unless retryCounts
                            // holds a positive count for it. Retries and in-group follow-on
                            // requests both set that count.
                            boolean firstFailure = true;
                            if (retryCounts.containsKey(key)) {
                                Integer num = retryCounts.get(key);
                                firstFailure = null == num || num == 0;
                            }
                            // Pending groups are promoted only when maxParallel is positive and
                            // this is a first failure. loadedCount counts loaded adapters across
                            // the whole config. For example, with maxParallel 2 and three groups,
                            // the third group is promoted when a first failure arrives while fewer
                            // than two adapters are loaded.
                            if (maxParallel > 0 && firstFailure) {
                                if (pendingGroups != null && !pendingGroups.isEmpty()) {
                                    int loadedCount = 0;
                                    if (adapterConfigs != null && !adapterConfigs.isEmpty()) {
                                        ArrayList<AdapterConfig> adapters = new ArrayList<>(adapterConfigs);
                                        Map<String, AdAdapter> map = adManager.getAdapters();
                                        for (AdapterConfig adapterConfig : adapters) {
                                            AdAdapter ad = map.get(adapterConfig.getKey());
                                            if (null != ad && ad.isLoaded()) {
                                                loadedCount = loadedCount + 1;
                                            }
                                        }
                                    }
                                    AdapterGroup group = pendingGroups.get(0);
                                    if (loadedCount < maxParallel && null != group) {
                                        AdapterConfig next = group.nextAdapter(null);
                                        // The group goes into groups, so later batches request its
                                        // head too. Its head is also loaded right away here.
                                        groups.add(group);
                                        pendingGroups.remove(0);
                                        if (null != next) {
                                            ThreadPool.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadAdapter(context, next);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                            // Moves on within the failed adapter's group when none of that group's
                            // adapters is loaded. For example, in group [A,B,C], a failure of A
                            // loads B and sets retryCounts[B]=1. If B then fails, C loads, unless
                            // C already has a count.
                            AdapterGroup group = configGroups.get(config);
                            if (null != group && group.adapters.size() > 0) {
                                Map<String, AdAdapter> map = adManager.getAdapters();
                                boolean loaded = false;
                                for (AdapterConfig adapterConfig : group.adapters) {
                                    AdAdapter ad = map.get(adapterConfig.getKey());
                                    if (null != ad && ad.isLoaded()) {
                                        loaded = true;
                                        break;
                                    }
                                }
                                // Returns null when the failed adapter is the last in its group or
                                // is not in the group at all.
                                AdapterConfig next = group.nextAdapter(config);
                                if (!loaded && null != next) {
                                    final String nextKey = next.getKey();
                                    // Setting the count to 1 lets each adapter be reached this way
                                    // only once per count lifetime. It also makes the adapter's
                                    // own later failure count as a retry and not a first failure.
                                    if (!retryCounts.containsKey(nextKey)) {
                                        retryCounts.put(nextKey, 1);
                                        ThreadPool.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadAdapter(context, next);
                                            }
                                        });
                                    }
                                }
                            }
                            //工厂没有创建，不补发请求
                            if (!error.equals("adapter_factory_return_null")) {
                                scheduleRetry(context, config);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }

            @Override
            public void onAdapterLoaded(final AdapterConfig config) {
                try {
                    String key = config.getKey();
                    if (!containsAdapter(key)) return;
                    AdAdapter ad = AdapterManager.getInstance().getAdapter(key);
                    if (ad == null) {
                        onAdapterFailed(config, key + " from loaded map is null");
                        return;
                    }
                    // Removing the count lets a later failure of this adapter count as a first
                    // failure again. That restarts both pending-group promotion and in-group
                    // follow-on.
                    pendingCount.decrementAndGet();
                    retryCounts.remove(key);
                } catch (Throwable e) {
                }
            }
        };
    }

    /**
     * 按分组请求各组的下一个联盟
     */
    private void requestAdapters(final Context context) {
        try {
            // The gates run in order: context, connectivity, restricted network state, then
            // reward-video throttling. Failing any of them returns without queuing a batch.
            if (null == context) return;
            if (!Util.isNetworkAvailable(context)) return;
            String state = AdUtils.getNetworkState(UPAdsSdk.getContext());
            //和网络有关
            if (config.isRestricted() && !state.equals(AdConstants.UNRESTRICTED_NETWORK_STATE)) return;
            if (config.getAdType().equals(AdType.REWARDVIDEO)) {
                long elapsed = System.currentTimeMillis() - lastRequestTime;
                if (elapsed < 2 * 1000) return;
            }
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Only one batch runs at a time. A round that finds the flag set returns before
                    // the try, so it leaves the flag to the batch that set it, whose finally block
                    // clears it, also on an early return on an empty list.
                    if (!loading.compareAndSet(false, true)) return;
                    try {
                        ArrayList<AdapterConfig> configs = getNextAdapters();
                        // An empty list still passes through finally, so the flag is cleared.
                        if (null == configs || configs.isEmpty()) return;
                        LogHelper.i(ParallelRequestStrategy.this.config.getName() + ": 开始请求联盟广告，位于加载队列中的联盟数: " + configs.size());
                        lastRequestTime = System.currentTimeMillis();
                        int index = 0;
                        for (AdapterConfig config : configs) {
                            loadAdapter(context, config);
                            // With parallel loading off, or in boot mode, every adapter is
                            // requested back to back and pendingCount is not raised.
                            if (!AdSettings.getInstance().parallelEnabled || isBootMode()) continue;
                            try {
                                pendingCount.incrementAndGet();
                                // The wait grows 100 ms per request in the batch, from 600 ms.
                                // Above 10 pending requests, an extra (0.2 + (count-10)/5) s is
                                // added. For example, at index 0 with pendingCount 15: 600 + (0.2
                                // + 1.0)*1000 = 1800 ms.
                                long wait = index * 100 + 600;
                                int request = pendingCount.get();
                                if (request > 10) {
                                    request = request - 10;
                                    wait += (int) ((0.2f + request / 5f) * 1000);
                                }
                                index++;
                                // Sleeping holds this pool thread and the loading flag for the
                                // whole batch, so rounds that start during it return at once.
                                Thread.sleep(wait);
                            } catch (Throwable e) {

                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        loading.set(false);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void preload(Context context) {
        LogHelper.i("ParallelRequestStrategy preload is called: " + config.getName());
        long initSpendTime = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
        long delay = PreloadConfig.getInstance().getInitDelay(config.getAdType());
        //取初始化延迟与已用时间的差值
        long nowDiffDelay = Math.max(delay - initSpendTime, 0);
        nowDiffDelay = nowDiffDelay + config.getPreloadDelay();
        if (null == preloadTask) {
            initPreloadTask();
        }
        if (AdSettings.getInstance().parallelEnabled && !isBootMode()) {
            // A running task is left alone. Otherwise, any queued copy is removed first, so only
            // one delayed run stays queued.
            if (!preloadTask.isRunning()) {
                ThreadPool.remove(preloadTask);
                Random random = new Random();
                // Adds jitter in [0,300) ms, or in [0,600) ms when there is no delay.
                // nextInt(bound) is already non-negative, so abs changes nothing.
                int rand = Math.abs(random.nextInt(nowDiffDelay < 1 ? 600 : 300));
                // State 2 means scheduled; isRunning treats it as not running.
                preloadTask.markIdle();
                ThreadPool.postDelayed(preloadTask, nowDiffDelay + rand);
            }
        } else {
            //非并发加载
            if (!preloadTask.isRunning()) {
                ThreadPool.remove(preloadTask);
                preloadTask.markIdle();
                ThreadPool.postDelayed(preloadTask, nowDiffDelay);
            }
        }
    }

    @Override
    public void updateConfig(AdConfig config) {
        //配置不一致时才重新加载
        if (this.config != config) {
            this.config = config;
            loading.set(false);
            synchronized (groups) {
                if (null != adapterConfigs) adapterConfigs.clear();
                groups.clear();
                pendingGroups.clear();
                if (null != configGroups) {
                    configGroups.clear();
                }
                retryCounts.clear();
            }
            fallbackGroup = null;
            // A null config empties everything, sets maxParallel to 0 and drops the task. Later
            // preload, load or autoLoad calls recreate the task.
            if (null == this.config) {
                maxParallel = 0;
                if (preloadTask != null) {
                    ThreadPool.remove(preloadTask);
                    preloadTask = null;
                }
                return;
            }
            this.adapterConfigs = this.config.getAdapterConfigs();
            if (null == this.adapterConfigs) {
                this.adapterConfigs = new ArrayList<>();
            }
            maxParallel = this.config.getMaxParallel();
            ArrayList<AdapterGroup> preloadGroups = new ArrayList<>();
            Map<Integer, AdapterGroup> groupsById = new HashMap<>();
            // Each adapter first joins its group by groupId. It is then kept there when groupWait
            // is positive, or moved to the fallback group otherwise.
            for (AdapterConfig adconfig : adapterConfigs) {
                AdapterGroup group = getOrCreateGroup(adconfig, groupsById);
                if (adconfig.groupWait > 0) {
                    // Adapters that share a groupId share one group object, so contains stops the
                    // group from being listed twice.
                    if (!preloadGroups.contains(group)) preloadGroups.add(group);
                } else {
                    if (null == fallbackGroup) fallbackGroup = new AdapterGroup();
                    fallbackGroup.addAdapter(adconfig);
                    group.adapters.remove(adconfig);
                    group.removeReserved(adconfig);
                    if (group.adapters.size() == 0) configGroups.remove(adconfig);
                }
            }
            synchronized (groups) {
                // A negative maxParallel makes every group active, and a positive one activates
                // the first maxParallel groups and queues the rest. Zero activates none, so
                // batches request only fallback adapters. For example, five groups with
                // maxParallel 2 give two active groups and three pending.
                if (preloadGroups.size() > 0) {
                    //小于0时，所有分组都并发加载
                    if (maxParallel < 0) {
                        groups.addAll(preloadGroups);
                    } else if (maxParallel > 0 && preloadGroups.size() > 0) {
                        int maxIndex = Math.min(maxParallel, preloadGroups.size());
                        groups.addAll(preloadGroups.subList(0, maxIndex));
                        if (maxIndex < preloadGroups.size())
                            pendingGroups.addAll(preloadGroups.
                                    subList(maxParallel, preloadGroups.size()));
                    }
                }
            }
        }
    }

    /**
     * retryCounts[key] is the number of retries started for that key. Once it reaches the
     * configured limit, nothing more is scheduled. The delay is looked up by the current count. A
     * count of 1 set by in-group follow-on also counts toward the limit.
     */
    final void scheduleRetry(final Context context,
                             final AdapterConfig config) {
        final String key = config.getKey();
        int limit = PreloadConfig.getInstance().getRetryLimit();
        int retryCount = 0;
        if (retryCounts.get(key) != null) {
            retryCount = retryCounts.get(key);
        }
        if (retryCount >= limit) return;//重试次数已经达到限制
        long delay = PreloadConfig.getInstance().getRetryDelay(retryCount);
        final int attempt = retryCount + 1;
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is recorded only when the delayed task fires. If the device is offline
                // then, the retry is dropped and no count is recorded.
                if (!Util.isNetworkAvailable(context)) return;
                retryCounts.put(key, attempt);
                //准备补发广告请求
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapter(context, config);
                        pendingCount.incrementAndGet();
                    }
                });
            }
        }, delay);
    }

    /**
     * 获取或创建联盟所属的分组，groupId相同的联盟共用一个分组
     */
    private AdapterGroup getOrCreateGroup(AdapterConfig config, Map<Integer, AdapterGroup> groupsById) {
        // A positive groupId shares one group per id; any other id gets a fresh group of its own.
        // For example, ids 1, 1 and 0 give two groups. Every config is also recorded in
        // configGroups so callbacks can find its group.
        AdapterGroup result;
        int groupId = config.groupId;
        if (groupId > 0) {
            AdapterGroup group = groupsById.get(groupId);
            if (null == group) {
                group = new AdapterGroup();
                groupsById.put(config.groupId, group);
            }
            result = group;
        } else {
            result = new AdapterGroup();
        }
        //创建后就将联盟存入分组
        result.addAdapter(config);
        configGroups.put(config, result);
        return result;
    }


    /**
     * 返回已经加载完成的联盟id列表
     */
    @Override
    public HashSet getLoadedAdapterIds() {
        // Reads the config's list afresh and collects adapterId values, not keys, so configs that
        // share an adapterId add one entry.
        ArrayList<AdapterConfig> adConfigs = this.config.getAdapterConfigs();
        HashSet ids = new HashSet();
        if (null == adConfigs) return ids;
        for (AdapterConfig c : adConfigs) {
            AdAdapter adapter = adManager.getAdapter(c.getKey());
            if (null != adapter && adapter.isLoaded())
                ids.add(c.adapterId);
        }
        return ids;
    }

    @Override
    public void load(Context context) {
        LogHelper.i("ParallelRequestStrategy load is called: " + config.getName());
        if (null == preloadTask) {
            initPreloadTask();
        }
        if (!preloadTask.isRunning()) {
            ThreadPool.remove(preloadTask);
            ThreadPool.post(preloadTask);
        }
    }

    @Override
    public AdAdapter getAvailableAdapter(Context context,
                                         final String parentId,
                                         boolean autoLoad) {
        if (adManager == null) adManager = AdapterManager.getInstance();
        Map<String, AdAdapter> allAdapters = adManager.getAdapters();
        AdAdapter result = null;
        if (null != allAdapters) {
            boolean empty;
            try {
                // If isEmpty throws, null is returned, after a batch is queued when autoLoad is
                // set.
                empty = allAdapters.isEmpty();
            } catch (Throwable e) {
                if (autoLoad) {
                    if (preloadTask == null) {
                        initPreloadTask();
                    }
                    if (!preloadTask.isRunning()) {
                        ThreadPool.remove(preloadTask);
                        ThreadPool.post(preloadTask);
                    }
                }
                return null;
            }
            if (!empty) {
                AdAdapter returnAdapter = null;
                //优先按排序结果查找
                try {
                    if (AdSettings.getInstance().reuseEnabled) {
                        // priorityIds is copied, so a report reply that lands during the loop does
                        // not disturb it.
                        ArrayList<String> ranking = new ArrayList<>(priorityIds);
                        if (!ranking.isEmpty()) {
                            for (String key : ranking) {
                                AdAdapter preferred = allAdapters.get(key);
                                if (null != preferred) {
                                    if (!preferred.isLoaded()) {
                                        allAdapters.remove(key);
                                        continue;
                                    }
                                    preferred.restoreForPreload();
                                    returnAdapter = preferred;
                                    break;
                                }
                            }
                        }
                        if (null != returnAdapter) {
                            returnAdapter.setSource(4);
                        }
                    }
                } catch (Throwable e) {
                    returnAdapter = null;
                }
                //其次查找parentId对应的联盟
                if (parentId != null && returnAdapter == null) {
                    try {
                        ArrayList<AdapterConfig> tempConfigs = new ArrayList<>();
                        if (null != adapterConfigs) {
                            ArrayList<AdapterConfig> adConfigs = new ArrayList<>(adapterConfigs);
                            if (!adConfigs.isEmpty()) {
                                for (AdapterConfig adapterConfig : adConfigs) {
                                    if (adapterConfig.adapterId.equals(parentId)) {
                                        tempConfigs.add(adapterConfig);
                                    }
                                }
                            }
                        }
                        if (!tempConfigs.isEmpty()) {
                            for (AdapterConfig config : tempConfigs) {
                                String key = config.getKey();
                                AdAdapter parentAdapter = allAdapters.get(key);
                                if (parentAdapter != null && parentAdapter.isLoaded()) {
                                    parentAdapter.restoreForPreload();
                                    returnAdapter = parentAdapter;
                                    break;
                                }
                                allAdapters.remove(key);
                            }
                        }

                        if (null != returnAdapter) {
                            returnAdapter.setSource(2);
                        }
                    } catch (Throwable e) {
                        returnAdapter = null;
                    }
                }
                //最后按配置顺序查找
                try {
                    // This last step applies only when both earlier steps found nothing. It walks
                    // adapterConfigs in config order.
                    if (returnAdapter == null && null != adapterConfigs) {
                        ArrayList<AdapterConfig> adConfigs = new ArrayList<>(adapterConfigs);
                        if (!adConfigs.isEmpty()) {
                            for (AdapterConfig adapterConfig : adConfigs) {
                                String key = adapterConfig.getKey();
                                AdAdapter candidate = allAdapters.get(key);
                                if (candidate != null) {
                                    if (!candidate.isLoaded()) {
                                        allAdapters.remove(key);
                                        continue;
                                    }
                                    candidate.restoreForPreload();
                                    returnAdapter = candidate;
                                    break;
                                }
                            }
                        }
                        if (null != returnAdapter) {
                            returnAdapter.setSource(3);
                        }
                    }
                    result = returnAdapter;
                } catch (Throwable e) {
                }
            }
        }
        if (autoLoad) {
            if (preloadTask == null) {
                initPreloadTask();
            }
            if (!preloadTask.isRunning()) {
                ThreadPool.remove(preloadTask);
                ThreadPool.post(preloadTask);
            }
        }
        return result;
    }

    final boolean containsAdapter(String key) {
        // Matches by key against the current config. Callbacks use it to drop results from
        // adapters of an earlier config.
        synchronized (adapterConfigs) {
            ArrayList<AdapterConfig> adConfigs = new ArrayList<>(adapterConfigs);
            for (AdapterConfig adapterConfig : adConfigs) {
                if (adapterConfig.getKey().equals(key)) return true;
            }
            return false;
        }
    }


    /**
     * The adapter is marked reserved in its group before the request, so a ranking report can
     * include it. Going offline returns quietly, which means no failure callback and no retry for
     * that attempt.
     */
    final void loadAdapter(Context context, AdapterConfig config) {
        if (null == config) return;
        try {
            if (!Util.isNetworkAvailable(context)) return;
            if (null == adManager) adManager = AdapterManager.getInstance();
            AdapterGroup group = configGroups.get(config);
            if (null != group) {
                group.addReserved(config);
            }
            adManager.requestAdapter(context, this.config, config, this.loadListener);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onAdapterClosed(final AdAdapter adapter, final String adapterId) {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                if (null != adapter && null != adapter.getConfig()
                        && null != adapter.getConfig().getKey()) {
                    AdapterManager.getInstance().removeAdapter(adapter.getConfig().getKey());
                    // The configGroups lookup uses AdapterConfig's equals and hashCode.
                    AdapterGroup group = configGroups.get(adapter.getConfig());
                    if (null != group) {
                        group.removeReserved(adapter.getConfig());
                    }
                }
                if (null != adapter && !TextUtils.isEmpty(adapterId)) {
                    if (!pendingIds.isEmpty()) {
                        pendingIds.remove(adapterId);
                    }
                    if (!failedIds.isEmpty()) {
                        failedIds.remove(adapterId);
                    }
                }
            }
        });
    }

    /**
     * Wraps the batch runnable and tracks its state: 1 while it runs, 0 after it finishes, and 2
     * once scheduled. Callers check isRunning before they re-post it.
     */
    private class PreloadTask implements Runnable {
        private Runnable task;
        /**
         * 1表示正在运行，运行结束后为0，等待调度时为2
         */
        int state;

        PreloadTask(Runnable task) {
            this.task = task;
        }

        void markIdle() {
            this.state = 2;
        }

        @Override
        public void run() {
            try {
                // finally always sets 0, even when the task throws, so isRunning cannot stay true
                // after a failed run.
                this.state = 1;
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                this.state = 0;
            }
        }

        boolean isRunning() {
            return 1 == this.state;
        }
    }

    /**
     * 广告联盟的分组类
     */
    class AdapterGroup {
        /**
         * adapters keeps config order, which nextAdapter follows. reserved holds the configs that
         * have been requested.
         */
        ArrayList<AdapterConfig> adapters = new ArrayList<>(1);
        ArrayList<AdapterConfig> reserved = new ArrayList<>(1);

        private AdapterGroup() {
        }

        /**
         * A null current gives the first adapter. Otherwise, this returns the one after current,
         * found by equality or by key, or null when current is last or absent. For example, with
         * [A,B,C], A gives B and C gives null.
         */
        AdapterConfig nextAdapter(AdapterConfig current) {
            AdapterConfig result = null;
            if (adapters.size() > 0) {
                if (null == current) {
                    result = adapters.get(0);
                } else {
                    AdapterConfig found = findAdapter(adapters, current);
                    int index = adapters.indexOf(found);
                    if (index >= 0) {
                        index = index + 1;
                        if (index < adapters.size()) {
                            result = adapters.get(index);
                        }
                    }
                }
            }
            return result;
        }

        void removeReserved(AdapterConfig config) {
            if (null == config) return;
            AdapterConfig found = findAdapter(reserved, config);
            if (null != found) {
                reserved.remove(found);
            }
        }

        /**
         * Adds a config only when no entry with an equal object or an equal key is already there,
         * so repeated loads reserve it once.
         */
        void addReserved(AdapterConfig config) {
            if (null == config) return;
            AdapterConfig found = findAdapter(reserved, config);
            if (null == found) {
                reserved.add(config);
            }
        }

        void addAdapter(AdapterConfig conf) {
            this.adapters.add(conf);
        }

        /**
         * Tries equality first, then key comparison. It returns the stored instance, so a remove
         * call with it succeeds even when the caller holds a different object with the same key.
         */
        private AdapterConfig findAdapter(ArrayList<AdapterConfig> container, AdapterConfig item) {
            int index = container.indexOf(item);
            if (index >= 0) {
                return container.get(index);
            }
            for (AdapterConfig c : container) {
                if (c.getKey().equals(item.getKey())) return c;
            }
            return null;
        }
    }
}
