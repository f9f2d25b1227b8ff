/*
 * Holds app-wide values: final constants, plus several non-final static switches and limits that
 * any code can read or reassign at run time.
 */
package com.pelmeVio.ivory.util;

import android.graphics.Bitmap;
import android.os.Environment;

public class ImgConstants {
    public static final int DEFAULT_TAB_LINE_HEIGHT = 5;
    public static final int DEFAULT_PAGE_SIZE = 10;//默认分页条数
    public static final int DEFAULT_INVENTORY_SHOW_NUM = 5;
    /**
     * MIN_VALUE serves as a "no value" marker, so it must not also appear as real data.
     */
    public static final int INVALID_INT_VALUE = Integer.MIN_VALUE;// 无效的int值
    public static final long INVALID_LONG_VALUE = Long.MIN_VALUE;// 无效的long值
    public static final int DEFAULT_CHEF_MENU_PAGE_SIZE = 20;
    public static String UMENG_CHANNEL;

    /**
     * 1024 * 1024 * 100 is 104,857,600 bytes.
     */
    public static int DISK_CACHE_SIZE = 1024 * 1024 * 100;//最多100M

    /**
     * Read once when the class loads, so a later change of the storage root is not seen.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    public static int DEFAULT_MAX_FAVOURITE_NUM = 30;//最大收藏条数

    public static boolean isCouponOpen = true;//优惠券开关

    public static boolean isCompatibleLogistics = true;


    public static boolean postageCalcSwitch = false;//商品邮费开关，是否进行邮费计算开关

    public static boolean isIdentificationInfoOpen = true;


    /**
     * 2 * 60 * 1000 is 120,000.
     */
    public static final int DEFAULT_GOODS_COUNT_TIME_OUT = 2 * 60 * 1000;//2分钟

    public static final int DEFAULT_SET_ADDRESS_OUT_TIME = 1000 * 60 * 60;//1小时

    public static final int DEFAULT_ANIMATION_DURATION = 300;//动画时长

    /**
     * 3600 * 1000 * 24 * 7 is 604,800,000, computed in int arithmetic before widening to long. It
     * fits below Integer.MAX_VALUE, but a longer span written the same way would overflow first.
     */
    public static final long DEFAULT_MAX_TIME_INTERVAL_FOR_SHOP_ACTIVITY = 3600 * 1000 * 24 * 7;//7天

    public static final double DEFAULT_MIN_PRICE_PERSENT_FOR_SHOP_ACTIVITY = 0.5;

    public static final int DEFAULT_SPALASH2_TIME = 3000;

    public static final int DEFAULT_LOGIN_OUT_OF_TIME = 1200000;

    /**
     * RGB_565 uses two bytes per pixel and has no alpha channel.
     */
    public static final Bitmap.Config DEFAULT_IMAGE_DECODE_CONFIG = Bitmap.Config.RGB_565;

    public static final int DEFAULT_SPALASH_TIME = 2000;

    public static boolean isGestureSlideMore=false;


    public static int SIGN_HASH = 1000;
}
