/*
 * Builds the account menu from a list of items whose AccountItemType selects one of five view
 * types. Space and close-session rows each get their own holder. The three button-row kinds
 * (username, password and a catch-all that reports email) share one layout and differ only in the
 * type their holder reports. Binding sets name and icon for button rows only. A button click
 * reports the holder's fixed type, not the bound item's own type.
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
import com.ixmelio.pixyalbum.enums.AccountItemType;
import com.ixmelio.pixyalbum.models.AccountMenuItemModel;

import java.util.ArrayList;

public class MyProfileFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Internal ids returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_SPACE = 0;
    private static final int VIEW_TYPE_ITEM_ACCOUNT = 1;
    private static final int VIEW_TYPE_PASSWORD = 2;
    private static final int VIEW_TYPE_CLOSE_SESSION = 3;
    private static final int VIEW_TYPE_NAME = 4;

    private final LayoutInflater layoutInflater;
    private final ArrayList<AccountMenuItemModel> dataSet;
    private ItemClickListener itemClickListener;

    public MyProfileFragmentAdapter(Context context, ArrayList<AccountMenuItemModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }

    public interface ItemClickListener {
        void onItemClickListener(View view, AccountItemType accountItemType);
    }

    @Override
    public int getItemViewType(int position) {
        // A null type throws in the switch; types other than the four listed, such as email, fall
        // through to the generic account row.
        AccountItemType accountItemType = dataSet.get(position).getAccountItemType();

        switch(accountItemType) {
            case space:
                return VIEW_TYPE_SPACE;
            case password:
                return VIEW_TYPE_PASSWORD;
            case closeSession:
                return VIEW_TYPE_CLOSE_SESSION;
            case username:
                return VIEW_TYPE_NAME;
        }
        return VIEW_TYPE_ITEM_ACCOUNT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three layouts are inflated on every call, and the three button-row kinds all use the
        // password layout.
        View itemPasswordView = layoutInflater.inflate(R.layout.recycler_view_item_account_password, parent, false);
        View itemCloseSessionView = layoutInflater.inflate(R.layout.recycler_view_item_account_close_session, parent, false);
        View itemSpaceView = layoutInflater.inflate(R.layout.recycler_view_item_account_space, parent, false);

        switch(viewType) {
            case VIEW_TYPE_SPACE:
                return new SpaceViewHolder(itemSpaceView);
            case VIEW_TYPE_ITEM_ACCOUNT:
                // Generic account rows report email on click, whatever type their item actually
                // has.
                return new MyProfileFragmentPasswordViewHolder(itemPasswordView, AccountItemType.email);
            case VIEW_TYPE_PASSWORD:
                return new MyProfileFragmentPasswordViewHolder(itemPasswordView, AccountItemType.password);
            case VIEW_TYPE_CLOSE_SESSION:
                return new MyProfileFragmentCloseSessionViewHolder(itemCloseSessionView);
            case VIEW_TYPE_NAME:
                return new MyProfileFragmentPasswordViewHolder(itemPasswordView, AccountItemType.username);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccountMenuItemModel accountItemModel = dataSet.get(position);

        // Space and close-session rows carry no data, so they are not bound.
        switch(holder.getItemViewType()) {
            case VIEW_TYPE_ITEM_ACCOUNT:
            case VIEW_TYPE_PASSWORD:
                MyProfileFragmentPasswordViewHolder passswordViewHolder = (MyProfileFragmentPasswordViewHolder)holder;
                passswordViewHolder.nameTextView.setText(accountItemModel.getName());
                // An image of 0 or less leaves the icon from the layout or, in a recycled holder,
                // the icon from an earlier bind.
                if (accountItemModel.getImage() > 0) {
                    passswordViewHolder.iconImageView.setImageResource(accountItemModel.getImage());
                }
                break;
            // Name rows bind exactly like the other button rows.
            case VIEW_TYPE_NAME:
                MyProfileFragmentPasswordViewHolder nameViewHolder = (MyProfileFragmentPasswordViewHolder)holder;
                nameViewHolder.nameTextView.setText(accountItemModel.getName());
                if (accountItemModel.getImage() > 0) {
                    nameViewHolder.iconImageView.setImageResource(accountItemModel.getImage());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Static because it needs no adapter state and has no click handling.
     */
    public static class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class MyProfileFragmentPasswordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Fixed when the holder is created from its view type, so a recycled holder always reports
         * the same type.
         */
        private final AccountItemType accountItemType;

        private final ImageView iconImageView;
        private final TextView nameTextView;

        public MyProfileFragmentPasswordViewHolder(@NonNull View itemView, AccountItemType accountItemType) {
            super(itemView);

            iconImageView = itemView.findViewById(R.id.imageViewIcon);
            // Only the button is clickable; the holder itself is its click handler, so the button
            // is not kept.
            Button passwordButton = itemView.findViewById(R.id.buttonChangePassword);
            nameTextView = itemView.findViewById(R.id.textViewName);

            passwordButton.setOnClickListener(this);
            this.accountItemType = accountItemType;
        }

        @Override
        public void onClick(View v) {
            // Calls the listener without a null check, so the listener must be set before the menu
            // is tapped.
            itemClickListener.onItemClickListener(v, accountItemType);
        }
    }

    public class MyProfileFragmentCloseSessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The only view this row wires for clicks.
         */
        Button closeSessionButton;

        public MyProfileFragmentCloseSessionViewHolder(@NonNull View itemView) {
            super(itemView);
            closeSessionButton = itemView.findViewById(R.id.buttonCloseSession);
            closeSessionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports closeSession directly, since this holder is only created for that view type.
            itemClickListener.onItemClickListener(v, AccountItemType.closeSession);
        }
    }
}
