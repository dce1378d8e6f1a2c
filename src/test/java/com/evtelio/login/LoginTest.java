package com.evtelio.login;

import static org.junit.Assert.assertEquals;

import com.evtelio.AppTest;
import com.evtelio.application.EvtelioApplication;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void loginWithSeedMember() {
		login();
		assertEquals("张三", EvtelioApplication.getInstance().getMember().memberName);
	}
}
