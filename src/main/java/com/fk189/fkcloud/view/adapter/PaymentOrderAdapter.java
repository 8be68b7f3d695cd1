/*
 * Renders payment order records in a RecyclerView, one row per order showing its number, payment
 * state, total amount and creation time. Labels come from string resources through the stored
 * context and are joined to the order values with a colon. setData swaps in a new list and rebinds
 * every row.
 */
package com.fk189.fkcloud.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserOrderRecordModel;

import java.util.List;
import java.util.Map;

public class PaymentOrderAdapter extends RecyclerView.Adapter<PaymentOrderAdapter.PaymentOrderViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private List<UserOrderRecordModel> orders = null;
    private Map<String, String> paymentTitles = null;
    private Map<String, String> paymentLabels = null;

    public PaymentOrderAdapter(Context context, List<UserOrderRecordModel> orders) {
        this.context = context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PaymentOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_payment_order, parent, false);
        return new PaymentOrderViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(PaymentOrderViewHolder holder, int position) {
        // A null or empty list binds nothing; getItemCount already reports zero rows in those
        // cases.
        if (orders == null || orders.size() == 0) {
            return;
        }

        final UserOrderRecordModel order = orders.get(position);
        holder.orderNumberView.setText(context.getString(R.string.payment_order_number) + ":" + order.getOrderID());
        // The order result picks the state text: true shows payment_state2 and false shows
        // payment_state1, each after the payment_state label and a colon.
        if (order.getOrderResult()) {
            holder.statusView.setText(context.getString(R.string.payment_state) + ":" +
                    context.getString(R.string.payment_state2));
        } else {
            holder.statusView.setText(context.getString(R.string.payment_state) + ":" +
                    context.getString(R.string.payment_state1));
        }
        // The amount label, a colon, then the total price as the model returns it.
        holder.amountView.setText(context.getString(R.string.payment_order_amount) + ":" + order.getAllPrice());
        // The creation date is shown as the model returns it, with no label.
        holder.timeView.setText(order.getCreateDate());
    }

    @Override
    public int getItemCount() {
        // A null list means no rows, so null can be passed to the constructor or to setData.
        if (orders == null) {
            return 0;
        }

        return orders.size();
    }

    public void setData(List<UserOrderRecordModel> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Holds the four text views of layout_payment_order, found once when the holder is created.
     */
    public class PaymentOrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNumberView;
        TextView amountView;
        TextView statusView;
        TextView timeView;

        public PaymentOrderViewHolder(View itemView) {
            super(itemView);
            orderNumberView = itemView.findViewById(R.id.order_number);
            amountView = itemView.findViewById(R.id.payment_amount);
            statusView = itemView.findViewById(R.id.payment_order_status);
            timeView = itemView.findViewById(R.id.payorder_time);
        }
    }
}
