/*
 * Holds the buy flow's page and status flags, plus a callback for flipping between its pages.
 */
package cn.miteren.utils;

import java.io.Serializable;

/**
 * 购买流程（DetailBuyFrament）的翻页回调和各页的状态标记（1 为默认状态）
 */
public interface BuyFlowState extends Serializable {

    /**
     * Interface fields are implicitly static and final, so this one State object is shared by
     * every implementation, though its fields stay writable; being static, it is not part of any
     * serialized instance.
     */
    State state = new State();

    /**
     * 翻转到 position 对应的页面
     */
    void startExitAnimation(int position, float start, float end);

    class State {
        public int pageFlag = 1;
        public int loginFlag = 1;
        public int buyFlag = 1;
    }

    /**
     * These nested classes hold static mutable ints, so their values are process-wide, not per
     * instance.
     */
    class Flags {
        public static int pageFlag = 1;
        public static int payFlag = 1;
        public static int flipFlag = 1;
    }

    class PageFlags {
        public static int buyFlag = 1;
        public static int monthBuyFlag = 1;
        public static int perfectInfoFlag = 1;
    }

    class Status {
        public static int loginStatus = 1;
        public static int payStatus = 1;
        public static int playStatus = 1;
    }
}
