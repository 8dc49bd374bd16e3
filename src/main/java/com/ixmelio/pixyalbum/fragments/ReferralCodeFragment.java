/*
 * Shows the user's wallet balance, referral code and referral reward amounts, and lets the user
 * copy or share the code. The wallet is fetched on every onResume and kept in one field that
 * configureView, the copy action and the share action all read. The copy and share taps are
 * ignored until a wallet with a referral code has loaded, and both log a Firebase Analytics event
 * with the referral discount. Balance taps are forwarded to a listener that the host must set.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.ReferralActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

public class ReferralCodeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ReferralCodeFragment.class.getCanonicalName();

    private TextView headerTextView;
    private TextView balanceTextView;
    private TextView descriptionTextView;
    private TextView referralCodeTextView;
    /**
     * Only assigned through setBalanceClickListener; a tap on the balance calls it with no null
     * check.
     */
    private BalanceClickListener balanceClickListener;
    private LoadingListener loadingListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Null until the first successful wallet response; it is replaced on each resume.
     */
    private WalletModel wallet;

    public ReferralCodeFragment(){
    }

    public static ReferralCodeFragment newInstance() {
        return new ReferralCodeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics is set up in onCreate, before any click handler can log events.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_referral_code, container, false);

        headerTextView = view.findViewById(R.id.headerTextView);
        balanceTextView = view.findViewById(R.id.balanceTextView);
        descriptionTextView = view.findViewById(R.id.descriptionTextView);
        referralCodeTextView = view.findViewById(R.id.referralCodeTextView);
        View constraintLayout = view.findViewById(R.id.referralCodeContainerView);
        Button shareReferralCodeButton = view.findViewById(R.id.shareReferralCodeButton);

        // All three views share onClick, which tells them apart by view id.
        balanceTextView.setOnClickListener(this);
        constraintLayout.setOnClickListener(this);
        shareReferralCodeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only these two hosts supply loading callbacks, which getWallet calls unconditionally.
        if (context instanceof ReferralActivity || context instanceof CheckoutActivity)
            loadingListener = (LoadingListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume keeps the balance current after returning from checkout or
        // other screens.
        getWallet();
    }

    private void getWallet() {
        loadingListener.onShowLoading();

        APIResponseCustomer.getCustomerWallet(new GeneralResponseInterface<WalletModel>() {
            @Override
            public void onSuccessResponse(WalletModel myResponse) {
                // Stored before configureView because that method and the click handlers read the
                // field, not the response.
                wallet = myResponse;
                configureView();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String response) {
                loadingListener.onHideLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void configureView() {
        // A null referral code shows as empty text, while the balance is printed as returned.
        balanceTextView.setText("$" + wallet.getBalance());
        referralCodeTextView.setText(wallet.getReferralCode() != null ? wallet.getReferralCode() : "");

        // With a discount of 100 and a deposit of 50 the header reads "Regala $100, gana $50".
        String headerText = "Regala $"+ wallet.getReferralDiscount() + ", gana $"+ wallet.getReferralDeposit() ;
        headerTextView.setText(headerText);

        String descriptionText = "Comparte este código con tus amigos, cuando hagan su primera compra " +
                "obtendrán un descuento de $"+ wallet.getReferralDiscount() + " pixypesos y tú recibirás " +
                "$"+ wallet.getReferralDeposit() + " pixypesos";
        descriptionTextView.setText(descriptionText);
    }

    /**
     * Only reached from onClick after the wallet and code were checked, so neither is null here.
     */
    private void shareReferralCodeButtonPressed() {

        String shareBody = "\uD83D\uDE01Te regalo $" + wallet.getReferralDiscount() + " pesos OFF en tu primera compra \uD83D\uDC49\uD83C\uDFFB Descarga el App aquí: http://link.example/app e ingresa el cupón \""
                + wallet.getReferralCode() + "\" al pagar.";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sharingIntent, "Compartir..."));
    }

    private void showCopyMessage() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label; only the referral code itself is copied.
        ClipData clip = ClipData.newPlainText("", wallet.getReferralCode());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), "¡Texto copiado con éxito!", Toast.LENGTH_SHORT).show();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Sent with the same key as the share event so both actions report the discount in the
            // same way.
            bundle.putInt("referral_discount", wallet.getReferralDiscount());
            mFirebaseAnalytics.logEvent("referral_code_copy", bundle);
        }
    }

    public interface BalanceClickListener {
        void onBalanceClickListener();
    }

    public void setBalanceClickListener(BalanceClickListener balanceClickListener) {
        this.balanceClickListener = balanceClickListener;
    }

    @Override
    public void onClick(View view) {
        // Dispatch by id for the three views registered in onCreateView.
        switch (view.getId()) {
            case R.id.balanceTextView:
                balanceClickListener.onBalanceClickListener();
                break;
            case R.id.referralCodeContainerView:
                // Copying is ignored until a wallet with a referral code has loaded.
                if (wallet != null && wallet.getReferralCode() != null)
                    showCopyMessage();
                break;
            case R.id.shareReferralCodeButton:
                // Sharing is skipped under the same condition, before any analytics event is
                // logged.
                if (wallet == null || wallet.getReferralCode() == null)
                    break;
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("referral_discount", wallet.getReferralDiscount());
                    mFirebaseAnalytics.logEvent("referral_code_share", bundle);
                }
                shareReferralCodeButtonPressed();
                break;
        }
    }
}
