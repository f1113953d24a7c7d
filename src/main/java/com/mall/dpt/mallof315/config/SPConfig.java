/*
 * Collects the key strings under which SharedPreferences entries are saved and read, so every
 * reader and writer uses the same spelling.
 */
package com.mall.dpt.mallof315.config;

/**
 *  SharedPreferences的配置信息
 */
public interface SPConfig {
	public final static String GOODS_SHOW_MODEL_KEY = "GoodsShowModel";
	public static final String USER_PASS = "USER_PASS";
	public static final String USER_NAME = "USER_NAME";
	public static final String SEARCH_HISTORY_KEY = "SearchHistoryKey";
	public static final String FIRST = "appfirststart";
	public static final String FRAGMENT = "whatfragment";
	public static final String KEY = "key";
	public static final String NEED_OPEN_JUVENILE = "NEED_OPEN_JUVENILE";
}
