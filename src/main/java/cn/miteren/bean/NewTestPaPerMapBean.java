/*
 * Keeps two lookups of NewTestPaperUserBean, one keyed by integer and one by string, behind plain
 * getters and setters.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.Map;

public class NewTestPaPerMapBean implements Serializable {
    /**
     * Both maps start null. The setters keep the caller's map reference, so later outside changes
     * show through the getters.
     */
    private Map<Integer, NewTestPaperUserBean> userTestInfoList;
    private Map<String, NewTestPaperUserBean> testIDInfoList;

    public Map<Integer, NewTestPaperUserBean> getUserTestInfoList() { return userTestInfoList; }
    public Map<String, NewTestPaperUserBean> getTestIDInfoList() { return testIDInfoList; }
    public void setUserTestInfoList(Map<Integer, NewTestPaperUserBean> v) { userTestInfoList = v; }
    public void setTestIDInfoList(Map<String, NewTestPaperUserBean> v) { testIDInfoList = v; }
}
