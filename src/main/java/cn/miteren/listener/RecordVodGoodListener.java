/*
 * Player callbacks with empty defaults; both trial-end hooks fall through to showUnlockDialog, so
 * overriding that one method covers the trial end of either player.
 */
package cn.miteren.listener;

/**
 * 录播播放器的回调：播放成功/失败，试看（免费时长）结束时提示解锁
 */
public interface RecordVodGoodListener {

    default void onPlaySuccess() {
    }

    default void onPlayFailed() {
    }

    default void showUnlockDialog() {
    }

    /**
     * 点播播放器试看结束
     */
    default void onPreviewEnd() {
        showUnlockDialog();
    }

    /**
     * ijk 播放器试看结束
     */
    default void onTrialTimeOut() {
        showUnlockDialog();
    }
}
