/*
 * Holds a State code and a Data object carrying one chat room ID.
 */
package cn.miteren.bean;

public class PPLiveChatRoomBean {
    public int State;
    public Data Data;

    public static class Data {
        public String ChatRoomId;
    }
}
