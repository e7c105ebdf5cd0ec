// Stand-in for RongCloud IMKit's conversation list (io.rong.imkit.fragment.ConversationListFragment), which no
// registry serves: one row per private conversation from the RongIMClient stand-in, the sender's name from the
// app's UserInfoProvider, the latest message and the unread count.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class ConversationListFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        // Rows here are plain text with no click handling, while IMKit's list shows portraits and
        // opens the conversation when a row is tapped.
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (adapter == null) return;
                adapter.clear();
                for (Conversation c : conversations) {
                    UserInfo user = RongIM.getInstance().getUserInfo(c.getTargetId());
                    String name = user != null ? user.getName() : c.getTargetId();
                    String unread = c.getUnreadMessageCount() > 0 ? " (" + c.getUnreadMessageCount() + ")" : "";
                    adapter.add(name + unread + "\n" + describe(c.getLatestMessage()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private static String describe(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof ImageMessage) return "[图片]";
        if (content instanceof VoiceMessage) return "[语音]";
        return "";
    }
}
