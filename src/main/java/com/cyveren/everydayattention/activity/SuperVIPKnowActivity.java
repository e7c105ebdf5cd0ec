package com.cyveren.everydayattention.activity;

import com.cyveren.everydayattention.api.Network;

/**
 * 会员须知: the super-VIP notice page, opened with "type" 0 (not yet a member) or 1 (a member).
 */
public class SuperVIPKnowActivity extends H5DetailActivity {

    @Override
    protected String getPageTitle() {
        return "会员须知";
    }

    @Override
    protected String getPageUrl() {
        return Network.VIP_KNOW_WEB_URL;
    }
}
