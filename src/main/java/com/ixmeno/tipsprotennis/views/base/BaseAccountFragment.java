/*
 * Minimal fragment whose only own behaviour is reporting its analytics screen name.
 */
package com.ixmeno.tipsprotennis.views.base;

public class BaseAccountFragment extends BaseFragment {


    @Override
    public String getScreenName() {
        return "BaseChest";
    }
}
