/*
 * A Serializable node with ids and a title, a StudyStatus string and a separate Status int.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class ChildrenSingle implements Serializable {
    public String Id;
    public String ParentId;
    public String StudyStatus;
    public String Title;
    public int Status;
}
