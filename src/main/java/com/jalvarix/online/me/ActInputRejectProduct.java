/*
 * Builds a return form for one ordered item, read from the "order" extra, offering refund, return
 * or exchange with a quantity, a reason and up to three photos. The radio group sets rBtnIndex,
 * and the submit button reads it to choose the endpoint and the parameter builder. Photos follow
 * this path: the add button opens a camera-or-gallery sheet, onActivityResult appends a local path
 * to paths, and refreshPic redraws the three slots from that list. On submit, paths is copied into
 * files, which submitData uploads with the parameters. A server result of 1 sets RESULT_OK and
 * closes the screen.
 */
package com.jalvarix.online.me;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvarix.entity.OrderGoods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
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
import java.util.Map;

public class ActInputRejectProduct extends ActBase {
	/**
	 * Every later read (image, name, price, purchased count, rec id, order id) comes from this
	 * object, so it must be set in initUI before any listener can fire.
	 */
	private OrderGoods goods;
	private ImageView ivSub, ivAdd;
	private EditText etxtNumber;
	private EditText etxtContent;
	private Button btnSubmit;
	private RadioButton rbtn1, rbtn2,rbtn3;
	private LinearLayout refund_layout, rejected_layout, rejectedLayout;
	private TextView refund;
	private RadioGroup radiogroup;
	private String url;
	/**
	 * Ordered local paths of chosen pictures, where index i is drawn in slot i+1 by refreshPic;
	 * the add button refuses to open the picker once it holds three.
	 */
	private List<String> paths = new ArrayList<String>();
	private ImageView img1, img2, img3;
	private ImageView img_add;
	private ImageView img_del1;
	private ImageView img_del2;
	private ImageView img_del3;
	private FrameLayout layout_img1, layout_img2, layout_img3;
	/**
	 * 0 means refund, 1 return and 2 exchange, set by the radio listener; it starts at 0, so
	 * submitting before any change builds a refund request.
	 */
	private int rBtnIndex = 0;
	/**
	 * Rebuilt from paths on every submit and read by submitData as the multipart file list.
	 */
	private List<File> files = new ArrayList<File>();
	private Map<String, String> params = null;
	/**
	 * Path returned by ImageUtil.getPicture before the camera opens; it must still be held when
	 * request code 99 comes back, since that branch reads it.
	 */
	private String filePath;

	@Override
	protected int getLayoutId() {
		return R.layout.input_reject_order;
	}

