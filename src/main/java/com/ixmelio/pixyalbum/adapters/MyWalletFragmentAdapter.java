/*
 * Shows a list of saved tokenized cards followed by a single trailing "add card" row in a
 * RecyclerView. getItemCount reports one more than the list size, getItemViewType marks the final
 * position as the add row, and onBindViewHolder fills only card rows, taking data from the list by
 * position. Both holder types forward taps to one WalletClickListener, which must be set through
 * setClickListener before any tap arrives. The list is held by reference, so changes to it appear
 * once the adapter is notified.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.TokenizedCardModel;

import java.util.ArrayList;
import java.util.Locale;

public class MyWalletFragmentAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_WALLET_ITEM = 0;
    private static final int VIEW_TYPE_WALLET_ADD = 1;

    private final LayoutInflater layoutInflater;
    private final ArrayList<TokenizedCardModel> dataSet;

    private WalletClickListener clickListener;

    public MyWalletFragmentAdapter(Context context, @NonNull ArrayList<TokenizedCardModel> data) {
        layoutInflater = LayoutInflater.from(context);
        dataSet = data;
    }

    // The last position always holds the "add card" item
    @Override
    public int getItemViewType(int position) {
        // With three cards the count is 4, so positions 0–2 are cards and position 3 is the add
        // row; with an empty list, position 0 is the add row.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_WALLET_ADD;
        } else {
            return VIEW_TYPE_WALLET_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View walletItem    = layoutInflater.inflate(R.layout.recycler_view_item_my_wallet, parent, false);
        View walletAddItem = layoutInflater.inflate(R.layout.recycler_view_item_my_wallet_add, parent, false);

        // Both layouts are inflated, but only the one matching viewType is wrapped and returned;
        // any other viewType falls through to null.
        switch (viewType) {
            case VIEW_TYPE_WALLET_ITEM:
                return new MyWalletItemViewHolder(walletItem);
            case VIEW_TYPE_WALLET_ADD:
                return new MyWalletAddItemViewHolder(walletAddItem);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row has no data to bind, because its holder is fully set up in its constructor.
        if (holder.getItemViewType() == VIEW_TYPE_WALLET_ITEM) {
            // Card rows occupy positions 0 to size-1, so the position can be used directly as the
            // list index.
            TokenizedCardModel tokenizedCardModel = dataSet.get(position);

            // Upper-casing with Locale.ROOT makes brand matching independent of the device locale,
            // so "visa" becomes "VISA".
            int cartTypeImageResource = getCartTypeResource(tokenizedCardModel.getBrand().toUpperCase(Locale.ROOT));
            // Only the last four digits are shown; "1234" yields "**** **** **** 1234".
            String cardNumber = "**** **** **** " + tokenizedCardModel.getLastFour();

            ((MyWalletItemViewHolder) holder).bind(cardNumber, cartTypeImageResource, tokenizedCardModel.getName());
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the trailing add row.
        return dataSet.size() + 1;
    }

    private int getCartTypeResource(String cardType) {
        int drawablePath;

        // Several brand spellings map to the same icon, and any unmatched brand gets the generic
        // card icon.
        switch (cardType) {
            case "VISA":
                drawablePath = R.mipmap.icon_visa;
                break;
            case "AMERICAN":
            case "AMEX":
            case "AMERICAN_EXPRESS":
                drawablePath = R.mipmap.icon_american;
                break;
            case "MC":
            case "MASTERCARD":
                drawablePath = R.mipmap.icon_master;
                break;
            default:
                drawablePath = R.mipmap.icon_credit_card;
                break;
        }

        return drawablePath;
    }

    public void setClickListener(WalletClickListener listener) {
        this.clickListener = listener;
    }

    public class MyWalletItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView cardTextView;
        private final TextView cardholderTextView;
        private final ImageView cardTypeImageView;

        public MyWalletItemViewHolder(@NonNull View itemView) {
            super(itemView);

            cardTextView       = itemView.findViewById(R.id.cardNumberTextView);
            cardholderTextView = itemView.findViewById(R.id.cardholderTextView);
            cardTypeImageView  = itemView.findViewById(R.id.cardTypeImageView);

            ImageView deleteImageView = itemView.findViewById(R.id.deleteCardImageView);
            deleteImageView.setOnClickListener(this);
        }

        public void bind(String cardNumber, int cardTypeResource, String cardholder) {
            cardTextView.setText(cardNumber);
            cardholderTextView.setText(cardholder);
            cardTypeImageView.setBackgroundResource(cardTypeResource);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is read at tap time, so it reflects the row's current index in
            // the list.
            clickListener.deleteCardListener(getAdapterPosition());
        }
    }

    public class MyWalletAddItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MyWalletAddItemViewHolder(@NonNull View itemView) {
            super(itemView);

            Button createCardButton = itemView.findViewById(R.id.button_create_card);
            createCardButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.createCardButtonListener();
        }
    }

    /**
     * The owner implements these callbacks: one for the add row's button and one for a card row's
     * delete icon, which receives that card's list index.
     */
    public interface WalletClickListener {

        void createCardButtonListener();
        void deleteCardListener(int position);
    }
}
