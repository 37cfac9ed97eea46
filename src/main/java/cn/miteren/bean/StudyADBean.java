/*
 * Holds a State code, a flag string and a list of ad entries with an image, type codes, a title,
 * IDs and URLs. Both classes are Serializable.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class StudyADBean implements Serializable {
    public List<StudyADData> Data;
    public String flag;
    public int State;

    public static class StudyADData implements Serializable {
        public String img;
        public int type;
        public int type_action;
        public String TagID;
        public String Title;
        public String DataType;
        public String ID;
        public String url;
        public String url_link;
        public String ProductId;
    }
}