	@Override
	protected void initUI() {
		super.initUI();

		rejectedLayout = (LinearLayout) findViewById(R.id.rejected_layout2);
		rejectedLayout.setVisibility(View.VISIBLE);
		goods = (OrderGoods) getIntent().getSerializableExtra("order");
		ImageView img = (ImageView) findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods.getGoodsImage(), img,
				ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		TextView txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(getUnNullString(goods.getGoodsName(), ""));
		TextView txt_price = (TextView) findViewById(R.id.txt_price);
		txt_price.setText("￥" + goods.getGoodsPrice());
		etxtNumber = (EditText) findViewById(R.id.etxt_number);

		etxtContent = (EditText) findViewById(R.id.etxt_content);

		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paths.size() >= 3) {
					doToast("最多上传三张图片~");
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
				// Removing by index shifts later pictures down: with three pictures, deleting slot
				// 1 makes the old second picture index 0, and refreshPic redraws it in slot 1.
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
		layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
		layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
		layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);
		ivSub = (ImageView) findViewById(R.id.iv_sub);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		etxtNumber = (EditText) findViewById(R.id.etxt_number);
		etxtNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clamps typed input into 1..purchased count: empty or below 1 becomes "1", and
				// above the count becomes the count, e.g. purchased 3 and typed 5 gives "3". The
				// setText call fires this watcher again, but the clamped value passes every check,
				// so the second pass changes nothing.
				if (TextUtils.isEmpty(getStringByUI(etxtNumber))) {
					etxtNumber.setText("1");
				} else {
					if (Integer.parseInt(getStringByUI(etxtNumber)) < 1) {
						etxtNumber.setText("1");
					} else {
						if (Integer.parseInt(getStringByUI(etxtNumber)) > goods
								.getGoodsNum()) {

							etxtNumber.setText("" + goods.getGoodsNum());
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ivSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrements only while above 1; at 1 it shows a toast instead, keeping the
				// minimum of one item.
				if (Integer.parseInt(getStringByUI(etxtNumber)) > 1) {
					String result = String.valueOf(Integer
							.parseInt(getStringByUI(etxtNumber)) - 1);
					etxtNumber.setText(result);
				} else {
					doToast("最少选择一件商品");
				}
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Increments only while below the purchased count, the same upper bound the text
				// watcher enforces.
				if (Integer.parseInt(getStringByUI(etxtNumber)) < goods
						.getGoodsNum()) {
					String result = String.valueOf(Integer
							.parseInt(getStringByUI(etxtNumber)) + 1);
					etxtNumber.setText(result);
				} else {
					doToast("商品数量不应大于购买数量");
				}
			}
		});
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A refund sends the displayed refund amount text and the reason. A return or
				// exchange sends the quantity and the reason through the same builder; the two
				// differ only in URL.
				if (rBtnIndex == 0) {
					url = SystemConst.REFUND_ORDER_SUBMIT;
					params = URL.getSubmitRefund(
							getStringByUI(refund),
							getStringByUI(etxtContent),
							goods.getRecId(),goods.getOrderId());
				} else if (rBtnIndex == 1 || rBtnIndex == 2) {

					url = (rBtnIndex == 1 ? SystemConst.REJECT_GOODS_SUBMIT : SystemConst.CAHNGE_GOODS_SUBMIT);
					params = URL.getSubmitRejectGoods(
							getStringByUI(etxtNumber),goods.getRecId(),
							getStringByUI(etxtContent),goods.getOrderId());

				}
				// rebuild the upload list from the current pictures
				files.clear();
				// Rebuilding on each click keeps deleted pictures out of the upload and stops
				// repeated clicks from adding duplicates.
				if (paths != null && paths.size() > 0) {
					for (String path : paths) {
						files.add(new File(path));
					}
				}
				submitData(url, params);

			}
		});

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rbtn1 = (RadioButton) findViewById(R.id.radiobutton1);
		rbtn2 = (RadioButton) findViewById(R.id.radiobutton2);
		rbtn3 = (RadioButton) findViewById(R.id.radiobutton3);
		refund_layout = (LinearLayout) findViewById(R.id.refund_layout);
		rejected_layout = (LinearLayout) findViewById(R.id.rejected_layout);
		refund = (TextView) findViewById(R.id.refund);
		// This text is the pay price of the goods and is the amount that a refund submit sends.
		refund.setText(goods.getGoodsPayPrice());

		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The first button shows the refund amount block; the other two share the
						// return block with the quantity.
						if (rbtn1.getId() == checkedId) {
							btnSubmit.setText("退款提交");
							refund_layout.setVisibility(View.VISIBLE);
							rejected_layout.setVisibility(View.GONE);
							rBtnIndex = 0;
						} else if (rbtn2.getId() == checkedId) {
							btnSubmit.setText("退货提交");
							refund_layout.setVisibility(View.GONE);
							rejected_layout.setVisibility(View.VISIBLE);
							rBtnIndex = 1;
						} else {
							btnSubmit.setText("换货提交");
							refund_layout.setVisibility(View.GONE);
							rejected_layout.setVisibility(View.VISIBLE);
							rBtnIndex = 2;
						}

					}
				});

	}

	private void submitData(String url, Map<String, String> params) {
		// Sends params plus every file in files under the multipart field "images", with a loading
		// dialog shown during the request.
		VolleyUtils.requestServiceWithFile(url, params, "images", files, new LoadingDialogResultListenerImpl(this, "正在提交...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// A null parse shows a failure toast. Any non-empty server message is
						// shown. Only result 1 closes the screen with RESULT_OK; any other result
						// leaves the form open for another try.
						ResultVo<?> result = GsonUtil.deser(response,
								ResultVo.class);
						if (result == null) {
							doToast("提交失败");
						} else {
							if (!TextUtils.isEmpty(result.getMsg())) {
								doToast(result.getMsg());
							}
							if (result.getResult() == 1) {
								setResult(RESULT_OK);
								finish();
							}
						}
					}

				});
	}

	private void selectHeadImg() {
		// Two sheet items: the first takes a new photo and the second picks from the gallery.
		ActionSheetDialog photoDialog = new ActionSheetDialog(this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照",
				ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						takeCapture();
					}
				});

		photoDialog.addSheetItem("从相册中选择",
				ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						fromLocal();
					}
				});
		photoDialog.show();
	}

	private void takeCapture() {
		// The returned path is kept so the camera branch of onActivityResult can check and add it.
		filePath = ImageUtil.getPicture(this);

	}

	private void fromLocal() {
		ImageUtil.fromLocal(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, so paths is left unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 98: // picked from the gallery
				String uriOrPath = data.getDataString();
				if (uriOrPath.contains("file://")) {
					// plain file URI
					uriOrPath = uriOrPath.replace("file://", "");
					paths.add(uriOrPath);
					refreshPic();
				} else {
					// content URI, look up the file path
					Uri uri = data.getData();
					if (uri != null) {
						Log.i("uri", uri.toString());
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor c = getContentResolver().query(uri,
								filePathColumns, null, null, null);
						if (c != null) {
							// If the cursor has no row or no DATA column, picturePath stays null
							// and no picture is added.
							boolean hasRow = c.moveToFirst();
							int columnIndex = c
									.getColumnIndex(filePathColumns[0]);
							String picturePath = hasRow && columnIndex >= 0 ? c.getString(columnIndex) : null;
							c.close();
							if (!TextUtils.isEmpty(picturePath)) {
								paths.add(picturePath);
								refreshPic();
							}
						}
					}
				}
				break;

			case 99: // taken with the camera
				// Only an existing file is used; its orientation is reset in place before it joins
				// paths. The converted path from bitmapToath is only logged.
				if (FileUtil.isExist(filePath)) {
					ImageUtil.resetImageOrientation(filePath);
					paths.add(filePath);
					refreshPic();
					String path = ImageUtil.bitmapToath(filePath);
					Log.e("XM", path + ";mmmmmm");
				}
				break;

			default:
				break;
			}
		}
	}

	private void refreshPic() {
		layout_img1.setVisibility(View.INVISIBLE);
		layout_img2.setVisibility(View.INVISIBLE);
		layout_img3.setVisibility(View.INVISIBLE);

		if (paths.size() >= 1) {
			String path = paths.get(0);
			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			layout_img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img1,
					ImageLoaderUtil.getOption(R.drawable.img_header));
		}

		if (paths.size() >= 2) {
			String path = paths.get(1);
			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			layout_img2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img2,
					ImageLoaderUtil.getOption(R.drawable.img_header));
		}

		if (paths.size() >= 3) {
			String path = paths.get(2);
			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			layout_img3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img3,
					ImageLoaderUtil.getOption(R.drawable.img_header));
		}

	}

}
