/*
 * Wraps the shop's user-account endpoints. Each public method builds an ordered parameter map,
 * sends it asynchronously, and reports the result through the Callback it was given. Most calls go
 * through the shared VolleyRequestSender with a DefaultResponseCallback, whose VolleyResponse data
 * is parsed with fastjson; the upload token uses plain Volley, and file uploads use LiteHttp
 * multipart posts. Successful account calls keep three shared stores in step: the current user in
 * UserManager, the "bj" preferences (account, hashed password, area, loginMode, isAuto, curUser),
 * and EventBus login, logout and register events. Passwords pass through AppUtils.md5 before
 * sending, except in loginWithHashedPassword, which takes a value that is already hashed.
 */
package com.bj.basi.shop.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bj.basi.shop.baen.OrderStatus;
import com.bj.basi.shop.baen.User;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.event.LoginSuccess;
import com.bj.basi.shop.event.LogoutSuccess;
import com.bj.basi.shop.event.RegisterSuccess;
import com.bj.basi.shop.network.http.LiteHttpManager;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyManager;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no instance fields, so instances are interchangeable; every method returns void and delivers
 * its outcome later through the Callback passed in.
 */
public class UserApi{

	private static final String URL_CHECK_USEREXIST = "http://app.shop.example/api/user/checkUserExists";
	private static final String URL_LOGOUT = "http://app.shop.example/api/user/logout";
	private static final String URL_FORGOTPWD = "https://app.shop.example/api/user/forgetPwd";
	private static final String URL_MESSAGE = "http://app.shop.example/api/user/sendMessage";
	private static final String URL_REGISTER = "https://app.shop.example/api/user/register";
	private static final String URL_LOGIN = "https://app.shop.example/api/user/login";
	/**
	 * Both upload URLs end in "uid=" so that callers can append the current user's access token
	 * directly, then further query pairs such as "&token=t1" for the upload credential.
	 */
	private static final String URL_UPLOAD_KEY = "https://pic.shop.example/api/upfiles/token?uid=";
	private static final String URL_UPLOAD_IMAGES = "https://pic.shop.example/api/upfiles/uploadStream?uid=";
	private static final String URL_CHANGE_PWD = "https://app.shop.example/api/user/modifyPassword";
	private static final String URL_UPDATE_USERINFO = "http://app.shop.example/api/user/updateUserInfo";
	private static final String URL_UNBIND_THIRD = "http://app.shop.example/api/user/unbindThirdParty";
	private static final String URL_BIND_PHONE = "https://app.shop.example/api/user/bindPhone";
	private static final String URL_THIRD_LOGIN = "https://app.shop.example/api/user/thirdPartyLogin";
	private static final String URL_BIND_THIRDPARTY = "https://app.shop.example/api/user/bindThirdParty";
	private static final String URL_ORDER_STATUS = "http://app.shop.example/api/order/getUserAllSortsOfStatusOrders";


	private static final String URL_GET_COUPON = "http://app.shop.example/api/coupon/getRegisterCoupon";
	private static final String URL_GET_BASICINFO = "http://app.shop.example/api/recommend/getBasicInfo";


	/**
	 * The server is told first; local state is cleared only in onSuccess, so a failed logout
	 * leaves the user, the preferences and the WeChat authorization untouched.
	 */
	public void logout(final Context context, final Callback<Object> callback){
		VolleyRequestSender.getInstance().get(URL_LOGOUT, null, new DefaultResponseCallback() {

			@Override
			public void onSuccess(VolleyResponse response) {
				super.onSuccess(response);
				// Turning isAuto off and removing the UserManager user and the ShareSDK WeChat
				// account mirror what login and thirdPartyLogin set up; LogoutSuccess is posted
				// before the caller's callback runs.
				PrefUtils.putBoolean(context, "bj", "isAuto", false);
				UserManager.getInstance().clearUser();
				ShareSDK.getPlatform(context, Wechat.NAME).removeAccount(true);
				EventBus.getDefault().post(new LogoutSuccess());
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				callback.onFailure(errMsg);
			}

			@Override
			public void onNetworkError(int errCode, String errMsg) {
				super.onNetworkError(errCode, errMsg);
			}
		});
	}

