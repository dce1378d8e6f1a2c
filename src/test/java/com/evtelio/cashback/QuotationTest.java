/*
 * Tests the furniture quotation and customisation forms. Each form has three picker rows, for
 * house type, style and budget, and two text fields, for name and phone, and fill completes them
 * by index. A successful submit shows an alert, and the test checks the JSON request the test web
 * service recorded. requests reads that request by reflection from AppTest's sService field and
 * WebService's mQuotations list. Both forms check the five fields in the same order, which lets
 * one REFUSALS array serve both id arrays.
 */
package com.evtelio.cashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.shop.JiaJuBaoJiaActivity;
import com.evtelio.activity.shop.JiaJuBaoJiaLiuCheng;
import com.evtelio.activity.shop.JiaJuDingZhiActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.WebService;

public class QuotationTest extends AppTest {

	/**
	 * REFUSALS[i] is the message shown while field i of either id array is empty. Indexes 0 to 2
	 * are picker rows and 3 to 4 are text fields.
	 */
	private static final String[] REFUSALS = { "请选择房屋类型", "请选择爱好风格", "请选择预算范围", "姓名不能为空", "手机不能为空" };
	private static final int[] QUOTATION = { R.id.relative1, R.id.relative2, R.id.relative3, R.id.jiajubaojia_ed1, R.id.jiajubaojia_ed2 };
	private static final int[] CUSTOM = { R.id.dingzhitv1, R.id.dingzhitv2, R.id.dingzhitv3, R.id.jiajudingzhi_ed1, R.id.jiajudingzhi_ed2 };

	@Test
	public void quotation() throws Exception {
		login();
		JiaJuBaoJiaLiuCheng flow = open(JiaJuBaoJiaLiuCheng.class);
		button(flow, "立即报价").performClick();
		JiaJuBaoJiaActivity form = follow(flow, JiaJuBaoJiaActivity.class);
		for (int i = 0; i < 5; i++) {
			fill(form, QUOTATION, i);
		}
		tap(form, R.id.jiajupaojia_btn);
		assertEquals("申请成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		JsonObject q = lastRequest();
		// A quotation is sent with applyType 1 and the label of item 1 from each list. Picking
		// budget item index 1 yields budgetId 2. memberName comes from the login, and the contact
		// fields come from the form.
		assertEquals("1 两室一厅 新中式 3-5万 2 张三 李四 13900000002", q.get("applyType").getAsString() + " " + q.get("houseTypeName").getAsString() + " "
				+ q.get("styleName").getAsString() + " " + q.get("budgetName").getAsString() + " " + q.get("budgetId").getAsString() + " "
				+ q.get("memberName").getAsString() + " " + q.get("contactName").getAsString() + " " + q.get("contactPhone").getAsString());
	}

	@Test
	public void customisation() throws Exception {
		JiaJuDingZhiActivity form = open(JiaJuDingZhiActivity.class);
		for (int i = 0; i < 5; i++) {
			fill(form, CUSTOM, i);
		}
		button(form, "提交定制").performClick();
		settle();
		assertEquals("申请成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		JsonObject q = lastRequest();
		assertEquals("2 两室一厅 新中式 3-5万 李四 13900000002", q.get("applyType").getAsString() + " " + q.get("houseTypeName").getAsString() + " "
				+ q.get("styleName").getAsString() + " " + q.get("budgetName").getAsString() + " " + q.get("contactName").getAsString() + " "
				+ q.get("contactPhone").getAsString());
		// Customisation is sent without a login, with applyType 2 and no memberId field at all.
		assertFalse(q.has("memberId"));
	}

	@Test
	public void formsRefuseEachMissingField() throws Exception {
		int before = requests().size();
		Activity[] forms = { open(JiaJuBaoJiaActivity.class), open(JiaJuDingZhiActivity.class) };
		View[] submits = { forms[0].findViewById(R.id.jiajupaojia_btn), button(forms[1], "提交定制") };
		for (int f = 0; f < 2; f++) {
			for (int i = 0; i < 5; i++) {
				// Every click here is refused, because the field for that round is filled only
				// after the click. No request may be recorded, and the count after the loop
				// confirms it.
				submits[f].performClick();
				settle();
				assertEquals(REFUSALS[i], toast());
				fill(forms[f], f == 0 ? QUOTATION : CUSTOM, i);
			}
		}
		assertEquals(before, requests().size());
	}

	@Test
	public void pickersBeforeTheirListsArrive() {
		// The form is created but not started or settled, so the picker lists have not arrived.
		// Tapping the picker rows must therefore open no dialog. The settle afterwards lets the
		// queued loading run before the test ends.
		JiaJuBaoJiaActivity form = Robolectric.buildActivity(JiaJuBaoJiaActivity.class).create().get();
		for (int i = 0; i < 3; i++) {
			form.findViewById(QUOTATION[i]).performClick();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		settle();
	}

	private static void fill(Activity form, int[] ids, int i) {
		// For a picker index, the tap opens an alert list and item 1 is chosen. For index 3 a name
		// is typed, and for index 4 a phone number.
		if (i < 3) {
			tap(form, ids[i]);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			settle();
		} else {
			type(form, ids[i], i == 3 ? "李四" : "13900000002");
		}
	}

	private static View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds a view by its visible text and takes the first match, so that text must be unique
		// on screen.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The requests the web service replacement now holds. */
	@SuppressWarnings("unchecked")
	private static List<JsonObject> requests() throws Exception {
		// Both fields are private: sService is AppTest's static web service, and mQuotations is
		// its list of recorded requests.
		Field service = AppTest.class.getDeclaredField("sService"), list = WebService.class.getDeclaredField("mQuotations");
		service.setAccessible(true);
		list.setAccessible(true);
		return (List<JsonObject>) list.get(service.get(null));
	}

	private static JsonObject lastRequest() throws Exception {
		List<JsonObject> requests = requests();
		return requests.get(requests.size() - 1);
	}
}
