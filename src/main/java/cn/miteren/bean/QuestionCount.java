/*
 * Holds a username and a list of category IDs under Data and serializes them to JSON with Gson.
 */
package cn.miteren.bean;

import com.google.gson.Gson;

import java.util.List;

public class QuestionCount {
    private QuestionCountData Data;

    public void setData(QuestionCountData v) { Data = v; }

    /**
     * Gson uses the field names as keys and by default skips null fields, so an unset Data yields
     * {}.
     */
    public String ToJSONSerialize() {
        return new Gson().toJson(this);
    }

    public static class QuestionCountData {
        private String Username;
        private List<String> CategoryIds;

        public void setUsername(String v) { Username = v; }
        public void setCategoryIds(List<String> v) { CategoryIds = v; }
    }
}
