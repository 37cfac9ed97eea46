/*
 * Wraps one Data object that pairs a query of Username, SysClassId and Type with paging values,
 * and has no result code field.
 */
package cn.miteren.bean;

public class TongZhiDetails_Bean {
    public TongZhi_details_Data Data;

    public static class TongZhi_details_Data {
        public TongZhi_detailsQuery Query;
        public TongZhi_detailsPageInfo PageInfo;

        public static class TongZhi_detailsPageInfo {
            /**
             * CurrentPage and PageSize are ints, so they stay 0 until set.
             */
            public int CurrentPage;
            public int PageSize;
        }

        public static class TongZhi_detailsQuery {
            public String Username;
            public String SysClassId;
            public int Type;
        }
    }
}
