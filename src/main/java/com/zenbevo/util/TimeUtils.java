package com.zenbevo.util;

public final class TimeUtils {
    /**
     * 現在時間加上秒數後的時間點 (毫秒)
     * @param delayInSeconds 秒數
     * @return 時間點 (毫秒)
     */
    public static long deadlineAfterSeconds(int delayInSeconds){
        // 1000L widens to long before multiplying, so large second counts do not overflow int.
        return System.currentTimeMillis() + (delayInSeconds * 1000L);
    }
    /**
     * 計算剩餘時間 (秒數)
     * @param deadline 截止時間點 (毫秒)
     * @return 剩餘秒數, 已過期則為 0
     */
    public static long remainingSeconds(long deadline){
        long diff = deadline - System.currentTimeMillis();
        long seconds = diff / 1000;
        // Division truncates, so less than one second left counts as 0.
        return seconds > 0 ? (int)seconds : 0;
    }
}
