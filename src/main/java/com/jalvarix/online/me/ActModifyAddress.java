/*
 * Edits a delivery address and sends it to the save-address service, starting from an Address
 * passed in the "address" intent extra when there is one. Region data comes from SystemEnv's cache
 * when it is non-empty; otherwise getCity fetches it and fills the cache. Only after the provinces
 * are loaded does initPickerView build the bottom dialog with three cascading wheels. A finished
 * scroll on the province wheel rebuilds the city and district wheels, and a finished scroll on the
 * city wheel rebuilds the district wheel. The picker's OK button copies the selected tags into
 * provinceId, cityId and areaId, and a successful save returns RESULT_OK and closes the screen.
 */
package com.jalvarix.online.me;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.entity.Address;
import com.jalvarix.entity.City;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.TextUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.FloatingDialog;
import com.jalvarix.widget.wheel.OnWheelChangedListener;
import com.jalvarix.widget.wheel.OnWheelScrollListener;
import com.jalvarix.widget.wheel.WheelView;
import com.jalvarix.widget.wheel.adapter.MyCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改地址
 */
public class ActModifyAddress extends ActBase implements View.OnClickListener,
		OnWheelChangedListener, OnWheelScrollListener {
	LinearLayout layoutDistrict;// 所在地区
	private Button btnSave;

	private EditText etxtUserName, etxtMobile, etxtTelPhone, etxtCode,
			etxtAddress;
	private TextView txtDistrict;// 所在地区
	/**
	 * Keeps "-1" when no Address arrived in the intent, and that value is what submitAddress then
	 * sends as the address id.
	 */
	private String addressId = "-1";// 收货地址id
	private Address address;
	private FloatingDialog cityDialog;
	private WheelView provinceWheel, cityWheel, districtWheel;
	/**
	 * provinces is the root list; citys and districts always hold the children of the currently
	 * selected province and city, replaced whenever a parent wheel changes.
	 */
	private List<City> provinces, citys, districts;
	/**
	 * These are the values submitted. They are set from the incoming Address and later overwritten
	 * only by the picker's OK button, never while the wheels scroll.
	 */
	private String provinceId, cityId, areaId;// 省、市、区的id

	/**
	 * 省份适配器
	 */
	private MyCityAdapter provinceAdapter = null;
	/**
	 * 城市适配器
	 */
	private MyCityAdapter cityAdapter = null;
	/**
	 * 区域适配器
	 */
	private MyCityAdapter districtAdapter = null;

	/**
	 * Set by onChanged while a wheel moves and read by onScrollingFinished, so child lists are
	 * rebuilt only once scrolling stops.
	 */
	private int cityIndex = 0, provinceIndex = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.modify_address;
	}

	@Override
	protected boolean isShouldHideInput() {
		return false;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Null when the screen is opened without an existing address; the form then stays empty.
		address = (Address) getIntent().getSerializableExtra("address");
		txtDistrict = (TextView) findViewById(R.id.txt_district);
		layoutDistrict = (LinearLayout) findViewById(R.id.layout_district);
		layoutDistrict.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		etxtUserName = (EditText) findViewById(R.id.etxt_username);
		etxtMobile = (EditText) findViewById(R.id.etxt_mobile);
		etxtTelPhone = (EditText) findViewById(R.id.etxt_tel);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		etxtAddress = (EditText) findViewById(R.id.etxt_address);
		// With a cached list the picker is built at once; otherwise it is built asynchronously in
		// getCity's success callback.
		if (SystemEnv.getAddress() != null && SystemEnv.getAddress().size() > 0) {
			provinces = SystemEnv.getAddress();
			initPickerView();
		} else {
			getCity();
		}
		if (null != address) {
			addressId = address.getAddressId();
			provinceId = address.getProvinceId();
			cityId = address.getCityId();
			areaId = address.getAreaId();
			// The district text is restored from the saved area string, while the wheels still
			// start at index 0 whatever the stored IDs are.
			txtDistrict.setText(getUnNullString(address.getAreaInfo(), ""));
			etxtAddress.setText(getUnNullString(address.getAddress(), ""));
			// Each setSelection after setText puts the cursor at the end of the restored text.
			etxtAddress.setSelection(etxtAddress.getText().length());
			etxtMobile.setText(getUnNullString(address.getMobPhone(), ""));
			etxtMobile.setSelection(etxtMobile.getText().length());
			etxtTelPhone.setText(getUnNullString(address.getTelPhone(), ""));
			etxtTelPhone.setSelection(etxtTelPhone.getText().length());
			etxtCode.setText(getUnNullString(address.getZipCode(), ""));
			etxtCode.setSelection(etxtCode.getText().length());
			etxtUserName.setText(getUnNullString(address.getTrueName(), ""));
			etxtUserName.setSelection(etxtUserName.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_district:
			// cityDialog stays null until region data has loaded, so a tap on the row before that
			// does nothing.
			if (null != cityDialog) {
				cityDialog.show();
			}
			break;
		case R.id.btn_save:
			if (checkIsRight()) {
				submitAddress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证是否合法
	 */
	private boolean checkIsRight() {
		// Checks run in order and stop at the first failure, which shows its own toast; the method
		// returns true only if every check passes.
		boolean isRight = false;
		if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
			doToast("收货人姓名不能为空");
		} else if (!TextUtil.isMobileNumber(getStringByUI(etxtMobile))) {
			doToast("手机号不合法");
		} else {
			if (TextUtils.isEmpty(getStringByUI(etxtCode))) {
				doToast("邮编不能为为空");
			} else {
				// The postcode must be exactly six characters, so "10001" (five) is rejected.
				if (getStringByUI(etxtCode).length() != 6) {
					doToast("邮编不合法");
				} else {
					// Only province and city are required; an empty areaId still passes.
					if (TextUtils.isEmpty(provinceId)
							|| TextUtils.isEmpty(cityId)) {
						doToast("所在地区不能为空");
					} else if (TextUtils.isEmpty(getStringByUI(etxtAddress))) {
						doToast("地址不能为空");
					} else {
						isRight = true;
					}
				}
			}
		}
		return isRight;
	}

	/**
	 * 初始化城市选择器
	 */
	private void initPickerView() {
		// The dialog is reused if it already exists, but its listeners, wheels and adapters are
		// set up again on every call.
		if (null == cityDialog) {
			cityDialog = new FloatingDialog(this, R.style.dialogAnim_Wheel,
					Gravity.BOTTOM);
			cityDialog.setContentView(R.layout.comm_city_picker);
		}
		Button btnCancel = (Button) cityDialog
				.findViewById(R.id.btn_picker_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
			}
		});
		Button btnOK = (Button) cityDialog.findViewById(R.id.btn_picker_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityDialog.dismiss();

				// Each ID is the tag of the item at the wheel's current position, read from the
				// adapter currently attached to that wheel.
				provinceId = (String) provinceAdapter.getItemTag(provinceWheel
						.getCurrentItem());
				cityId = (String) cityAdapter.getItemTag(cityWheel
						.getCurrentItem());
				areaId = (String) districtAdapter.getItemTag(districtWheel
						.getCurrentItem());

				// 设置地区
				txtDistrict.setText(getWheelText(11) + ","
						+ getWheelText(12) + "," + getWheelText(13));
			}
		});
		provinceWheel = (WheelView) cityDialog.findViewById(R.id.picker_province);
		cityWheel = (WheelView) cityDialog.findViewById(R.id.picker_city);
		districtWheel = (WheelView) cityDialog.findViewById(R.id.picker_district);
		// Only the province and city wheels get listeners, because no wheel depends on the
		// district wheel.
		provinceWheel.addChangingListener(this);
		provinceWheel.addScrollingListener(this);
		cityWheel.addChangingListener(this);
		cityWheel.addScrollingListener(this);
		provinceAdapter = new MyCityAdapter(this, provinces);
		cityAdapter = new MyCityAdapter(this, citys);
		districtAdapter = new MyCityAdapter(this, districts);
		provinceWheel.setViewAdapter(provinceAdapter);
		cityWheel.setViewAdapter(cityAdapter);
		districtWheel.setViewAdapter(districtAdapter);
		// Starts with the cities of province 0; updateCityPicker in turn loads the districts of
		// that province's first city.
		updateCityPicker(cityWheel, 0);
		updateDistrictPicker(districtWheel, 0);
	}

	/**
	 * 省份改变 更新城市选择器
	 * 
	 * @param wheel
	 *            城市wheel
	 * @param newProvinceIndex
	 *            新provinceindex
	 */
	private void updateCityPicker(WheelView wheel, int newProvinceIndex) {
		// newProvinceIndex must be a valid index into provinces; if the list is empty, the city
		// list becomes empty.
		if (provinces != null && provinces.size() > 0) {
			City city = provinces.get(newProvinceIndex);
			citys = city.getChildern();
		} else {
			citys = new ArrayList<City>();
		}
		cityAdapter = new MyCityAdapter(ActModifyAddress.this, citys);
		cityWheel.setViewAdapter(cityAdapter);
		// Resetting the city wheel to 0 and then rebuilding districts from city 0 keeps all three
		// wheels consistent with each other.
		cityWheel.setCurrentItem(0);
		updateDistrictPicker(districtWheel, 0);
	}

	/**
	 * 城市改变 更新区域选择器
	 * 
	 * @param wheel
	 * @param newCityIndex
	 */
	private void updateDistrictPicker(WheelView wheel, int newCityIndex) {
		// If there are no cities, the district list is empty; otherwise newCityIndex must be a
		// valid index into citys.
		if (citys != null && citys.size() > 0) {
			City town = citys.get(newCityIndex);
			districts = town.getChildern();
		} else {
			districts = new ArrayList<City>();
		}
		districtAdapter = new MyCityAdapter(ActModifyAddress.this, districts);
		districtWheel.setViewAdapter(districtAdapter);
		districtWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only records the index; the matching rebuild is left to onScrollingFinished.
		switch (wheel.getId()) {
		case R.id.picker_province:
			provinceIndex = newValue;
			break;
		case R.id.picker_city:
			cityIndex = newValue;
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Uses the index stored by the last onChanged for that wheel to refresh the wheel below
		// it.
		switch (wheel.getId()) {
		case R.id.picker_province:
			updateCityPicker(cityWheel, provinceIndex);
			break;
		case R.id.picker_city:
			updateDistrictPicker(districtWheel, cityIndex);
			break;
		}
	}

	/**
	 * 通过滚轮类型获取滚轮值
	 * 
	 * @param ID
	 * @return
	 */
	private String getWheelText(int ID) {
		// The code 11 reads the province wheel, 12 the city wheel and 13 the district wheel; any
		// other code returns "".
		String text = "";
		switch (ID) {
		case 11:
			text = provinceAdapter.getItemText(provinceWheel.getCurrentItem())
					.toString();
			break;
		case 12:
			text = cityAdapter.getItemText(cityWheel.getCurrentItem())
					.toString();
			break;
		case 13:
			text = districtAdapter.getItemText(districtWheel.getCurrentItem())
					.toString();
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * 获取城市
	 */
	private void getCity() {
		// Called with no parameters; the listener shows a loading dialog while the request runs.
		VolleyUtils.requestService(SystemConst.GET_CITY_URL, null,
				new LoadingDialogResultListenerImpl(this, "正在加载数据") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CityVO vo = GsonUtil.deser(response, CityVO.class);
						// A null parse result is ignored. A result other than 1 toasts the server
						// message, and an empty list leaves the picker unbuilt.
						if (null != vo) {
							if (vo.getResult() == 1) {
								if (null != vo.getList()
										&& vo.getList().size() > 0) {
									provinces = vo.getList();
									initPickerView();
									// Caching the list lets later openings take the synchronous
									// path in initUI.
									SystemEnv.saveAddress(provinces);
								}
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

	/**
	 * 保存地址
	 */
	private void submitAddress() {

		// Sends the field texts, the district text, the three region IDs and the logged-in user's
		// id.
		VolleyUtils.requestService(
				SystemConst.SAVE_ADDRESS_URL,
				URL.saveAddress(addressId, getStringByUI(etxtMobile),
						getStringByUI(etxtTelPhone), getStringByUI(etxtAddress),
						getStringByUI(txtDistrict), cityId, areaId,
						getStringByUI(etxtUserName), getLoginUserId(),
						getStringByUI(etxtCode), provinceId),
				new LoadingDialogResultListenerImpl(this, "正在提交数据") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ResultVo<?> vo = GsonUtil
								.deser(response, ResultVo.class);
						if (null != vo) {
							// A result of 1 toasts the server message, returns RESULT_OK and
							// closes the screen; any other result only toasts the message.
							if (vo.getResult() == 1) {
								doToast(vo.getMsg());
								setResult(RESULT_OK);
								finish();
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

	/**
	 * Gives ResultVo a concrete City type so that the response can be parsed by passing a plain
	 * class.
	 */
	class CityVO extends ResultVo<City> {
	}
}
