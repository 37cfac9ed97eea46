/*
 * Wraps one UpdateUserQuestionData as its Data field, and the constructor stores whatever
 * reference it is given, null included.
 */
package cn.miteren.bean;

public class UpdateUserQuestionHistory {
    public UpdateUserQuestionData Data;

    public UpdateUserQuestionHistory(UpdateUserQuestionData data) {
        Data = data;
    }
}
