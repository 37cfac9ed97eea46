/*
 * Holds a single Weixin string and implements Serializable, so Java object serialization can write
 * it.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class UnlockWeiXinBean implements Serializable {
    public String Weixin;
}
