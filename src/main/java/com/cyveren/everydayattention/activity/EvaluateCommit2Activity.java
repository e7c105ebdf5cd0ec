/*
 * Collects an evaluation for every product of one order and submits them together. The product
 * list comes from the intent and is shared with the adapter that draws one row per product.
 * Tapping a row's picture button stores that row's position and asks for storage and camera
 * permissions. If they are granted, a single-picture selector opens, and its result in
 * onActivityResult is checked, compressed off the main thread and uploaded. The returned url is
 * appended to the stored product's picture list. The save button turns every product into a JSON
 * object and posts the array with a signed form body. On success it posts an event and finishes.
 */
package com.cyveren.everydayattention.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.EvaluateCommitAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.FileSizeUtils;
import com.cyveren.everydayattention.utils.ImageSelectorUtils;
import com.cyveren.everydayattention.utils.QiNiuUploadUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * 提交评价的界面
 */

public class EvaluateCommit2Activity extends BaseActivity {

    private static final String TAG = "EvaluateCommit2Activity";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    /**
     * Intent extra keys. The product list extra must hold a serializable List of
     * EvaluateCommitEntity.ProductList, which initViews casts without a check.
     */
    public static final String M_ORDER_ID = "order_id";
    public static final String M_PRODUCT_LIST = "product_list";

    private String mOrderId = "";
    /**
     * This same list object is handed to the adapter, and uploadPicture appends urls to it, so the
     * rows and the save button read the same data.
     */
    private List<EvaluateCommitEntity.ProductList> mAllList; //上个页面传过来的数据

    private EvaluateCommitAdapter mAdapter;
    /**
     * Index of the product whose picture button was clicked last. uploadPicture adds the url to
     * this index, so a second click before an upload finishes sends that url to the newer product.
     */
    private int mCurrentPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_commit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // mOrderId becomes null if its extra is absent. mAllList must not be null, because the
        // adapter and the save button both iterate it.
        mOrderId = getIntent().getStringExtra(M_ORDER_ID);
        mAllList = (List<EvaluateCommitEntity.ProductList>) getIntent().getSerializableExtra(M_PRODUCT_LIST);

