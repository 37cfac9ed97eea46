package cn.miteren.mode;

/**
 * 做题模式
 */
public enum ExamMode {
    /** 考试（模考、真题） */
    EXAMINE,
    /** 练习 */
    PRACTICE,
    /** 错题练习 */
    ERRORPRACTICE,
    /** 高频考点 */
    HIGHFREQUENTDATA,
    /** 考点练习 */
    TESTPOINTPRACTICE,
    /** 笔记题目练习 */
    USERNOTEPRACTICE,
    /** 每日一练 */
    EVERYDAYPRACTICE
}
