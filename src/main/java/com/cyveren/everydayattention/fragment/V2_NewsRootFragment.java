package com.cyveren.everydayattention.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 消息: the order/push messages on the left and the chats on the right, each with its unread count.
 * The counts may be set before the views exist. A push that arrives (event 0, sent by JPushReceiver) has
 * the unread count asked again (event 7).
 */
public class V2_NewsRootFragment extends BaseFragment {

    @BindView(R.id.tv_news_unread_count_left)
    TextView tv_news_unread_count_left;
    @BindView(R.id.tv_news_unread_count_right)
    TextView tv_news_unread_count_right;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private int mPushCount;
    private int mChatCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_activity_news_root, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(new V2_NewsLeftFragment2());
        fragments.add(new ConversationListFragment());
        titles.add("");
        titles.add("");
        mViewPager.setAdapter(new HomePageAdapter(mContext, getChildFragmentManager(), fragments, titles));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateUI(position);
            }
        });
        updateUI(0);
        return view;
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE && event.getExtraData() == 0) {
            EventFactory.sendEvent(7);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.llayout_left_root, R.id.llayout_right_root})
    public void onViewClicked(View view) {
        int position = view.getId() == R.id.llayout_left_root ? 0 : 1;
        updateUI(position);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Shows the push-message count on the left tab and refreshes the chat unread count; when that
     * changed, MainActivity's home badge (push + chat) is shown again.
     */
    public void updatePushCountLeft(int count) {
        mPushCount = count;
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int unread = 0;
                for (Conversation conversation : conversations) {
                    unread += conversation.getUnreadMessageCount();
                }
                boolean changed = unread != mChatCount;
                mChatCount = unread;
                showCounts();
                if (changed && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updatePushText(mPushCount);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        showCounts();
    }

    /**
     * The chat unread count last read from RongIM, 0 if unknown.
     */
    public int getUnreadCountRight() {
        return mChatCount;
    }

    private void showCounts() {
        if (tv_news_unread_count_left == null) return;
        tv_news_unread_count_left.setText(mPushCount > 0 ? "消息(" + mPushCount + ")" : "消息");
        tv_news_unread_count_right.setText(mChatCount > 0 ? "聊天(" + mChatCount + ")" : "聊天");
    }

    private void updateUI(int position) {
        showCounts();
        TextView selected = position == 0 ? tv_news_unread_count_left : tv_news_unread_count_right;
        TextView other = position == 0 ? tv_news_unread_count_right : tv_news_unread_count_left;
        selected.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
        selected.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        other.setBackground(null);
        other.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
    }
}
