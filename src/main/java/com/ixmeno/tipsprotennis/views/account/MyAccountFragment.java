/*
 * Account screen for a signed-in user, offering a password reset and a logout. Reset opens
 * ResetPassFragment on top of this screen. Logout clears the stored token and the user held by
 * GlobalSingleton, posts an AccountRefresh carrying null, and then pops this screen synchronously.
 */
package com.ixmeno.tipsprotennis.views.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.storage.events.AccountRefresh;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.base.BaseAccountFragment;

import org.greenrobot.eventbus.EventBus;

public class MyAccountFragment extends BaseAccountFragment implements View.OnClickListener{
    View parent;
    TextView title,resetButton,logoutButton,restore;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // Makes the root clickable so background taps stop here; onClick below does nothing.
        rootView.setOnClickListener(this);
        parent = rootView.findViewById(R.id.parent);
        title = rootView.findViewById(R.id.title);

        resetButton = rootView.findViewById(R.id.reset);
        logoutButton = rootView.findViewById(R.id.logout);

        resetButton.setOnClickListener(v -> resetPass());
        logoutButton.setOnClickListener(v -> logout());
        return rootView;
    }

    public void resetPass(){
        ResetPassFragment fragment = new ResetPassFragment();
        addFragmentWithTag(fragment,"F_CHEST_RESET_PASS",getBaseActivity());
    }
    public void logout(){
        // A null value passed to putString removes the token key, and commit finishes writing
        // before the event is posted.
        getActivity().getSharedPreferences("frebtghtrey",Context.MODE_PRIVATE).edit()
                .putString("token",null).commit();

        GlobalSingleton.getInstance().user = null;


        EventBus.getDefault().post(new AccountRefresh(null));
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

    @Override
    public void onClick(View v) {

    }
}
