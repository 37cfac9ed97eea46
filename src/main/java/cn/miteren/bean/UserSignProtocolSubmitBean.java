/*
 * Request body sent after a user signs a protocol. The constructor fills the login token, class id
 * and username, and callers set the remaining fields.
 */
package cn.miteren.bean;

import cn.miteren.utils.AppUtils;

import java.io.Serializable;

/**
 * 提交用户签名协议后请求接口的实体对象
 */
public class UserSignProtocolSubmitBean implements Serializable {
	public String username;
	public String key;
	public String SysClassId;
	public String RealName;
	public Integer TagID;
	public Integer status;
	public Integer IsByOther;
	public Integer UnlockType;
	public String Id;
	public String UserSign;   // 签名信息
	public Integer ProductsType;   // 产品类型
	public boolean IsSignAll; // 是否签名了所有协议的  
	public String[] ProductsId;  // 签名的产品ID

	/**
	 * Fields not set here start as null, except IsSignAll, which starts false as a primitive
	 * boolean.
	 */
	public UserSignProtocolSubmitBean() {
		key = AppUtils.buildLoginToken();
		SysClassId = AppUtils.getUuid();
		username = AppUtils.getUsername();
	}

}
