/*
 * Runs the order-confirmation screen, from the chosen cart items to a submitted order. iniData
 * fetches the order draft for the "cartId" extra, then showView fills the shop list and applies
 * the first address; setAddress calls setShipping, which fetches per-shop shipping fees and then
 * calls requestTotalPrice for the server-computed totals. requestTotalPrice rebuilds the shared
 * fields freight, couponId, cartIds and storeIds, and the submit listener sends those same fields,
 * so a price request must have run before an order can be placed. Coupon, invoice and address
 * choices come back through onActivityResult and trigger the matching refresh.
 */
package com.jalvarix.online.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.AddShippingType;
import com.jalvarix.entity.Address;
import com.jalvarix.entity.Coupon;
import com.jalvarix.entity.Inv;
import com.jalvarix.entity.OrderSubTo;
import com.jalvarix.entity.Order_Save;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.SC_Goods;
import com.jalvarix.entity.SC_Shop;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.online.goods.ActStoreDetails;
import com.jalvarix.online.me.ActManagerAddress;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.UIUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class ActConfirmOrder extends ActBase
{
    /**
     * Request code for the address picker; startActivityForResult uses it, and onActivityResult
     * matches it.
     */
    public static final int ADDRESS = 99;

    /**
     * One row per shop; its list data is the shared store that setShipping, requestTotalPrice and
     * showPopWindow all read and change.
     */
    private GroupAdapter groupAdapter;
    private ListViewInScrollView list_goods;

    private TextView txt_price_total, txt_price_shipping, txt_price_couponmember, txt_price_total_payfor, txt_price_ye, txt_price_discount;
    private TextView txt_pd, txt_inv;

    private CheckBox cb_isPd;

    private Button btn_ok;

    private Address address;
    private Coupon coupon;
    private Inv inv;

    /**
     * Index of the shop whose shipping label was last tapped; showPopWindow and its option
     * listeners read it to know which shop's shipping type to change.
     */
    private int click_position;

    private TextView txt_name_and_tel, txt_address, txt_zipcode;
    private TextView txt_coupon, txt_paytype;

    /**
     * Holds the shipping-option popup so its option listeners can dismiss it; the pay-type popup
     * uses its own local variable instead.
     */
    private PopupWindow popupWindow;
    /**
     * Raw "cartId" extra, used only for the initial draft request; setShipping builds its own
     * local id string.
     */
    private String cartId;

    /**
     * Sent unchanged in the save request; "2" also makes the save success path close the screen
     * instead of opening a payment screen.
     */
    private String payType = "1"; // 1在线支付，2货到付款
    /**
     * Comma-separated "code|storeId" pairs rebuilt by requestTotalPrice, e.g. "kd|5,py|9".
     */
    private String freight = "";
    /**
     * Empty when no coupon is chosen; otherwise the chosen coupon's id as text.
     */
    private String couponId = "";
    /**
     * The submit listener refuses to save while this is empty, so it stays "no goods" until
     * requestTotalPrice has run at least once.
     */
    private String cartIds = ""; // 购物车id拼接
    /**
     * One store id per goods line, each followed by a comma: two goods from store 7 and one from
     * store 9 give "7,7,9,".
     */
    private String storeIds = ""; // 店铺id拼接
    /**
     * Stays 0 until a price response arrives; after a save, a value above 0 leads to the payment
     * screen, otherwise straight to the success screen.
     */
    public double totalPrice = 0;// 订单总价
    /**
     * First element of the draft response; showView reads the pre-deposit balance, cart list,
     * addresses and coupon count from it.
     */
    private OrderSubTo orderSubTo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.order_confirm;
    }

    @Override
    protected boolean isNeedLogin()
    {
        return true;
    }

    @Override
    protected void initUI()
    {
        super.initUI();
        list_goods = (ListViewInScrollView) findViewById(R.id.list_goods);

        groupAdapter = new GroupAdapter(this);
        list_goods.setAdapter(groupAdapter);

        txt_price_total = (TextView) findViewById(R.id.txt_price_total); // 商品总金额
        txt_price_shipping = (TextView) findViewById(R.id.txt_price_shipping); // 运费
        txt_price_couponmember = (TextView) findViewById(R.id.txt_price_couponmember); // 优惠金额
        txt_price_total_payfor = (TextView) findViewById(R.id.txt_price_total_payfor); // 需支付
        txt_price_ye = (TextView) findViewById(R.id.txt_price_ye); // 减去预存款
        txt_price_discount = (TextView) findViewById(R.id.txt_price_discount); // 满优惠金额
        txt_pd = (TextView) findViewById(R.id.txt_pd);
        txt_inv = (TextView) findViewById(R.id.txt_inv);
        cb_isPd = (CheckBox) findViewById(R.id.cb_isPd);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        // iniData reads this value, so the extra has to be stored before initData runs.
        cartId = getIntent().getStringExtra("cartId");

    }

    @Override
    public void initData()
    {
        super.initData();
        iniData();
    }

    /**
     * Fixes the generic parameter in a concrete class so deserialization sees OrderSubTo as the
     * list element type.
     */
    class OrderSubToResult extends ResultVo<OrderSubTo>
    {
    }

    /**
     * With an empty cartId, only a toast is shown and no request is made. Otherwise the response
     * must carry a non-empty list whose first draft has a non-empty cart list before showView
     * runs; any other shape shows "服务错误".
     */
    private void iniData()
    {
        if (TextUtils.isEmpty(cartId))
        {
            doToast("您没有选择商品！");
        }
        else
        {
            VolleyUtils.requestService(SystemConst.SUB_TO_ORDER, URL.getSubToOrder(cartId), new LoadingDialogResultListenerImpl(this, "请稍后")
            {
                @Override
                public void onSuccess(String response)
                {
                    super.onSuccess(response);
                    OrderSubToResult vo = GsonUtil.deser(response, OrderSubToResult.class);
                    if (vo != null && vo.getList() != null && vo.getList().size() > 0)
                    {
                        orderSubTo = vo.getList().get(0);
                        if (orderSubTo != null && orderSubTo.getCartVoList() != null && orderSubTo.getCartVoList().size() > 0)
                        {
                            showView();
                        }
                        else
                        {
                            doToast("服务错误");
                        }

                    }
                    else
                    {
                        doToast("服务错误");
                    }
                }
            });
        }
    }

    /**
     * Fills the screen from orderSubTo and wires the address, coupon and pay-type controls. It
     * ends by starting the shipping request chain, either through setAddress or directly with a
     * null address.
     */
    private void showView()
    {
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.setVisibility(View.VISIBLE);

        // 预存款
        String memberAvailable = orderSubTo.getMemberAvailable();
        txt_pd.setText(memberAvailable);
        // Only the exact text "0.00" disables pre-deposit use; a balance written another way, such
        // as "0", leaves the checkbox enabled.
        if ("0.00".equals(memberAvailable))
        {
            cb_isPd.setEnabled(false);
        }

        // 购物车列表
        groupAdapter.clearListData();
        groupAdapter.addListData(orderSubTo.getCartVoList());
        groupAdapter.notifyDataSetChanged();

        // 收货地址
        txt_name_and_tel = (TextView) findViewById(R.id.txt_name_and_tel);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_zipcode = (TextView) findViewById(R.id.txt_zipcode);
        TextView txt_change_zipcode = (TextView) findViewById(R.id.txt_change_zipcode);
        txt_change_zipcode.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActConfirmOrder.this, ActManagerAddress.class);
                // The address manager is opened with type 1, and its choice comes back under the
                // ADDRESS request code.
                intent.putExtra("type", 1);
                startActivityForResult(intent, ADDRESS);
            }
        });

        // The first returned address becomes the default. With no addresses, shipping is still
        // requested with a null address, so the shop rows and prices can fill in before an address
        // exists.
        if (orderSubTo.getAddressList() != null && orderSubTo.getAddressList().size() > 0)
        {
            address = orderSubTo.getAddressList().get(0);
            setAddress(address);
        }
        else
        {
            setShipping(null);
        }

        // 优惠券
        txt_coupon = (TextView) findViewById(R.id.txt_coupon);
        txt_coupon.setText(orderSubTo.getCouponCount() + "张优惠劵");
        txt_coupon.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Passes cartIds as it stands at click time, which is empty until
                // requestTotalPrice has run. The coupon result is handled by case 1 in
                // onActivityResult.
                transfer(ActGoodsCoupon.class, cartIds, "cartIds", 1);
            }
        });

        // 支付方式
        txt_paytype = (TextView) findViewById(R.id.txt_paytype);
        txt_paytype.setText("在线支付");
        txt_paytype.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                View popupWindow_view = getLayoutInflater().inflate(R.layout.confirm_order_paytype_pop, null, false);
                // The popup is 130 dp wide and focusable; it drops down under the pay-type label.
                final PopupWindow popupWindow = new PopupWindow(popupWindow_view, UIUtil.dip2px(ActConfirmOrder.this, 130), LayoutParams.WRAP_CONTENT, true);
                // Any touch that reaches the popup's root view dismisses it; returning false
                // leaves the event unconsumed.
                popupWindow_view.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        popupWindow.dismiss();
                        return false;
                    }
                });
                TextView txt_1 = (TextView) popupWindow_view.findViewById(R.id.txt_1);
                TextView txt_2 = (TextView) popupWindow_view.findViewById(R.id.txt_2);

                txt_1.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Choosing online payment changes only the label and payType; no new price
                        // is requested.
                        payType = "1";
                        txt_paytype.setText("在线支付");
                        popupWindow.dismiss();
                    }
                });
                txt_2.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        payType = "2";
                        txt_paytype.setText("货到付款");
                        // Cash on delivery clears pre-deposit use. If the box was checked, the
                        // checkbox's change listener calls requestTotalPrice, so the totals are
                        // recomputed without pre-deposit.
                        cb_isPd.setChecked(false);
                        popupWindow.dismiss();
                    }
                });

                popupWindow.showAsDropDown(txt_paytype);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the previous
        // coupon, invoice or address.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 1: // 优惠券
                // The coupon is kept in the field because requestTotalPrice rebuilds couponId from
                // it; that is why a new price is requested right after.
                coupon = (Coupon) data.getSerializableExtra("coupon");
                txt_coupon.setText("￥" + coupon.getCouponPrice());
                requestTotalPrice();
                break;
            case 2: // 发票
                // The invoice is not part of the price request; only the submit listener reads its
                // id.
                inv = (Inv) data.getSerializableExtra("item");
                if (inv != null)
                {
                    txt_inv.setText(inv.getInvTitle());
                }
                break;
            case ADDRESS: // 地址
                // A new address is applied through setAddress, which requests shipping fees again
                // and then the total price.
                address = (Address) data.getSerializableExtra("address");
                if (address != null)
                {
                    setAddress(address);
                }
                else
                {
                    doToast("地址选择出错了");
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * A null name, phone or street shows as an empty string. The zip code is passed to
     * String.format unchecked, so a null zip prints as "null".
     */
    private void setAddress(Address address)
    {
        txt_name_and_tel.setText(String.format("%s  %s", getUnNullString(address.getTrueName(), ""), getUnNullString(address.getMobPhone(), "")));
        txt_address.setText(getUnNullString(address.getAddress(), ""));
        txt_zipcode.setText(String.format("邮政编码：%s", address.getZipCode()));
        // Shipping fees depend on the address, so every address change goes through the shipping
        // request and the price request again.
        setShipping(address);
    }

    /**
     * The first list element maps each storeId to that store's shipping fees.
     */
    class AddShippingResult extends ResultVo<HashMap<String, AddShippingType>>
    {
    }

    /**
     * 设置运费
     * 
     * @param address
     */
    private void setShipping(Address address)
    {
        final List<SC_Shop> scShops = groupAdapter.getListData();

        // Local string, separate from the cartId field.
        String cartId = "";
        if (scShops != null && scShops.size() > 0)
        {
            for (SC_Shop sc_shop : scShops)
            {
                List<SC_Goods> scGoodses = sc_shop.getList();
                if (scGoodses != null && scGoodses.size() > 0)
                {
                    for (SC_Goods sc_goods : scGoodses)
                    {
                        if (TextUtils.isEmpty(cartId))
                        {
                            cartId = sc_goods.getCartId();
                        }
                        else
                        {
                            cartId = cartId + "," + sc_goods.getCartId();
                        }
                    }
                }
            }

            VolleyUtils.requestService(SystemConst.ADDSHIPPING, URL.getAddShipping(cartId, address), new ResultListenerImpl(this)
            {
                @Override
                public void onSuccess(String response)
                {
                    super.onSuccess(response);
                    AddShippingResult vo = GsonUtil.deser(response, AddShippingResult.class);
                    if (vo != null && vo.getList() != null && vo.getList().size() > 0)
                    {
                        HashMap<String, AddShippingType> map = vo.getList().get(0);
                        // 遍历map中的键
                        for (Iterator<Map.Entry<String, AddShippingType>> it = map.entrySet().iterator(); it.hasNext();)
                        {
                            Map.Entry<String, AddShippingType> entry = it.next();
                            String storeId = entry.getKey();
                            // Only shops whose storeId appears as a key are marked as having
                            // shipping; any other shop keeps "运费未知" and adds no freight entry.
                            for (int i = 0; i < scShops.size(); i++)
                            {
                                if (storeId.equals(scShops.get(i).getStoreId()))
                                {
                                    AddShippingType addShippingType = entry.getValue();
                                    if (addShippingType != null)
                                    {
                                        // A default type is picked by the first non-zero fee in
                                        // the order py, kd, es: py=0, kd=10, es=20 gives type 2.
                                        // If all three are 0, the type is left as it was, and a
                                        // type of 0 shows free shipping and blocks the option
                                        // popup.
                                        if (addShippingType.getPy() != 0)
                                        {
                                            addShippingType.setType(1);
                                        }
                                        else if (addShippingType.getKd() != 0)
                                        {
                                            addShippingType.setType(2);
                                        }
                                        else if (addShippingType.getEs() != 0)
                                        {
                                            addShippingType.setType(3);
                                        }

                                    }

                                    // The shop is flagged even when its value is null; the row
                                    // then shows free shipping and requestTotalPrice adds no
                                    // freight entry for it.
                                    scShops.get(i).setIsAddShipping(true);
                                    scShops.get(i).setAddShipping(addShippingType);
                                }
                            }

                        }

                        groupAdapter.clearListData();
                        groupAdapter.addListData(scShops);
                        groupAdapter.notifyDataSetChanged();

                        // The freight string depends on the shipping types just set, so the total
                        // is recomputed only after they are in place.
                        requestTotalPrice();
                    }
                    else
                    {
                        // On a failed or empty response the shops keep their previous shipping
                        // state and no price request is sent.
                        doToast("获取运费失败");
                    }
                }
            });
        }

    }

    class PriceResult extends ResultVo<PriceVO>
    {
    }

    /**
     * Every amount comes from the server; the client never adds these values up itself.
     */
    class PriceVO
    {
        public double totalGoodsPrice;// 商品总价格
        public double totalFreight;// 运费总价格
        public double couponPrice;// 优惠券价格
        public double predepositAmount;// 预存可抵扣金额
        public double totalPrice;// 订单总价格
        public double conditionPrice;// 满优惠价格
    }

    /**
     * 结算总价
     */
    private void requestTotalPrice()
    {
        String cityId = "";
        if (address != null && address.getCityId() != null)
        {
            cityId = address.getCityId();
        }

        this.freight = "";
        this.couponId = "";
        if (coupon != null)
        {
            this.couponId = "" + coupon.getCouponId();
        }
        this.cartIds = "";
        this.storeIds = "";
        List<SC_Shop> scShops = groupAdapter.getListData();
        if (scShops != null && scShops.size() > 0)
        {
            for (SC_Shop sc_shop : scShops)
            {
                // A shop with no shipping info, or with type 0, adds no freight entry, but its
                // goods still count toward cartIds and storeIds.
                if (sc_shop.isAddShipping() && sc_shop.getAddShipping() != null)
                {
                    switch (sc_shop.getAddShipping().getType())
                    {
                    case 1:
                        if (TextUtils.isEmpty(freight))
                        {
                            freight = "py|" + (sc_shop.getStoreId());
                        }
                        else
                        {
                            freight = freight + ",py|" + (sc_shop.getStoreId());
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(freight))
                        {
                            freight = "kd|" + (sc_shop.getStoreId());
                        }
                        else
                        {
                            freight = freight + ",kd|" + (sc_shop.getStoreId());
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(freight))
                        {
                            freight = "es|" + (sc_shop.getStoreId());
                        }
                        else
                        {
                            freight = freight + ",es|" + (sc_shop.getStoreId());
                        }
                        break;

                    default:
                        break;
                    }

                }

                // cartIds is joined with separating commas, while storeIds gets one comma after
                // every goods line, the last one included.
                if (sc_shop.getList() != null && sc_shop.getList().size() > 0)
                {

                    StringBuilder builder = new StringBuilder();
                    for (SC_Goods goods : sc_shop.getList())
                    {
                        builder.append(goods.getStoreId()).append(",");
                        if (TextUtils.isEmpty(cartIds))
                        {
                            cartIds = goods.getCartId();
                        }
                        else
                        {
                            cartIds = cartIds + "," + goods.getCartId();
                        }

                    }
                    storeIds = storeIds + builder.toString();
                }
            }
        }
        // Sent as "1" only while the pre-deposit box is checked.
        String isPd = "0";
        if (cb_isPd.isChecked())
        {
            isPd = "1";
        }

        // On success, each amount is shown with two decimals, and the payable total is kept in
        // totalPrice for the submit step. A failure shows a toast and leaves the old labels and
        // totalPrice as they were.
        VolleyUtils.requestService(SystemConst.GET_PRICE, URL.getPrice(cityId, freight, couponId, cartIds, isPd), new ResultListenerImpl(this)
        {
            @Override
            public void onSuccess(String response)
            {
                super.onSuccess(response);
                PriceResult vo = GsonUtil.deser(response, PriceResult.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0)
                {
                    PriceVO price = vo.getList().get(0);
                    String.format("%.2f", price.totalFreight);
                    txt_price_total.setText("￥" + String.format("%.2f", price.totalGoodsPrice));// 商品总价格
                    txt_price_shipping.setText("+ ￥" + String.format("%.2f", price.totalFreight));// 运费
                    txt_price_couponmember.setText("- ￥" + String.format("%.2f", price.couponPrice));// 优惠金额
                    txt_price_ye.setText("- ￥" + String.format("%.2f", price.predepositAmount));// 使用预存款
                    txt_price_total_payfor.setText("￥" + String.format("%.2f", price.totalPrice));// 需支付金额
                    txt_price_discount.setText("- ￥" + String.format("%.2f", price.conditionPrice));// 满优惠

                    totalPrice = price.totalPrice;
                }
                else
                {
                    doToast("获取总价失败");
                }
            }
        });
    }

    /**
     * Shows a popup of the paid shipping options for the shop at click_position, hiding any option
     * whose fee is 0. Picking one sets that shop's type to 1, 2 or 3, redraws the rows, recomputes
     * the price and closes the popup.
     */
    protected void showPopWindow(View view)
    {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.confirm_order_pop, null, false);
        TextView txt_py, txt_kd, txt_ems;
        txt_py = (TextView) popupWindow_view.findViewById(R.id.txt_py);
        txt_kd = (TextView) popupWindow_view.findViewById(R.id.txt_kd);
        txt_ems = (TextView) popupWindow_view.findViewById(R.id.txt_ems);
        // The only caller, the row's price label, opens this popup only when the shipping info is
        // non-null and its type is not 0, so this value is non-null here.
        AddShippingType shippingType = groupAdapter.getListData().get(click_position).getAddShipping();
        if (shippingType.getPy() != 0)
        {
            txt_py.setText("平邮：" + shippingType.getPy() + "元");
            txt_py.setVisibility(View.VISIBLE);
        }
        else
        {
            txt_py.setVisibility(View.GONE);
        }

        if (shippingType.getKd() != 0)
        {
            txt_kd.setText("快递：" + shippingType.getKd() + "元");
            txt_kd.setVisibility(View.VISIBLE);
        }
        else
        {
            txt_kd.setVisibility(View.GONE);
        }

        if (shippingType.getEs() != 0)
        {
            txt_ems.setText("EMS：" + shippingType.getEs() + "元");
            txt_ems.setVisibility(View.VISIBLE);
        }
        else
        {
            txt_ems.setVisibility(View.GONE);
        }

        // The listeners read the popupWindow field when clicked, not when created, so assigning it
        // further down is early enough.
        txt_py.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                groupAdapter.getListData().get(click_position).getAddShipping().setType(1);
                groupAdapter.notifyDataSetChanged();

                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        txt_kd.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                groupAdapter.getListData().get(click_position).getAddShipping().setType(2);
                groupAdapter.notifyDataSetChanged();
                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        txt_ems.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                groupAdapter.getListData().get(click_position).getAddShipping().setType(3);
                groupAdapter.notifyDataSetChanged();

                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(popupWindow_view, UIUtil.dip2px(this, 160), LayoutParams.WRAP_CONTENT, true);
        popupWindow_view.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                popupWindow.dismiss();
                return false;
            }
        });

        popupWindow.showAsDropDown(view);
    }

    /**
     * Draws one row per shop, each with a nested goods list, the store name and a shipping label
     * that opens the option popup.
     */
    class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder>
    {

        public GroupAdapter(Context context)
        {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, SC_Shop item)
        {
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_shop_price = (TextView) convertView.findViewById(R.id.txt_shop_price);

        }

        @Override
        protected View getConvertView(SC_Shop item, LayoutInflater mInflater, int position)
        {

            return mInflater.inflate(R.layout.order_confirm_groupitem, null);
        }

        @Override
        protected GroupViewHolder getHolder()
        {

            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(final int position, final SC_Shop item, View convertView, final GroupViewHolder holder)
        {
            // A new goods adapter is built on every refresh of the row, so the nested list always
            // shows the shop's current goods.
            ChildAdapter adapter = new ChildAdapter(ActConfirmOrder.this);
            adapter.addListData(item.getList());
            holder.list_initem.setAdapter(adapter);

            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));

            holder.txt_shop_name.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    transfer(ActStoreDetails.class, item.getStoreId(), "storeId", 0);
                }
            });

            int number = 0;
            double price = 0;

            if (item.getList() != null && item.getList().size() > 0)
            {
                for (SC_Goods sc_goods : item.getList())
                {
                    if (sc_goods.isChecked())
                    {
                        number = number + sc_goods.getGoodsNum();
                        price += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                    }
                }
            }

            // Label states: shipping not fetched shows "运费未知"; null info or type 0 shows free
            // shipping; types 1 to 3 show the fee of that option.
            if (item.isAddShipping())
            {

                if (item.getAddShipping() == null)
                {
                    holder.txt_shop_price.setText("免运费");
                }
                else
                {
                    switch (item.getAddShipping().getType())
                    {
                    case 0:
                        holder.txt_shop_price.setText("免运费");
                        break;
                    case 1:
                        holder.txt_shop_price.setText("平邮：" + item.getAddShipping().getPy());
                        break;
                    case 2:
                        holder.txt_shop_price.setText("快递：" + item.getAddShipping().getKd());
                        break;
                    case 3:
                        holder.txt_shop_price.setText("EMS：" + item.getAddShipping().getEs());
                        break;

                    default:
                        break;
                    }
                }

            }
            else
            {
                holder.txt_shop_price.setText("运费未知");
            }

            holder.txt_shop_price.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    // The popup opens only for a shop with fetched, paid shipping; free or unknown
                    // shipping ignores the tap.
                    if (item.isAddShipping() && item.getAddShipping() != null && item.getAddShipping().getType() != 0)
                    {
                        // Set before showPopWindow, which uses it to pick the shop.
                        click_position = position;
                        showPopWindow(holder.txt_shop_price);
                    }
                }
            });
        }

    }

    class GroupViewHolder
    {
        public TextView txt_shop_name, txt_shop_price;
        public ListViewInScrollView list_initem;

    }

    @Override
    public void initOnClickLisetner()
    {
        super.initOnClickLisetner();

        ConfrimOrderOnClickLisener confrimOrderOnClickLisener = new ConfrimOrderOnClickLisener();
        btn_ok.setOnClickListener(confrimOrderOnClickLisener);

        txt_inv.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The invoice picker gets 2 and the current invoice; its result is handled by case
                // 2 in onActivityResult.
                transfer(ActInv.class, 2, inv, "inv");
            }
        });

        // The pre-deposit flag is part of the price request, so each change asks for a new total.
        cb_isPd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                requestTotalPrice();
            }
        });
    }

    class ChildViewHolder
    {
        public ImageView img;// 商品图片
        public TextView txt_name, txt_price, txt_number;
    }

    /**
     * Draws one goods line per cart item: image, name, unit price and quantity. Tapping the image
     * or the name opens that goods item's detail page.
     */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder>
    {
        /**
         * Built once per adapter; R.drawable.img_default is the image options set for goods
         * images.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context)
        {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, SC_Goods item)
        {
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
        }

        @Override
        protected View getConvertView(SC_Goods item, LayoutInflater mInflater, int position)
        {

            return mInflater.inflate(R.layout.order_confirm_childitem, null);
        }

        @Override
        protected ChildViewHolder getHolder()
        {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(final int position, final SC_Goods item, View convertView, final ChildViewHolder holder)
        {
            // The image address is SystemConst.DEFAULT_IMAGE_URL joined with the goods image path.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImages(), holder.img, options);

            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));

            holder.img.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId", 0);
                }
            });
            holder.txt_name.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId", 0);
                }
            });

            holder.txt_price.setText("￥" + item.getGoodsPrice());
            holder.txt_number.setText(item.getGoodsNum() + "");
        }

    }

    /**
     * Submits the order using the fields last built by requestTotalPrice, plus the address,
     * invoice and payType. It needs a non-empty cartIds and an address with an id; otherwise it
     * only shows a toast.
     */
    private class ConfrimOrderOnClickLisener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            if (TextUtils.isEmpty(cartIds))
            {
                doToast("无商品");
            }
            else
            {
                if (address != null && address.getAddressId() != null)
                {
                    String addressId = address.getAddressId();

                    String isPd = "0";
                    if (cb_isPd.isChecked())
                    {
                        isPd = "1";
                    }
                    // No invoice chosen means an empty invoiceId is sent.
                    String invoiceId = "";
                    if (inv != null)
                    {
                        invoiceId = inv.getInvId();
                    }

                    VolleyUtils.requestService(SystemConst.SAVE_ORDER, URL.getSaveOrder(invoiceId, isPd, couponId, freight, payType, addressId, cartIds, storeIds), new LoadingDialogResultListenerImpl(ActConfirmOrder.this, "请稍后...")
                    {
                        @Override
                        public void onSuccess(String response)
                        {
                            super.onSuccess(response);
                            System.out.println("输出的订单信息：" + response);
                            SaveOrderResult vo = GsonUtil.deser(response, SaveOrderResult.class);
                            // A result of 0 is treated as failure, and the server's message is
                            // shown.
                            if (vo != null && vo.getResult() == 0)
                            {
                                doToast(vo.getMsg());
                            }
                            else if (vo != null && vo.getList() != null && vo.getList().size() > 0)
                            {
                                final Order_Save orderSave = vo.getList().get(0);
                                // Cash on delivery shows the server message and closes the screen
                                // 1000 ms later, with no payment step.
                                if ("2".equals(payType))
                                {
                                    // 货到付款
                                    doToast(vo.getMsg());

                                    new Handler().postDelayed(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            finish();

                                        }
                                    }, 1000);
                                }
                                else
                                {
                                    // 去支付
                                    if (totalPrice > 0)
                                    {
                                        // totalPrice comes from the last price response; when the
                                        // coupon and pre-deposit bring it to 0.00, the success
                                        // screen opens directly with the pay serial number.
                                        transfer(ActPayType.class, orderSave.getPaySn(), "orderCode");
                                    }
                                    else
                                    {
                                        transfer(ActPaySuccess.class, orderSave.getPaySn(), "orderCode");
                                    }

                                    finish();
                                }
                            }
                            else
                            {
                                doToast("服务错误");

                            }
                        }
                    });

                }
                else
                {
                    doToast("请编辑收货地址");
                }
            }
        }

    }

    /**
     * Gives deserialization a concrete class whose list elements are Order_Save.
     */
    class SaveOrderResult extends ResultVo<Order_Save>
    {
    }
}
