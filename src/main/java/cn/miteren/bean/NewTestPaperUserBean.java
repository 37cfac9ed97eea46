/*
 * Keeps one question's answering state in memory: the question and its material, the user's pick
 * and the right answer, and whether it was answered right or marked. It also holds whether the
 * answer is shown, which page it sits on, its collect status and its scores. It is a plain holder
 * with no logic, and each private field has its own getter and setter. Any meaning of the int
 * flags therefore comes from the callers.
 */
package cn.miteren.bean;

import java.io.Serializable;

/*保存题目作答状态的bean，用来保存数据在内存中*/
public class NewTestPaperUserBean implements Serializable{

	/**
	 * Because the class is Serializable, serializing an instance throws NotSerializableException
	 * unless the Questions and Materials objects held here are Serializable too.
	 */
	private Questions questions;
	private GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials materials;
	private int isRight; // 是否答对
	private int isMarkQuestion;  // 是否质疑
	
	public int getIsMarkQuestion() {
		return isMarkQuestion;
	}

	public void setIsMarkQuestion(int isMarkQuestion) {
		this.isMarkQuestion = isMarkQuestion;
	}

	public Questions getQuestions() {
		return questions;
	}

	public void setQuestions(Questions questions) {
		this.questions = questions;
	}

	public GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials getMaterials() {
		return materials;
	}

	public void setMaterials(GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials materials) {
		this.materials = materials;
	}

	public int getIsRight() {
		return isRight;
	}

	public void setIsRight(int isRight) {
		this.isRight = isRight;
	}

	public String getUserChoice() {
		return userChoice;
	}

	public void setUserChoice(String userChoice) {
		this.userChoice = userChoice;
	}

	/**
	 * userChoice and userChoiceID start as empty strings, so an unanswered question reads as ""
	 * rather than null, unlike rightChoice and shortAnswerString.
	 */
	private String userChoice = "";//用户选择的答案

	private String userChoiceID="";
	
	public String getUserChoiceID() {
		return userChoiceID;
	}

	public void setUserChoiceID(String userChoiceID) {
		this.userChoiceID = userChoiceID;
	}

	public String getRightChoice() {
		return rightChoice;
	}

	public void setRightChoice(String rightChoice) {
		this.rightChoice = rightChoice;
	}

	private String rightChoice;  // 正确答案

	/*是否显示答案*/
	private boolean isShowAnswer;
	/*简答题答案的*/
	private String shortAnswerString;
	/*当前选中是第几页*/
	private int currentPosition;
	/*当前问题的收藏状态*/
	private int userCollectStatus;

	public int getUserCollectStatus() {
		return userCollectStatus;
	}

	public void setUserCollectStatus(int userCollectStatus) {
		this.userCollectStatus = userCollectStatus;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}


	/**
	 * The getter is named isShowAnswer rather than getShowAnswer, following the JavaBeans form for
	 * a boolean property.
	 */
	public boolean isShowAnswer() {
		return isShowAnswer;
	}


	public void setShowAnswer(boolean isShowAnswer) {
		this.isShowAnswer = isShowAnswer;
	}


	public String getShortAnswerString() {
		return shortAnswerString;
	}


	public void setShortAnswerString(String shortAnswerString) {
		this.shortAnswerString = shortAnswerString;
	}


	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	/*得分*/
	private float score;

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	/*使用多选题 每选中或者减少一个选项的分数*/
	private float everyOptionScore = 0;

	public float getEveryOptionScore() {
		return everyOptionScore;
	}

	public void setEveryOptionScore(float everyOptionScore) {
		this.everyOptionScore = everyOptionScore;
	}
}
