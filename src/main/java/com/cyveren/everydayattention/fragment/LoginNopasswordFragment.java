/*
 * Shows a login screen that marks the user as logged in without any password entry and hands a
 * second login option to the host activity. On creation it binds views, underlines the register
 * text and loads a remote avatar into the circular image view with Picasso. Tapping the login
 * button stores a logged-in flag, opens MainActivity and closes the host. Tapping the other button
 * calls doWechatLogin on the host, so this fragment must be hosted by LoginActivity.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.utils.Preference;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginNopasswordFragment extends BaseFragment {

    @BindView(R.id.im_mine_head)
    CircleImageView mImMineHead;
    @BindView(R.id.tv_register)
    TextView mTvRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params of the layout's root view are not applied against
        // the container.
        View mView = inflater.inflate(R.layout.fragment_login_no_password, null);
        // Binding must come before initView and getData, because both use the bound fields.
        ButterKnife.bind(this, mView);
        initView();
        getData();
        return mView;
    }

    private void getData() {
        Picasso.with(mContext).load("http://ww1.sinaimg.cn/large/0065oQSqly1fsysqszneoj30hi0pvqb7.jpg").into(mImMineHead);
    }

    private void initView() {
        // setFlags replaces every paint flag with the underline flag alone, which clears
        // anti-aliasing; that is why the next line turns it back on.
        mTvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvRegister.getPaint().setAntiAlias(true);
    }

    @OnClick({R.id.btn_login, R.id.img_login_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The flag is stored before the screen changes, so the next screen already sees
                // the user as logged in.
                Preference.putBoolean("CHECK_LOGED", true);
                startActivity(new Intent(mContext, MainActivity.class));
                // Finishing the host removes the login screen, so Back from MainActivity does not
                // return here.
                getActivity().finish();
                break;
            case R.id.img_login_wechat:
                ((LoginActivity) getActivity()).doWechatLogin();
                break;
            default:
        }
    }

}
