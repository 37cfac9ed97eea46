/*
 * Pairs a username with a telephone string, kept in public fields that the constructor sets.
 */
package cn.miteren.bean;

/**
 * 获取联系人
 */
public class ContractPeopleData {
	public String username;
	public String telephone;

	public ContractPeopleData(String username, String telephone) {
		super();
		this.username = username;
		this.telephone = telephone;
	}

}
