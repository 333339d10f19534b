/*
 * Lets the user replace a group's avatar. Tapping save checks camera and storage permissions on
 * newer Android, then opens a photo chooser. The picked bitmap is compressed to a JPEG Base64
 * string and posted with a signed request to the upload endpoint. The path the server returns
 * replaces groupAvatarPath. Request code 25 then sends that path to setGroupPortrait in
 * doInBackground, and onSuccess reads the response code. On 200 it returns the path to the caller
 * and finishes. groupAvatarPath is shared state: the chooser callback and the upload response
 * write it, and the portrait call and the result intent read it.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.SetGroupPortraitResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.BlankContract;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.presenter.GroupAvatarPresenter;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupAvatarActivity extends KTBaseActivity implements View.OnClickListener, BlankContract.BlankView {

	@BindView(R.id.ll_back)
	LinearLayout llBack;

	@BindView(R.id.iv_save)
	ImageView ivSave;

	@BindView(R.id.iv_groupAvatar)
	ImageView ivGroupAvatar;

	GroupAvatarPresenter presenter = new GroupAvatarPresenter(this);

	/**
	 * Written twice per change. The chooser callback first stores the local file path, then the
	 * upload response overwrites it with the server value. setGroupPortrait and the result intent
	 * read the later value.
	 */
	String groupAvatarPath; // 群头像图片地址

    String groupId; // 群ID

	ChoosePhoto choosePhoto;

	/**
	 * 上传头像到服务器
	 * @param content 图片的base64字符串
	 */
	private void uploadAvatar(final String content) {

		final LoadingHelper loadingHelper = new LoadingHelper(mContext);
		loadingHelper.show();

		if (loadingHelper != null) {
			loadingHelper.show();
		}

		RequestParams entity = new RequestParams(Url.host + "WebApiByCloud.ashx");
		// The param JSON is sent as is here, while the blacklist requests in this document pass it
		// through EncryptUtil.httpencrypt first.
		String method = RSAUtil.httprsa("UploadImg", Url.RSA_KRY);
		entity.addBodyParameter("method", method);
		Map<String, Object> map = new HashMap<>();
		map.put("device", "2");
		map.put("u_id", UserCahe.getInstance().getUser().getU_id());
		map.put("token", UserCahe.getInstance().getUser().getToken());
		map.put("base64Data", content);
		String param = GsonUtil.mapToJson1(map);
		entity.addBodyParameter("param", param);
		String reqtime = "" + System.currentTimeMillis();
		entity.addBodyParameter("reqtime", reqtime);
		String sign = null;
		try {
			// MD5 over method, param, reqtime and the API key, joined in that order, so changing
			// any of those body values after this point needs a new signature. If MD5 is
			// unavailable, sign stays null and is still added.
			sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		entity.addBodyParameter("sign", sign);
		x.http().post(entity, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				handleResult(result);
			}

			public void handleResult(String msg) {
				loadingHelper.reset();
				ServiceModel serviceModel = GsonUtil
						.fromJsonToObject(msg, ServiceModel.class);
				// Status "1" is success and "99" is an expired login that leads to GoLogin. Any
				// other status shows "网络异常" when offline, otherwise the server message if it is
				// non-empty, and nothing if it is empty.
				if (serviceModel != null && serviceModel.getStatus().equals("1")) {
					String dataStr = EncryptUtil.httpdecrypt((String) serviceModel
							.getData());
					// Drops the first and last character of the decrypted data, so "\"abc\""
					// becomes abc. The string must be at least two characters long or substring
					// throws.
					groupAvatarPath = dataStr.substring(1, dataStr.length() - 1);
                    // doInBackground and onSuccess both switch on code 25, so this starts the
                    // portrait update using the groupAvatarPath just stored.
                    request(25);
				} else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
					showToast("登录信息过期，请重新登录");
					GoLogin();
				} else {
					if (!NetUtils.isNet(mContext)) {
						Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
								.show();
					} else if (serviceModel != null && serviceModel.getMsg() != null
							&& !serviceModel.getMsg().equals("")) {
						Toast.makeText(mContext, serviceModel.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A transport error only resets the loader: no message is shown, and
				// groupAvatarPath keeps the local path.
				loadingHelper.reset();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 将图片压缩至指定大小以下，并转化为base64字符串
	 * @param bitmap 图片
	 * @param size 压缩至多少k
	 * @return base64字符串
	 */
	public  String compressToBase64(Bitmap bitmap, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Size is compared in whole kilobytes by integer division. With size 100, 103,424 bytes
		// counts as 101 KB and keeps shrinking, while 102,400 bytes counts as 100 and stops. Each
		// pass rewrites the stream at the current quality and then lowers it by 10: the first pass
		// repeats 100, then 90 down to 20. Once options reaches 10 the loop ends even if the image
		// is still larger.
		while (baos.toByteArray().length / 1024 > size && options != 10) { // 循环判断如果压缩后图片是否大于size,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		byte[] bt = baos.toByteArray();
		// encodeBase64 yields unchunked Base64 bytes, all ASCII, so the default-charset String
		// conversion keeps them intact.
		byte[] encode = Base64.encodeBase64(bt);
		return new String(encode);
	}

	@Override
	protected BasePresenter bindPresenter() {
		return null;
	}

	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		// Only code 25 is handled here: it sends groupId from the intent and the server path
		// stored by uploadAvatar. Every other code goes to the base class.
		switch (requestCode) {
			case 25:
				return action.setGroupPortrait(groupId, groupAvatarPath);
		}
		return super.doInBackground(requestCode, id);

	}

    @Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setHeadVisibility(View.GONE);
		llBack.setOnClickListener(this);
		ivSave.setOnClickListener(this);

		// The extra key is "groupID" here, while the blacklist screen reads "mGroupId", so callers
		// must use these exact keys. The groupAvatar extra is only used to show the current image.
		groupId = getIntent().getStringExtra("groupID");
        String groupAvatar = getIntent().getStringExtra("groupAvatar");
		ShowImageUtils.showImageViewNormal(mContext,ivGroupAvatar,groupAvatar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 选择图片的返回交给ChoosePhoto处理
			case 2:
			case 3:
			case 4:
				choosePhoto.photoUtils.onActivityResult(GroupAvatarActivity.this, requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ll_back:
				finish();
				break;

			case R.id.iv_save:

				// SDK above 22 means Android 6.0 and later, where camera and storage are runtime
				// permissions. Both must already be granted before the chooser is built.
				if (Build.VERSION.SDK_INT > 22) {
					if (ContextCompat.checkSelfPermission(mContext,
							Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(mContext,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

						choosePhoto = new ChoosePhoto();
						choosePhoto.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
							@Override
							public void callback(Bitmap bitmap) {

							}

							@Override
							public void callback(Bitmap bitmap, String path) {
								// The single-argument callback is empty, so only this overload
								// starts an upload. It stores the local path, then uploads the
								// bitmap compressed toward 100 KB.
								groupAvatarPath = path;
								uploadAvatar(compressToBase64(bitmap, 100));
							}
						});
						// Hands this activity and groupId to the chooser before its dialog opens.
						choosePhoto.setGroupAvatarChangeListener(this, groupId);
						choosePhoto.showPhotoDialog(this);

					} else {

						// Request code 1 is handled in onRequestPermissionsResult. Granting there
						// does not open the chooser, so the user has to tap save again.
						ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

					}
				} else {
					// Below API 23 the permissions are granted at install time, so the chooser is
					// built the same way without checks.
					choosePhoto = new ChoosePhoto();
					choosePhoto.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
						@Override
						public void callback(Bitmap bitmap) {

						}

						@Override
						public void callback(Bitmap bitmap, String path) {
							groupAvatarPath = path;
							uploadAvatar(compressToBase64(bitmap, 100));
						}
					});
					choosePhoto.setGroupAvatarChangeListener(this, groupId);
					choosePhoto.showPhotoDialog(this);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_avatar);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case 1:
				// Only the first entry is checked, which for request 1 is the camera permission. A
				// denial shows a toast asking the user to enable it by hand.
				if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

				} else {
					Toast.makeText(mContext, "请手动打开相机权限",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

				} else {
					Toast.makeText(mContext, "请手动打开相册权限",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		if (result != null) {
			switch (requestCode) {
				case 25:
					SetGroupPortraitResponse tresponse = (SetGroupPortraitResponse) result;
					// A null result is ignored. For code 200 the loading dialog is dismissed,
					// groupAvatarPath is returned under "groupAvatarPath" with RESULT_OK and the
					// screen closes. 401 and 500 only show a message, and any other code does
					// nothing.
					if (tresponse.getCode() == 200) {
						LoadDialog.dismiss(mContext);
						NToast.shortToast(mContext,
								getString(R.string.update_success));
						Intent intent = new Intent();
						intent.putExtra("groupAvatarPath", groupAvatarPath);
						setResult(RESULT_OK, intent);
						ToastUtil.showShort(mContext, "更新成功");
						mContext.finish();
					} else if (tresponse.getCode() == 401) {
						ToastUtil.showShort(mContext, "无权修改");
					} else if (tresponse.getCode() == 500) {
						ToastUtil.showShort(mContext, "该群不存在");
					}
					break;
			}
		}
	}
}
