/*
 * Request body giving user, class, area ID and name, city ID and ProviceId.
 */
package cn.miteren.bean;

public class InsertUserZoneBean {
    public InsertUserZoneData Data;

    public static class InsertUserZoneData {
        public String UserName;
        public String SysClassId;
        public int AreaId;
        public String AreaName;
        public int CityId;
        public int ProviceId;
    }
}
