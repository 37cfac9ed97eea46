/*
 * Stores right, wrong and total counts for three question groups (single, multiple and short
 * answer) in nine int fields with getters and setters.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class NewTestPaperTestCountStatusBean implements Serializable {
    /**
     * Each counter starts at zero and is set on its own. Nothing derives a total from the right
     * and wrong counts or checks that right plus wrong stays within total, so callers must keep
     * all three values consistent.
     */
    private int singleTrue;
    private int singleTotal;
    private int singleFalse;
    private int mulTrue;
    private int mulTotal;
    private int mulFalse;
    private int shortanswerTrue;
    private int shortanswerTotal;
    private int shortanswerFalse;

    public int getSingleTrue() { return singleTrue; }
    public int getSingleTotal() { return singleTotal; }
    public int getSingleFalse() { return singleFalse; }
    public int getMulTrue() { return mulTrue; }
    public int getMulTotal() { return mulTotal; }
    public int getMulFalse() { return mulFalse; }
    public int getShortanswerTrue() { return shortanswerTrue; }
    public int getShortanswerTotal() { return shortanswerTotal; }
    public int getShortanswerFalse() { return shortanswerFalse; }
    /**
     * The setters appear in a different order from the getters, which has no effect, since each
     * setter writes only its own field.
     */
    public void setSingleTrue(int v) { singleTrue = v; }
    public void setSingleFalse(int v) { singleFalse = v; }
    public void setSingleTotal(int v) { singleTotal = v; }
    public void setMulTrue(int v) { mulTrue = v; }
    public void setMulFalse(int v) { mulFalse = v; }
    public void setMulTotal(int v) { mulTotal = v; }
    public void setShortanswerTrue(int v) { shortanswerTrue = v; }
    public void setShortanswerFalse(int v) { shortanswerFalse = v; }
    public void setShortanswerTotal(int v) { shortanswerTotal = v; }
}
