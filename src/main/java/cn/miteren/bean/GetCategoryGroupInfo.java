/*
 * Builds a category group request through setters and turns it into JSON with Gson.
 */
package cn.miteren.bean;

import com.google.gson.Gson;

public class GetCategoryGroupInfo {
    private GetCategoryGroupData Data;

    public void setData(GetCategoryGroupData v) { Data = v; }

    /**
     * Gson writes the private fields under their own names. An unset Data or null string is left
     * out, while an unset QueryFlag is written as 0.
     */
    public String ToJSONSerialize() {
        return new Gson().toJson(this);
    }

    public static class GetCategoryGroupData {
        private String CategoryID;
        private String Username;
        private int QueryFlag;

        public void setCategoryID(String v) { CategoryID = v; }
        public void setUsername(String v) { Username = v; }
        public void setQueryFlag(int v) { QueryFlag = v; }
    }
}
