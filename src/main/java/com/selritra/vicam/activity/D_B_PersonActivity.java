/*
 * Shows the signed-in user's profile and lets the user edit it and replace the avatar. On setup it
 * reads a session id from shared preferences and posts a handler message that fetches the profile
 * and fills the labels with phone, name, ID document, email and avatar. The same fetch runs again
 * on restart and after a successful avatar upload. An avatar comes from the camera or the gallery,
 * passes through a crop activity, is written as a PNG to one shared temp file and is posted with
 * the session id. The profile rows open separate editing screens, and the ID row opens only while
 * the server reports no document number.
 */
package com.selritra.vicam.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.AndroidUtil;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.D_C_ChangeCardActivity;
import com.selritra.vicam.D_C_ChangeEmailActivity;
import com.selritra.vicam.D_C_ChangeNameActivity;
import com.selritra.vicam.D_C_VPhoneActivity;
import com.selritra.vicam.M_ChangePwdActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.ui.XiaoYanCircleImageView;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 * 
 */
public class D_B_PersonActivity extends BaseActivity {
	/**
	 * 头像
	 */
	XiaoYanCircleImageView img_img;
	/**
	 * 修改密码
	 */
	LinearLayout ll_changepwd;
	/**
	 * 修改手机
	 */
	LinearLayout ll_change_phone, ll_change_card, ll_change_email,
			ll_change_name;
	ImageView iv_back;
	LinearLayout vip_img;
	TextView iv_name, iv_prise, tv_name, tv_phone, tv_card, tv_email;
	/**
	 * Upload endpoint; the cropped file goes as the "logo_file" field next to "sid".
	 */
	String url = "https://www.service.example/Api/upload_avatar";
	/**
	 * Filled in initWidet from the "gao" preferences and sent unchanged with every request; stays
	 * empty when nothing is stored.
	 */
	String sid = "";
	/**
	 * Set from each successful profile response and handed to the phone screen as the "PN" extra;
	 * empty until the first response arrives.
	 */
	String mobile = "";
	String ig_url = "https://www.service.example/Api/me";
	/**
	 * Request codes for the avatar chain: capture or pick leads to crop, and crop leads to the
	 * upload.
	 */
	private static final int PHOTO_CARMERA = 1;
	private static final int PHOTO_PICK = 2;
	private static final int PHOTO_CUT = 3;
	private static final String PHOTO_FILE_NAME = "photo.png";
	private String[] items_img = new String[] { "拍照", "相册" };
	private String title = "选择照片";
	/**
	 * Starts false, so the ID-document row stays blocked until a profile response with an empty
	 * card_no sets it to true.
	 */
	Boolean card = false;
	/**
	 * One file is reused for the camera output, the cropped PNG and the upload, and its name is
	 * fixed when the activity object is built, so each new photo overwrites the previous one.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	/**
	 * The index follows items_img: 0 is the camera entry and 1 is the gallery entry.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				
				startCamera(dialog);
				break;
			case 1:
				
				startPick(dialog);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 响应消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The only message handled is 1, which reloads the profile; it is posted from setup,
			// restart and a successful upload.
			switch (msg.what) {
			case 1:
				getDesc();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 获取当前系统时间为文件名称
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted PNG is literal text, so the result reads PNG_ followed by the date, an
		// underscore and the time, then ".png".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	@Override
	public void initWidet() {
		setContentView(R.layout.d_b_person_layout);
		// 获取SID
		sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		vip_img = (LinearLayout) findViewById(R.id.vip_img);
		ll_changepwd = (LinearLayout) findViewById(R.id.ll_changepwd);
		ll_change_phone = (LinearLayout) findViewById(R.id.ll_change_phone);
		ll_change_card = (LinearLayout) findViewById(R.id.ll_change_card);
		ll_change_email = (LinearLayout) findViewById(R.id.ll_change_email);
		ll_change_name = (LinearLayout) findViewById(R.id.ll_change_name);
		img_img = (XiaoYanCircleImageView) findViewById(R.id.img_imgs);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone.setText("电话：");
		tv_name.setText("姓名：");
		tv_card.setText("证件：");
		tv_email.setText("邮件：");
		iv_prise.setVisibility(View.GONE);
		iv_name.setText("个人信息");
		// Sent only after every label is bound, because the response handler writes into those
		// views.
		handler.sendMessage(handler.obtainMessage(1));

	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		vip_img.setOnClickListener(this);
		ll_changepwd.setOnClickListener(this);
		ll_change_phone.setOnClickListener(this);
		ll_change_name.setOnClickListener(this);
		ll_change_card.setOnClickListener(this);
		ll_change_email.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.vip_img:
			// The chosen row index is delivered to dialogListener.
			AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
					this, items_img, title, dialogListener);
			dialog.show();
			break;
		case R.id.ll_change_phone:
			Intent intent1 = new Intent(this, D_C_VPhoneActivity.class);
			intent1.putExtra("PN", mobile);
			startActivity(intent1);
			break;
		case R.id.ll_change_name:
			Intent intent2 = new Intent(this, D_C_ChangeNameActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_change_card:

			// card is true only when the last profile response had no document number.
			if (card) {
				Intent intent3 = new Intent(this, D_C_ChangeCardActivity.class);
				startActivity(intent3);
			} else {
				Utils.toast(this, "证件号只能修改一次！");
			}

			break;
		case R.id.ll_change_email:
			Intent intent4 = new Intent(this, D_C_ChangeEmailActivity.class);
			startActivity(intent4);
			break;
		case R.id.ll_changepwd:
			Intent intent0 = new Intent(this, M_ChangePwdActivity.class);
			startActivity(intent0);
			break;
		}
	}

	protected void startCamera(DialogInterface dialog) {
		dialog.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only EXTRA_OUTPUT is a platform extra; the other keys matter only to camera apps that
		// read them.
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		// With EXTRA_OUTPUT set, the photo is written to tempFile and the result intent may carry
		// no data, which is why the camera branch checks resultCode rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_CARMERA);
	}

	// 从相册中选取
	protected void startPick(DialogInterface dialog) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_CARMERA:
			// The camera result is judged by resultCode alone, since the image is already in
			// tempFile.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile), 300);
			}
			break;
		case PHOTO_PICK:
			// A cancelled pick returns null data, which ends the chain here.
			if (data != null) {
				startPhotoZoom(data.getData(), 300);
			}
			break;
		case PHOTO_CUT:

			// The crop result carries the bitmap in its extras because of return-data; the upload
			// runs right after tempFile is overwritten.
			if (data != null) {
				setPicToView(data);
				try {
					upload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// The cropped bitmap comes back inside the result extras under "data", which setPicToView
		// reads. With size 300 and a 1:1 aspect it is a 300×300 square.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUT);
	}

	private void setPicToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bmp = extras.getParcelable("data");
			img_img.setImageBitmap(bmp);
			saveCropPic(bmp); // 保存在SD卡中
		}
	}

	// 保存修剪的图片
	private void saveCropPic(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fis = null;
		// PNG is lossless, so the quality value of 100 is ignored by compress.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			// This overwrites the original camera photo, so upload sends the cropped image.
			fis = new FileOutputStream(tempFile);
			fis.write(baos.toByteArray());
			fis.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void upload() throws Exception {
		String path = tempFile.getAbsolutePath();
		File file = new File(path);
		RequestParams params = new RequestParams();
		params.put("logo_file", file);// 上传文件
		params.put("sid", sid);// 传递参数
		RequestUtils.ClientPost(url, params, new NetCallBack() {

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMySuccess(String result) {

				try {
					JSONObject ob = new JSONObject(result);
					String status = ob.getString("status");
					// A status of "1" means success, and the profile is fetched again so the
					// avatar shown follows the server. Any other status shows the server's "mess"
					// text.
					if (status.equals("1")) {
						handler.sendMessage(handler.obtainMessage(1));
						Utils.toast(D_B_PersonActivity.this, "上传成功");
					} else {
						String mess = ob.getString("mess");
						Utils.toast(D_B_PersonActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Edit screens are opened with startActivity, so coming back from one restarts this
		// activity and reloads the edited values.
		handler.sendMessage(handler.obtainMessage(1));
	}

	protected void getDesc() {
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		RequestUtils.ClientPost(ig_url, params, new NetCallBack() {

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMySuccess(String result) {

				try {
					JSONObject ob = new JSONObject(result);
					String status = ob.getString("status");
					if (status.equals("1")) {
						// getString throws JSONException when a key is missing. Fields read before
						// that key, such as mobile, are already updated, but no label changes.
						mobile = ob.getString("mobile");
						String name = ob.getString("name");
						String card_name = ob.getString("card_name");
						String card_no = ob.getString("card_no");
						String email = ob.getString("email");
						String avatar = ob.getString("avatar");
						tv_phone.setText("电话：" + mobile);
						tv_name.setText("姓名：" + name);
						// An empty card_no allows one edit of the ID document and shows dashes; a
						// non-empty one blocks the row and shows the name with the number in
						// brackets.
						if (card_no.equals("")) {
							card = true;
						} else {
							card = false;
						}
						if (card_no.equals("")) {
							tv_card.setText("证件： ----");
						} else {
							tv_card.setText("证件：" + card_name + "(" + card_no
									+ ")");
						}
						tv_email.setText("邮件：" + email);
						Utils.ImageLoper(avatar, img_img);
					} else {
						String mess = ob.getString("mess");
						Utils.toast(D_B_PersonActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {

			}

		});
	}
}