	/**
	 * Both passwords are hashed with the same AppUtils.md5 used by login, so the server compares
	 * hash against hash.
	 */
	public void changePassword(final Context context, final String oldPassword,final String newPassword, final Callback<Object> callback){
		Map<String, Object> params = new LinkedHashMap<String, Object>(2);
		params.put("oldPassword", AppUtils.md5(oldPassword));
		params.put("newPassword", AppUtils.md5(newPassword));
		VolleyRequestSender.getInstance().post(URL_CHANGE_PWD, params, new DefaultResponseCallback(){

			@Override
			public void onSuccess(VolleyResponse response) {
				User user = UserManager.getInstance().getCurrentUser();
				// Replaces the stored "password" with the hash of the new password, keeping it in
				// the same hashed form that login writes, rather than as plain text.
				PrefUtils.putString(context, "bj", "password", AppUtils.md5(newPassword));
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				callback.onFailure(errMsg);
			}
		});
	}
	
	
	
	
	/**
	 * On success, this stores everything needed to log in again without typing: account, hashed
	 * password, area, loginMode "account", the user id under "curUser", and isAuto true.
	 */
	public void login(final Context context, final String username, String password, final String area, final Callback<Object> callback) {
		password = AppUtils.md5(password);
		// A separate final copy is needed because password is reassigned above, so the anonymous
		// callback cannot capture it.
		final String realPwd = password;
		Map<String, Object> params = new LinkedHashMap<String, Object>(4);
		params.put("loginType", "1");
		params.put("phone",username);
		params.put("password", password);
		params.put("area", area);
		VolleyRequestSender.getInstance().postAllowOffline(URL_LOGIN, params, new DefaultResponseCallback() {
			

			@Override
			public void onSuccess(VolleyResponse response) {
				// The response data is parsed into a User, which becomes the current user before
				// anyone is notified.
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				// The caller is notified before the preferences are written and before
				// LoginSuccess is posted.
				callback.onSuccess(null);
				PrefUtils.putString(context, "bj", "account", username);
				PrefUtils.putString(context, "bj", "password", realPwd);
				PrefUtils.putBoolean(context, "bj", "isAuto", true);
				PrefUtils.putString(context, "bj", "area", area);
				PrefUtils.putString(context, "bj", "loginMode", "account");
				PrefUtils.putString(context, "bj", "curUser", user.getUserId());
				EventBus.getDefault().post(new LoginSuccess());
			}


			@Override
			public void onFailure(int errCode, String errMsg) {
				// A rejected login clears isAuto, so the saved credentials are no longer flagged
				// for automatic login.
				PrefUtils.putBoolean(context, "bj", "isAuto", false);
				callback.onFailure(errMsg);
			}
			
            @Override
            public void onNetworkError(int errCode, String errMsg) {
                // A network error reports failure but leaves isAuto unchanged, unlike the
                // onFailure branch above.
                callback.onFailure(errMsg);
            }

		});
	}
	
	
	
	
	/**
	 * Sends the new password as an MD5 hash together with the verification code; success changes
	 * no local state and stores nothing.
	 */
	public void forgetPassword(final Context context, final String username, String password, final String area,final String vfcode, final Callback<Object> callback) {
		password = AppUtils.md5(password);
		Map<String, Object> params = new LinkedHashMap<String, Object>(5);
		params.put("type", "1");
		params.put("phone",username);
		params.put("password", password);
		params.put("area",area);
		params.put("vfCode", vfcode);
		VolleyRequestSender.getInstance().postAllowOffline(URL_FORGOTPWD, params, new DefaultResponseCallback() {
			

			@Override
			public void onSuccess(VolleyResponse response) {
				callback.onSuccess(null);
			}


			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}



	/**
	 * Follows login's success path, but with six parameters including the recommend value. Here
	 * the callback runs after the preferences are written.
	 */
	public void register(final Context context, final String username, String password, final String area,final String vfcode, final String recommend, final Callback<Object> callback) {
		password = AppUtils.md5(password);
		// Final copy of the hashed password, for the same capture reason as in login.
		final String realPwd = password;
		Map<String, Object> params = new LinkedHashMap<String, Object>(5);
		params.put("registerType", "1");
		params.put("phone",username);
		params.put("password", password);
		params.put("area",area);
		params.put("vfCode", vfcode);
		params.put("recommend", recommend);
		VolleyRequestSender.getInstance().postAllowOffline(URL_REGISTER, params, new DefaultResponseCallback() {


			@Override
			public void onSuccess(VolleyResponse response) {
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				PrefUtils.putString(context, "bj", "account", username);
				PrefUtils.putString(context, "bj", "password", realPwd);
				PrefUtils.putBoolean(context, "bj", "isAuto", true);
				PrefUtils.putString(context, "bj", "area", area);
				PrefUtils.putString(context, "bj", "loginMode", "account");
				PrefUtils.putString(context, "bj", "curUser", user.getUserId());
				callback.onSuccess(null);
				// RegisterSuccess is posted first, then LoginSuccess, so listeners that react only
				// to login also react to a new registration.
				EventBus.getDefault().post(new RegisterSuccess());
				EventBus.getDefault().post(new LoginSuccess());
			}


			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}


	/**
	 * 网络图片上传
	 * @param token  文件上传需要的凭证
	 */
	public void uploadImages( final Context context,List<String> imageUrls , String token , final Callback<String> callback){
		// Unlike uploadAvatar, the raw response string is handed to the caller unparsed, and the
		// current user is not changed.
		HttpListener listener = new HttpListener<String>(true,false,true) {
			@Override
			public void onSuccess(String entity, Response<String> response) {
				callback.onSuccess(entity);
			}

			@Override
			public void onFailure(HttpException e, Response<String> response) {
				callback.onFailure(e.getMessage());
			}
		};

		// Needs a current user in UserManager, because its access token fills the uid query value;
		// token follows as a second query pair.
		String url = URL_UPLOAD_IMAGES + UserManager.getInstance().getCurrentUser().getAccessToken() +"&token="+token;
		MultipartBody body = new MultipartBody();

		for(int i = 0 ; i< imageUrls.size(); i ++){
			String realPath = AppUtils.getPathFromUri((Activity)context, Uri.parse("file://" + imageUrls.get(i)));
			File file = new File(realPath);
			// Parts are named by position, so three images become pic0, pic1 and pic2. Every part
			// is declared as image/png, and an empty list still posts a body with no parts.
			body.addPart(new FilePart("pic"+i, file , "image/png"));
		}

		StringRequest req = new StringRequest(url);
		req
				.setMethod(HttpMethods.Post)
				.setHttpListener(listener)
				.setHttpBody(body);
		LiteHttp liteHttp = LiteHttpManager.getInstance(context).getLiteHttp();
		liteHttp.executeAsync(req);
	}




	/**
	 * 获取上传文件需要的凭证
	 */
	public void getUploadToken( final Callback<String> callback){
		// Uses Volley's StringRequest directly, which with this constructor sends a GET. The whole
		// response body goes to the callback as a plain string, and VolleyError's message is
		// passed on failure.
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
				URL_UPLOAD_KEY + UserManager.getInstance().getCurrentUser().getAccessToken(),
				new com.android.volley.Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						callback.onSuccess(response);
					}
				},
				new com.android.volley.Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						callback.onFailure(volleyError.getMessage());
					}
				});
		// The request only starts once it is added to the shared Volley queue.
		VolleyManager.getInstance().add(request);
	}


	
	/**
	 * 检查用户是否存在
	 */
	public void checkUserExists(String phoneNum,final Callback<Boolean> callback) {
		// The phone number is sent as a single query parameter.
		Map<String, Object> params = new LinkedHashMap<String, Object>(1);
		params.put("phone",phoneNum);
		VolleyRequestSender.getInstance().getAllowOffline(URL_CHECK_USEREXIST, params, new DefaultResponseCallback() {
			

			@Override
			public void onSuccess(VolleyResponse response) {
				// The response data is read as a JSON boolean, so the text true becomes
				// Boolean.TRUE before it is passed on.
				Boolean exists = JSON.parseObject(response.getData(),Boolean.class);
				callback.onSuccess(exists);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}
	
	
	/**
	 * 获取验证码
	 */
	public void sendMessage(String phoneNum,String area,final Callback<Object> callback) {
		// Requests a verification code for the phone and area; the caller only learns whether the
		// server accepted the request.
		Map<String, Object> params = new LinkedHashMap<String, Object>(3);
		params.put("type", "1");
		params.put("area", area);
		params.put("phone",phoneNum);
		VolleyRequestSender.getInstance().postAllowOffline(URL_MESSAGE, params, new DefaultResponseCallback() {
			

			@Override
			public void onSuccess(VolleyResponse response) {
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}
		});
	}
	
	
	
	/**
	 * 绑定第三方
	 */
	public void bindThirdParty(String openId,String token,final Callback<Object> callback){
		Map<String, Object> params = new LinkedHashMap<String, Object>(2);
		params.put("openId",openId);
		params.put("token", token);
		// The server replies with the updated user record, which replaces the current user in
		// UserManager.
		VolleyRequestSender.getInstance().post(URL_BIND_THIRDPARTY, params, new DefaultResponseCallback() {

			@Override
			public void onSuccess(VolleyResponse response) {
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}


	
	/**
	 * 第三方登录
	 */
	public void thirdPartyLogin(final Context context, String openId,String token, String nickName,String avatar,final Callback<Object> callback) {
		// Avatar and nickname are optional; each is added only when AppUtils.isEmpty says it is
		// not empty, so blank values are left out of the request.
		Map<String, Object> params = new LinkedHashMap<String, Object>(4);
		params.put("openId",openId);
		params.put("token",token);
		if(!AppUtils.isEmpty(avatar)){
			params.put("avatar",avatar);
		}
		if(!AppUtils.isEmpty(nickName)){
			params.put("nickname",nickName);
		}
		VolleyRequestSender.getInstance().postAllowOffline(URL_THIRD_LOGIN, params, new DefaultResponseCallback() {


			@Override
			public void onSuccess(VolleyResponse response) {
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				// loginMode "auth" marks a third-party session, as opposed to "account". Account,
				// password, area and curUser are not written here, and LoginSuccess is posted
				// before the callback.
				PrefUtils.putString(context, "bj", "loginMode", "auth");
				PrefUtils.putBoolean(context, "bj", "isAuto", true);
				EventBus.getDefault().post(new LoginSuccess());
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}


		});
	}



	public void updateUserInfo(String nickName,String avatar,String sex ,final Callback<Object> callback) {
		// Only non-empty fields are sent. If all three are empty, the post goes out with an empty
		// map, and the returned User still replaces the current one.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if(!AppUtils.isEmpty(avatar))params.put("avatar",avatar);
		if(!AppUtils.isEmpty(nickName))params.put("nickname",nickName);
		if(!AppUtils.isEmpty(sex))params.put("sex",sex);
		VolleyRequestSender.getInstance().post(URL_UPDATE_USERINFO, params, new DefaultResponseCallback() {
			@Override
			public void onSuccess(VolleyResponse response) {
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}



	/**
	 * 解绑第三方
	 */
	public void unbindThirdParty(final Context context, final Callback<Object> callback){
		VolleyRequestSender.getInstance().post(URL_UNBIND_THIRD, null, new DefaultResponseCallback() {
			@Override
			public void onSuccess(VolleyResponse response) {
				// Clears the openId only on the local User object. It then switches loginMode back
				// to "account" and drops the WeChat authorization held by ShareSDK.
				UserManager.getInstance().getCurrentUser().setOpenId("");
				PrefUtils.putString(context, "bj", "loginMode", "account");
				ShareSDK.getPlatform(context, Wechat.NAME).removeAccount(true);
				callback.onSuccess(null);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}



	/**
	 * 上传头像
	 */
	public void uploadAvatar( final Context context,String avatarPath , String token , final Callback<String> callback){
		HttpListener listener = new HttpListener<String>(true,false,true) {
			@Override
			public void onSuccess(String entity, Response<String> response) {
				response.printInfo();
				// The reply is a JSON object whose "data" value holds an array of URLs. getString
				// returns that array as text, so {"data":["a.png"]} yields "[\"a.png\"]", which
				// parseArray turns into ["a.png"].
				String url = JSON.parseObject(entity).getString("data");
				List<String> urlList = JSON.parseArray(url,String.class);
				// The first URL becomes the current user's avatar and is also returned to the
				// caller.
				UserManager.getInstance().getCurrentUser().setAvatar(urlList.get(0));
				callback.onSuccess(urlList.get(0));
			}

			@Override
			public void onFailure(HttpException e, Response<String> response) {
				response.printInfo();
				callback.onFailure(e.getMessage());
			}
		};

		// The same upload endpoint as uploadImages, with an extra avatar=1 pair, giving a query
		// like ?uid=<accessToken>&token=<token>&avatar=1.
		String url = URL_UPLOAD_IMAGES +
				UserManager.getInstance().getCurrentUser().getAccessToken() +"&" +
				"token=" + token +
				"&avatar=1";

		String realPath = AppUtils.getPathFromUri((Activity)context, Uri.parse("file://" + avatarPath));
		File file = new File(realPath);
		MultipartBody body = new MultipartBody();
		body.addPart(new FilePart("pic", file, "image/png"));

		StringRequest req = new StringRequest(url);
		req
				.setMethod(HttpMethods.Post)
				.setHttpListener(listener)
				.setHttpBody(body);
		LiteHttp liteHttp = LiteHttpManager.getInstance(context).getLiteHttp();
		liteHttp.executeAsync(req);
	}



	/**
	 * 使用已加密的密码登录
	 */
	public void loginWithHashedPassword(final Context context, final String username, final String password, final String area, final Callback<Object> callback) {
		// The password is sent and stored exactly as given, with no hashing, so passing the value
		// that login saved under "password" reproduces the same request.
		Map<String, Object> params = new LinkedHashMap<String, Object>(4);
		params.put("loginType", "1");
		params.put("phone",username);
		params.put("password", password);
		params.put("area", area);
		VolleyRequestSender.getInstance().postAllowOffline(URL_LOGIN, params, new DefaultResponseCallback() {

			@Override
			public void onSuccess(VolleyResponse response) {
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				callback.onSuccess(null);
				PrefUtils.putString(context, "bj", "account", username);
				PrefUtils.putString(context, "bj", "password", password);
				PrefUtils.putBoolean(context, "bj", "isAuto", true);
				PrefUtils.putString(context, "bj", "loginMode", "account");
				PrefUtils.putString(context, "bj", "area", area);
				PrefUtils.putString(context, "bj", "curUser", user.getUserId());
				EventBus.getDefault().post(new LoginSuccess());
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// A server rejection clears isAuto, matching login. This method has no
				// onNetworkError override, so network errors are left to DefaultResponseCallback.
				PrefUtils.putBoolean(context, "bj", "isAuto", false);
				callback.onFailure(errMsg);
			}

		});
	}



	public void bindPhone(final Context context, final String username, final String password, final String area,final String vfcode,  final Callback<Object> callback) {
		// Hashed once into a final local, so the same value is both sent and stored on success.
		final String realPwd = AppUtils.md5(password);
		Map<String, Object> params = new LinkedHashMap<String, Object>(5);
		params.put("type", "1");
		params.put("phone",username);
		params.put("password", realPwd);
		params.put("area",area);
		params.put("vfCode", vfcode);
		VolleyRequestSender.getInstance().post(URL_BIND_PHONE, params, new DefaultResponseCallback() {

			@Override
			public void onSuccess(VolleyResponse response) {
				User user = JSON.parseObject(response.getData(), User.class);
				UserManager.getInstance().setCurrentUser(user);
				// Only the password preference is updated here; account, area and loginMode keep
				// their earlier values.
				PrefUtils.putString(context, "bj", "password", realPwd);
				callback.onSuccess(null);
			}


			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

		});
	}




	public void getOrderStatus( final Callback<OrderStatus> callback){
		VolleyRequestSender.getInstance().get(URL_ORDER_STATUS, null, new DefaultResponseCallback() {

			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

			@Override
			public void onSuccess(VolleyResponse response) {
				// The response data is mapped straight onto OrderStatus and handed to the caller.
				OrderStatus status = JSON.parseObject(response.getData(),OrderStatus.class);
				callback.onSuccess(status);
			}



		});
	}



	/**
	 * 获取注册优惠券信息
	 */
	public void getRegisterCoupon(final Callback<Object> callback) {

		VolleyRequestSender.getInstance().get(URL_GET_COUPON, null, new DefaultResponseCallback() {
			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

			@Override
			public void onSuccess(VolleyResponse response) {
				// Only the exact data string "true" marks the register coupon as received and
				// calls onSuccess; any other data invokes neither callback method.
				if("true".equals(response.getData())){
					UserManager.getInstance().setRegisterCouponReceived(true);
					callback.onSuccess(null);
				}
			}

		});
	}



	/**
	 * 推荐有奖的一些基础信息
	 */
	public void getRecommendInfo(final Callback<String> callback){
		VolleyRequestSender.getInstance().get(URL_GET_BASICINFO, null, new DefaultResponseCallback() {
			@Override
			public void onFailure(int errCode, String errMsg) {
				callback.onFailure(errMsg);
			}

			@Override
			public void onSuccess(VolleyResponse response) {
				// The data is parsed as a JSON object, and only its "entranceAd" string is passed
				// on; fastjson's getString gives null when that key is absent.
				JSONObject data = JSON.parseObject(response.getData());
				callback.onSuccess(data.getString("entranceAd"));
			}

		});
	}

}
