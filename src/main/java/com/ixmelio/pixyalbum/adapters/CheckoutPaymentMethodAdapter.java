/*
 * Shows the checkout payment options as one list: the stored cards first, then an OXXO row only
 * when isNational is true, then a PayPal row, and finally a button to add a payment method.
 * getItemCount and getItemViewType work out each row's kind from its position alone, and
 * onCreateViewHolder and onBindViewHolder build and fill the matching holder. Every holder sends
 * its clicks to the listener set through setPaymentMethodItemClickListener, which must be set
 * before the user can tap a row. The selected row is tracked by adapter position, and the host
 * changes it with setSelectedPosition.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.PaymentType;
import com.ixmelio.pixyalbum.models.TokenizedCardModel;

import java.util.ArrayList;
import java.util.Locale;

public class CheckoutPaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Callbacks for a tap on a payment row (with its adapter position and kind), on the add
     * button, and on a card's delete icon.
     */
    public interface OnCheckoutPaymentMethodItemClickListener{
        void onPaymentMethoditemClick(int position, PaymentType paymentType);
        void onAddNewPaymentMethodButtonClick();
        void onDeleteCardListener(int position);
    }

    /**
     * The values only need to differ from each other, since getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_CARD_ITEM = 0;
    private static final int VIEW_TYPE_OXXO_ITEM = 1;
    private static final int VIEW_TYPE_PAYPAL_ITEM = 2;
    private static final int VIEW_TYPE_ADD_CARD_BUTTON = 3;

    private final LayoutInflater layoutInflater;
    private final ArrayList<TokenizedCardModel> dataSet;
    /**
     * Adapter position of the highlighted row, counted over all rows and not only cards, so it can
     * point at the OXXO or PayPal row too.
     */
    private int selectedPosition;
    /**
     * Decides whether the OXXO row is part of the list, which shifts the item count and the
     * position of every row after the cards.
     */
    private boolean isNational;

    private OnCheckoutPaymentMethodItemClickListener paymentMethodItemClickListener;

    /**
     * Keeps the given list itself rather than a copy, so changes the caller makes to it show up
     * once the adapter is notified.
     */
    public CheckoutPaymentMethodAdapter(ArrayList<TokenizedCardModel> dataSet, Context context, int selectedPosition, boolean isNational){
        layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.selectedPosition = selectedPosition;
        this.isNational = isNational;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case VIEW_TYPE_CARD_ITEM:
                View paymentMethodItemView = layoutInflater.inflate(R.layout.recycler_view_item_checkout_payment_method, parent, false);
                return new PaymentMethodViewHolder(paymentMethodItemView);

            case VIEW_TYPE_OXXO_ITEM:
                View paymentMethodOxxoItemView = layoutInflater.inflate(R.layout.recycler_view_item_checkout_payment_method_oxxo, parent, false);
                return new PaymentMethodOxxoViewHolder(paymentMethodOxxoItemView);

            case VIEW_TYPE_PAYPAL_ITEM:
                View paymentMethodPaypalItemView = layoutInflater.inflate(R.layout.recycler_view_item_checkout_payment_method_paypal, parent, false);
                return new PaymentMethodPaypalViewHolder(paymentMethodPaypalItemView);

            case VIEW_TYPE_ADD_CARD_BUTTON:
                View addPaymentMethodItemView = layoutInflater.inflate(R.layout.recycler_view_item_checkout_payment_method_add, parent, false);
                return new AddPaymentMethodViewHolder(addPaymentMethodItemView);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder receivedHolder, final int position) {

        // The add button row has no case below because its click handler is set once in its
        // holder's constructor and it shows no data.
        final int viewType = receivedHolder.getItemViewType();

        switch (viewType){
            case VIEW_TYPE_CARD_ITEM:
                // Cards are the first rows, so a card's adapter position is also its index in
                // dataSet.
                TokenizedCardModel tokenizedCard = dataSet.get(position);

                int buttonImageResourceCard = this.selectedPosition == position ? R.drawable.ic_checkout_option_selected : R.drawable.ic_checkout_option_did_selected;
                // Upper-casing with Locale.ROOT keeps brand matching the same on every device
                // locale, so "visa" still matches "VISA".
                int cardTypeResoureResult = getCartTypeResource(tokenizedCard.getBrand().toUpperCase(Locale.ROOT));

                // Only the last four digits are shown, after four middle dots and a space.
                String cardNumber = "\u00B7\u00B7\u00B7\u00B7 "+tokenizedCard.getLastFour();

                ((PaymentMethodViewHolder) receivedHolder).bind(cardNumber, buttonImageResourceCard, cardTypeResoureResult);
                break;
            case VIEW_TYPE_OXXO_ITEM:
                int buttonImageResourceOxxo = this.selectedPosition == position ? R.drawable.ic_checkout_option_selected : R.drawable.ic_checkout_option_did_selected;
                ((PaymentMethodOxxoViewHolder) receivedHolder).bind(buttonImageResourceOxxo);
                break;
            case VIEW_TYPE_PAYPAL_ITEM:
                // The test is written the other way round from the other two cases, but it picks
                // the same icon: selected only when the positions match.
                int buttonImageResourcePaypal = this.selectedPosition != position ? R.drawable.ic_checkout_option_did_selected : R.drawable.ic_checkout_option_selected;
                ((PaymentMethodPaypalViewHolder) receivedHolder).bind(buttonImageResourcePaypal);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // One extra row each for PayPal and the add button, plus one for OXXO when isNational; for
        // example, three cards give 6 rows national or 5 otherwise.
        return isNational ? this.dataSet.size()+3 : this.dataSet.size()+2;
    }

    @Override
    public int getItemViewType(int position) {

        // The checks go from the end of the list; for example, with isNational and two cards the
        // count is 5, so 4 is the add button, 2 is OXXO, 3 is PayPal and 0 and 1 are cards.
        if(position==getItemCount()-1){
            return VIEW_TYPE_ADD_CARD_BUTTON;
        }

        // Without isNational there is no OXXO row, and the row at count minus 3 is a card (or does
        // not exist).
        if(isNational){
            if(position==getItemCount()-3){
                return VIEW_TYPE_OXXO_ITEM;
            }
        }

        if(position==getItemCount()-2){
            return VIEW_TYPE_PAYPAL_ITEM;
        }

        return VIEW_TYPE_CARD_ITEM;
    }

    /**
     * Holder for a stored card; tapping the option button selects it and tapping the delete icon
     * asks to remove it.
     */
    public class PaymentMethodViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageButton selectedIndicatorImageButton;
        private final TextView cardTextView;
        private final ImageView cardTypeImageView;
        private final Button optionSelectedButton;
        private final ImageView imageVewDeleteCard;
        public PaymentMethodViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedIndicatorImageButton = itemView.findViewById(R.id.indicatorImageButton);
            cardTextView = itemView.findViewById(R.id.cardNumberTextView);
            cardTypeImageView = itemView.findViewById(R.id.cardTypeImageView);
            optionSelectedButton = itemView.findViewById(R.id.optionSelectedButton);
            imageVewDeleteCard = itemView.findViewById(R.id.deleteCardImageButton);
            // The position is read when the tap happens rather than when the holder is built, so
            // it stays right after rows move.
            imageVewDeleteCard.setOnClickListener(view -> paymentMethodItemClickListener.onDeleteCardListener(getAdapterPosition()));
        }
        /**
         * The click handler is set again on each bind, which is harmless since it always points to
         * this same holder.
         */
        public void bind(String cardNumber, int buttonImageResource, int cardTypeResoureResult){
            optionSelectedButton.setOnClickListener(this);
            cardTextView.setText(cardNumber);
            selectedIndicatorImageButton.setBackgroundResource(buttonImageResource);
            cardTypeImageView.setBackgroundResource(cardTypeResoureResult);

        }

        @Override
        public void onClick(View v) {
            // The adapter does not change selectedPosition here; the listener must call
            // setSelectedPosition and refresh the list for the highlight to move.
            paymentMethodItemClickListener.onPaymentMethoditemClick(this.getAdapterPosition(), PaymentType.CARD);
        }

    }

    public class PaymentMethodOxxoViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageButton selectedIndicatorImageButton;
        private final Button optionSelectedButton;

        public PaymentMethodOxxoViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedIndicatorImageButton = itemView.findViewById(R.id.indicatorImageButton);
            optionSelectedButton = itemView.findViewById(R.id.optionSelectedButton);
        }
        public void bind(int buttonImageResource){
            optionSelectedButton.setOnClickListener(this);
            selectedIndicatorImageButton.setBackgroundResource(buttonImageResource);
        }

        @Override
        public void onClick(View v) {
            paymentMethodItemClickListener.onPaymentMethoditemClick(this.getAdapterPosition(), PaymentType.OXXO);
        }
    }

    public class PaymentMethodPaypalViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageButton selectedIndicatorImageButton;
        private final Button optionSelectedButton;

        public PaymentMethodPaypalViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedIndicatorImageButton = itemView.findViewById(R.id.indicatorImageButton);
            optionSelectedButton = itemView.findViewById(R.id.optionSelectedButton);
        }
        public void bind(int buttonImageResource){
            optionSelectedButton.setOnClickListener(this);
            selectedIndicatorImageButton.setBackgroundResource(buttonImageResource);
        }

        @Override
        public void onClick(View v) {
            paymentMethodItemClickListener.onPaymentMethoditemClick(this.getAdapterPosition(), PaymentType.PAYPAL);
        }
    }

    /**
     * Last row; its button does not depend on position, so it is wired up once in the constructor.
     */
    public class AddPaymentMethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public AddPaymentMethodViewHolder(@NonNull View itemView) {
            super(itemView);
            Button addButton = itemView.findViewById(R.id.buttonCreateNewCard);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            paymentMethodItemClickListener.onAddNewPaymentMethodButtonClick();
        }

    }


    /**
     * Turns an upper-cased brand into its logo, matching several spellings for Mastercard and
     * American Express; any other brand, such as "DISCOVER", gets the generic card icon.
     */
    private int getCartTypeResource(String brand){
        switch (brand){
            case "VISA":
                return R.mipmap.icon_visa;
            case "MASTERCARD":
            case "MC":
                return R.mipmap.icon_master;
            case "AMERICAN":
            case "AMEX":
            case "AMERICAN_EXPRESS":
                return R.mipmap.icon_american;
            default:
                return R.mipmap.icon_credit_card;
        }
    }

    public void setPaymentMethodItemClickListener(OnCheckoutPaymentMethodItemClickListener paymentMethodItemClickListener){
        this.paymentMethodItemClickListener = paymentMethodItemClickListener;
    }

    /**
     * Only stores the position; rows show the new highlight once the caller notifies the adapter
     * and they are bound again.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
}
