/*
 * One Serializable answer option with a name, an ID and content. IsRight is an int, not a boolean.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class Options implements Serializable {
    public String Name;
    public String ID;
    public String Content;
    public int IsRight;
    public int SelectCount;
}
