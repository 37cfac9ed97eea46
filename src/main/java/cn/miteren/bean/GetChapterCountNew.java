/*
 * Chapter tree response. Data holds nested chapters, and purchase, expiry, progress and
 * last-studied info sit beside it.
 */
package cn.miteren.bean;

import java.util.List;

public class GetChapterCountNew {
    public int ResultCode;
    public List<GetChapterCountChildren> Data;
    public String Message;
    public UnlockWeiXinBean UnlockWeiXin;
    /**
     * IsBuy and ProductsType are boxed, so they may be null when the response omits them.
     */
    public Boolean IsBuy;
    public int ExpiresType;
    public String Description;
    public Integer ProductsType;
    public LastStudyCategory LastStudyCategory;
    public int Progress;
    public String StudyCount;
    public String TotalCount;

    public GetChapterCountNew(List<GetChapterCountChildren> data) {
        Data = data;
    }

    public static class GetChapterCountChildren {
        public String ID;
        public String ParentID;
        public String Name;
        public int QuestionCount;
        public int UnlockWay;
        /**
         * Children repeats this type, so chapters can nest to any depth.
         */
        public List<GetChapterCountChildren> Children;
        public boolean IsSpread;
    }

    public static class LastStudyCategory {
        public String Id;
        public String Name;
    }
}
