/*
 * Review form for one ordered goods item that arrives in the intent under the name goods. The form
 * shows the item, collects a text, four ratings, an anonymity choice and up to three photos, then
 * sends everything in one request with files. The list paths is the state shared by the whole
 * flow: onActivityResult appends picked or captured images, the three delete buttons remove by
 * slot, refreshPic redraws the slots from it, and the send button reads it. A result of 1 from the
 * server sets RESULT_OK and closes the screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.entity.OrderGoods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.util.FileUtil;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ImageUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ActionSheetDialog;
import com.jalvarix.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActReView extends ActBase {

    private EditText etxt;
    /**
     * The four ratings are sent in this order as the goods score, delivery credit, service credit
     * and description credit.
     */
    private RatingBar rbar1, rbar2, rbar3, rbar4;
    private CheckBox cb;
    private TextView txt_cb;

    private ImageView img_add;
    private ImageView img1, img_del1;
    private ImageView img2, img_del2;
    private ImageView img3, img_del3;

    private FrameLayout layout_img1, layout_img2, layout_img3;
    /**
     * Set by takeCapture and read when the capture result with request code 99 arrives, so it must
     * survive between those two calls.
     */
    private String filePath;

    /**
     * Local image paths in slot order: index 0 is slot 1, index 2 is slot 3.
     */
    private List<String> paths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.review;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The caller must put an OrderGoods under the extra name goods; the item's details and its
        // recId come from it.
        final OrderGoods goods = (OrderGoods) getIntent().getSerializableExtra("goods");

        ImageView img = (ImageView) findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods.getGoodsImage(),
                img, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name.setText(getUnNullString(goods.getGoodsName(), ""));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActGoodsDetails.class, "" + goods.getGoodsId(), "goodsId", 0);
            }
        });
        txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActGoodsDetails.class, "" + goods.getGoodsId(), "goodsId", 0);
            }
        });

        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price.setText("￥" + goods.getGoodsPrice());

        etxt = (EditText) findViewById(R.id.etxt);

        rbar1 = (RatingBar) findViewById(R.id.rbar_1);
        rbar2 = (RatingBar) findViewById(R.id.rbar_2);
        rbar3 = (RatingBar) findViewById(R.id.rbar_3);
        rbar4 = (RatingBar) findViewById(R.id.rbar_4);

        cb = (CheckBox) findViewById(R.id.cb);
        txt_cb = (TextView) findViewById(R.id.txt_cb);

        txt_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the label toggle the checkbox as if the box itself had been tapped.
                cb.performClick();
            }
        });

        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gevalContent = etxt.getText().toString().trim();
                // A text that is only whitespace counts as empty after trim, so it shows a toast
                // and no request is sent.
                if (TextUtils.isEmpty(gevalContent)) {
                    doToast("请填写评价内容");
                } else {
                    // Joining to an empty string turns each rating into text for the URL
                    // parameters.
                    String gevalScore = "" + rbar1.getRating();
                    String sevalDeliverycredit = "" + rbar2.getRating();
                    String sevalServicecredit = "" + rbar3.getRating();
                    String sevalDesccredit = "" + rbar4.getRating();
                    int gevalIsAnonymous = cb.isChecked() ? 1 : 0;
                    String recId = goods.getRecId();
                    // The order number is read from the intent extra orderSn at send time, not
                    // from the goods object.
                    String orderSn = getIntent().getStringExtra("orderSn");
                    List<File> files = new ArrayList<>();
                    if (paths != null && paths.size() > 0) {
                        // Each stored path goes through ImageUtil.bitmapToath, and the path it
                        // returns is what gets uploaded. With no photos the request is sent with
                        // an empty file list.
                        for (String path : paths) {
                            path = ImageUtil.bitmapToath(path);
                            files.add(new File(path));
                        }
                    }

                    // Form values travel in the URL that URL.getSaveReview builds, and the photos
                    // go as files under the part name images.
                    VolleyUtils.requestServiceWithFile(SystemConst.SAVE_REVIEW, URL.getSaveReview(gevalIsAnonymous, gevalContent, gevalScore,
                            sevalDeliverycredit, sevalServicecredit, sevalDesccredit, recId, orderSn), "images", files, new LoadingDialogResultListenerImpl(ActReView.this, "正在提交...") {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            ResultVo<?> result = GsonUtil.deser(response, ResultVo.class);
                            // A response that does not parse into a ResultVo shows a failure toast
                            // and leaves the form open.
                            if (result == null) {
                                doToast("提交失败");
                            } else {
                                if (!TextUtils.isEmpty(result.getMsg())) {
                                    doToast(result.getMsg());
                                }
                                // Only a result of 1 closes the screen; on any other value the
                                // user stays on the form and can send again.
                                if (result.getResult() == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                        }
                    });
                }
            }
        });

        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three photo slots are the upper limit, so the picker opens only while fewer
                // than three paths are stored.
                if (paths.size() >= 3) {
                    doToast("最多上传三张晒图~");
                } else {
                    selectHeadImg();
                }
            }
        });
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);

        img_del1 = (ImageView) findViewById(R.id.img_del1);
        img_del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each delete button removes a fixed index and the later paths shift left. With
                // three photos, deleting slot 2 moves the third path into slot 2, and refreshPic
                // then hides slot 3.
                paths.remove(0);
                refreshPic();
            }
        });
        img_del2 = (ImageView) findViewById(R.id.img_del2);
        img_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(1);
                refreshPic();
            }
        });
        img_del3 = (ImageView) findViewById(R.id.img_del3);
        img_del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(2);
                refreshPic();
            }
        });

        // These must be assigned before any call to refreshPic, which changes their visibility.
        layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
        layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
        layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);
    }

    private void selectHeadImg() {
        // Offers two choices, taking a photo or picking one from the gallery; each one hands off
        // to a helper that starts the matching flow.
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                takeCapture();
            }
        });

        photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                fromLocal();
            }
        });

        photoDialog.show();
    }

    private void takeCapture() {
        // The returned path is kept so that the result handler for code 99 can check the file and
        // add it.
        filePath = ImageUtil.getPicture(this);
    }

    private void fromLocal() {
        ImageUtil.fromLocal(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so paths stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 98://从相册拿图片
                    String uriOrPath = data.getDataString();
                    // A plain file URI is stripped of its scheme and stored as a path; refreshPic
                    // adds the scheme back when it displays the image.
                    if (uriOrPath.contains("file://")) {
                        uriOrPath = uriOrPath.replace("file://", "");
                        paths.add(uriOrPath);
                        refreshPic();
                    } else {
                        Uri uri = data.getData();    //获得图片的uri
                        if (uri != null) {
                            Log.i("uri", uri.toString());
                            ContentResolver cr = this.getContentResolver();
                            // For any other URI the file path is looked up in the MediaStore DATA
                            // column. If there is no row or no such column, nothing is added.
                            Cursor cursor = cr.query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                String path = null;
                                if (column_index >= 0) {
                                    path = cursor.getString(column_index);
                                }
                                // The cursor is closed on both the row-found branch and the empty
                                // branch.
                                cursor.close();
                                if (path != null) {
                                    paths.add(path);
                                    refreshPic();
                                }
                            } else if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    break;
                case 99://拍照
                    // The photo is added only if a file exists at filePath, and its orientation is
                    // reset before it is stored.
                    if (FileUtil.isExist(filePath)) {
                        ImageUtil.resetImageOrientation(filePath);
                        paths.add(filePath);
                        refreshPic();
                    }
                    break;
            }
        }
    }

    private void refreshPic() {
        // All slots are hidden first and then the first paths.size() slots are shown. With two
        // paths, slots 1 and 2 are visible and slot 3 stays hidden.
        layout_img1.setVisibility(View.INVISIBLE);
        layout_img2.setVisibility(View.INVISIBLE);
        layout_img3.setVisibility(View.INVISIBLE);

        if (paths.size() >= 1) {
            String path = paths.get(0);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }

            layout_img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img1, ImageLoaderUtil.getOption(R.drawable.img_header));
        }

        if (paths.size() >= 2) {
            String path = paths.get(1);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }

            layout_img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img2, ImageLoaderUtil.getOption(R.drawable.img_header));
        }

        if (paths.size() >= 3) {
            String path = paths.get(2);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }

            layout_img3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img3, ImageLoaderUtil.getOption(R.drawable.img_header));
        }
    }
}
