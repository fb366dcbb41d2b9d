/*
 * Shows the signed-in user's profile and lets them change the avatar, name and phone. initDatas
 * requests the user info. The success callback fills the views, keeps currentUser and names the
 * avatar file "<uuid>.jpg" in the /user/image directory on external storage. For the avatar, the
 * user picks camera or album. A camera shot goes to that file and is then cropped to 100×100, and
 * onActivityResult displays the chosen or cropped image. Name and phone are edited in
 * InputEditTextActivity, and onEditTextResult copies the returned text into editUser and the
 * matching view.
 */
package com.bradevo.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.User;
import com.bradevo.android.enums.UserInfoEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnUserChangeListener;
import com.bradevo.android.views.AsyncImageView;

import java.io.File;

public class EditUserActivity extends BaseActivity implements View.OnClickListener
{
	private AsyncImageView userImage;
	private TextView userName, gender, phone, birth;
	/**
	 * Request code for the crop step started by startPhotoZoom.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private AlertDialog dialog;
	private static final int REQ_CODE_CAMERA = 1;
	private static final int REQ_CODE_ALBUM = 2;

	/**
	 * Same value as Activity.RESULT_CANCELED, so onActivityResult ignores cancelled results.
	 */
	public static final int NONE = 0;
	/**
	 * Last bitmap decoded from a file, kept so it can be recycled before the next image replaces
	 * it.
	 */
	Bitmap bitmap;

	/**
	 * Normally the image directory, but onActivityResult reassigns it to the decoded image file
	 * itself.
	 */
	File file;
	Uri uri;
	String fileName;

	/**
	 * currentUser holds the loaded profile; editUser, created lazily by getEditUser, collects the
	 * edited fields.
	 */
	public User currentUser;
	public User editUser;
	String filePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView()
	{
		this.layout = R.layout.edit_user_info;
	}

	@Override
	protected void initViewVars()
	{
		userImage = findAsyncImageView(R.id.user_image);
		userName = findTextView(R.id.user_name);
		gender = findTextView(R.id.user_gender);
		phone = findTextView(R.id.user_phone);
	}

	@Override
	public void setViewListener()
	{
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.upload_user_image, this);
		setOnClickListener(LinearLayout.class, R.id.edit_user_name, this);
		setOnClickListener(LinearLayout.class, R.id.edit_user_gender, this);
		setOnClickListener(LinearLayout.class, R.id.edit_user_local, this);
		setOnClickListener(LinearLayout.class, R.id.edit_user_phone, this);
		setOnClickListener(ImageView.class, R.id.save_edit, this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void initDatas()
	{
		showProgressDialog();
		ListenerManager.onUserChangeListener.addListener(listener);
		dataService.getUserInfo();
	}

	// ----------------------------Action Listener Start
	public void onClick(View v)
	{
		// intent stays null for the image and save clicks, so only the name and phone rows start
		// InputEditTextActivity.
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.upload_user_image:
			uploadHeadImage();
			break;
		case R.id.save_edit:
			saveEditUser();
			break;
		case R.id.edit_user_name:
			intent = new Intent(this, InputEditTextActivity.class);
			intent.putExtra("KEYWORD", currentUser.getName());
			intent.putExtra("USERINFO", UserInfoEnum.nick);
			break;
		case R.id.edit_user_phone:
			intent = new Intent(this, InputEditTextActivity.class);
			intent.putExtra("KEYWORD", currentUser.getPhone());
			intent.putExtra("USERINFO", UserInfoEnum.phone);
			break;
		default:
			break;
		}

		if (intent != null)
		{
			// The clicked row's id travels as "ID_INTERNAL"; onEditTextResult reads the same key
			// to choose which field to update.
			intent.putExtra("ID_INTERNAL", v.getId());
			startActivityForResult(intent, REQ_CODE_EDIT_TEXT);
		}
	}

	// ----------------------------Action Listener End

	private OnUserChangeListener listener = new OnUserChangeListener()
	{
		
		@Override
		public void onGetUserInfoSuccess(User user)
		{
			currentUser=user;
			finishProgressDialog();
			// The avatar file name comes from the user's uuid; the camera, album and crop steps
			// all write to or read from this name.
			fileName=user.getUuid()+".jpg";
			userImage.loadFromNet(user.getImgPath());
			userName.setText(user.getName());
			gender.setText(user.getGender().getValue());
			phone.setText(user.getPhone());
		}
	
		
	};

	private OnUserChangeListener editListener = new OnUserChangeListener()
	{
		
	
		
	};
	
	private void saveEditUser()
	{
		ListenerManager.onUserChangeListener.addListener(editListener);
		showProgressDialog(R.string.uploading);
	}

