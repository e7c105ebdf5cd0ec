/*
 * Collects a merchant application. The user fills in text fields, picks a region through the
 * inherited address picker, supplies two ID-card photos, and then submits from the toolbar commit
 * item. Each photo goes from a permission request to the picture selector, then onActivityResult,
 * then compression on an IO thread, then upload. The returned URL is stored in mImgUrlFront or
 * mImgUrlBack, depending on the mType value the tap set beforehand. checkForm copies and validates
 * the inputs into the mUser* fields, and only then does saveUserApply sign and post them; a
 * progress dialog spans each upload and the submit.
 */
package com.cyveren.everydayattention.activity;

import android.Manifest;
import android.app.Activity;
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
 * 申请成为商家
 */

public class ApplyShopActivity extends BaseLocationActivity implements BaseLocationActivity.OnSelectListener {

    private static final String TAG = "ApplyShopActivity";
    @BindView(R.id.img_idcard_front)
    SmartImageView mImgIdCardFront;
    @BindView(R.id.img_idcard_back)
    SmartImageView mImgIdCardBack;
    @BindView(R.id.et_input_name)
    EditText mEtUsername;
    @BindView(R.id.et_input_phone)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_input_shopname)
    EditText mEtShopName;
    @BindView(R.id.tv_input_address)
    TextView mTvInputAddress;
    @BindView(R.id.et_input_address_detail)
    EditText mEtInputAddressDetail;
    @BindView(R.id.et_input_sale_introduce)
    EditText mEtInputSaleIntroduce;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Remote URLs of the uploaded ID-card photos. They stay empty until an upload succeeds, and
     * checkForm rejects the form while either one is empty.
     */
    private String mImgUrlFront = "";
    private String mImgUrlBack = "";
    /**
     * Target side of the current photo pick: 0 for the front and 1 for the back. It is set when an
     * image is tapped but read only when the upload callback fires, so the URL lands on whichever
     * side was tapped last.
     */
    private int mType = 0;
    /**
     * Trimmed form values, written by checkForm and read by saveUserApply, so checkForm has to run
     * first or the request carries the previous or empty values.
     */
    private String mUserName = "";
    private String mUserMobile = "";
    private String mUserShopName = "";
    private String mUserArea = "";
    private String mUserAddressDetail = "";
    private String mUserSaleIntroduce = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_shop;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initIntent();
        initView();
    }

    private void initIntent() {
        mTvTitleName.setText("申请成为商家");
    }

    private void initView() {
        // Routes the inherited region picker's choice back to click(), which fills the area text.
        setOnSelectListener(this);

        mImgIdCardFront.setRatio(1.4f);
        mImgIdCardBack.setRatio(1.4f);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The title is blanked so the heading shows only through mTvTitleName, which initIntent
        // sets.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed mToolbar, so the action bar exists here; the up
        // arrow it enables arrives as android.R.id.home below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_commit:
                // The submit runs only when every field and both photo URLs pass; otherwise
                // checkForm has already shown one snackbar and the screen stays open.
                if (checkForm()) {
                    saveUserApply();
                }
                break;
        }
        // Both handled cases still fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.llayout_address_root, R.id.img_idcard_front, R.id.img_idcard_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llayout_address_root:
                hideSoftKeyBoard();
                selectAddress();
                break;
            case R.id.img_idcard_front:
                // The side is recorded before the asynchronous pick starts, because the result
                // callbacks carry no indication of which image was tapped.
                mType = 0;
                updatePicture();
                break;
            case R.id.img_idcard_back:
                mType = 1;
                updatePicture();
                break;
        }
    }

    /**
     * 更换图片
     */
    private void updatePicture() {
        // All three permissions are requested together, and the subscriber gets a single combined
        // result, true only when every one is granted.
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // 拍照或从相册
                            ImageSelectorUtils.startPictureSelectSingle(mContext);
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("您拒绝了权限申请，无法正常使用")
                                    .setPositiveButton("申请权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retrying re-enters updatePicture, which requests the
                                            // permissions again; the negative button leaves
                                            // everything unchanged.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and any request code other than 104 fall through without effect.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果
                case 104:
                    List<LocalMedia> mList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used; an empty list or a blank path does
                    // nothing and shows no message.
                    if (mList != null && mList.size() > 0 && !TextUtils.isEmpty(mList.get(0).getPath())) {
                        try {
                            long mSize = FileSizeUtils.getFileSize(new File(mList.get(0).getPath()));
                            // A zero size and an exception from getFileSize both end in the same
                            // snackbar, and neither opens the dialog, since showDialog comes after
                            // this check.
                            if (mSize > 0) {  // 判断图片大小
                                CustomLog.i("TAG", "图片地址:" + mList.get(0));
                                // The dialog opened here is closed by zipPicture when compression
                                // fails, or by one of the upload callbacks.
                                showDialog();
                                //图片不为空,把图片压缩
                                zipPicture(mList.get(0).getPath());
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
     * 图片压缩
     */
    private void zipPicture(String path) {
        // The first observeOn moves the compression in map onto an IO thread, and the second
        // brings the result back to the main thread for the UI calls.
        Observable.just(new File(path))
                .observeOn(Schedulers.io())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File mFiles) {
                        CustomLog.i(TAG, "压缩前：" + FileSizeUtils.getAutoFileOrFilesSize(mFiles));
                        File mFile = null;
                        try {
                            // Any compression error is printed and swallowed, leaving null for the
                            // subscriber to report.
                            mFile = Luban.with(mContext).load(mFiles).get(mFiles.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return mFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // A null file means compression failed. The dialog is closed here because
                        // uploadPicture, which would otherwise close it, is never reached.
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
     * 上传图片
     */
    private void uploadPicture(File file) {
        // Each pick gets its own uploader; the listener is attached before getUploadToken() starts
        // the work.
        QiNiuUploadUtils mUtils = new QiNiuUploadUtils(file);
        mUtils.setOnUploadListener(new QiNiuUploadUtils.OnUploadListener() {
            @Override
            public void success(String url) {
                // An empty URL keeps the previous image and URL and shows no error, though the
                // dialog still closes.
                if (!TextUtils.isEmpty(url)) {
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
                // Failure to get an upload token is reported separately from a failed upload.
                closeDialog();
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "服务器错误");
            }
        });
        mUtils.getUploadToken();
    }

    /**
     * 校验表单
     */
    private boolean checkForm() {
        // Checks run in this order and stop at the first failure. For example, a filled name with
        // the 10-digit phone "1380013800" shows only the format error.
        boolean mIsOk = false;
        mUserName = mEtUsername.getText().toString().trim();
        mUserMobile = mEtPhoneNumber.getText().toString().trim();
        mUserShopName = mEtShopName.getText().toString().trim();
        mUserArea = mTvInputAddress.getText().toString().trim();
        mUserAddressDetail = mEtInputAddressDetail.getText().toString().trim();
        mUserSaleIntroduce = mEtInputSaleIntroduce.getText().toString().trim();

        if (TextUtils.isEmpty(mUserName)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入店主姓名");
        } else if (TextUtils.isEmpty(mUserMobile)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请输入联系方式");
        } else if (mUserMobile.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else if (TextUtils.isEmpty(mUserShopName)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请输入店铺名称");
        } else if (TextUtils.isEmpty(mUserArea)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请选择所在地区");
        } else if (TextUtils.isEmpty(mUserAddressDetail)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入详细地址");
        } else if (TextUtils.isEmpty(mUserSaleIntroduce)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请输入主营业务描述");
        } else if (TextUtils.isEmpty(mImgUrlFront)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请上传身份证正面照片");
        } else if (TextUtils.isEmpty(mImgUrlBack)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请上传身份证反面照片");
        } else {
            mIsOk = true;
        }
        return mIsOk;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the region picker is open, Back closes it and consumes the event; otherwise
            // the default Back handling applies.
            if (mPvAddress != null && mPvAddress.isShowing()) {
                mPvAddress.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void click(String province, String city, String district) {
        // The parts are joined with no separator: "Guangdong", "Shenzhen" and "Nanshan" become
        // "GuangdongShenzhenNanshan".
        mTvInputAddress.setText(province + city + district);
    }

    /**
     * 保存申请信息
     */
    private void saveUserApply() {
        showDialog();
        // The map repeats the values passed to saveUserShopApply so that MD5Utils.getSignStr can
        // sign them. A parameter added to the call has to be put in the map as well to be covered
        // by the signature.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("concact_name", mUserName);
        map.put("concact_mobile", mUserMobile);
        map.put("shop_name", mUserShopName);
        map.put("area", mUserArea);
        map.put("address", mUserAddressDetail);
        map.put("idcard_positive", mImgUrlFront);
        map.put("idcard_back", mImgUrlBack);
        map.put("desc_info", mUserSaleIntroduce);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Observable<BaseModel> mObservable = Network.getApiInterface()
                .saveUserShopApply(getUserId_2(),
                        mUserName,
                        mUserMobile,
                        mUserShopName,
                        mUserArea,
                        mUserAddressDetail,
                        mImgUrlFront,
                        mImgUrlBack,
                        mUserSaleIntroduce,
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map));
        // The request runs on an IO thread, and all three callbacks run on the main thread.
        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
                closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                e.printStackTrace();
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "申请失败，请重试");
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Only the code "200" counts as success. A null, empty or other code shows the
                // server message, passed together with a default text.
                if (!TextUtils.isEmpty(baseModel.getCode()) && baseModel.getCode().equals("200")) {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"申请成功，请等待审核");
                    finish();
                } else {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, baseModel.getMsg(), "申请失败，请重试");
                }
            }
        });
    }
}
