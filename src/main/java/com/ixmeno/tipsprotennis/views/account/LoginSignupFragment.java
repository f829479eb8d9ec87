/*
 * Shows one screen that switches between signing in and registering, posts the entered credentials
 * to the VIP endpoint, and on success stores the returned token and leaves the screen. A footer
 * tap flips islogin, and refreshLogin then relabels the button and shows or hides the second
 * password field. The button reads the same flag to choose doLogin or doSignUp. Both requests send
 * a single form field holding a JSON string. A 200 status leads to saveTokenAndExit, which commits
 * the token, posts an AccountRefresh and pops the back stack.
 */
package com.ixmeno.tipsprotennis.views.account;

import android.content.Context;
import android.os.Build;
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
import com.ixmeno.tipsprotennis.storage.events.AccountRefresh;
import com.ixmeno.tipsprotennis.util.GlobalSingleton;
import com.ixmeno.tipsprotennis.views.TextFragment;
import com.ixmeno.tipsprotennis.views.base.BaseAccountFragment;

import java.util.HashMap;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSignupFragment extends BaseAccountFragment implements View.OnClickListener{
    /**
     * Selects the mode for both the labels set in refreshLogin and the action of the button; the
     * screen starts in sign-in mode.
     */
    public boolean islogin = true;
    /**
     * Passed unchanged in the AccountRefresh posted after a successful request; nothing in this
     * class changes it from -1.
     */
    public int activeSection = -1;
    View footer;
    View parent;
    View chest;
    TextView login,footer_txt_1,footer_txt_2;
    TextView user,pass,pass2;
    /**
     * Handle for the keyboard listener registered in onResume and released in onPause.
     */
    Unregistrar unregistrar;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Giving the root a listener makes it clickable, so taps on the background are consumed
        // here and do not reach views underneath; the onClick it calls is empty.
        rootView.setOnClickListener(this);

        footer = rootView.findViewById(R.id.footer);
        chest = rootView.findViewById(R.id.chest);
        user = rootView.findViewById(R.id.user);
        pass = rootView.findViewById(R.id.pass);
        pass2 = rootView.findViewById(R.id.pass2);
        login = rootView.findViewById(R.id.login);
        parent = rootView.findViewById(R.id.parent);
        footer_txt_1 = rootView.findViewById(R.id.footer_txt_1);
        footer_txt_2 = rootView.findViewById(R.id.footer_txt_2);

        rootView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfo();
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is flipped before refreshLogin so the labels are redrawn for the new
                // mode.
                islogin=!islogin;
                refreshLogin();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // islogin is read at click time, so the action matches the mode the footer last
                // selected.
                if(islogin)
                    doLogin();
                else
                    doSignUp();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide the chest image while the soft keyboard is open
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> {
            if(isOpen){
                chest.setVisibility(View.GONE);
            }else{
                chest.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume adds exactly one listener and it
        // is removed when the screen pauses.
        unregistrar.unregister();
    }

    private void doLogin(){
        String stUser = user.getText().toString();
        String stPass = pass.getText().toString();
        // Both fields need at least 4 characters, so "abcd" passes and "abc" shows the toast;
        // pass2 is not read in sign-in mode.
        if(stUser.length()>=4 && stPass.length()>=4){
            String stUrl = Constants.getVIPUrl();
            JSONObject data = new JSONObject();
            try {
                // The device serial travels with the credentials, and the function key selects the
                // server action, here signin.
                data.put("serial", Build.SERIAL);
                data.put("function", "signin");
                data.put("user", stUser);
                data.put("pass", stPass);
            }catch(Exception ignored){}

            // Serialized once so that getParams can send it as the single form field named data.
            final String stData = data.toString();
            showLoading();
            // Each request creates its own RequestQueue, stopped once the request is done.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            // Stopping the queue when its only request finishes shuts down the dispatcher threads
            // that newRequestQueue started.
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
            StringRequest postRequest = new StringRequest(Request.Method.POST, stUrl,
                    response -> {
                        // Loading is hidden before parsing, so it is cleared before
                        // saveTokenAndExit can remove this screen.
                        hideLoading();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // A reply without status_code falls through silently: the loading view
                            // is gone and no message appears. The status is compared as text, so
                            // "200" leads to saving user.token, and any other value shows the
                            // server's message.
                            if(jobj.has("status_code")){
                                if(jobj.getString("status_code").equalsIgnoreCase("200")){
                                    String stToken = jobj.getJSONObject("user").getString("token");
                                    saveTokenAndExit(stToken,response);
                                }else{
                                showToastRelease(jobj.getString("message"));
                            }
                            }
                        } catch (JSONException e) {
                            // Reached for malformed JSON and also for a 200 reply that lacks user
                            // or token.
                            showToastRelease("Service temporary unavailable. Please try again Later.");
                        }
                    },
                    error -> {
                        hideLoading();
                        showToastRelease("Service temporary unavailable. Please try again Later.");
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<>();
                    params.put("data", stData);
                    return params;
                }
            };
            requestQueue.add(postRequest);
        }else{
            Toast.makeText(getActivity(),"Username and Password must both be over 4 characters in lenght",Toast.LENGTH_LONG).show();
        }
    }


    private void doSignUp(){
        String stUser = user.getText().toString();
        String stPass = pass.getText().toString();
        String stPass2 = pass2.getText().toString();
        if(stUser.length()>=4 && stPass.length()>=4){
            // Registration also requires the repeated password to match exactly; "abcd" and "ABCD"
            // do not match.
            if(stPass.equals(stPass2)){
                String stUrl = Constants.getVIPUrl();
                JSONObject data = new JSONObject();
                try {
                    data.put("serial", Build.SERIAL);
                    // The payload is the same as for sign-in except that the function is register.
                    data.put("function", "register");
                    data.put("user", stUser);
                    data.put("pass", stPass);
                }catch(Exception ignored){}

                final String stData = data.toString();
                showLoading();
                RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                StringRequest postRequest = new StringRequest(Request.Method.POST, stUrl,
                        response -> {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                if(jobj.has("status_code")){
                                    // Here status_code is read as an int; a non-numeric value
                                    // throws and ends in the catch below.
                                    if(jobj.getInt("status_code") == 200){
                                        String stToken = jobj.getJSONObject("user").getString("token");
                                        saveTokenAndExit(stToken,response);
                                    }else{
                                    showToastRelease(jobj.getString("message"));
                                }
                                }
                            } catch (JSONException e) {
                                showToastRelease("Service temporary unavailable. Please try again Later.");
                            }
                            // Unlike doLogin, loading is hidden after the reply is handled, which
                            // on success is after saveTokenAndExit has popped this screen.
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
                        params.put("data", stData);
                        return params;
                    }
                };
                requestQueue.add(postRequest);
            }else
                Toast.makeText(getActivity(),"Passwords do not match",Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getActivity(),"Username and Password must both be over 4 characters in length",Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Keeps the footer text, the button label and the visibility of pass2 in step with islogin; it
     * is called at activity creation and after each footer tap.
     */
    private void refreshLogin(){
        if(islogin){
            footer_txt_1.setText(getString(R.string.no_acc));
            footer_txt_2.setText(getString(R.string.sign_up));
            login.setText("Login");
            pass2.setVisibility(View.GONE);
        }else{
            footer_txt_1.setText(getString(R.string.already_have_acc));
            footer_txt_2.setText(getString(R.string.login_exc));
            login.setText("Sign Up");
            pass2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the initial labels once the views exist, hiding pass2 for the default sign-in mode.
        refreshLogin();
    }

    /**
     * stMessage is the whole raw reply, which is forwarded to listeners inside AccountRefresh.
     */
    private void saveTokenAndExit(String stToken,String stMessage){
        hideKeyboard(GlobalSingleton.getInstance().getActivity());
        // commit writes synchronously, so the token is stored before the AccountRefresh event is
        // posted.
        getBaseActivity().getSharedPreferences("frebtghtrey",Context.MODE_PRIVATE).edit().
                putString("token",stToken).commit();


        EventBus.getDefault().post(new AccountRefresh(stMessage,activeSection));
        // popBackStackImmediate removes this screen, if still shown, before the method returns.
        // The token is already committed at this point.
        if (isAdded())
            GlobalSingleton.getInstance().getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void showInfo(){
        // Opens the VIP info page in a TextFragment added on top under the MENU_ABOUT tag.
        TextFragment textFragment = new TextFragment();
        textFragment.url = "http://vip-info.example/apitennis/content/login_info.html";
        textFragment.title = "VIP INFO";
        addFragmentWithTag(textFragment,"MENU_ABOUT",GlobalSingleton.getInstance().getActivity());
    }

    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

    @Override
    public void onClick(View v) {

    }
}
