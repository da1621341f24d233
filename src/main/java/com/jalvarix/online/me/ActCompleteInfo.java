/*
 * Edits the logged-in member's profile. initUI pre-fills the name, address, sex, birthday and
 * avatar from the login user. The form then takes changes from a date dialog, a sex-selection
 * screen and an avatar taken with the camera or picked from the album. Both image sources lead to
 * ActClipImage under request code 231, whose result sets uploadPath, while filePath carries the
 * source image from the camera launch to its result. updateMember sends the text fields and sex
 * code, plus the cropped image as the part named face when one exists; on success it returns
 * RESULT_OK with success=true and closes the screen.
 */
package com.jalvarix.online.me;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.AppManager;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.imagecrop.ActClipImage;
import com.jalvarix.util.DateUtil;
import com.jalvarix.util.DialogUtil;
import com.jalvarix.util.FileUtil;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ImageUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//完善个人信息
public class ActCompleteInfo extends ActBase implements View.OnClickListener {
    private EditText etxtName;
    private LinearLayout layoutNickName;
    private LinearLayout layoutPhoto;
    private LinearLayout layoutBirthday;
    private LinearLayout layoutSex;
    private LinearLayout layoutAddress;
    private ImageView ivHeader;
    private EditText etxtAddress;
    private TextView txtSex;
    /**
     * Sex code sent on submit; "1" is shown as male, and any other value, null included, as
     * female.
     */
    private String sex;
    /**
     * Path of the source image: takeCapture sets it before the camera runs and the camera case
     * reads it, or the album case sets it from the picked item.
     */
    private String filePath;
    /**
     * Path of the cropped avatar; only a crop result sets it, so a submit carries no image until a
     * crop has finished.
     */
    private String uploadPath;
    private TextView txtBirthday;
    /**
     * Request code for ActModifySex, matched in onActivityResult.
     */
    private static final int MODIFY_SEX = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.complete_info;
    }

    @Override
    protected void initUI() {
        super.initUI();
        layoutPhoto = (LinearLayout) findViewById(R.id.layout_set_photo);
        layoutPhoto.setOnClickListener(this);
        layoutNickName = (LinearLayout) findViewById(R.id.layout_nickname);
        layoutNickName.setOnClickListener(this);
        layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
        layoutSex.setOnClickListener(this);
        layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
        layoutBirthday.setOnClickListener(this);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        layoutAddress.setOnClickListener(this);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        txtBirthday = (TextView) findViewById(R.id.txt_birthday);
        etxtName = (EditText) findViewById(R.id.etxt_nickname);
        etxtAddress = (EditText) findViewById(R.id.etxt_address);
        txtSex = (TextView) findViewById(R.id.txt_sex);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // With no logged-in user the form starts blank and sex stays null.
        if (getLoginUser() != null) {
            etxtName.setText(getUnNullString(getLoginUser().getMemberTruename(), ""));
            // Puts the cursor after the pre-filled text.
            etxtName.setSelection(etxtName.getText().length());
            etxtAddress.setText(getUnNullString(getLoginUser().getMemberAreainfo(), ""));
            etxtAddress.setSelection(etxtAddress.getText().length());
            // Keeps the raw code, so a sex the user never changes is sent back as it was.
            sex = getLoginUser().getMemberSex();
            if ("1".equals(getLoginUser().getMemberSex())) {
                txtSex.setText("男");
            } else {
                txtSex.setText("女");
            }
            // The stored birthday must be a numeric string and null is read as 0; it is formatted
            // with DateUtil.YYYYMMDD, and this text is what gets submitted unless a new date is
            // picked.
            txtBirthday.setText(DateUtil.longToString(Long.parseLong(getLoginUser().getMemberBirthday() == null ? "0" :
                    getLoginUser().getMemberBirthday()), DateUtil.YYYYMMDD));
            // The avatar value is appended to SystemConst.DEFAULT_IMAGE_URL and shown with circle
            // options built around img_header.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL
                    + getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable
                    .img_header));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_photo:
                selectHeadImg();
                break;
            case R.id.layout_birthday:
                DialogUtil.selectDate(this, new DialogUtil.SelectDateListener() {
                    @Override
                    public void select(String year, String month, String day, String dateString) {
                        // Only a result of 0 or 1 from comparing the picked date with today is
                        // accepted; any other result keeps the old text and shows a toast that the
                        // birth date cannot be after today.
                        int result = DateUtil.compareDate(dateString, DateUtil.getCurrentDay(DateUtil.YYYYMMDD));
                        if(result == 0 || result == 1){
                            txtBirthday.setText(dateString);
                        }else{
                            doToast("出生日期不能大于当前日期");
                        }
                    }
                });
                break;
            case R.id.layout_sex:
                // The MODIFY_SEX case in onActivityResult reads the code chosen there.
                transfer(ActModifySex.class, MODIFY_SEX);
                break;
            case R.id.btn_submit:
                updateMember();
                break;

        }
    }

    private void selectHeadImg() {
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);

        // The sheet offers two items: take a photo, or choose from the album.
        photoDialog
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takeCapture();
                            }
                        });

        photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        fromLocal();
                    }
                });

        photoDialog.show();

    }

    private void takeCapture() {
        // The camera case reads the image from this stored path, so it has to be kept until the
        // result arrives.
        filePath = ImageUtil.getPicture(this);
    }

    private void fromLocal() {
        ImageUtil.fromLocal(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是否是拒绝操作
        if (resultCode != RESULT_OK)
            return;
        // Results other than RESULT_OK have already returned, so no case runs and both paths keep
        // their old values.
        switch (requestCode) {
            case 98://从相册选择
                String uriStr = data.getDataString();
                if(uriStr.contains("file://")){
                    filePath = uriStr.replace("file://","");
                    transfer(ActClipImage.class, filePath, "PATH", 231);
                    return;
                }
                // Any other URI is resolved through the DATA column of a content resolver query.
                Uri uri = data.getData();
                if (uri != null) {
                    Log.i("uri", uri.toString());
                    ContentResolver resolver = getContentResolver();

                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int pathIndex = cursor
                                .getColumnIndex(MediaStore.MediaColumns.DATA);
                        int mimeTypeIndex = cursor
                                .getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

                        // A missing column leaves no path, not the one of an earlier photo.
                        filePath = pathIndex >= 0 ? cursor.getString(pathIndex) : null;
                        if (mimeTypeIndex >= 0) {
                            cursor.getString(mimeTypeIndex);
                        }
                        // The cursor is closed on both branches, whether or not a row was found.
                        cursor.close();
                        // If no path is found, nothing opens and no message is shown.
                        if (filePath != null) {
                            transfer(ActClipImage.class, filePath, "PATH", 231);
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 99://拍照
                // Only a file that exists at the stored path is cropped, and
                // ImageUtil.resetImageOrientation runs on it first.
                if (FileUtil.isExist(filePath)) {
                    ImageUtil.resetImageOrientation(filePath);
                    transfer(ActClipImage.class, filePath, "PATH", 231);
                }
                break;
            case 231:
                // The crop screen returns its file path under the extra named bitmap.
                String croppedPath = data.getStringExtra("bitmap");
                System.out.println("path:" + croppedPath);
                ImageLoader.getInstance().displayImage("file://" + croppedPath, ivHeader, ImageLoaderUtil.getCircleOption(R.drawable
                        .img_header));
                // Storing this path is what makes the next submit include the avatar.
                uploadPath = croppedPath;
                break;
            case MODIFY_SEX:
                // Replaced by whatever the sex screen returned, even null, which then shows as
                // female.
                sex = data.getStringExtra("sex");
                if("1".equals(sex)){
                    txtSex.setText("男");
                }else{
                    txtSex.setText("女");
                }
                break;
        }
    }

    private void updateMember() {
        List<File> files = null;
        // files stays null unless a cropped image exists, so a submit without a new crop sends no
        // file list.
        if (!TextUtils.isEmpty(uploadPath)) {
            files = new ArrayList<>();
            files.add(new File(uploadPath));
        }
        // The birthday goes as the displayed text of txtBirthday, together with the login user id.
        VolleyUtils.requestServiceWithFile(SystemConst.UPDATE_MEMBER, URL.
                        getUpdateMemberParams(getStringByUI(etxtAddress), sex, getStringByUI(etxtName),
                                getStringByUI(txtBirthday), getLoginUserId()), "face", files,
                new LoadingDialogResultListenerImpl(this, "正在提交数据") {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        ResultVo vo = GsonUtil.deser(response, ResultVo.class);
                        if (vo != null) {
                            // On a result of 1 the caller gets RESULT_OK with success=true before
                            // AppManager finishes this screen; a null parse result shows nothing.
                            if (vo.getResult() == 1) {
                                doToast("修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                setResult(RESULT_OK, intent);
                                AppManager.getAppManager().finishActivity(ActCompleteInfo.class);
                            } else {
                                doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }
}
