/*
 * Shows referral balance transactions, each with a signed amount, a description and a creation
 * date. onBindViewHolder sets the texts, then picks the colour and wording from the sign of the
 * value and writes the final texts at the end.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.TransactionModel;

import java.util.ArrayList;

public class TransactionFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final LayoutInflater layoutInflater;
    private final Context context;
    private final ArrayList<TransactionModel> dataSource;

    public TransactionFragmentAdapter(Context context, ArrayList<TransactionModel> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_transaction, parent,false);
        return new TransactioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TransactionModel transactionModel = this.dataSource.get(position);
        TransactioViewHolder transactioViewHolder = (TransactioViewHolder) holder;
        transactioViewHolder.balanceTextView.setText("$"+transactionModel.getValue());
        transactioViewHolder.nameTextView.setText(transactionModel.getReferralCustomerName());

        transactioViewHolder.dateTextView.setText(transactionModel.getCreated());

        // The sign of the value decides everything shown: zero or more is a credit from a referred
        // customer, and below zero is the user spending balance.
        int transactionValue = transactionModel.getValue();
        String finalTransactionValue;
        String finalNameDescription;

        // For example, 200 shows "$200" in blue with "<name> uso tu código".
        if(transactionValue>=0){
            finalTransactionValue = "$"+transactionValue;
            transactioViewHolder.balanceTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorMainBlue));
            finalNameDescription = transactionModel.getReferralCustomerName() + " uso tu código";
        }else{
            // The minus sign is placed before the currency sign, so -150 shows "-$150" in pink
            // with "Usaste tu saldo".
            String absoluteTransactionValue = String.valueOf(Math.abs(transactionValue));
            finalTransactionValue = "-$" + absoluteTransactionValue;
            transactioViewHolder.balanceTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorMainPink));
            finalNameDescription = "Usaste tu saldo";
        }

        // These calls set the texts the row ends with, replacing those written at the top of the
        // method.
        transactioViewHolder.balanceTextView.setText(finalTransactionValue);
        transactioViewHolder.nameTextView.setText(finalNameDescription);
        // A null creation date shows as an empty string.
        transactioViewHolder.dateTextView.setText(transactionModel.getCreated()!=null?transactionModel.getCreated():"");

    }

    @Override
    public int getItemCount() {
        return this.dataSource.size();
    }

    public static class TransactioViewHolder extends RecyclerView.ViewHolder{
        private final TextView balanceTextView,nameTextView,dateTextView;

        public TransactioViewHolder(@NonNull View itemView) {
            super(itemView);
            balanceTextView = itemView.findViewById(R.id.balanceTransactionTextView);
            nameTextView = itemView.findViewById(R.id.nameTransactionTextView);
            dateTextView = itemView.findViewById(R.id.dateTransactionTextView);
        }
    }

}
