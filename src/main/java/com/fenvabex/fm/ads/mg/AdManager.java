package com.fenvabex.fm.ads.mg;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The ad settings of each owner (an executor or a splash activity). There is no remote
 * configuration source in this module, so an owner is served the default param it built.
 */
public class AdManager {
    /**
     * Weak keys: once an owner is no longer referenced anywhere else, its entry goes, so the map
     * does not keep activities alive.
     */
    private static final Map<Object, AdManager> sManagers = new WeakHashMap<>();

    private final AdParamInfo mInfo;

    private AdManager(AdParamInfo info) {
        mInfo = info;
    }

    /** Starts with no owners. */
    public static synchronized void init() {
        // Later getInstance calls build new managers from the default params they are given.
        sManagers.clear();
    }

    public static synchronized AdManager getInstance(Object owner, AdParamInfo defaultParam) {
        // The first call for an owner fixes its settings; a different defaultParam passed later
        // for the same owner is ignored.
        AdManager manager = sManagers.get(owner);
        if (manager == null) {
            manager = new AdManager(defaultParam);
            sManagers.put(owner, manager);
        }
        return manager;
    }

    public AdParamInfo.ChannelManageInfo getChannelManageInfo() {
        return mInfo.getChannelManageInfo();
    }

    public AdParamInfo.SDKManageInfo getSdkManageInfo() {
        return mInfo.getSdkManageInfo();
    }
}