        initView();
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar); //标题头部的适配布局用这个代码
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Builds one JSON object per product, in list order, so the array lines up with
                // the rows.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mAllList.size(); i++) {
                    //根据上一个页面的数据进行数据处理
                    EvaluateCommitEntity.ProductList item = mAllList.get(i);
                    CustomLog.i(TAG, "数据情况：" + item.toString());
                    //拼接图片地址，用逗号分隔
                    List<String> mListStr = item.getmEvaluatePic();
                    // Each url is prefixed with a comma. For urls a and b the loop builds ",a,b".
                    String mPicStr = "";
                    for (int j = 0; j < mListStr.size(); j++) {
                        mPicStr = mPicStr + "," + mListStr.get(j);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        //根据每条数据得到一个对象
                        jsonObject.put("level", item.getmStarCount()); // 评分
                        jsonObject.put("content", item.getmEvaluateTetx()); //评价内容
                        jsonObject.put("product_id", item.getProduct_id()); //产品id
                        // replaceFirst removes only the leading comma, so ",a,b" is sent as "a,b".
                        // With no pictures an empty string is sent.
                        jsonObject.put("image_urls", mPicStr.replaceFirst(",", "")); //产品图
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }
                // saveUserEvaluate returns without a request or dialog when the array is empty,
                // which happens when the product list has no entries.
                saveUserEvaluate(jsonArray);
                break;
            default:
                break;
        }
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are separated by a 10dp band in the window background color, with no side padding,
        // and no band is drawn after the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 10), 0, 0);//分割线
        dividerDecoration.setDrawLastItem(false); //是否让最后一条item也有分割线
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new EvaluateCommitAdapter(mContext, mAllList);
        mAdapter.setOnClickPictureListener(new EvaluateCommitAdapter.OnClickPictureListener() {
            @Override
            public void click(int position) {
                // The position is saved before the permission request, because the picker's result
                // arrives later in onActivityResult and carries no position.
                mCurrentPosition = position;
                updatePicture();
            }
        });
        mRecyclerViewMain.setAdapter(mAdapter);
    }

    private void updatePicture() {
        // The subscriber gets a single Boolean, which is true only when all three permissions are
        // granted.
        RxPermissions.getInstance(mContext).
                request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            //只能选择一张
                            ImageSelectorUtils.startPictureSelectSingle(mContext);
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("您拒绝了权限申请，无法正常使用")
                                    .setPositiveButton("申请权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing to ask again runs the whole permission
                                            // request once more. The cancel button only closes the
                                            // dialog.
                                            updatePicture();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 104 is handled. Cancelled picks and other codes do
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 104: //单选图片
                    List<LocalMedia> path = PictureSelector.obtainMultipleResult(data);
                    if (path != null && path.size() > 0) {
                        if (!TextUtils.isEmpty(path.get(0).getPath())) {
                            try {
                                long size = FileSizeUtils.getFileSize(new File(path.get(0).getPath()));
                                // A picture whose file reports zero size is rejected, and so is
                                // one that throws while its size is read. In both cases the user
                                // is asked to choose again and nothing is uploaded.
                                if (size > 0) {
                                    CustomLog.i("TAG", "图片地址:" + path.get(0));
                                    // The dialog opened here is closed by zipPicture if
                                    // compression fails, or later by one of the upload callbacks.
                                    showDialog(); //又让显示对话框了
                                    //压缩图片后上传
                                    zipPicture(path.get(0).getPath());
                                } else {
                                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片错误，请重新选择");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "图片错误，请重新选择");
                            }
                        }
                    }
                    break;
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void zipPicture(String path) {
        // Compression runs on the io scheduler because observeOn comes before map. The result is
        // switched back to the main thread for the view work.
        Observable.just(new File(path))
                .observeOn(Schedulers.io())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        CustomLog.i(TAG, "压缩前：" + FileSizeUtils.getAutoFileOrFilesSize(file));
                        File newFile = null;
                        try {
                            // Luban compresses the picture. Any exception leaves newFile null,
                            // which the subscriber below treats as failure.
                            newFile = Luban.with(mContext).load(file).get(file.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return newFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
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

    private void uploadPicture(File file) {
        // The listener is attached before getUploadToken starts the upload, and each of its
        // callbacks closes the dialog opened in onActivityResult.
        QiNiuUploadUtils uploadUtils = new QiNiuUploadUtils(file);
        uploadUtils.setOnUploadListener(new QiNiuUploadUtils.OnUploadListener() {
            @Override
            public void success(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // The url is appended to the picture list of the product at mCurrentPosition,
                    // and only that row is redrawn. An empty url changes nothing but still closes
                    // the dialog.
                    mAllList.get(mCurrentPosition).getmEvaluatePic().add(url);
                    mAdapter.notifyItemChanged(mCurrentPosition);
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
        uploadUtils.getUploadToken();
    }

    /**
     * 提交用户评价信息。因为评价信息是个list，所以这里传值进行了json数组拼接，
     * 每项包含 level、content、product_id、image_urls（图片地址,用逗号分割）
     *
     * @param jsonArray 评价集合
     */
    private void saveUserEvaluate(JSONArray jsonArray) {

        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        CustomLog.i(TAG, "jsonArray.toString()：" + jsonArray.toString());

        showDialog();

        // The map and the form body carry the same six fields. The map is used only to compute
        // sign, and the body takes its timestamp from the map so both carry the same value.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId); //订单号
        map.put("evaluate_info", jsonArray.toString());
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("order_id", mOrderId);
        params.add("evaluate_info", jsonArray.toString());
        params.add("appid", "APP_ID_PLACEHOLDER");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        // sign is computed over the other six fields and is added to the body only, not to the
        // map.
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface()
                .saveUserEvaluate(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        // On success the dialog is closed here, after onNext has run.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "评价失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //成功
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "评价成功");
                            // Posts event 4 through EventFactory, then closes the screen. On a
                            // non-200 code the screen stays open so the user can submit again.
                            EventFactory.sendEvent(4);
                            finish();
                        } else {
                            // The server's message is shown, passed together with a default
                            // failure text.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "评价失败，请重试");
                        }
                    }
                });
    }
}
