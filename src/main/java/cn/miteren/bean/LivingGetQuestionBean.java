/*
 * Serializable flat message holding type and action, IDs, push time, buttons typed as
 * PushData.Button, content, position, title and links.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class LivingGetQuestionBean implements Serializable {
    public String Type;
    public String TypeAction;
    public String ID;
    public String LiveActivityId;
    public String PushTime;
    public List<PushData.Button> Button;
    public String Content;
    public int Position;
    public String ProductId;
    public String Title;
    /**
     * Url and url are two distinct fields, since Java names are case-sensitive.
     */
    public String Url;
    public int ring;
    public String appcart_payfor;
    public String ChapterID;
    public String DataType;
    public String SectionID;
    public String TagID;
    public String url;
    public String ExamId;
    public String ExamName;
}
