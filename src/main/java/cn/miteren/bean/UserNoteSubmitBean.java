/*
 * Builds the paged query body for user notes as nested Data, PageInfo and Query objects, all
 * created in one pass from the outer constructor's six arguments. The username is not passed in;
 * it is read from AppUtils when the query is built. The nested types are non-static inner classes,
 * so each needs an instance of its enclosing class, which the constructor chain supplies.
 */
package cn.miteren.bean;

import cn.miteren.utils.AppUtils;

/**
 * 用户笔记的请求格式
 */
public class UserNoteSubmitBean {
	public UserNoteSubmitData Data;

	public UserNoteSubmitBean(int pageSize, int currentPage, int queryFlag, String classId, String subjectId,
			String classParentId) {
		super();
		Data = new UserNoteSubmitData(pageSize, currentPage, queryFlag, classId, subjectId, classParentId);
	}

	public class UserNoteSubmitData {
		public PageInfo PageInfo;
		public UserNoteSubmitQuery Query;

		public UserNoteSubmitData(int pageSize, int currentPage, int queryFlag, String classId, String subjectId,
				String classParentId) {
			super();
			PageInfo = new PageInfo(pageSize, currentPage);
			Query = new UserNoteSubmitQuery(queryFlag, classId, subjectId, classParentId);
		}

		public class UserNoteSubmitQuery {
			public int QueryFlag;
			public String ClassId;
			public String SubjectId;
			public String username;
			public String ClassParentId;

			public UserNoteSubmitQuery(int queryFlag, String classId, String subjectId,
					String classParentId) {
				super();
				QueryFlag = queryFlag;
				ClassId = classId;
				SubjectId = subjectId;
				username = AppUtils.getUsername();
				ClassParentId = classParentId;
			}

		}
		public class PageInfo{
			public int CurrentPage;
			public int PageSize;
			public int PageCount;
			public int RowCount;
			/**
			 * Only CurrentPage and PageSize are set, so PageCount and RowCount stay 0 in every
			 * object this constructor builds.
			 */
			public PageInfo(int pageSize, int currentPage) {
				super();
				CurrentPage = currentPage;
				PageSize=pageSize;
			}
			
		}
	}

}
