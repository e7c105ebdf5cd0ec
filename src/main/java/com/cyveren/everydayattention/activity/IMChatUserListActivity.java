package com.cyveren.everydayattention.activity;

import android.support.v4.app.Fragment;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 聊天列表: the chat conversations from RongIM, on their own.
 */
public class IMChatUserListActivity extends V2_TabRootNewsActivity {

    @Override
    protected Fragment createPage() {
        return new ConversationListFragment();
    }
}
