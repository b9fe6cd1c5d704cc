package jp.quatenex.common.android.notice.board;

import android.content.pm.ActivityInfo;

import java.util.HashMap;

import unnamed.BoardInfo;

/**
 * Registry of the notice board: the BoardInfo of each category, the category the notice requests
 * name, the activity that shows the board and the new-count check interval.
 */
public final class BoardRequester {
    /**
     * HashMap is not thread-safe, so only the synchronized methods touch it.
     */
    private static final HashMap<String, BoardInfo> boardInfos = new HashMap<String, BoardInfo>();
    /**
     * volatile, so a value set on one thread is seen by readers on others without a lock.
     */
    private static volatile String category = "notice";
    private static volatile Class<?> activityClass = NoticeBoardActivity.class;
    private static volatile long interval = 60;

    private BoardRequester() {
    }

    /**
     * Registers the info under its category, replacing an earlier one.
     */
    public static synchronized void putBoardInfo(BoardInfo boardInfo) {
        // Keyed by boardInfo.category. A null boardInfo throws NullPointerException here.
        boardInfos.put(boardInfo.category, boardInfo);
    }

    /**
     * The registered info, or defaults for a category that has none.
     */
    public static synchronized BoardInfo getBoardInfo(String category) {
        BoardInfo boardInfo = boardInfos.get(category);
        // Defaults are a new instance on each call and are never stored, so changes made to them
        // are lost.
        return boardInfo != null ? boardInfo : new BoardInfo(category);
    }

    public static void setCategory(String category) {
        BoardRequester.category = category;
    }

    public static String getCategory() {
        return category;
    }

    public static void setActivityClass(Class<?> activityClass) {
        BoardRequester.activityClass = activityClass;
    }

    public static Class<?> getActivityClass() {
        return activityClass;
    }

    public static void setInterval(long interval) {
        BoardRequester.interval = interval;
    }

    /**
     * Nothing configures an orientation, so the board keeps its activity's own.
     */
    public static int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
