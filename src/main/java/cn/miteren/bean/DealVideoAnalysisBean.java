/*
 * Builds the request body for a question's video analysis. The outer object only wraps a Data
 * object. The Data constructor takes the three ids from the caller and reads the class id and
 * username from AppUtils at the moment it runs. Data is a non-static inner class, so it can only
 * be created through an outer instance, and the outer constructor supplies one.
 */
package cn.miteren.bean;

import cn.miteren.utils.AppUtils;

/**
 * 请求题目视频解析的参数
 */
public class DealVideoAnalysisBean {
	public DealVideoAnalysisData Data;

	public DealVideoAnalysisBean(String questionId, String subjectId, String examId) {
		super();
		Data = new DealVideoAnalysisData(questionId, subjectId, examId);
	}

	public class DealVideoAnalysisData {
		public String QuestionId;
		public String SubjectId;
		public String SysClassId;
		public String username;
		public String ExamId;

		public DealVideoAnalysisData(String questionId, String subjectId, String examId) {
			super();
			QuestionId = questionId;
			SubjectId = subjectId;
			ExamId = examId;
			SysClassId = AppUtils.getUuid();
			username = AppUtils.getUsername();
		}

	}

}
