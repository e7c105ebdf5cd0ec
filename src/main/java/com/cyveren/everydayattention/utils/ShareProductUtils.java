/*
 * Turns a share code copied to the clipboard into a product preview dialog. getPasteString reads
 * the first clipboard item, and readClipboard passes its text to getProductData, which sends it
 * with the user id to the API. A successful reply with a product id goes through initData to
 * judeaution, which shows the product image, name and price with a button that opens the product
 * detail screen. The clipboard is cleared once the request finishes or fails. An automatic read
 * mode stores the last code under a preference key so the same text is not looked up twice.
 */
package com.cyveren.everydayattention.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.ProductDetailModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description 商品分享工具类
 */

public class ShareProductUtils {


    private static String TAG="ShareProductUtils";
    /**
     * 获取剪切板的内容
     */
    private static void readClipboard(Context context,boolean isAuto){
        // Any exception while reading, including one from a missing clipboard service, is caught
        // and only logged.
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cds = cmb.getPrimaryClip();

            //判断剪切板是否有内容
            if (cds != null && cds.getItemCount() > 0) {
                ClipData.Item item = cds.getItemAt(0);
                // getText returns null for items that hold no text, and TextUtils.isEmpty treats
                // null as empty.
                CharSequence text = item.getText();

                if (TextUtils.isEmpty(text)){
                    CustomLog.e(TAG,"粘贴板内容为空");
                }else{
                    String clickContent = text.toString();
                    CustomLog.e(TAG,"粘贴板内容："+"\n"+clickContent);
                    // In auto mode, text equal to the stored LOCAL_SHARE_KEY counts as already
                    // handled: the clipboard and the stored key are cleared and no request is
                    // made. Any other text is stored first and then looked up. Manual mode always
                    // looks the text up.
                    if (isAuto) {
                        String key = Preference.getString("LOCAL_SHARE_KEY");
                        if (!TextUtils.isEmpty(key) && key.equals(clickContent)) {//判断是否已经被读取过
                            clearClipboard(context);
                            Preference.putString("LOCAL_SHARE_KEY","");
                        } else {//保存下
                            Preference.putString("LOCAL_SHARE_KEY",clickContent);
                            getProductData(clickContent,context);
                        }
                    }else{
                        getProductData(clickContent,context);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CustomLog.e(TAG,"获取粘贴板内容异常"+e.toString());
        }
    }

    /**
     * 获取剪切板的内容（手动调取）
     */
    public static void getPasteString(Context context){
        readClipboard(context,false);
    }


    /**
     * 清空剪切板的内容
     */
    public static void clearClipboard(Context context) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Sets the current clip again and then calls setText(null), which replaces it with a
            // clip holding no text, so a later read takes the empty-text branch.
            if (cmb!=null){
                ClipData clipData=cmb.getPrimaryClip();
                cmb.setPrimaryClip(clipData);
                cmb.setText(null);
                CustomLog.e(TAG,"粘贴板内容清空完成");
            }
        }catch (Exception e){
            e.printStackTrace();
            CustomLog.e(TAG,"粘贴板内容清空异常"+e.toString());
        }
    }

    /**
     * 获取商品数据
     * @param shareKey
     * @param context
     */
    private static void getProductData(final String shareKey, final Context context) {
        final String userId = Preference.getString("USER_ID");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("share_key", shareKey);
        // product_id is always sent as "0" alongside the share key, and the signature covers the
        // same values as the call arguments.
        int product_id=0;
        params.put("product_id", product_id+"");
        String appid="YOUR_APP_ID";
        params.put("appid", appid);
        String timerStamp=System.currentTimeMillis()+"";
        params.put("timestamp", timerStamp);
        String device_type="2";
        params.put("device_type", device_type);

        String sign= MD5Utils.getSignStr(params);
        Network.getApiInterface().getProductDataByShareKey(userId,shareKey,product_id+"",appid,timerStamp,device_type,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailModel>() {
                    // The clipboard is cleared on both completion and error, so the same code is
                    // not read again after its request ends, whatever the result.
                    @Override
                    public void onCompleted() {
                        clearClipboard(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        clearClipboard(context);
                    }

                    @Override
                    public void onNext(ProductDetailModel result) {
                        initData(shareKey,result,context);
                    }
                });
    }

    /**
     * 初始化分享码
     * @param response
     * @param context
     */
    private static void initData(String shareKey, ProductDetailModel response, Context context) {

        // The dialog is shown only for a "200" code with non-null data and a non-empty product id;
        // any other reply is dropped without notice.
        if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("200") && response.getData()!=null) {
            ProductDetailModel.Data data=response.getData();
            String goodsId=data.getProduct_id();
            String goodsImg=data.getBg_img_url();
            String goodsName=data.getProduct_name();
            double goodsPrice=data.getProduct_price();

            if (!TextUtils.isEmpty(goodsId)){//说明是有效的
                judeaution(shareKey,goodsId,goodsImg,goodsName,goodsPrice,context);
            }
        }
    }



    /**
     * 判断弹窗
     */
    public static void judeaution(final String shareKey, final String product_id, String imgUrl, String title, double price, final Context mContext) {
        // The builder marks the dialog as not cancelable, but the later alert.setCancelable(true)
        // call after create() is what the shown dialog uses, so the back key can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false)
                .setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent=new Intent(mContext, GoodsDetail3Activity.class);
                        // The detail screen gets the goods id under goods_id and the share key
                        // under SHARE_KEY.
                        intent.putExtra("goods_id",product_id);
                        intent.putExtra("SHARE_KEY",shareKey);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        View view = View.inflate(mContext, R.layout.v2_view_share_key, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_product);
        TextView proName = (TextView) view.findViewById(R.id.tv_product_name);
        TextView proPrice = (TextView) view.findViewById(R.id.tv_product_price);
        ImageLoadUtils.loadPicsso(mContext,imgUrl,imageView);
        proName.setText(title);
        // The price is appended as a double, so 12.5 shows as "¥ 12.5" and 12 shows as "¥ 12.0".
        proPrice.setText("¥ "+price);
        alert.setView(view);
        alert.setCancelable(true);
        alert.show();
    }
}
