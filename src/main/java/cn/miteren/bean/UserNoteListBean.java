/*
 * Holds a result code, a Message and a list that reuses the note type nested in LatestNotesBean.
 */
package cn.miteren.bean;

import java.util.List;

public class UserNoteListBean {
    public int ResultCode;
    public List<LatestNotesBean.LatestNotesData.LatestNotesList> Data;
    public String Message;
}
