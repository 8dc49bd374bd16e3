/*
 * Feeds the account screen's RecyclerView from a list of AccountMenuItemModel rows, mapping each
 * row's AccountItemType to one of six layouts: profile card, plain menu entry, app version,
 * section header, close-session button and divider. getItemViewType picks the type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from the same list
 * position and, for the profile card, from the stored CustomerModel. Taps on menu entries, the
 * profile picture, the edit-name icon and the close-session button all go to one
 * AccountItemClickListener, which must be set with setItemClickListener before the user can tap.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.AccountItemType;
import com.ixmelio.pixyalbum.models.AccountMenuItemModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;

import java.util.ArrayList;

public class AccountFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct.
     */
    private static final int VIEW_TYPE_PROFILE = 0;
    private static final int VIEW_TYPE_ITEM_ACCOUNT = 1;
    private static final int VIEW_TYPE_ITEM_VERSION = 2;
    private static final int VIEW_TYPE_ITEM_HEADER = 3;
    private static final int VIEW_TYPE_ITEM_LOGOUT = 4;
    private static final int VIEW_TYPE_ITEM_DIVIDER = 5;

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied, so the positions used at bind and click time index the
     * caller's list as it is at that moment.
     */
    private final ArrayList<AccountMenuItemModel> dataSet;
    private AccountItemClickListener itemClickListener;
    /**
     * May be null; the profile row then stays unfilled until a non-null model is set and the row
     * is rebound.
     */
    private CustomerModel customerModel;

    public AccountFragmentAdapter(Context context, ArrayList<AccountMenuItemModel> dataSet, CustomerModel customerModel) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
        this.customerModel = customerModel;
    }

    /**
     * Only stores the model; nothing is redrawn until the caller notifies the adapter, for example
     * with notifyItemChanged on the profile row's position.
     */
    public void setCustomerModel(CustomerModel customerModel) {
        this.customerModel = customerModel;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type must be non-null, since a switch on a null enum throws
        // NullPointerException.
        AccountMenuItemModel accountMenuItemModel = dataSet.get(position);

        switch (accountMenuItemModel.getAccountItemType()) {
            case profile:
                return VIEW_TYPE_PROFILE;
            case version:
                return VIEW_TYPE_ITEM_VERSION;
            case header:
                return VIEW_TYPE_ITEM_HEADER;
            case closeSession:
                return VIEW_TYPE_ITEM_LOGOUT;
            case unknown:
                return VIEW_TYPE_ITEM_DIVIDER;
        }

        // Any AccountItemType without a case above is shown as an ordinary menu entry.
        return VIEW_TYPE_ITEM_ACCOUNT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All six layouts are inflated on every call, and only the one matching viewType is
        // wrapped and returned.
        final View profileView = layoutInflater.inflate(R.layout.recycler_view_item_account_profile, parent, false);
        final View accountView = layoutInflater.inflate(R.layout.recycler_view_item_account, parent, false);
        final View versionView = layoutInflater.inflate(R.layout.recycler_view_item_app_version, parent, false);
        final View headerView = layoutInflater.inflate(R.layout.recycler_view_item_account_header, parent, false);
        final View logoutView = layoutInflater.inflate(R.layout.recycler_view_item_account_close_session, parent, false);
        final View dividerView = layoutInflater.inflate(R.layout.recycler_view_item_divider, parent, false);

        switch (viewType) {
            case VIEW_TYPE_ITEM_VERSION:
                return new VersionFragmentViewHolder(versionView);
            case VIEW_TYPE_PROFILE:
                return new AccountFragmentProfileViewHolder(profileView);
            case VIEW_TYPE_ITEM_HEADER:
                return new HeaderFragmentViewHolder(headerView);
            case VIEW_TYPE_ITEM_LOGOUT:
                return new LogoutFragmentViewHolder(logoutView);
            case VIEW_TYPE_ITEM_ACCOUNT:
                return new AccountFragmentViewHolder(accountView);
            // default shares the divider case, so an unrecognized view type yields an empty
            // divider row instead of an exception.
            default:
            case VIEW_TYPE_ITEM_DIVIDER:
                return new DividerViewHolder(dividerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AccountMenuItemModel item = dataSet.get(position);

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_PROFILE:
                final AccountFragmentProfileViewHolder accountFragmentViewHolder = ((AccountFragmentProfileViewHolder) holder);
                // Without a customer model the profile views keep whatever the layout or an
                // earlier bind put there.
                if (customerModel != null) {
                    String userTitle = customerModel.getName();

                    // Names longer than 18 characters are cut to 17 plus an ellipsis: a
                    // 25-character name becomes 17 characters and "...", 20 in all, while an
                    // 18-character name is shown whole.
                    if (userTitle.length() > 18) {
                        userTitle = customerModel.getName().substring(0, 17) + "...";
                    }
                    accountFragmentViewHolder.userNameTextView.setText(userTitle);
                    accountFragmentViewHolder.emailTextView.setText(customerModel.getEmail());

                    // Glide loads the profile image asynchronously and crops it to a circle inside
                    // the ImageView.
                    Glide.with(context)
                            .load(customerModel.getProfileImageSigned())
                            .apply(RequestOptions.circleCropTransform())
                            .into(accountFragmentViewHolder.coverImageView);
                }
                break;
            case VIEW_TYPE_ITEM_ACCOUNT:
                ((AccountFragmentViewHolder) holder).nameTextView.setText(item.getName());
                break;
            case VIEW_TYPE_ITEM_VERSION:
                ((VersionFragmentViewHolder) holder).versionTextView.setText("Versión " + item.getName());
                break;
            case VIEW_TYPE_ITEM_HEADER:
                final HeaderFragmentViewHolder headerFragmentViewHolder = ((HeaderFragmentViewHolder) holder);
                headerFragmentViewHolder.headerTextView.setText(item.getName());
                // A non-positive image value means no icon; the ImageView is then left unchanged.
                if (item.getImage() > 0) {
                    headerFragmentViewHolder.iconImageView.setImageResource(item.getImage());
                }
                // Logout and divider rows have no per-item data, so they need no binding.
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setItemClickListener(AccountItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holder for plain menu entries; the whole row is clickable.
     */
    public class AccountFragmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameTextView;

        public AccountFragmentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.textViewName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is read at click time, so the reported type matches the row
            // even after the list shifts; the listener gets the row's view and its
            // AccountItemType.
            final AccountMenuItemModel item = dataSet.get(getAdapterPosition());
            final AccountItemType accountItemType = item.getAccountItemType();
            itemClickListener.onItemClickListener(itemView, accountItemType);
        }

    }

    /**
     * Profile card holder; only the picture and the edit-name icon react to taps, not the whole
     * card.
     */
    public class AccountFragmentProfileViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImageView;
        TextView userNameTextView;
        TextView emailTextView;
        ImageView editUsernameImageView;

        public AccountFragmentProfileViewHolder(final View itemView) {
            super(itemView);

            coverImageView = itemView.findViewById(R.id.imageViewProfilePicture);
            userNameTextView = itemView.findViewById(R.id.textViewName);
            emailTextView = itemView.findViewById(R.id.emailTextView);
            editUsernameImageView = itemView.findViewById(R.id.editUsernameButton);

            coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The picture reports AccountItemType.profile directly instead of reading the
                    // list.
                    itemClickListener.onItemClickListener(itemView, AccountItemType.profile);
                }
            });

            editUsernameImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    itemClickListener.onEditUsernameClickListener();
                }
            });
        }

    }

    /**
     * Static, so it holds no adapter reference; header rows have no click handling.
     */
    public static class HeaderFragmentViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerTextView;
        private final ImageView iconImageView;

        public HeaderFragmentViewHolder(View itemView) {
            super(itemView);

            iconImageView = itemView.findViewById(R.id.imageViewIcon);
            headerTextView = itemView.findViewById(R.id.textViewTitle);
        }

    }

    /**
     * Only the close-session button, not the whole row, triggers onLogoutClickListener.
     */
    public class LogoutFragmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LogoutFragmentViewHolder(View itemView) {
            super(itemView);

            Button buttonCloseSession = itemView.findViewById(R.id.buttonCloseSession);
            buttonCloseSession.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onLogoutClickListener();
        }

    }

    public static class VersionFragmentViewHolder extends RecyclerView.ViewHolder {

        private final TextView versionTextView;

        public VersionFragmentViewHolder(@NonNull View itemView) {
            super(itemView);

            this.versionTextView = itemView.findViewById(R.id.versionTextView);
        }

    }

    /**
     * Carries no views of its own; the divider layout is shown as inflated.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Single callback for every tap in this list: menu and profile-picture taps with their type,
     * plus logout and edit-name requests.
     */
    public interface AccountItemClickListener {
        void onItemClickListener(View view, AccountItemType accountItemType);

        void onLogoutClickListener();

        void onEditUsernameClickListener();
    }

}
