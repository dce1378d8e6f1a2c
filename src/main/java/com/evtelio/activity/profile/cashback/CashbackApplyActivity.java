/*
 * Lets a member submit, or edit, a cashback claim for the ticket passed in the launching Intent.
 * The form takes an order number, an amount in whole units, a purchase date, a comment and a
 * photo. In edit mode the stored claim is fetched first, and getHandler fills the form and the
 * shared calendar from it. A photo from the camera or the gallery is read from photoPath at
 * reduced size, recompressed into a new upload file whose path goes into uploadPath, and shown in
 * iv_photo. Submitting validates the form and posts multipart parameters to the apply or modify
 * endpoint; httpSuccess then returns RESULT_OK and closes the screen.
 */
package com.evtelio.activity.profile.cashback;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.MemberCashbackTicket;
import com.evtelio.util.DateUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 *申请返现
 */
public class CashbackApplyActivity extends BaseFragmentActivity{

	private static final String TAG = CashbackApplyActivity.class.getSimpleName();
	private TextView tv_quanhao,title;
	private Button top_btn_left,bt_repay;
	private EditText et_dinghuodanhao,et_dinghuodanCash,et_commit;
	private LinearLayout ll_buyDate;
	private TextView tv_date;
	/**
	 * Holds the purchase date that is sent. It starts at the current time, and the date picker and
	 * the edit-mode loader both overwrite it.
	 */
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private ImageView iv_photo;
	/**
	 * Endpoint templates filled by String.format with the service base; ACTION_GET also takes the
	 * ticket id through %d.
	 */
	public static final String ACTION_APPLY = "%s/cashback/applyCashbackV2";
	public static final String ACTION_GET = "%s/cashback/getMemberCashbackTicket/%d";
	public static final String ACTION_MODIFY = "%s/cashback/modifyCashbackApplyV2";
	/**
	 * Request codes passed with each request so that httpResponse can tell the replies apart; only
	 * API_GET has a branch there.
	 */
	public static final int API_APPLY = 1;
	public static final int API_GET = 2;
	public static final int API_MODIFY = 3;
	/**
	 * Taken from the Intent extra; it decides whether the stored claim is loaded at start and
	 * which endpoint the submit button posts to.
	 */
	private boolean isModify;
	private MemberCashbackTicket memberCashbackTicket;
	private Dialog dialog;
	/**
	 * Source image path: either the camera's output file or the file path read from the gallery
	 * row. getOptions and the decode in onActivityResult read it.
	 */
	private String photoPath;
	/**
	 * Set by getUploadFile to the recompressed copy; while it is null, getRequestParams sends the
	 * bundled placeholder image instead.
	 */
	private String uploadPath;
	public static final String NONE_JPG = "/sdcard/evtelio/none.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashback_apply);
		calendar = Calendar.getInstance();
		// The ticket extra must be present, because initView and initTopView read its fields at
		// once.
		memberCashbackTicket = (MemberCashbackTicket) getIntent().getSerializableExtra("memberCashbackTicket");
		isModify = getIntent().getBooleanExtra("isModify", false);
		// Views are bound before getData, so getHandler has fields to fill when the reply arrives.
		initView();
		if (isModify) {
			getData();
		}
	}
	
	private void getData() {
		httpRequest(String.format(ACTION_GET, "http://b.shop.example/webService", memberCashbackTicket.memberTicketId), API_GET);
	}

	private void initView() {
		initTopView();
		
		tv_quanhao = (TextView) findViewById(R.id.tv_quanhao);
		tv_quanhao.setText(memberCashbackTicket.ticketCode);
		et_dinghuodanhao = (EditText) findViewById(R.id.et_dinghuodanhao);
		et_dinghuodanCash = (EditText) findViewById(R.id.et_dinghuodancash);
		tv_date = (TextView) findViewById(R.id.tv_date);
		et_commit = (EditText) findViewById(R.id.et_commit);
		
		ll_buyDate = (LinearLayout) findViewById(R.id.ll_buyDate);
		ll_buyDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDateDialog();
			}
		});
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showChoseDialog();
			}
		});
		bt_repay = (Button) findViewById(R.id.bt_repay);
		bt_repay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (checkEditText()) {
					mProgressDialog = getDefaultDialog("正在提交信息，请稍候...");
					mProgressDialog.show();
					if (isModify) {
						httpPostRequest(String.format(ACTION_MODIFY, "http://b.shop.example/webService"), getRequestParams(), API_MODIFY);
					}else {
						httpPostRequest(String.format(ACTION_APPLY, "http://b.shop.example/webService"), getRequestParams(), API_APPLY);
					}
				}
			}
		});
	}

	/**
	 * Builds the multipart body. orderAmount is the entered whole number times 100, so "25"
	 * becomes "2500", and the field must parse as an int. orderDate is the calendar time in
	 * seconds cast to int, so 1700000000123 ms becomes 1700000000. If the photo file cannot be
	 * found, the exception is printed and the params come back with none of the form fields.
	 */
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		try {
			if (uploadPath==null){
				noneFileIsExits();
				params.put("orderPhoto", new File(NONE_JPG),"image/png");
			}else{
				params.put("orderPhoto", new File(uploadPath),"image/png");
			}
			
			params.put("memberId", String.valueOf(mMember.memberId));
			params.put("memberTicketId", String.valueOf(memberCashbackTicket.memberTicketId));
			params.put("orderNo", et_dinghuodanhao.getText().toString());
			params.put("orderAmount", String.valueOf(Integer.valueOf(et_dinghuodanCash.getText().toString())*100));
			params.put("orderDate", String.valueOf((int)(calendar.getTimeInMillis()/1000)));
			params.put("memberComment", et_commit.getText().toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Makes sure the placeholder exists by creating its folder and copying the asset of the same
	 * name; once the file is there, later calls do nothing.
	 */
	private void noneFileIsExits() {
		File file = new File(NONE_JPG);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			copyImage("none.jpg");
		}
	}

	@Override
	protected void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		// Only the edit-mode fetch reply is parsed here; apply and modify replies fall through to
		// the default branch.
		switch (action) {
		case API_GET:
			getHandler(result);
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces the ticket with the server copy and mirrors it into the form. orderAmount is stored
	 * in hundredths and shown with integer division, so 2599 shows as 25. orderDate is in seconds
	 * and is cast to long before the multiplication by 1000, so the millisecond value cannot
	 * overflow int. Filling tv_date also lets the date check in checkEditText pass.
	 */
	private void getHandler(String result) {
		memberCashbackTicket = gson.fromJson(result, MemberCashbackTicket.class);
		if (memberCashbackTicket!=null) {
			et_dinghuodanhao.setText(memberCashbackTicket.orderNo);
			et_dinghuodanCash.setText(String.valueOf(memberCashbackTicket.orderAmount / 100));
			tv_date.setText(DateUtils.timeToDate(memberCashbackTicket.orderDate, "yyyy-MM-dd"));
			et_commit.setText(memberCashbackTicket.memberComment);
			ImageLoader.getInstance().displayImage("http://img.shop.example/pic/uploadfiles/images"+memberCashbackTicket.orderPhoto, iv_photo);
			calendar.setTimeInMillis((long)(memberCashbackTicket.orderDate)*1000);
		}
	}
	
	@Override
	public void httpSuccess() {
		showToast("提交成功");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 校验 输入
	 */
	protected boolean checkEditText() {
		// Checks the fields in order and stops at the first gap with a toast. The date counts as
		// unset while tv_date still shows the prompt text. The photo counts as missing while
		// iv_photo's drawable has the same constant state as the none_photo resource.
		if (et_dinghuodanhao.getText().length()==0) {
			showToast("请输入订货单号");
			return false;
		}else if (et_dinghuodanCash.getText().length()==0) {
			showToast("请输入订货单金额");
			return false;
		}else if (tv_date.getText().equals("请选择购买日期")) {
			showToast("请选择购买日期");
			return false;
		}else if (et_commit.getText().length()==0) {
			showToast("请输入购物评价");
			return false;
		}else if (iv_photo.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.none_photo).getConstantState())) {
			showToast("请上传图片");
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * The dialog field is assigned at the end, before either option can be tapped, so both
	 * listeners can dismiss it. Request code 1 is a camera capture written to photoPath, named
	 * from the current date and 12-hour time; request code 2 is a gallery pick.
	 */
	protected void showChoseDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
		TextView camera = (TextView) dialogView.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The capture file lives on external storage, so the camera is launched only when
				// that storage is mounted.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					showToast("内存卡不可用，请检查是否插入内存卡");
				}
				else{
					String filePath= DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					photoPath = "/sdcard/evtelio/" + filePath;
					File out = new File(photoPath);
					Uri uri = Uri.fromFile(out);
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent,1);
				}
			}
						
		});
					
		TextView album = (TextView) dialogView.findViewById(R.id.alarm);
		album.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
		
		});
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.show();
	}
	
	/**
	 * Opens at the calendar's current day. The chosen year, month and day are written into
	 * calendar, with the time of day kept, and then shown in tv_date.
	 */
	protected void showDateDialog() {
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int day) {
				calendar.set(year, month, day);
				tv_date.setText(DateUtils.timeToDate(calendar.getTimeInMillis(), "yyyy-MM-dd"));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private void initTopView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("申请返现");
		// The title follows the ticket's state, not isModify; state 1 gets the modify title.
		if (memberCashbackTicket.state == 1) {
			title.setText("修改返现");
		}

		findViewById(R.id.top_btn_right).setBackgroundColor(
				Color.TRANSPARENT);
	}
	

	/**
	 * Both branches decode photoPath with getOptions, write a recompressed copy to a fresh upload
	 * file and show the decoded bitmap. For a gallery pick, photoPath is first resolved from the
	 * returned content URI. A cancelled result leaves the earlier photo and uploadPath unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode == RESULT_OK){
			
			Bitmap metaBmp = BitmapFactory.decodeFile(photoPath,getOptions());
			if(metaBmp != null){
				compressBmpToFile(metaBmp, getUploadFile());
				iv_photo.setImageBitmap(metaBmp);
			}
		}else if(requestCode==2&&resultCode==RESULT_OK){
			takePhotoFromAlbum(data);
			Bitmap selBmp = BitmapFactory.decodeFile(photoPath,getOptions());
			if(selBmp != null){
				compressBmpToFile(selBmp, getUploadFile());
				iv_photo.setImageBitmap(selBmp);
			}
		}
	}

	/**
	 * Creates the upload folder if needed and sets uploadPath as a side effect. The name comes
	 * from the current time to the second, so two picks within the same second share one file.
	 */
	private File getUploadFile() {
		String filePath= DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File uploadFile = new File("/sdcard/evtelio/upload/");
		if (!uploadFile.exists()) {
			uploadFile.mkdirs();
		}
		uploadPath = "/sdcard/evtelio/upload/"+filePath;
		return new File(uploadPath);
	}

	/**
	 * Queries the MediaStore DATA column for the picked URI and takes the first row's value as
	 * photoPath.
	 */
	private void takePhotoFromAlbum(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		photoPath = cursor.getString(columnIndex);
		Log.d(TAG, String.valueOf(photoPath));
		cursor.close();
		
	}
	
	/**
	 * Reads only the image bounds first, then samples down by the larger of the height and width
	 * ratios to the display, each rounded up, but only when both ratios are above 1. For a
	 * 4000x3000 image on a 1080x1920 display, heightRatio is ceil(3000/1920)=2 and widthRatio is
	 * ceil(4000/1080)=4, so inSampleSize is 4.
	 */
	private BitmapFactory.Options getOptions(){
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) dh);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) dw);
		Log.v("HEIGHTRATIO", "" + heightRatio);
		Log.v("WIDTHRATIO", "" + widthRatio);
		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		// Switched off so that the caller's decode returns pixels and not just bounds.
		bmpFactoryOptions.inJustDecodeBounds = false;
		return bmpFactoryOptions;
	}
	
	
	
	
	
	/**
	 * Starts at JPEG quality 80 and drops by 10 while the output is over 300 KB. KB here is
	 * integer division, so anything up to 300*1024+1023 bytes passes. The last encoding is then
	 * written to the file, and any write failure is only printed.
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 300) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try (FileOutputStream fOut = new FileOutputStream(file)) {
			fOut.write(baos.toByteArray());
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拷贝assets文件到SDcard上
	 */
	public void copyImage(String fileName){
		// 打开所需要复制的文件
		try (InputStream myInput = this.getAssets().open(fileName);
				// 创建新的文件
				OutputStream myOutput = new FileOutputStream(NONE_JPG)) {
			// Copies the named asset in 1 KB chunks to the fixed placeholder path, whatever the
			// file name; read returns -1 at the end of the stream, which ends the loop.
			byte[] buffer = new byte[1024];
			int length;
			// 复制文件
			while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
			}
			// 关闭流
			myOutput.flush();
			myOutput.close();
			myInput.close();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