	public User getEditUser()
	{
		if (editUser == null)
			editUser = new User();
		return editUser;
	}

	private void uploadHeadImage()
	{
		// The directory is created on demand; mkdirs' result is not checked.
		file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/user/image");
		if (!file.exists())
		{
			System.out.println("newfile=============" + file.getPath());
			file.mkdirs();// 创建文件夹
		}

		String[] items = new String[] { "相机拍摄", "手机相册" };
		new AlertDialog.Builder(this)
				.setTitle("请选择相片")
				.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{

								dialog.dismiss();
								// Choice 0 is the camera and any other is the album. The dialog is
								// dismissed before the other activity starts.
								if (which == 0)
								{
									openCamera();
								} else
								{
									openAlbum();
								}
							}

						}).create().show();
	}

	private void openCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is told to write the full-size photo to fileName inside the image directory.
		uri = Uri.fromFile(new File(file.getPath(), fileName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQ_CODE_CAMERA);
	}

	private void openAlbum()
	{
		Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
		// Asks the picker for a 1:1 crop. uri is set here too, but the album result is read from
		// data.getData() first.
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);

		innerIntent.setType(IMAGE_UNSPECIFIED);
		uri = Uri.parse("file://" + file.getPath() + "/" + fileName);
		innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(innerIntent, REQ_CODE_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any non-zero result is handled. Note that RESULT_OK is -1.
		if (resultCode != NONE)
		{
			// After a camera shot, the directory is rebuilt if file is null, and the saved photo
			// is sent to the crop step. Crop output is written back to the same file.
			if (requestCode == REQ_CODE_CAMERA)
			{
				if (file == null)
					file = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/user/image");
				if (!file.exists())
				{
					System.out.println("newfile=============" + file.getPath());
					file.mkdirs();// 创建文件夹
				}
				File picture = new File(file.getPath() + "/" + fileName);
				System.out.println("filepath==" + picture.getPath());
				startPhotoZoom(Uri.fromFile(picture));
			}

			// The rest runs only for RESULT_OK with non-null data: an album pick or a crop with
			// return-data, not a camera result that returned no data.
			if (resultCode == RESULT_OK && null != data)
			{
				
				// The previous bitmap is recycled before an album or crop result replaces it.
				if ((requestCode == REQ_CODE_ALBUM || requestCode == PHOTORESOULT)
						&& bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
					bitmap = null;
				}
				
				if (requestCode == REQ_CODE_ALBUM && data.getData() != null)
				{
					// 相册把所选的图片作为结果的 Uri 返回（多为 content://），不写 EXTRA_OUTPUT 的文件
					userImage.setImageURI(data.getData());
				} else if (uri != null)
				{
					String path = uri.getPath();
					file = new File(path);
					Bitmap bitmap = createBitmap(path);
					System.out.println("path--" + path + "---" + bitmap);
					userImage.setImageBitmap(bitmap);
					this.bitmap = bitmap;
				}

				// super.onActivityResult is reached only inside the RESULT_OK-with-data branch.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void startPhotoZoom(Uri uri)
	{
		// Starts the system crop activity on the given file uri. The result is a 1:1, 100×100
		// image written back to the same uri and also returned in the intent; it arrives with
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 给目的文件一个指定路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	public void onEditTextResult(int resultCode, Bundle bundle)
	{
		// getInt gives 0 for a missing key, so a bundle without "ID_INTERNAL" or "KEYWORD" is
		// ignored.
		int resId = bundle.getInt("ID_INTERNAL");
		String content = bundle.getString("KEYWORD");
		if (content == null || resId == 0)
			return;

		// Only the name and phone rows are handled; other ids leave editUser unchanged.
		switch (resId)
		{
		case R.id.edit_user_name:
			getEditUser().setName(content);
			userName.setText(content);
			break;
		case R.id.edit_user_phone:
			getEditUser().setPhone(content);
			phone.setText(content);
			break;
		}
	}

	private void showDatePicker()
	{
		// Builds an unattached DatePicker inside a dialog. On confirm it writes year-month-day-
		// text, adding 1 to the month because DatePicker months start at 0, so month index 0 is
		// shown as 1.
		final DatePicker picker = new DatePicker(this);
		picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(picker);
		builder.setPositiveButton(R.string.comfire,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String year = picker.getYear() + "-"
								+ (picker.getMonth() + 1) + "-"
								+ picker.getDayOfMonth() + "-";
						birth.setText(year);
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		System.out.println("editActivity=============destroy");
		// Both user listeners are removed from the static registry before the activity is
		// destroyed.
		ListenerManager.onUserChangeListener.removeListener(editListener);
		ListenerManager.onUserChangeListener.removeListener(listener);
		super.onDestroy();
	}
}
