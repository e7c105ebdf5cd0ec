/*
 * Collects an application for a service outlet: contact name, an 11-character phone number, an
 * area built from the three strings passed to click, a detailed address and front and back ID-card
 * photos, then submits them as one signed request. Each photo passes through permission request,
 * single-image picker, onActivityResult, Luban compression on an io thread and upload through
 * QiNiuUploadUtils, whose returned URL is stored and displayed. mType, set by whichever image was
 * tapped, decides which URL field and view receive the result. The commit menu item runs
 * checkForm, which copies the inputs into fields; only when it passes does saveUserApply send
 * them.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.FileSizeUtils;
import com.cyveren.everydayattention.utils.ImageSelectorUtils;
import com.cyveren.everydayattention.utils.QiNiuUploadUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.SmartImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * 功能：申请服务网点
 */
public class ApplyServiceActivity extends BaseLocationActivity implements BaseLocationActivity.OnSelectListener {

    private static final String TAG = "ApplyShopActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.et_input_name)
    EditText mEtUsername;
    @BindView(R.id.et_input_phone)
    EditText mEtPhoneNumber;
    @BindView(R.id.tv_input_address)
    TextView mTvInputAddress;
    @BindView(R.id.et_input_address_detail)
    EditText mEtInputAddressDetail;
    @BindView(R.id.img_idcard_front)
    SmartImageView mImgIdCardFront;
    @BindView(R.id.img_idcard_back)
    SmartImageView mImgIdCardBack;
    /**
     * Upload URLs for the two ID-card sides; they stay empty until an upload succeeds, and
     * checkForm rejects the form while either is empty.
     */
    private String mImgUrlFront="";
    private String mImgUrlBack="";
    /**
     * 0 routes the next uploaded photo to the front image and URL, 1 to the back; it is read only
     * when the upload succeeds, so it reflects the image tapped most recently.
     */
    private int mType = 0;
    /**
     * Filled by checkForm and read by saveUserApply, so they hold the trimmed inputs from the last
     * validation.
     */
    private String mUserName = "";
    private String mUserMobile = "";
    private String mUserArea = "";
    private String mUserAddressDetail = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_service;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The base class runs first, then the title is set and this activity registers itself so
        // click receives the chosen address.
        super.initViews(savedInstanceState);
        initIntent();
        initView();
    }

    private void initIntent() {
        mTvTitleName.setText("申请服务网点");
    }

    private void initView() {
        setOnSelectListener(this);
        mImgIdCardFront.setRatio(1.4f);
        mImgIdCardBack.setRatio(1.4f);
    }

    /**
     * 初始化Toolbar
     */
    @Override
    public void initToolbar() {
        super.initToolbar();
        // The Toolbar title is blanked so that mTvTitleName carries the visible title.
        mToolbar.setTitle("");//标题
        // Must come before getSupportActionBar below, which would otherwise have no action bar to
        // return.
        setSupportActionBar(mToolbar);//支持Toolbar
        // 返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);//沉浸状态栏
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        // The inflated menu supplies the action_commit item handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_commit:
                // saveUserApply depends on the fields checkForm fills, so it runs only after a
                // successful check.
                if (checkForm()) {
                    saveUserApply();
                }
                break;
        }

        // The superclass still receives every item, including after finish has been called.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.llayout_address_root, R.id.img_idcard_front, R.id.img_idcard_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llayout_address_root://地址
                // The keyboard is closed before the address picker opens.
                hideSoftKeyBoard();
                selectAddress();
                break;
            case R.id.img_idcard_front://上传身份证正面照片
                mType = 0;
                updatePicture();
                break;
            case R.id.img_idcard_back://上传身份证反面照片
                mType = 1;
                updatePicture();
                break;
        }
    }
    /**
     * 获取调取相机权限
     */
    private void updatePicture() {
        // All three permissions are requested together; the callback receives true only when every
        // one is granted.
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            ImageSelectorUtils.startPictureSelectSingle(mContext);
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("您拒绝了权限申请，无法正常使用")
                                    .setPositiveButton("申请权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing to apply again restarts the whole request,
                                            // so the dialog can reappear after each refusal; the
                                            // negative button only closes the dialog.
                                            updatePicture();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();

                        }
                    }
                });
    }

    /**
     * 图片选择回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 104 is handled, and cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    // 图片选择结果回调
                    List<LocalMedia> localPath = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used; a null list, an empty list or a blank
                    // path does nothing.
                    if (localPath != null && localPath.size() > 0 && !TextUtils.isEmpty(localPath.get(0).getPath())) {
                        try {
                            // 再做一次文件大小的判断，排除空文件
                            long fileSizeFfCamera = FileSizeUtils.getFileSize(new File(localPath.get(0).getPath()));
                            // A zero-byte file is rejected here, and any exception from reading
                            // the size leads to the same message.
                            if (fileSizeFfCamera > 0) {
                                CustomLog.i("TAG", "图片地址:" + localPath.get(0).getPath());
                                //压缩拍到的图片
                                showDialog();
                                zipPicture(localPath.get(0).getPath());
                            } else {
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片错误，请重新选择");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片错误，请重新选择");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 压缩图片
     * @param compressImgPath
     */
    private void zipPicture(String compressImgPath) {
        // observeOn before map moves the compression work onto an io thread, and the second
        // observeOn returns the result to the main thread for the UI.
        Observable.just(new File(compressImgPath)).observeOn(Schedulers.io())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        CustomLog.i(TAG, "压缩前：" + FileSizeUtils.getAutoFileOrFilesSize(file));
                        //压缩后的图片
                        File newFile = null;
                        try {
                            //压缩图片
                            newFile = Luban.with(mContext)
                                    .load(file)
                                    .get(file.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns null when Luban throws, which the subscriber below turns into an
                        // error message instead of an upload.
                        return newFile;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (file == null) {
                            closeDialog();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片处理失败，请重试");
                            return;
                        }
                        CustomLog.i(TAG, "压缩后：" + FileSizeUtils.getAutoFileOrFilesSize(file));
                        uploadPicture(file);
                    }
                });
    }

    /**
     * 上传图片逻辑
     * @param file
     */
    private void uploadPicture(File file) {
        //上传图片
        QiNiuUploadUtils qiNiuUploadUtils = new QiNiuUploadUtils(file);
        // Every listener callback closes the dialog, so any upload outcome ends the progress
        // display.
        qiNiuUploadUtils.setOnUploadListener(new QiNiuUploadUtils.OnUploadListener() {
            @Override
            public void success(String url) {
                //显示图片
                if (!TextUtils.isEmpty(url)) {
                    // The URL goes to the front or back slot by the current mType; an empty URL
                    // leaves both slots unchanged but still closes the dialog.
                    if (mType == 0) {
                        mImgUrlFront = url;
                        Picasso.with(mContext).load(mImgUrlFront).into(mImgIdCardFront);
                    } else {
                        mImgUrlBack = url;
                        Picasso.with(mContext).load(mImgUrlBack).into(mImgIdCardBack);
                    }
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
                closeDialog();
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "服务器错误");
            }
        });
        // Starts the upload by fetching a token; failToken reports a failure at that stage, fail
        // reports a failure of the upload itself.
        qiNiuUploadUtils.getUploadToken();
    }

    /**
     * 校验表单
     * @return
     */
    private boolean checkForm() {
        boolean flag = false;
        mUserName = mEtUsername.getText().toString().trim();
        mUserMobile = mEtPhoneNumber.getText().toString().trim();
        mUserArea = mTvInputAddress.getText().toString().trim();
        mUserAddressDetail = mEtInputAddressDetail.getText().toString().trim();
        // Checks run in order and only the first failure is shown; flag becomes true only when
        // every check passes.
        if (TextUtils.isEmpty(mUserName)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入店主姓名");
        } else if (TextUtils.isEmpty(mUserMobile)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入联系方式");
        } else if (mUserMobile.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else if (TextUtils.isEmpty(mUserArea)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请选择所在地区");
        } else if (TextUtils.isEmpty(mUserAddressDetail)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入详细地址");
        } else if (TextUtils.isEmpty(mImgUrlFront)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请上传身份证正面照片");
        } else if (TextUtils.isEmpty(mImgUrlBack)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请上传身份证反面照片");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noClose = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With mPvAddress showing, back only dismisses it and returns true, keeping the
            // activity open; otherwise the superclass decides.
            if (mPvAddress != null && mPvAddress.isShowing()) {
                mPvAddress.dismiss();
                noClose = true;
            } else {
                noClose = super.onKeyDown(keyCode, event);
            }
            return noClose;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void click(String options1, String options2, String options3) {
        // Joins the three parts with no separator, so "A", "B", "C" become "ABC", which checkForm
        // later reads as the area.
        mTvInputAddress.setText(options1 + options2 + options3);
    }

    /**
     * 用户立即申请
     */
    private void saveUserApply() {
        //申请中动画
        showDialog();
        // This map holds the values that are signed; the two null arguments in the request below
        // are not part of it.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("concact_name", mUserName);
        map.put("concact_mobile", mUserMobile);
        map.put("area", mUserArea);
        map.put("address", mUserAddressDetail);
        map.put("idcard_positive", mImgUrlFront);
        map.put("idcard_back", mImgUrlBack);
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is fetched once and read back from the map below, so the signed value and
        // the sent value match.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Observable<BaseModel> observable = Network.getApiInterface().saveUserDotApply(
                getUserId_2(),
                mUserName,
                mUserMobile,
                null,
                mUserArea,
                mUserAddressDetail,
                mImgUrlFront,
                mImgUrlBack,
                null,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        );
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        // The dialog closes here on completion; on success onNext has already
                        // called finish.
                        closeDialog();
                    }

                    // A network error closes the dialog and shows a failure message.
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "申请失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Success requires a code that equals "200" exactly; any other code shows
                        // result.getMsg(), with the second text also passed to SnackbarUtil.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //申请成功，请等待审核
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "申请成功，请等待审核");
                            finish();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "申请失败，请重试");
                        }
                    }
                });
    }
}
