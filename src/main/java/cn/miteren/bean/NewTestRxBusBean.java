/*
 * Carries a status, a position, an image URL and a question ID through plain getters and setters.
 */
package cn.miteren.bean;

public class NewTestRxBusBean {
    private int status;
    /**
     * An int that defaults to zero, so an unset position cannot be told apart from position zero.
     */
    private int position;
    private String imageUrl;
    private String questionID;

    public int getStatus() { return status; }
    public int getPosition() { return position; }
    public String getImageUrl() { return imageUrl; }
    public String getQuestionID() { return questionID; }
    public void setStatus(int v) { status = v; }
    public void setPosition(int v) { position = v; }
    public void setImageUrl(String v) { imageUrl = v; }
    public void setQuestionID(String v) { questionID = v; }
}
