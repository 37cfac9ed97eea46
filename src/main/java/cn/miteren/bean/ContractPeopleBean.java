/*
 * Holds a username paired with a string-to-string map, both set only through the constructor.
 */
package cn.miteren.bean;

import java.util.Map;

public class ContractPeopleBean {
	private String username;
	private Map<String, String> Data;

	public ContractPeopleBean(String username, Map<String, String> data) {
		super();
		this.username = username;
		Data = data;
	}
}
