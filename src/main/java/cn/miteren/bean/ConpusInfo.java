/*
 * Holds a Title and an ExpireTime1 string. CouponsBean uses it for its list entries.
 */
package cn.miteren.bean;

public class ConpusInfo {
    public String Title;
    public String ExpireTime1;
}
