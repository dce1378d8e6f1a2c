/*
 * Drives the cashback screens end to end under Robolectric: claiming a cashback ticket from the
 * brand grid, applying for a cashback and then modifying it, and the refusals and end of paging
 * that the form and the lists show. Each test opens activities through the AppTest helpers and
 * reads views by id. A child's result is handed back to its parent by hand, by calling
 * receiveResult on the parent's shadow with the child's intent and result code. On the apply form,
 * submit must come only after the order number, amount, comment, pickDate and takePhoto are all
 * done, or the form refuses. pullUp is also used by DiscountTest to fetch the next page.
 */
package com.evtelio.cashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.cashback.CashbackDetailActivity;
import com.evtelio.activity.cashback.ListCashbackActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.activity.profile.cashback.CashbackApplyActivity;
import com.evtelio.activity.profile.cashback.MyCashbackActivity;
import com.evtelio.activity.profile.cashback.MyCashbackDetailActivity;
import com.evtelio.application.EvtelioApplication;
import com.evtelio.model.Member;
import com.evtelio.model.MemberCashbackTicket;
import com.stay.pull.lib.PullToRefreshBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class CashbackTest extends AppTest {

	@Test
	public void claimTicket() {
		ListCashbackActivity list = open(ListCashbackActivity.class);
		// After one pull the grid holds 15 tickets. Position 12 is clicked with the adapter's own
		// id, and the name checks pin which ticket that is.
		AbsListView grid = pullUp(list, R.id.gv_glk_brand);
		assertEquals(15, grid.getCount());
		grid.performItemClick(null, 12, grid.getItemIdAtPosition(12));
		CashbackDetailActivity detail = follow(list, CashbackDetailActivity.class);
		assertEquals("全友家居返现券", text(detail, R.id.tv_productName));
		assertEquals("全友家居（居然之家金桥店）", text(detail, R.id.tv_shopName));
		// The claimed count is kept so the reopened detail can later be checked to have risen
		// after the claim.
		int got = Integer.parseInt(text(detail, R.id.getNum));
		tap(detail, R.id.bt_buy);
		// Buying without a member is refused with the not-logged-in toast, and the login screen
		// follows.
		assertEquals("您还没有登录，请先登录", toast());
		LoginActivity login = follow(detail, LoginActivity.class);
		type(login, R.id.et_username, ACCOUNT);
		type(login, R.id.et_password, PASSWORD);
		tap(login, R.id.bt_login);
		waitFor(login::isFinishing);
		// Consumes any intent the login screen queued, so that only its result code is passed
		// back.
		shadowOf(login).getNextStartedActivity();
		// Login's own intent is the one the detail screen started, so it serves as the request
		// intent for the result.
		shadowOf(detail).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		tap(detail, R.id.bt_buy);
		assertEquals("领取成功", toast());
		// The success dialog's negative button is expected to lead to the profile screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		follow(detail, ProfileActivity.class);
		Intent again = new Intent().putExtra("ticketId", 13).putExtra("shopId", 13);
		// Opens the detail again from extras alone; its count must now exceed the count read
		// before the claim.
		assertTrue(Integer.parseInt(text(open(CashbackDetailActivity.class, again), R.id.getNum)) > got);
		// putExtra replaces shopId on the same intent, so this opens ticket 13 with shop 999. For
		// that shop the call and location taps must start nothing.
		CashbackDetailActivity noShop = open(CashbackDetailActivity.class, again.putExtra("shopId", 999));
		tap(noShop, R.id.rl_call);
		tap(noShop, R.id.ll_location);
		assertNull(shadowOf(noShop).getNextStartedActivity());
	}

	@Test
	public void applyAndModify() throws Exception {
		login();
		ProfileActivity profile = open(ProfileActivity.class);
		tap(profile, R.id.ll_cashback);
		MyCashbackActivity list = follow(profile, MyCashbackActivity.class);
		AbsListView rows = pullUp(list, R.id.lst_first);
		int pos = 0;
		// Finds the row by item id 9 rather than by position. The loop has no bound, so id 9 must
		// be among the rows after the pull.
		while (rows.getItemIdAtPosition(pos) != 9) {
			pos++;
		}
		rows.performItemClick(null, pos, 9);
		MyCashbackDetailActivity detail = follow(list, MyCashbackDetailActivity.class);
		assertEquals("未申请", text(detail, R.id.tv_state));
		tap(detail, R.id.bt_repay);
		CashbackApplyActivity apply = follow(detail, CashbackApplyActivity.class);
		type(apply, R.id.et_dinghuodanhao, "DH-A1");
		type(apply, R.id.et_dinghuodancash, "5200");
		type(apply, R.id.et_commit, "很好");
		pickDate(apply);
		takePhoto(apply);
		// submit returns the form's result to the detail screen, which then shows the applying
		// state.
		submit(detail, apply);
		assertEquals("申请中", text(detail, R.id.tv_state));
		tap(detail, R.id.bt_repay);
		CashbackApplyActivity modify = follow(detail, CashbackApplyActivity.class);
		// The modify form is expected to come back filled with what was sent. The values are
		// joined with spaces so one assertion checks all four, and the date is the one pickDate
		// chose.
		assertEquals("DH-A1 5200 2025-05-20 很好", text(modify, R.id.et_dinghuodanhao) + " " + text(modify, R.id.et_dinghuodancash)
				+ " " + text(modify, R.id.tv_date) + " " + text(modify, R.id.et_commit));
		type(modify, R.id.et_dinghuodancash, "5300");
		takePhoto(modify);
		submit(detail, modify);
		tap(detail, R.id.bt_repay);
		// A third opening shows the amount from the second submit, so the modification was stored.
		assertEquals("5300", text(follow(detail, CashbackApplyActivity.class), R.id.et_dinghuodancash));
		back(list);
		// On return the list holds 10 rows again, dropping the ones the pull added: it reloads its
		// first page.
		assertEquals(10, rows.getCount());
	}

	/** Modifying with the photo kept sends the placeholder, whose folder a fresh phone lacks. */
	@Test
	public void modifyKeepingPhotoOnFreshStorage() throws Exception {
		login();
		MemberCashbackTicket ticket = new MemberCashbackTicket();
		// A state-1 ticket opened with isModify stands for an application that already exists.
		ticket.memberTicketId = 2;
		ticket.state = 1;
		CashbackApplyActivity modify = open(CashbackApplyActivity.class, new Intent().putExtra("memberCashbackTicket", ticket).putExtra("isModify", true));
		((ImageView) modify.findViewById(R.id.iv_photo)).setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		Path folder = Paths.get(CashbackApplyActivity.NONE_JPG).getParent();
		if (Files.exists(folder)) {
			// Deletes the folder of NONE_JPG and everything in it. The reverse order removes files
			// before their folders, because File.delete fails on a folder that is not empty.
			Files.walk(folder).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		tap(modify, R.id.bt_repay);
		waitFor(modify::isFinishing);
		assertEquals("提交成功", toast());
	}

	@Test
	public void oldListOpensFullDetail() {
		login();
		com.evtelio.activity.profile.MyCashbackActivity list = open(com.evtelio.activity.profile.MyCashbackActivity.class);
		AbsListView rows = ((PullToRefreshBase<?>) list.findViewById(R.id.lst_first)).getRefreshableView();
		MemberCashbackTicket first = (MemberCashbackTicket) rows.getItemAtPosition(0);
		rows.performItemClick(null, 0, first.memberTicketId);
		MyCashbackDetailActivity detail = follow(list, MyCashbackDetailActivity.class);
		assertEquals(first.ticketCode, text(detail, R.id.tv_quanhao));
	}

	@Test
	public void applyRefusesEachMissingField() {
		MemberCashbackTicket ticket = new MemberCashbackTicket();
		ticket.memberTicketId = 5;
		CashbackApplyActivity apply = open(CashbackApplyActivity.class, new Intent().putExtra("memberCashbackTicket", ticket));
		// Refusals in the order the form checks them. Each round submits, expects the next
		// refusal, and then fills only that field.
		String[] refusals = { "请输入订货单号", "请输入订货单金额", "请选择购买日期", "请输入购物评价", "请上传图片" };
		// Index 2 is the date, which is picked through its dialog, so its 0 is never read. The
		// photo has no entry and is never supplied, so the last round ends on the photo refusal.
		int[] fields = { R.id.et_dinghuodanhao, R.id.et_dinghuodancash, 0, R.id.et_commit };
		for (int i = 0; i < refusals.length; i++) {
			tap(apply, R.id.bt_repay);
			assertEquals(refusals[i], toast());
			if (i == 2) {
				pickDate(apply);
			} else if (i < 4) {
				type(apply, fields[i], "100");
			}
		}
		assertFalse(apply.isFinishing());
	}

	@Test
	public void errorCode7EndsPaging() {
		Member member = new Member();
		member.memberId = 999;
		// Member 999 is set directly, without a login; a paging pull for this member must end with
		// the no-more-data toast.
		EvtelioApplication.getInstance().setMember(member);
		MyCashbackActivity list = open(MyCashbackActivity.class);
		pullUp(list, R.id.lst_first);
		assertEquals("没有更多数据了", toast());
	}

	private static void pickDate(Activity apply) {
		tap(apply, R.id.ll_buyDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 appears as 05 in the expected text.
		date.updateDate(2025, 4, 20);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("2025-05-20", text(apply, R.id.tv_date));
	}

	private static void takePhoto(Activity apply) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(apply, R.id.iv_photo);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(apply).getNextStartedActivity();
		// No camera runs here, so the test plays its part. It takes the file path from
		// EXTRA_OUTPUT, creates the folder, copies the bundled none.jpg there and returns
		// RESULT_OK.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/assets/none.jpg"), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static void submit(Activity detail, Activity apply) {
		tap(apply, R.id.bt_repay);
		// Waits for the form to close after the success toast. Only then is its result code final
		// and ready to pass to the detail screen.
		waitFor(apply::isFinishing);
		assertEquals("提交成功", toast());
		shadowOf(detail).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), null);
		settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Scrolls to the end and drags up, as a user asks for the next page. */
	static AbsListView pullUp(Activity activity, int id) {
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) activity.findViewById(id);
		AbsListView list = pull.getRefreshableView();
		// Selecting the last row scrolls to the bottom, so the drag that follows asks for the next
		// page rather than a refresh.
		list.setSelection(list.getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		// Down at the centre, then move and release 200 pixels higher, all with one timestamp. The
		// release at the dragged point completes the pull.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, -200 }, { MotionEvent.ACTION_UP, -200 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, y + e[1], 0));
		}
		// Lets the page request and the list update run before the list is returned.
		settle();
		return list;
	}
}
