/*
 * Static helpers that turn app state into request bodies. Most of them build a bean, fill the
 * username and ids from AppUtils and the caller's arguments, and serialize it with a new Gson. One
 * returns the bean itself instead of a string. Another edits an existing JSON string rather than
 * building anything. No state is kept between calls, so each result depends only on the arguments
 * and on what AppUtils returns at that moment.
 */
package cn.miteren.bean;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

/*
 * 使用gson将bean转成jsonString
 * */
public class GsonTurnStringBean {

	/*
	 * 收藏问题实体bean
	 * */
	public static UserCollectGet webUserCollectInfo(Questions question) {
		UserCollectGet.UserCollectGetData userCollectGetData = new UserCollectGet.UserCollectGetData();
		UserCollectGet userCollectGet = new UserCollectGet(userCollectGetData);
		userCollectGetData.Username = AppUtils.getUsername();
		userCollectGetData.ExamID = question.ExamID;
		userCollectGetData.SubjectID = question.SubjectID;
		userCollectGetData.ChapterID = question.ChapterID;
		userCollectGetData.SectionID = question.SectionID;
		userCollectGetData.CreateTime = question.CreateTime;

		userCollectGetData.QuestionID = question.ID;

		return userCollectGet;
	}

	/*
	 * 获取测试试卷信息
	 */
	public static String getTestPaperInfo(GetPaperRuleQuestionsInfo.Data.TestPaper testPaper, int time, float score,
			int practiceMode, String... id) {
		GetLastDetailAndSubmit.GetLastDetailAndSubmitData submitData = new GetLastDetailAndSubmit.GetLastDetailAndSubmitData();
		GetLastDetailAndSubmit getLastDetailAndSubmit = new GetLastDetailAndSubmit(submitData);
		try {
			submitData.Status = 1;// 试卷习模式提交， 进行状态就传1
			submitData.Source = practiceMode;
			submitData.PassingScore = testPaper.PassingScore;
			submitData.Username = AppUtils.getUsername();
			submitData.PaperID = testPaper.ID;
			submitData.TotalScore = testPaper.TotalScore;
			submitData.SubjectID = testPaper.SubjectID;
			submitData.ExamID = testPaper.ExamID;
			submitData.PaperTitle = testPaper.Title;
			submitData.UsedSeconds = time;
			// Math.round on a float rounds half up to an int, so a score of 72.5 is submitted as
			// 73 and 72.4 as 72.
			submitData.UserScore = Math.round(score);
			// A call with no trailing id still passes an empty, non-null array, so id[0] throws.
			// The catch below absorbs it after every other field has been set, and ID keeps its
			// default.
			if (id != null) {
				submitData.ID = id[0];
			}
		} catch (Exception e) {
		}
		return new Gson().toJson(getLastDetailAndSubmit);
	}

	/*
	 * 重新请求数据，使用gson将bean转换成json String
	 */

	public static String resetExamineData(String subjectId) {
		UserCanTestQuestionBean userCanTestQuestionBean = new UserCanTestQuestionBean();
		UserCanTestQuestionBean.CanTestQuestionData canTestQuestionData = new UserCanTestQuestionBean.CanTestQuestionData();
		canTestQuestionData.SubjectId = subjectId;
		canTestQuestionData.SysClassId = AppUtils.getUuid();
		canTestQuestionData.username = AppUtils.getUsername();
		userCanTestQuestionBean.Data = canTestQuestionData;

		DebugLog.logInfo("重新请求json:" + new Gson().toJson(userCanTestQuestionBean));
		return new Gson().toJson(userCanTestQuestionBean);
	}

	/*
	 * 加载下一页
	 */
	public static String nextPageQuestion(int nextPageNumber, int pageSize, int pageCount, String stringData) {
		// Only the exact text "CurrentPage":1 is replaced, at every place it occurs. With
		// nextPageNumber 2 it becomes "CurrentPage":2, while a body whose page is already past 1
		// comes back unchanged.
		String replace = stringData.replace("\"CurrentPage\":" + 1, "\"CurrentPage\":" + nextPageNumber);

		DebugLog.logInfo("分页加载的数据:" + replace);

		return replace;

	}

	/**
	 * 标记questionId
	 */
	public static String markQuestion(String questionId) {
		MarkChapterBean.MarkChapterData chapterData = new MarkChapterBean.MarkChapterData();
		MarkChapterBean markChapterBean = new MarkChapterBean(chapterData);
		chapterData.QuestionId = questionId;
		chapterData.Username = AppUtils.getUsername();
		// The bean is serialized twice, once for the log and once for the return value, and both
		// calls yield the same string.
		DebugLog.logInfo("标记章节:" + new Gson().toJson(markChapterBean));
		return new Gson().toJson(markChapterBean);
	}

	/**
	 * 获取开始考试json
	 */
	public static String module2TestData(String paperType) {
		LinianSubmit.LinianQuery linianQuery = new LinianSubmit.LinianQuery();
		linianQuery.examID = AppUtils.getExamId();
		linianQuery.subjectID = AppUtils.getSubjectId();
		linianQuery.paperType = paperType;
		linianQuery.UserName = AppUtils.getUsername();
		linianQuery.ApplicationID = AppUtils.getUuid();
		// The page info always gets the fixed strings "6" and "1"; of the query fields, only
		// paperType comes from the argument.
		LinianSubmit linianSubmit = new LinianSubmit(new LinianSubmit.LinianInfo(linianQuery,
				new LinianSubmit.LinianPageInfo("6", "1")));
		return new Gson().toJson(linianSubmit);
	}

}
