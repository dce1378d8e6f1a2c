/*
 * Plain holder for a member's identity, telephone, password fields and the code.
 */
package com.evtelio.model;

/**
 * 会员（code：注册、找回密码时服务器发送的验证码）
 */
public class Member {
	public int memberId;
	public String memberName;
	public String telephone;
	public String pwd;
	public String memberPwd;
	public String code;
}
