/*
 * Loads the signed-in user's profile from the API into an editable form, lets the user change sex,
 * birthday, address and avatar through pickers and an image selector, and posts the whole form
 * back when save is tapped. Values flow from getData through initData into the views and the
 * m-prefixed fields. On save, checkForm reads the views back into those fields and doCommit sends
 * them all, signed with MD5Utils. An avatar change runs through the permission request, image
 * selection, onActivityResult, zipPicture and uploadPicture in turn, and only stores the new URL
 * in mHeadeImgUrl, so it reaches the server on the next save. The progress dialog opened by
 * getData or onActivityResult is closed by whichever asynchronous callback ends that chain.
 */
package com.cyveren.everydayattention.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.FileSizeUtils;
import com.cyveren.everydayattention.utils.ImageSelectorUtils;
import com.cyveren.everydayattention.utils.QiNiuUploadUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.utils.TimeUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class PersonalInformationActivity extends BaseLocationActivity implements BaseLocationActivity.OnSelectListener {

    private static final String TAG="PersonalInformationActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.et_realname)
    EditText mEtRealName;
    @BindView(R.id.et_nickname)
    EditText mEtNickName;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.im_mine_head)
    ImageView mImgMineHead;


    /**
     * Both pickers are rebuilt on each open; these fields keep the latest instance so onKeyDown
     * can dismiss it with the back key.
     */
    private OptionsPickerView mPvSex;
    private TimePickerView mTimePickerView;

    private String mRealName = "";
    private String mNickName = "";
    /**
     * Avatar URL sent on save. It is set from the loaded profile and replaced after a successful
     * upload, and stays empty if neither happened.
     */
    private String mHeadeImgUrl = "";
    private String mSex = "";
    /**
     * Address parts are kept apart from mTvAddress because the view shows them joined without
     * separators, while the save request sends them as three fields.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private String mBirthday = "";
    /**
     * True after the profile request errors, and reset when a response arrives. While it is true,
     * checkForm reloads instead of saving.
     */
    private boolean mLoadFailed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Without this registration, address selections made in BaseLocationActivity would not
        // reach click.
        setOnSelectListener(this);
        getData();
    }

    /**
     * 获取用户数据
     */
    private void getData() {
        showDialog();
        // The map holds exactly the parameters that are signed. The request passes the same values
        // as separate arguments, and the timestamp is read back from the map so the signed and
        // sent values are identical.
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getUserInfo(getToken(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        mLoadFailed = true;
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加载失败，请重试");
                    }

                    @Override
                    public void onNext(UserInfoModel result) {
                        mLoadFailed = false;
                        initData(result);
                    }
                });
    }

    /**
     * 显示用户数据
     */
    private void initData(UserInfoModel result) {
        // Views and fields are only filled on code "200" with non-null data. Otherwise the form
        // keeps its current contents and mLoadFailed stays false, so saving is still allowed.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")
                && result.getData() != null) {
            //电话号码
            String mobile = result.getData().getMobile();

            //用户id
            String user_id = result.getData().getUser_id();
            //性别
            String sex = result.getData().getSex();
            //头像
            String headimgurl = result.getData().getHeadimgurl();
            mHeadeImgUrl = StringUtils.checkNull(headimgurl);
            //昵称
            String nickname = result.getData().getNickname();
            //真实姓名
            String realname = result.getData().getRealname();
            //生日
            String birthday = result.getData().getBirthday();
            //地址
            mProvince = StringUtils.checkNull(result.getData().getProvince());
            mCity = StringUtils.checkNull(result.getData().getCity());
            mDistrict = StringUtils.checkNull(result.getData().getDistrict());
            // 1为男，2为女，其他为保密
            if ("1".equals(sex)) {
                mTvSex.setText("男");
            } else if ("2".equals(sex)) {
                mTvSex.setText("女");
            } else {
                mTvSex.setText("保密");
            }
            mTvAddress.setText(StringUtils.checkNull(mProvince) + StringUtils.checkNull(mCity) + StringUtils.checkNull(mDistrict));
            mTvBirthday.setText(StringUtils.checkNull(birthday));

            mEtNickName.setText(StringUtils.checkNull(nickname));
            mEtRealName.setText(StringUtils.checkNull(realname));
            // An empty URL is swapped for the literal "null" so Picasso gets a non-empty path;
            // that load fails and the default header drawable is shown.
            Picasso.with(mContext).load(TextUtils.isEmpty(headimgurl) ? "null" : headimgurl)
                    .placeholder(R.drawable.icon_header_default)
                    .error(R.drawable.icon_header_default)
                    .into(mImgMineHead);

        }

    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // An empty title hides the app name; the home arrow enabled below is handled in
        // onOptionsItemSelected.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home arrow closes the screen without saving.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick({R.id.btn_save, R.id.rlayout_update_header, R.id.ralyout_select_sex, R.id.ralyout_select_address, R.id.ralyout_select_birthday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //保存
            case R.id.btn_save:
                checkForm();
                break;
            //更新头像
            case R.id.rlayout_update_header:
                updateHeader();
                break;
            //选择性别
            case R.id.ralyout_select_sex:
                selectSex();
                break;
            //选择地址
            case R.id.ralyout_select_address:
                selectAddress();
                break;
            //选择生日
            case R.id.ralyout_select_birthday:
                selectTime();
                break;
        }
    }

    /**
     * 更换头像
     */
    private void updateHeader() {
        // RxPermissions emits a single Boolean for the three permissions, true only when all of
        // them are granted, so the selector opens only with both storage permissions and camera
        // access.
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            ImageSelectorUtils.startPictureSelectSingle(mContext);
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("您拒绝了权限申请，无法正常使用")
                                    .setPositiveButton("申请权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Asking again just restarts this method, so the user
                                            // can repeat the request as often as they choose.
                                            updateHeader();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }

    /**
     * 读取表单内容并提交
     */
    private void checkForm() {
        // Saving here would send the empty defaults of the fields, so the load is retried and the
        // save is skipped.
        if (mLoadFailed) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "资料未加载，请重试");
            getData();
            return;
        }
        mRealName = mEtRealName.getText().toString().trim();
        mNickName = mEtNickName.getText().toString().trim();

        // Reverses the mapping made in initData and selectSex; for example, 保密 or any other text
        // becomes "0".
        if (mTvSex.getText().toString().equals("男")) {
            mSex = "1";
        } else if (mTvSex.getText().toString().equals("女")) {
            mSex = "2";

        } else {
            mSex = "0";

        }

        // Read from the view rather than taken from mBirthday, which only selectTime sets, so a
        // birthday loaded by initData is also submitted.
        mBirthday = mTvBirthday.getText().toString().trim();

        doCommit();
    }

    /**
     * 提交
     */
    private void doCommit() {
        // map_body mirrors every form field except sign and is used only to compute that
        // signature. A field added to one must be added to the other, or the signature will not
        // match the body.
        Map<String, String> map_body = new HashMap<>();
        map_body.put("user_id", getUserId_2());
        map_body.put("realname", mRealName);
        map_body.put("nickname", mNickName);
        map_body.put("sex", mSex);
        map_body.put("headimgurl", mHeadeImgUrl);
        map_body.put("province", mProvince);
        map_body.put("city", mCity);
        map_body.put("district", mDistrict);
        map_body.put("birthday", mBirthday);
        map_body.put("appid", "YOUR_APP_ID");
        map_body.put("timestamp", getTimeStamp());
        map_body.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("realname", mRealName);
        params.add("nickname", mNickName);
        params.add("sex", mSex);
        params.add("headimgurl", mHeadeImgUrl);
        params.add("province", mProvince);
        params.add("city", mCity);
        params.add("district", mDistrict);
        params.add("birthday", mBirthday);
        params.add("appid", "YOUR_APP_ID");
        // Reusing the timestamp from map_body keeps the sent value equal to the signed one; a
        // second getTimeStamp call could return a different value.
        params.add("timestamp", map_body.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map_body));

        Network.getApiInterface().updateUserInfo(params.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "保存失败，请重试");
                    }


                    @Override
                    public void onNext(BaseModel response) {
                        // Only code "200" counts as saved. Any other code shows the server message
                        // with the default failure text, and transport errors go to onError
                        // instead.
                        if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "保存成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, response.getMsg(), "保存失败，请重试");
                        }
                    }
                });
    }

    /**
     * 时间选择器
     */
    private void selectTime() {
        // A new picker is built on each tap, so the wheel does not remember an earlier selection.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mTimePickerView.setVisibleItems(7);
        mTimePickerView.setTitle("选择生日");
        Calendar calendar = Calendar.getInstance();
        // With current year N, the wheels cover N-100 through N and start on today's date.
        mTimePickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        mTimePickerView.setTime(new Date());
        mTimePickerView.setCyclic(true);
        mTimePickerView.setCancelable(true);
        //时间选择后回调
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Stored as yyyy-MM-dd, so March 5 of a chosen year gives a string ending in
                // -03-05. checkForm reads this text back from mTvBirthday.
                mBirthday = TimeUtils.getAppointTime("yyyy-MM-dd", date);
                mTvBirthday.setText(mBirthday);
            }
        });
        mTimePickerView.show();
    }

    /**
     * 选择性别
     */

    private void selectSex() {

        // List order defines the indexes the picker returns: 0 is 男, 1 is 女 and 2 is 保密. These
        // labels must match the strings checkForm compares.
        final ArrayList<String> mListSex = new ArrayList<>();
        mListSex.add("男");
        mListSex.add("女");
        mListSex.add("保密");
        mPvSex = new OptionsPickerView<>(this);
        mPvSex.setPicker(mListSex);
        mPvSex.setTitle("选择性别");
        mPvSex.setVisibleItems(7);
        mPvSex.setCancelable(true);
        mPvSex.setCyclic(false);
        // The wheel always starts on the first entry, whatever sex is already shown.
        mPvSex.setSelectOptions(0);
        mPvSex.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the label changes here; the numeric code is derived from it when saving.
                String mSexStr = mListSex.get(options1);
                mTvSex.setText(mSexStr);
            }
        });
        mPvSex.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes whichever picker is open, checked in the order time, address,
        // sex. Returning true consumes the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mTimePickerView != null && mTimePickerView.isShowing()) {
                mTimePickerView.dismiss();
                return true;
            }
            if (mPvAddress != null && mPvAddress.isShowing()) {
                mPvAddress.dismiss();
                return true;
            }
            if (mPvSex != null && mPvSex.isShowing()) {
                mPvSex.dismiss();
                return true;
            }
        }
        // With no picker showing, the default back handling applies.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void click(String province, String city, String district) {
        // Called by BaseLocationActivity after an address pick. The parts are kept separately for
        // the save request and joined without separators for display.
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mTvAddress.setText(mProvince + mCity + mDistrict);
    }

    /**
     * 图片选择回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection that does not end with RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //上传头像
                case 104:
                    List<LocalMedia> path = PictureSelector.obtainMultipleResult(data);
                    if (path != null && path.size() > 0
                            && !TextUtils.isEmpty(path.get(0).getPath())) {
                        try {
                            //验证图片是否正确
                            if (FileSizeUtils.getFileSize(new File(path.get(0).getPath())) > 0) {
                                //压缩后上传至七牛云
                                CustomLog.i("TAG", "图片地址:" + path.get(0));
                                // The dialog opened here is closed by the compression error
                                // handler or by one of the upload callbacks.
                                showDialog();
                                zipPicture(path.get(0).getPath());
                            } else {
                                //图片错误
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片错误，请重新选择");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //图片错误
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片错误，请重新选择");
                        }
                    }
                default:
                    break;
            }
        }
    }


    /**
     * 压缩图片
     */
    private void zipPicture(String path) {
        // just wraps the File on the calling thread. observeOn then moves the compression in map
        // to an io thread and brings the result back to the main thread.
        Observable.just(new File(path))
                .observeOn(Schedulers.io())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        CustomLog.i(TAG, "压缩前：" + FileSizeUtils.getAutoFileOrFilesSize(file));
                        File newFile = null;
                        try {
                            newFile = Luban.with(mContext).load(file).get(file.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Wrapping the checked failure in a RuntimeException routes it to the
                            // error action, which closes the dialog and shows a message.
                            throw new RuntimeException(e);
                        }
                        return newFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File newFile) {
                        CustomLog.i(TAG, "压缩后：" + FileSizeUtils.getAutoFileOrFilesSize(newFile));
                        uploadPicture(newFile);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片处理失败，请重试");
                    }
                });
    }


    /**
     * 上传图片
     */
    private void uploadPicture(File file) {
        // The listener must be set before getUploadToken, which starts the work that ends in one
        // of the three callbacks.
        QiNiuUploadUtils uploadUtils = new QiNiuUploadUtils(file);
        uploadUtils.setOnUploadListener(new QiNiuUploadUtils.OnUploadListener() {
            @Override
            public void success(String url) {
                // An empty returned URL keeps the previous avatar, and the dialog is closed either
                // way.
                if (!TextUtils.isEmpty(url)) {
                    // Only the local field changes; the server gets the new URL when the user next
                    // saves.
                    mHeadeImgUrl = url;
                    Picasso.with(mContext).load(mHeadeImgUrl)
                            .placeholder(R.drawable.icon_header_default)
                            .error(R.drawable.icon_header_default).
                            into(mImgMineHead);
                }
                closeDialog();
            }

            @Override
            public void fail(String error) {
                closeDialog();
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片上传失败");
            }

            @Override
            public void failToken(String error) {
                // A failure reported through failToken gets the server-error message instead of
                // the upload-failure message.
                closeDialog();
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "服务器错误");
            }
        });
        uploadUtils.getUploadToken();
    }

}
