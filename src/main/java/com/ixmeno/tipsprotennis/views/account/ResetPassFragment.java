/*
 * Lets a signed-in user set a new password. Both fields must match and the first must be at least
 * 4 characters; the stored token and the new password are then posted to the VIP endpoint as one
 * JSON form field. A 200 reply carries a fresh token, which replaces the stored one before the
 * screen closes. Any other status shows the server's message, while parse and network failures
 * show a generic notice.
 */
package com.ixmeno.tipsprotennis.views.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.base.BaseAccountFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassFragment extends BaseAccountFragment implements View.OnClickListener{
    public boolean islogin = true;
    View parent;
    TextView title,login;
    TextView user,pass,pass2;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_reset_pass, container, false);
        // Makes the root clickable so background taps are consumed; onClick below is empty.
        rootView.setOnClickListener(this);

        title = rootView.findViewById(R.id.title);
        user = rootView.findViewById(R.id.user);
        pass = rootView.findViewById(R.id.pass);
        pass2 = rootView.findViewById(R.id.pass2);
        login = rootView.findViewById(R.id.login);
        parent = rootView.findViewById(R.id.parent);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePass();
            }
        });
        return rootView;
    }



    private void changePass(){
        // pass holds the new password and pass2 its repeat; the user view is looked up but never
        // read in this class.
        String stPass0 = pass.getText().toString();
        String stPass = pass2.getText().toString();
        // Only the first entry is length-checked; a shorter repeat is caught by the equality test
        // below, so "abcd" with "abc" shows the mismatch toast.
        if(stPass0.length()<4 ){
            Toast.makeText(getActivity(),"Username and Password must both be over 4 characters in length",Toast.LENGTH_LONG).show();
            return;
        }

        if(stPass0.equals(stPass)){
            // The token saved by sign-in goes into the request; getString returns null when none
            // is stored.
            String token = getActivity().getSharedPreferences("frebtghtrey",Context.MODE_PRIVATE).getString("token",null);
            JSONObject data = new JSONObject();
            try {

                data.put("token", token);
                // resetpass selects the server action; unlike sign-in, no serial and no user name
                // are sent.
                data.put("function", "resetpass");
                data.put("pass", stPass0);
            }catch(Exception ignored){}

            final String stData = data.toString();

            showLoading();
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.getVIPUrl(),
                    response -> {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // A reply without status_code shows no message, though loading is
                            // still hidden after this block.
                            if(jobj.has("status_code")){
                                if(jobj.getString("status_code").equalsIgnoreCase("200")){
                                    // The user.token from the reply overwrites the stored token
                                    // under the same preferences key.
                                    String stToken = jobj.getJSONObject("user").getString("token");
                                    saveTokenAndExit(stToken);
                                }else{
                                    showToastRelease(jobj.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            showToastRelease("Service temporary unavailable. Please try again Later.");
                        }
                        // Runs after saveTokenAndExit on success, because popBackStack there only
                        // queues the removal.
                        hideLoading();
                    },
                    error -> {
                        hideLoading();
                        showToastRelease("Service temporary unavailable. Please try again Later.");
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<>();
                    // Volley sends this map form-encoded as the POST body, so the server receives
                    // data=<json>.
                    params.put("data", stData);
                    return params;
                }
            };
            requestQueue.add(postRequest);

        }else
            Toast.makeText(getActivity(),"Passwords do not match",Toast.LENGTH_LONG).show();


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Unlike the login screen, this posts no AccountRefresh. It also uses the asynchronous
     * popBackStack, and only while this screen is still shown; the token is saved either way.
     */
    private void saveTokenAndExit(String stToken){
        hideKeyboard(GlobalSingleton.getInstance().getActivity());
        getBaseActivity().getSharedPreferences("frebtghtrey",Context.MODE_PRIVATE).edit().
                putString("token",stToken).commit();

        if (isAdded())
            getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

    @Override
    public void onClick(View v) {

    }
}
