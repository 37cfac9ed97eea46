/*
 * One pushed item with a title, content, URL, IDs and a position, plus Button entries that carry
 * text, type, action and a product ID. Both classes are Serializable.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class PushData implements Serializable {
    public List<Button> Button;
    public String Content;
    public String ID;
    public String LiveActivityId;
    public int Position;
    public String ProductId;
    public String Title;
    public String Url;

    public static class Button implements Serializable {
        public String Text;
        public String ID;
        public String Type;
        public String TypeAction;
        public String ProductId;
    }
}
