/*
 * Shows the details of one order passed in the intent under the name order: a header with status,
 * amounts, payment, receiver and order number, and below it one row per ordered goods item. initUI
 * reads the order once, attaches the header to the list and fills the inner GoodsAdapter with the
 * order's goods list. GoodsAdapter supplies the ViewHolderListAdapter hooks that inflate a row,
 * fill a ChildViewHolder and bind one OrderGoods to it. Tapping a row's image or name opens
 * ActGoodsDetails for that goods item.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Address;
import com.jalvarix.entity.Order;
import com.jalvarix.entity.OrderGoods;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActOrderDetail extends ActBase {

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The caller must put an Order under the extra name order; every step below reads from
        // this one object.
        final Order order = (Order) getIntent().getSerializableExtra("order");

        // The header is inflated without a parent and added before setAdapter, which older Android
        // versions require, so it scrolls as the first list item above the goods rows.
        View header = getLayoutInflater().inflate(R.layout.order_detail_header, null);
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.addHeaderView(header);

        GoodsAdapter adapter = new GoodsAdapter(this);
        adapter.addListData(order.getOrderGoodsList());
        lv.setAdapter(adapter);

        TextView txt_status = (TextView) findViewById(R.id.txt_status);
        // Order states are compared as strings, so "40" shows the completed text. Any value
        // outside 10 to 50, null included, falls through to the cancelled label.
        if ("10".equals(order.getOrderState())) {
            txt_status.setText("订单状态：待支付");
        } else if ("20".equals(order.getOrderState())) {
            txt_status.setText("订单状态：等待发货");
        } else if ("30".equals(order.getOrderState())) {
            txt_status.setText("订单状态：已发货");
        } else if ("40".equals(order.getOrderState())) {
            txt_status.setText("订单状态：已完成");
        } else if ("50".equals(order.getOrderState())) {
            txt_status.setText("订单状态：已提交");
        } else {
            txt_status.setText("订单状态：已取消");
        }

        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        // Each amount is joined to its label as returned by the getter, with no number formatting.
        txt_price.setText(String.format("订单总额：￥" + order.getOrderTotalPrice()));
        TextView txt_goodsAmount = (TextView) findViewById(R.id.txt_goodsAmount);
        txt_goodsAmount.setText(String.format("商品总价：￥" + order.getGoodsAmount()));
        TextView txt_predepositAmount = (TextView) findViewById(R.id.txt_predepositAmount);
        txt_predepositAmount.setText(String.format("余额支付金额：￥" + order.getPredepositAmount()));
        TextView txt_shippingFee = (TextView) findViewById(R.id.txt_shippingFee);
        txt_shippingFee.setText(String.format("运费价格：￥" + order.getShippingFee()));
        TextView txt_paytype = (TextView) findViewById(R.id.txt_paytype);
        // A null payment name shows as an empty value after the label.
        txt_paytype.setText(String.format("支付方式：%s", getUnNullString(order.getPaymentName(), "")));

        // Without an address the receiver name and address views keep whatever text the layout
        // gives them.
        if (!(order.getAddress() == null)) {
            Address address = order.getAddress();
            TextView txt_receive_name = (TextView) findViewById(R.id.txt_receive_name);
            txt_receive_name.setText(String.format("收货人：%s", getUnNullString(address.getTrueName(), "")));
            TextView txt_receive_address = (TextView) findViewById(R.id.txt_receive_address);
            txt_receive_address.setText(String.format("%s %s", getUnNullString(address.getAreaInfo(), ""),
                    getUnNullString(address.getAddress(), "")));
        }


        TextView txt_order_code = (TextView) findViewById(R.id.txt_order_code);
        txt_order_code.setText(order.getOrderSn());
    }


    /**
     * Binds OrderGoods items to rows that use ChildViewHolder; the rows are what the list shows
     * under the header.
     */
    class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {

        /**
         * Built once per adapter and shared by every row, with img_default as the placeholder
         * image.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, OrderGoods object) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
        }

        @Override
        protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_detail_list_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(int position, final OrderGoods item, View convertView, ChildViewHolder holder) {
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_price.setText(String.format("￥%s", getUnNullString(item.getGoodsPrice(), "-")));
            // The entity &#215; renders as a multiplication sign, so a goods count of 2 reads
            // "×2".
            holder.txt_number.setText(Html.fromHtml("&#215;" + item.getGoodsNum()));

            // Listeners are set again on every bind, so a reused row always opens the goods it is
            // showing now, not the goods it showed before.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActGoodsDetails.class, "" + item.getGoodsId(), "goodsId", 0);
                }
            });
            holder.txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActGoodsDetails.class, "" + item.getGoodsId(), "goodsId", 0);
                }
            });
        }
    }

    /**
     * Holds one row's views, filled by findView and read by refreshView.
     */
    class ChildViewHolder {
        public TextView txt_name;
        public ImageView img;
        public TextView txt_price;
        public TextView txt_number;
    }
}
