/*
 * Lists order records, showing in each row the pay time, product name, amount, receipt status in
 * its own color, and a feedback button. getView recycles rows through a tagged view holder and
 * fills them from the record at that position. A tap on the feedback button hands the record to
 * the hosting RechargeRecordActivity.
 */
package app.questionnaire;

import app.api.RecordPage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import aics.ResourceUtils;

import com.renrovan.aics.ui.activity.RechargeRecordActivity;

import java.util.List;

/**
 * Adapter for the recharge/order records list in {@link com.renrovan.aics.ui.activity.RechargeRecordActivity}.
 * Displays pay time, product name, amount, receipt status, and a feedback button.
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Must be non-null, because getCount calls size on it directly; its elements are read as
     * RecordPage.OrderRecord.
     */
    private List records;

    public RechargeRecordAdapter(Context context, List records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Replaces the list reference and redraws the rows.
     */
    public void setRecords(List records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RecordPage.OrderRecord getItem(int position) {
        return (RecordPage.OrderRecord) records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,
                    ResourceUtils.getLayoutId(context, "tgs_aics_recharge_record_item"), null);
            holder = new RecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        RecordPage.OrderRecord record = getItem(position);
        // The resource string is used as a format string, with the recharge time as its only
        // argument.
        holder.payTimeText.setText(String.format(
                ResourceUtils.getStringRes(context, "tgs_aics_recharge_query_pay_time"),
                record.getRechargeTime()));
        holder.productNameText.setText(record.getGiftName());
        // Currency type and price are joined by one space, for example "USD" and "9.99" give "USD
        // 9.99".
        holder.amountText.setText(record.getCurrencyType() + " " + record.getPayPrice());
        holder.receiptStatusText.setText(record.getShipStatus());
        // The status color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // it throws and this bind fails.
        holder.receiptStatusText.setTextColor(Color.parseColor(record.getShipStatusColor()));
        // Setting the listener on every bind replaces the one a recycled row had, so a tap always
        // acts on the record currently shown.
        holder.feedbackButton.setOnClickListener(v -> {
            // The tap has an effect only when the adapter's context is a RechargeRecordActivity;
            // otherwise it does nothing.
            if (context instanceof RechargeRecordActivity) {
                ((RechargeRecordActivity) context).checkAndSubmitRecharge(record);
            }
        });

        return convertView;
    }

    /**
     * Finds the row's views by resource name and tags itself on the row, so a recycled convertView
     * returns it from getTag.
     */
    private static class RecordViewHolder {
        public final TextView payTimeText;
        public final TextView productNameText;
        public final TextView amountText;
        public final TextView payStatusText;
        public final TextView receiptStatusText;
        public final Button feedbackButton;
        public final View itemView;

        public RecordViewHolder(View itemView) {
            Context context = itemView.getContext();
            payTimeText = itemView.findViewById(
                    ResourceUtils.getIdResId(context, "tgs_aics_recharge_record_item_pay_time"));
            productNameText = itemView.findViewById(
                    ResourceUtils.getIdResId(context, "tgs_aics_recharge_record_item_product_name"));
            amountText = itemView.findViewById(
                    ResourceUtils.getIdResId(context, "tgs_aics_recharge_record_item_amount"));
            payStatusText = itemView.findViewById(
                    ResourceUtils.getIdResId(context, "tgs_aics_recharge_record_item_pay_status"));
            receiptStatusText = itemView.findViewById(
                    ResourceUtils.getIdResId(context, "tgs_aics_recharge_record_item_receipt_status"));
            feedbackButton = itemView.findViewById(
                    ResourceUtils.getIdResId(context, "tgs_aics_recharge_record_item_feedback"));
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }
}
