/*
 * Shows coupons as rows with a title, code, terms and expiry date. Tapping a row's container
 * copies that coupon's code to the system clipboard and shows a toast. The date handling tolerates
 * bad input, so a coupon without a usable date still gets the rest of its row filled in.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.CouponItemModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<CouponItemModel> dataSet;
    private final Context context;

    public CouponFragmentAdapter(Context context, List<CouponItemModel> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponItemModel model = this.dataSet.get(position);
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;

        // validUntil must match the pattern "yyyy-MM-dd". It is parsed in the default time zone
        // and shown in the device locale's FULL style, so weekday and month names follow the
        // device language. A missing or non-matching value leaves the expiration text empty and
        // the rest of the row is still bound.
        try {
            String givenDateString = model.getValidUntil();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(givenDateString);
            DateFormat formatter = DateFormat.getDateInstance(DateFormat.FULL);
            // The text is the fixed prefix "Vigencia: " followed by the full locale date,
            // including the weekday name.
            couponViewHolder.expirationTextView.setText("Vigencia: " + formatter.format(date));
        } catch (ParseException | NullPointerException e) {
            couponViewHolder.expirationTextView.setText("");
        }

        couponViewHolder.titleTextView.setText(model.getTitle());
        couponViewHolder.couponTextView.setText(model.getCode());
        couponViewHolder.descriptionTextView.setText(model.getTermsAndConditions());

        // The listener is replaced on every bind so the lambda captures this row's model. A
        // recycled holder therefore copies the code of the coupon it now shows, not the code of
        // the coupon it was first bound to.
        couponViewHolder.couponContainerView.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "simple text" is only the clip's label; the pasted content is the coupon code.
            ClipData clip = ClipData.newPlainText("simple text", model.getCode());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this.context, "¡Cupón copiado con éxito!", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Only caches the row's views. The click behaviour is attached in onBindViewHolder because it
     * depends on the bound coupon.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTextView;
        private final TextView expirationTextView;
        private final TextView couponTextView;
        private final TextView descriptionTextView;
        private final ConstraintLayout couponContainerView;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            expirationTextView = itemView.findViewById(R.id.expirationTextView);
            couponTextView = itemView.findViewById(R.id.couponTextView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            couponContainerView = itemView.findViewById(R.id.couponContainerView);
        }
    }

}
