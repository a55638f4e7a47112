/*
 * Builds and sends the app's account, order, address, favorites and social requests through one
 * shared OkHttpMgr. Each method looks up an endpoint by key with UrlConfig.getTransPath. It then
 * puts a path value in place of the "@id" placeholder, or packs fields into a form or multipart
 * body, and hands the result to one of OkHttpMgr's async get, post or upload overloads with a bean
 * class, a Request4Str callback, or both. Callers that pass a Request4Str parse the response
 * string themselves. Methods that pass only a bean class leave delivery to OkHttpMgr. The class
 * keeps no request state, only its singleton.
 */
package com.shopping.inklego.user;

import android.content.Context;
import android.util.Log;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpMgr;
import com.shopping.inklego.config.UrlConfig;
import com.shopping.inklego.pojo.AddAddressBean;
import com.shopping.inklego.pojo.AddressNumberBean;
import com.shopping.inklego.pojo.ChangePasswordBean;
import com.shopping.inklego.pojo.CollectionBean;
import com.shopping.inklego.pojo.FansBean;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.pojo.LoginResponseBean;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.MyFollowBean;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.pojo.OrderDetailsMsgBean;
import com.shopping.inklego.pojo.PersonalInformationBean;
import com.shopping.inklego.pojo.RongCloudIdBean;
import com.shopping.inklego.pojo.RongCloudTokenBean;
import com.shopping.inklego.pojo.ShoppingCartBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserPresenter {
    /**
     * Created lazily by getInstance; it is the only field, so the single instance carries no
     * per-request data.
     */
    private static UserPresenter instance;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private UserPresenter() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserPresenter getInstance() {
        if(instance == null)
            instance = new UserPresenter();
        return instance;
    }

    /**
     * Posts username, password and nickname as form fields; no callback is passed, so the
     * LoginResponseBean class is all OkHttpMgr gets for handling the reply.
     */
    public void register(Context context, String userName, String nickName, String password) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", userName);
        builder.add("password", password);
        builder.add("nickname", nickName);
        RequestBody requestBody = builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("REGISTER_URL"), requestBody, LoginResponseBean.class);
    }

    /**
     * The value is sent under the form key username whether it is a user name or an email;
     * LoginFragment parses the string handed to request4Str as a LoginResponseBean.
     */
    public void login(Context context, String userNameOrEmail, String password, Request4Str request4Str) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", userNameOrEmail);
        builder.add("password", password);
        RequestBody requestBody = builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("LOGIN_URL"), requestBody, request4Str);
    }

    /**
     * The endpoint is fixed, so only the callback is needed; LoginFragment both parses the raw
     * JSON it receives and saves it unchanged.
     */
    public void getUserData(Request4Str request4Str) {
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_USER_DATA"), request4Str);
    }

    public void getMyFans(String id,Request4Str request4Str) {
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_MY_FANS").replace("@id", id),
                FansBean.class, request4Str);
    }

    public void getMyFollow(String id,Request4Str request4Str) {
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_MY_FOLLOW").replace("@id", id),
                MyFollowBean.class, request4Str);
    }

    public void getHotShop(String cat,Request4Str request4Str) {
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_HOT_SHOP").replace("@id", cat),
                HotShopBean.class, request4Str);
    }

    /**
     * Unlike the plain lookups, this passes true and the Context to OkHttpMgr along with the bean
     * class and the callback.
     */
    public void getOrderListMsg(String state, Context mContext, Request4Str request4Str) {
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_ORDER_LIST").replace("@id", state),
                OrderDetailsBean.class, true, mContext, request4Str);
    }

    /**
     * No callback is given, as in getMyPersonalInformation and getMyCollection, so delivering the
     * result is left to OkHttpMgr and the bean class.
     */
    public void getShoppingCartList(){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_SHOPPING_CART"),
                ShoppingCartBean.class);
    }

    public void getMyAddressList(Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_MY_ADDRESS"),
                MyAddressBean.class, request4Str);
    }

    public void getMyPersonalInformation(){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_MY_PERSONAL_INFORMATION"),
                PersonalInformationBean.class);
    }

    public void getMyCollection(){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_MY_COLLECTION"),
                CollectionBean.class);
    }

    public void getOrderDetails(String order_sn, Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_ORDER_DETAILS").replace("@id",order_sn),
                OrderDetailsMsgBean.class, request4Str);
    }

    public void getAddressNumber(Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("ADDRESS_NUMBER"),
                AddressNumberBean.class, request4Str);
    }

    /**
     * The current password is sent under the key password and the new one under newPassword.
     */
    public void changePassword(String oldPassword, String newPassword){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("password", oldPassword);
        builder.add("newPassword", newPassword);
        RequestBody requestBody = builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("CHANGE_PASSWORD"), requestBody, ChangePasswordBean.class);
    }

    /**
     * Issues a GET with the product id in the path; the reply is parsed as a TrueOrFalseBean.
     */
    public void collectionChange(String product_id, Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("PRODUCT_COLLECTION").replace("@id",product_id),
                TrueOrFalseBean.class, request4Str);
    }

    public void exitLogin( Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("EXIT_LOGIN"),
                TrueOrFalseBean.class, request4Str);
    }

    /**
     * Wraps the file in a one-part multipart form. The part is named fileUpload, labeled file.jpg
     * and typed image/jpeg whatever the file's real name is, and OkHttpMgr.upload receives null as
     * its third argument.
     */
    public void uploadIcon( Context context, File file, Request4Str request4Str){
        MultipartBody.Builder upload = new MultipartBody.Builder().setType(MultipartBody.FORM);
        upload.addPart(Headers.of("Content-Disposition", "form-data; name=\"fileUpload\";filename=\"file.jpg\""),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        MultipartBody multipartBody = upload.build();
        OkHttpMgr.getInstance().upload(multipartBody,UrlConfig.getTransPath("UPLOAD_ICON"),null,request4Str);
    }

    /**
     * The order number is sent under the hyphenated form key order-sn, not the underscore spelling
     * used by the parameter.
     */
    public void cancelOrder(String order_sn, Context context, Request4Str request4Str){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order-sn", order_sn);
        RequestBody requestBody = builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("CANCEL_ORDER"), requestBody, TrueOrFalseBean.class,true,context,request4Str);

    }

    public void getRongCloudId(String account, Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_RONGCLOUD_ID").replace("@id",account),
                RongCloudIdBean.class, request4Str);
    }

    public void getRongCloudToken( Request4Str request4Str){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("GET_RONGCLOUD_TOKEN"),
                RongCloudTokenBean.class, request4Str);
    }


    /**
     * Maps the parameters to the form keys aid, name, mobile and street, logs each value under the
     * HB tag, and posts with the overload that takes a Context.
     */
    public void addAddress(String id,String name,String phone,String address,Context mContext, Request4Str request4Str) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("aid",id);
        builder.add("name",name);
        builder.add("mobile",phone);
        builder.add("street",address);
        Log.e("HB","aid>>>>>>>"+id);
        Log.e("HB","name>>>>>>>"+name);
        Log.e("HB","mobile>>>>>>>"+phone);
        Log.e("HB","street>>>>>>>"+address);
        RequestBody requestBody = builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("ADD_ADDRESS"), requestBody, AddAddressBean.class,true,mContext,request4Str);
    }

    /**
     * Sends code as the access_token field and state as the openid field, passing null instead of
     * a bean class so that only request4Str sees the reply.
     */
    public void loginForWechat(String code,String state,Context mContext, Request4Str request4Str) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token",code);
        builder.add("openid",state);
        RequestBody requestBody = builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("LOGIN_WECHAT"), requestBody, null,true,mContext,request4Str);
    }



}
