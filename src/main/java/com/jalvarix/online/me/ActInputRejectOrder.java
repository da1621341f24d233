/*
 * Shows the goods of an order passed in through the intent, displays a refund total, and lets the
 * user attach up to three photos from the camera or gallery before sending a refund request with
 * them as an upload. The add button opens an action sheet, which leads through takeCapture or
 * fromLocal to onActivityResult; that method appends a path to the shared paths list and calls
 * refreshPic to redraw the three picture slots. On submit, each stored path is turned into a File
 * and sent through submitData. A server result of 1 closes the screen with RESULT_OK.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Order;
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
import com.jalvarix.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActInputRejectOrder extends ActBase implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ImageView img_add;
	private ImageView img1, img2, img3, img_del1, img_del2, img_del3;
	private FrameLayout layout_img1, layout_img2, layout_img3;
	private Button btnSubmit;
	/**
	 * Set by takeCapture and read back in onActivityResult under request 99, so the camera path
	 * has to survive between those two calls.
	 */
	private String filePath;
	private EditText etxtContent;
	private ListViewInScrollView listView;
	private List<OrderGoods> goodsList;
	private Order order;
	private GoodsListAdapter adapter;
	private RadioGroup radiogroup;
	private RadioButton rbtn1, rbtn2, rbtn3;
	private LinearLayout refund_layout, rejected_layout;
	private TextView refund;
	/**
	 * Ordered list of attached picture paths: index 0, 1 and 2 feed slots 1, 2 and 3 in refreshPic
	 * and are removed by img_del1, img_del2 and img_del3.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Set to 0, 1 or 2 by onCheckedChanged, according to which radio option was checked.
	 */
	private int rBtnIndex = 0;
	private ImageView iv_add;
	private ImageView iv_sub;
	private String url;
	private Map<String, String> params = null;

	protected int getLayoutId() {
		return R.layout.input_reject_order;
	};

	protected void initUI() {
		super.initUI();
		listView = (ListViewInScrollView) findViewById(R.id.listview);
		listView.setVisibility(View.VISIBLE);
		// getOrderGoodsList and the amount getters are called on this object directly, so the
		// screen needs an Order under the "order" extra.
		order = (Order) getIntent().getSerializableExtra("order");
		goodsList = order.getOrderGoodsList();
		adapter = new GoodsListAdapter(this);
		adapter.addListData(goodsList);
		listView.setAdapter(adapter);
		etxtContent = (EditText) findViewById(R.id.etxt_content);
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img_del1 = (ImageView) findViewById(R.id.img_del1);
		img_del2 = (ImageView) findViewById(R.id.img_del2);
		img_del3 = (ImageView) findViewById(R.id.img_del3);
		img_del1.setOnClickListener(this);
		img_del2.setOnClickListener(this);
		img_del3.setOnClickListener(this);

		layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
		layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
		layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rbtn1 = (RadioButton) findViewById(R.id.radiobutton1);
		rbtn2 = (RadioButton) findViewById(R.id.radiobutton2);
		rbtn3 = (RadioButton) findViewById(R.id.radiobutton3);
		// With these two hidden, only the first option can be chosen by the user.
		rbtn2.setVisibility(View.INVISIBLE);
		rbtn3.setVisibility(View.INVISIBLE);
		refund_layout = (LinearLayout) findViewById(R.id.refund_layout);
		rejected_layout = (LinearLayout) findViewById(R.id.rejected_layout);
		refund = (TextView) findViewById(R.id.refund);
		// Both amounts are parsed as doubles and summed, so "30.5" and "10" show as "40.50". A
		// value that does not parse throws here, before the screen is usable.
		refund.setText(String.format("%.2f", Double.valueOf(order.getOrderAmount())
				+ Double.valueOf(order.getPredepositAmount())));
		radiogroup.setOnCheckedChangeListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add:
			// The add button is the only place the three-picture limit is checked;
			// onActivityResult appends without counting.
			if (paths.size() >= 3) {
				doToast("最多上传三张图片~");
			} else {
				selectHeadImg();
			}
			break;
		case R.id.btn_submit:
			// When nothing is attached, the list stays empty and the request is still sent. Each
			// path goes through ImageUtil.bitmapToath, and the path that returns becomes the File.
			List<File> files = new ArrayList<File>();
			if (paths != null && paths.size() > 0) {
				for (String path : paths) {
					files.add(new File(ImageUtil.bitmapToath(path)));
				}
			}
			url = SystemConst.REFUND_ORDER_SUBMIT;
			// The arguments are the refund amount as shown on screen, the typed text, an empty
			// third value and the order id converted to text.
			params = URL.getSubmitRefund(getStringByUI(refund),
					getStringByUI(etxtContent), "", order.getOrderId() + "");
			submitData(url, params, files);
			break;
		case R.id.img_del1:
			// Removing an index shifts later entries down, and refreshPic redraws from the list.
			// After deleting the first of three pictures, the former second picture shows in slot
			// 1 and slot 3 is hidden.
			paths.remove(0);
			refreshPic();
			break;
		case R.id.img_del2:
			paths.remove(1);
			refreshPic();
			break;
		case R.id.img_del3:
			paths.remove(2);
			refreshPic();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the first two buttons falls into the last branch, including -1, which
		// RadioGroup reports when the check is cleared.
		if (rbtn1.getId() == checkedId) {
			refund_layout.setVisibility(View.VISIBLE);
			rejected_layout.setVisibility(View.GONE);
			rBtnIndex = 0;
		} else if (rbtn2.getId() == checkedId) {
			refund_layout.setVisibility(View.GONE);
			rejected_layout.setVisibility(View.VISIBLE);
			rBtnIndex = 1;
		} else {
			refund_layout.setVisibility(View.GONE);
			rejected_layout.setVisibility(View.VISIBLE);
			rBtnIndex = 2;
		}
	}

	private void submitData(String url, Map<String, String> params,
			List<File> files) {
		// All attached files go under the single form field "images".
		VolleyUtils.requestServiceWithFile(url, params, "images", files,
				new LoadingDialogResultListenerImpl(this, "正在提交...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ResultVo<?> result = GsonUtil.deser(response,
								ResultVo.class);
						// A null result is reported as a failed submit. Otherwise any non-empty
						// server message is toasted, and only a result of 1 sets RESULT_OK and
						// finishes.
						if (result == null) {
							doToast("提交失败");
						} else {
							if (!TextUtils.isEmpty(result.getMsg()))
								doToast(result.getMsg());
							if (result.getResult() == 1) {
								setResult(RESULT_OK);
								finish();
							}
						}
					}
				});
	}

	private void selectHeadImg() {
		ActionSheetDialog photoDialog = new ActionSheetDialog(this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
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
		// The returned path is where the capture is expected to land, and case 99 of
		// onActivityResult checks that it exists.
		filePath = ImageUtil.getPicture(this);
	}

	private void fromLocal() {
		ImageUtil.fromLocal(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 99: // 拍照
				// If the camera wrote no file, for example because it was cancelled after the path
				// was chosen, nothing is added. Orientation is corrected before the path is
				// stored.
				if (FileUtil.isExist(filePath)) {
					ImageUtil.resetImageOrientation(filePath);
					paths.add(filePath);
					refreshPic();
				}
				break;
			case 98: // 本地文件
				String path = data.getDataString();
				if (path.contains("file://")) {
					path = path.replace("file://", "");
					paths.add(path);
					refreshPic();
					break;
				}
				Uri originalUri = data.getData();
				if (originalUri != null) {
					Log.i("uri", originalUri.toString());
					// For content URIs, the media "_data" column of the first row gives the file
					// path. If there is no row, no such column or an empty value, nothing is
					// added. The cursor is closed before the list changes.
					String[] filePathColumn = { "_data" };
					Cursor cursor = getContentResolver().query(originalUri,
							filePathColumn, null, null, null);
					if (cursor != null) {
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (!TextUtils.isEmpty(picturePath)) {
							paths.add(picturePath);
							refreshPic();
						}
					}

				}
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

	/**
	 * Holds one goods row's image and text views, so findView looks them up once per inflated row.
	 */
	class GoodsListViewholder {
		public ImageView img;
		public TextView txt_name;
		public TextView txt_price;
	}

	class GoodsListAdapter extends
			ViewHolderListAdapter<OrderGoods, GoodsListViewholder> {
		/**
		 * Display options built once per adapter, using img_default as the placeholder for goods
		 * images.
		 */
		private DisplayImageOptions options = ImageLoaderUtil
				.getOptionCustom(R.drawable.img_default);

		public GoodsListAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, GoodsListViewholder holder,
				OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
		}

		@Override
		protected View getConvertView(OrderGoods item,
				LayoutInflater mInflater, int position) {
			// Each row is inflated from change_goods_info_item with no parent.
			return mInflater.inflate(R.layout.change_goods_info_item, null);
		}

		@Override
		protected GoodsListViewholder getHolder() {
			return new GoodsListViewholder();
		}

		@Override
		protected void refreshView(int position, OrderGoods item,
				View convertView, GoodsListViewholder holder) {
			// The goods image value is appended to SystemConst.DEFAULT_IMAGE_URL to form the full
			// image address. Name and price go through getUnNullString with "" as the second
			// argument.
			ImageLoader.getInstance().displayImage(
					SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);

			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.txt_price
					.setText(getUnNullString(item.getGoodsPrice(), ""));
		}
	}
}
