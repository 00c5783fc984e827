/*
 * Sends the app's commands to its server through a Retrofit service and hands each result to the
 * rest of the app as an EventBus event rather than a return value. A typical method takes the
 * session fields from createBasicParams (command, user name, ticket, device id), serializes a
 * Request with the shared GSON into a "payload" form field, enqueues the call, and in its callback
 * sets a command string on the ResponseInfo so subscribers can tell replies apart. A non-200
 * status or a transport failure becomes a synthesized ResponseInfo with code 1 and a localized
 * error text; some methods put the command on that error and some do not. getNotice and
 * acceptCreditMessages block and return the reply instead, and uploadData uses the latter to sync
 * local message read state. getInstance creates the one instance, which fixes the server URL and
 * the application context at construction; onDestroy drops it.
 */
package com.selvezo.ihome.ws;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.ListtagIcare;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.Request;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBack;
import com.selvezo.ihome.json.ResponseInfoFeedBackDetail;
import com.selvezo.ihome.json.ResponseInfoFeedBackSave;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.TrainInfo;
import com.selvezo.ihome.json.WxUserInfo;
import com.selvezo.ihome.provider.InternalProvider;
import com.selvezo.ihome.util.DbUtils;
import com.selvezo.ihome.util.LogUtil;
import com.selvezo.ihome.util.Logger;
import com.selvezo.ihome.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class TJProtocol {
	/**
	 * Shared converter that turns each Request, or a plain map, into the JSON string sent as the
	 * "payload" form field. The date pattern ends in a numeric time zone offset and affects only
	 * Date values inside what is serialized. The Retrofit converter built in the constructor uses
	 * GsonConverterFactory.create(), which makes its own default Gson, so this pattern plays no
	 * part in parsing replies.
	 */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZ").create();

	private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
			.build();

	/**
	 * Created lazily by getInstance and set back to null by onDestroy. The field is static, so
	 * every caller in the process shares one instance, one OkHttp client and one apiService until
	 * onDestroy runs.
	 */
	private static TJProtocol instance;

	/**
	 * Command names. Most are sent as the "cmd" form field and then set on the posted
	 * ResponseInfo, so a subscriber compares event.getCmd() with these constants. The value sent
	 * need not match the constant's name (see GET_DOMAINS), so compare against the constant and
	 * not a literal copied from its name.
	 */
	public static final String AUTH = "AUTH";
	public static final String GET_AUTH_CODE = "GET_AUTH_CODE";
	public static final String CHECK_VERIFY_CODE = "CHECK_VERIFY_CODE";
	public static final String CHECK_AUTH_CODE = "CHECK_AUTH_CODE";
	public static final String CHECK_USER = "CHECK_USER";
	public static final String WX_LOGIN = "WX_LOGIN";
	public static final String CHECK_WX = "CHECK_WX";
	public static final String GET_PROVINCE_CITY_AREA = "GET_PROVINCE_CITY_AREA";
	/**
	 * The constant is named GET_DOMAINS but its value is FIND_ZH_DOMAIN. getDomains sends this
	 * value and also sets it on its events, so a subscriber checking GET_DOMAINS still matches.
	 */
	public static final String GET_DOMAINS = "FIND_ZH_DOMAIN";
	public static final String ADD_USER_ADDRESS = "ADD_USER_ADDRESS";
	public static final String DELETE_USER_ADDRESS = "DELETE_USER_ADDRESS";
	public static final String GET_USER_ADDRESS = "GET_USER_ADDRESS";
	public static final String UPDATE_USER_ADDRESS = "UPDATE_USER_ADDRESS";
	public static final String FORGET_PASSWORD = "FORGET_PASSWORD";
	public static final String GET_COMMODITY_MANAGEMENT = "GET_COMMODITY_MANAGEMENT";
	public static final String GET_CREDITS = "GET_CREDITS";
	public static final String ADD_USER_CREDITS = "ADD_USER_CREDITS";
	public static final String ADD_CONVERSION_RECORD = "ADD_CONVERSION_RECORD";
	public static final String GET_CONVERSION_RECORDS = "GET_CONVERSION_RECORDS";
	public static final String INVITE_USER = "INVITE_USER";
	public static final String ADD_USER_SENIOR_CARE = "ADD_USER_SENIOR_CARE";
	public static final String GET_USER_SENIOR_CARE = "GET_USER_SENIOR_CARE";
	public static final String SIGN_IN = "SIGN_IN";
	public static final String GET_CREDIT_MESSAGES = "GET_CREDIT_MESSAGES";
	public static final String ACCEPT_CREDIT_MESSAGES = "ACCEPT_CREDIT_MESSAGES";
	public static final String LOGIN_BYCODE = "LOGIN_BYCODE";
	public static final String REGISTER_USER = "REGISTER_USER";
	public static final String GET_NOTICE = "GET_NOTICE";
	public static final String LOAD_DATA = "LOAD_DATA";
	public static final String GET_NEWS = "GET_NEWS";
	public static final String GET_TRAININFO_REFINED = "GET_TRAININFO_REFINED";
	public static final String GET_TRAININFO_PUBLIC = "GET_TRAININFO_PUBLIC";
	public static final String GET_TRAININFO = "GET_TRAININFO";
	public static final String GET_NEWS_DETAIL = "GET_NEWS_DETAIL";
	public static final String GET_TRAIN_DETAIL = "GET_TRAIN_DETAIL";
	public static final String ADD_CHECK = "ADD_CHECK";
	public static final String ADD_TRAINCHECK = "ADD_TRAINCHECK";
	public static final String GET_TRAIN_LIST = "GET_TRAIN_LIST";
	public static final String GET_TRAININFO_BYORDER = "GET_TRAININFO_BYORDER";
	public static final String FIND_DOMAIN = "FIND_DOMAIN";
	public static final String GET_DOMAINS_1 = "GET_DOMAINS_1";
	public static final String PAY_TRAIN = "PAY_TRAIN";
	public static final String GET_TRAIN_DETAIL_BY_CODE = "GET_TRAIN_DETAIL_BY_CODE";
	public static final String NO_INTERESTION = "NO_INTERESTION";
	public static final String GET_HEALTH_BUNDLES = "GET_HEALTH_BUNDLES";
	public static final String GET_ACTIVITIES = "GET_ACTIVITIES";
	public static final String GET_TEMPERATURES = "GET_TEMPERATURES";
	public static final String GET_TRAIN_SHARE = "GET_TRAIN_SHARE";
	public static final String GET_BANKACCOUNT = "GET_BANKACCOUNT";
	public static final String GET_BANKACCOUNT_2 = "GET_BANKACCOUNT_2";
	public static final String GET_SENIOR_READER = "GET_SENIOR_READER";
	public static final String SAVE_READER = "SAVE_READER";
	public static final String GET_VERIFY_CODE_BY_NAME = "GET_VERIFY_CODE_BY_NAME";
	public static final String UPADTE_FAMILY_NUMBER = "UPADTE_FAMILY_NUMBER";
	public static final String GET_SENIOR_ATTENDANCE = "GET_SENIOR_ATTENDANCE";
	public static final String GET_CONTRACT_ORDER_LIST = "GET_CONTRACT_ORDER_LIST";
	public static final String GET_CONTRACT_ORDER_DETAIL = "GET_CONTRACT_ORDER_DETAIL";
	public static final String GET_SENIOR_ATTENDANCE_DETAIL = "GET_SENIOR_ATTENDANCE_DETAIL";
	public static final String ADD_TRAIN_SHARECODE = "ADD_TRAIN_SHARECODE";
	public static final String UN_PAY_PACKAGE = "UN_PAY_PACKAGE";
	public static final String BASIS_CARE_DETAIL = "BASIS_CARE_DETAIL";
	public static final String SPORT_CARE_DETAIL = "SPORT_CARE_DETAIL";
	public static final String FOOD_CARE_DETAIL = "FOOD_CARE_DETAIL";
	public static final String EXCRETION_CARE_DETAIL = "EXCRETION_CARE_DETAIL";
	public static final String TEXCRETION_HARD_DETAIL = "TEXCRETION_HARD_DETAIL";
	public static final String SPORT_HARD_DETAIL = "SPORT_HARD_DETAIL";
	public static final String FEED_BACK_SAVE = "FEED_BACK_SAVE";
	public static final String FEED_BACK_HISTORY = "FEED_BACK_HISTORY";
	public static final String FEED_BACK_DETAIL = "FEED_BACK_DETAIL";
	public static final String FEED_BACK_EVALUATION = "FEED_BACK_EVALUATION";
	public static final String GET_ZHHOME_PAGE = "GET_ZHHOME_PAGE";
	public static final String GET_USER_SENIOR_CARE_1 = "GET_USER_SENIOR_CARE_1";
	public static final String UPDATE_USER_INFO = "UPDATE_USER_INFO";
	public static final String GET_USER_INFO = "GET_USER_INFO";
	public static final String GET_APP_VERSION = "GET_APP_VERSION";
	public static final String GET_CAROUSEL_FIGURE = "GET_CAROUSEL_FIGURE";
	public static final String GET_CONTRCT_COUNT = "GET_CONTRCT_COUNT";
	public static final String ISSUE_SENIOR_INVITATION = "ISSUE_SENIOR_INVITATION";
	public static final String REJECT_SENIOR_INVITATION = "REJECT_SENIOR_INVITATION";
	public static final String ACCEPT_SENIOR_INVITATION = "ACCEPT_SENIOR_INVITATION";
	public static final String FIND_SENIOR_BY_NAME = "FIND_SENIOR_BY_NAME";
	public static final String GET_GUARDIANS_BY_SENIOR = "GET_GUARDIANS_BY_SENIOR";
	public static final String ISSUE_CONCERN_APPLY = "ISSUE_CONCERN_APPLY";
	public static final String GET_SENIOR_INVITATION = "GET_SENIOR_INVITATION";
	public static final String GET_CONCERN_APPLY = "GET_CONCERN_APPLY";
	public static final String REJECT_CONCERN_APPLY = "REJECT_CONCERN_APPLY";
	public static final String AGREE_CONCERN_APPLY = "AGREE_CONCERN_APPLY";
	public static final String DEPLOYER_CONCERN_APPLY = "DEPLOYER_CONCERN_APPLY";
	public static final String CANCEL_CONCERN_SENIOR = "CANCEL_CONCERN_SENIOR";
	public static final String GET_MEDICINE_REMINDER = "GET_MEDICINE_REMINDER";
	public static final String MEDICINE_REMINDER_SETUP = "MEDICINE_REMINDER_SETUP";
	public static final String DEL_MEDICINE_REMINDER = "DEL_MEDICINE_REMINDER";
	public static final String GET_TAG_BY_SENIOR = "GET_TAG_BY_SENIOR";
	public static final String SENIOR_REPORT = "SENIOR_REPORT";
	public static final String GET_TRAININFO_BY_LECTURER = "GET_TRAININFO_BY_LECTURER";
	public static final String SLEEP_CARE_DETAIL = "SLEEP_CARE_DETAIL";
	public static final String SLEEP_HARD_DETAIL = "SLEEP_HARD_DETAIL";
	public static final String GET_LATEST_CAREPLAN_BY_ID = "GET_LATEST_CAREPLAN_BY_ID";
	public static final String GET_SENIORS_CONCERNED = "GET_SENIORS_CONCERNED";
	public static final String SAVE_SENIOR_PRODUCT = "SAVE_SENIOR_PRODUCT";
	public static final String REMOVE_SENIOR_PRODUCT = "REMOVE_SENIOR_PRODUCT";
	public static final String EDIT_TAG_ICARE = "EDIT_TAG_ICARE";
	public static final String GET_TAG_LOCATION = "GET_TAG_LOCATION";
	public static final String GET_TAG_USAGE = "GET_TAG_USAGE";
	public static final String FIND_ICARE_DETAIL = "FIND_ICARE_DETAIL";
	public static final String FIND_TAGLIST_BY_SENIOR = "FIND_TAGLIST_BY_SENIOR";


	private Retrofit retrofit;
	/**
	 * Holds the application context rather than the one passed in. The singleton lives as long as
	 * the process, so keeping an Activity here would keep that Activity alive. The callbacks also
	 * read string resources through it.
	 */
	private Context context;
	/**
	 * Public Retrofit proxy for WebService. Code that calls it directly gets a raw Call, and none
	 * of the tagging or EventBus posting done by the wrappers below takes place.
	 */
	public WebService apiService;

	/**
	 * Private, so the only way in is getInstance. The client and the Retrofit object are built
	 * once here. Nothing rebuilds them later, so changing timeouts, interceptors or the base URL
	 * means dropping the instance with onDestroy and getting a new one.
	 */
	private TJProtocol(Context context) {
		this.context = context.getApplicationContext();
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				LogUtil.e("RetrofitLog", String.format("retrofitBack = %s", message));
			}
		});
		// BASIC logs the request line and the response status line with size and timing, but no
		// headers or bodies. Each line goes through LogUtil.e under the RetrofitLog tag, as
		// formatted by the logger above.
		interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
		// The client gets 30-second connect, read and write timeouts, so a stalled server ends in
		// onFailure after about 30 seconds. UrlInterceptor is added before the logging
		// interceptor, so the logger sees the request exactly as UrlInterceptor hands it on.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).addInterceptor
				(new UrlInterceptor()).addInterceptor(interceptor).build();
		// The base URL is read from Prefs only here. A server URL saved in Prefs later has no
		// effect on this instance until onDestroy clears it and getInstance builds a new one.
		retrofit = new Retrofit.Builder().baseUrl(Prefs.getInstance(context).getServerUrl()).addConverterFactory(GsonConverterFactory.create()).client(client).build();

		apiService = retrofit.create(WebService.class);
	}

	/**
	 * Starts the form map used by most session-bound commands. cmd is the argument, user_name and
	 * ticket are whatever Prefs holds at the moment of the call, and udid is the device id from
	 * Logger. Because these values are read on every call, a freshly stored login ticket is used
	 * by the next request without rebuilding the instance. Each call returns a new mutable
	 * HashMap. Callers add "payload" to it, and some overwrite user_name and ticket with the demo
	 * account.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Map<String, String> createBasicParams(String cmd) {
		final String userName = Prefs.getInstance(context).getUserName();
		final String ticket = Prefs.getInstance(context).getTicket();
		Map<String, String> params = new HashMap<>();
		params.put("cmd", cmd);
		params.put("user_name", userName);
		params.put("ticket", ticket);
		params.put("udid", Logger.getDeviceId(context));
		return params;
	}

	/**
	 * Requests an auth code for username before any session exists, so user_name, ticket and udid
	 * are empty strings and createBasicParams is not used. The server always receives
	 * GET_AUTH_CODE as cmd. CMD only becomes the tag on the posted event, which lets different
	 * screens asking for a code tell their replies apart.
	 */
	public void getAuthCode(String username,final String CMD) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", GET_AUTH_CODE);
		params.put("user_name", "");
		params.put("ticket", "");
		params.put("udid", "");
		Request request = new Request();
		request.setParameter("username", username);
		params.put("payload", GSON.toJson(request));
		// enqueue returns at once, and Retrofit later runs exactly one of the two callbacks. On
		// Android, Retrofit delivers these callbacks on the main thread. EventBus's default
		// posting mode then calls subscribers on that same thread, so they may update views
		// directly.
		apiService.getAuthCode(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				// onResponse runs for any HTTP reply, including 4xx and 5xx, so the status is
				// checked here. Only exactly 200 counts as success: a 201 or 204 goes to the error
				// branch as well.
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					// Overwrites any cmd value parsed from the body with the caller's tag, so
					// subscribers always match on the client-side command string.
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					// Synthesized failure. Code 1 marks an error (uploadData, for one, treats any
					// nonzero code as failure), and the text comes from string resources.
					// Subscribers therefore see the same message whatever the actual status was.
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));

					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Creates an account from username, verification code and password, with empty session fields.
	 * Unlike getAuthCode, the cmd sent to the server is the caller's CMD itself. That one argument
	 * therefore decides both which command the server runs and the tag on every event, success or
	 * error.
	 */
	public void registerUser(String username, String vercode, String password, final String CMD) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", CMD);
		params.put("user_name", "");
		params.put("ticket", "");
		params.put("udid", "");
		Request request = new Request();
		request.setParameter("username", username);
		request.setParameter("vercode", vercode);
		request.setParameter("password", password);
		// type is the fixed integer 7, the same value authWX sends.
		request.setParameter("type",7);
		params.put("payload", GSON.toJson(request));
		apiService.registerUser(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Password login. Instead of the cmd/payload shape it sends flat form fields: the credentials,
	 * a device description (udid, manufacturer, model, SDK level, app version) and fixed numeric
	 * values for type, login_as and app_type. All three outcomes post an event tagged AUTH, so one
	 * subscriber can handle success and failure together.
	 */
	public void auth(String userName, String pwd) {
		Map<String, String> params = new HashMap<>();
		params.put("type", String.valueOf(2));
		params.put("login_as", String.valueOf(5));
		params.put("udid", Logger.getDeviceId(context));
		params.put("manufacturer", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("app_type", String.valueOf(5));
		// SDK_INT is sent as decimal text; for example, API level 28 becomes "28".
		params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
		params.put("app_version", Prefs.getVersionName(context));
		params.put("user_name", userName);
		params.put("pwd", pwd);
		apiService.login(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(AUTH);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(AUTH);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(AUTH);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Logs in with a phone number and a code. The outer map gets no udid key. The device id goes
	 * inside the payload as deviceId, next to deviceType "2" (a string, not a number) and the
	 * manufacturer. All outcomes are tagged LOGIN_BYCODE.
	 */
	public void loginByCode(String phone, String code) {
		Map<String, String> params = new HashMap<>();
		params.put("cmd", LOGIN_BYCODE);
		params.put("user_name", "");
		params.put("ticket", "");
		Request request = new Request();
		request.setParameter("phone", phone);
		request.setParameter("code", code);
		request.setParameter("deviceType", String.valueOf(2));
		request.setParameter("deviceId", Logger.getDeviceId(context));
		request.setParameter("manufacturer", Build.MANUFACTURER);
		params.put("payload", GSON.toJson(request));
		apiService.loginByCode(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(LOGIN_BYCODE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(LOGIN_BYCODE);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(LOGIN_BYCODE);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Reads the current user's profile with the stored session. The server receives GET_USER_INFO
	 * while the event carries CMD. Both error branches set CMD too, so a subscriber filtering on
	 * CMD also sees failures and can end a loading state.
	 */
	public void getUserInfo(final String CMD) {
		Map<String, String> params = createBasicParams(GET_USER_INFO);
		apiService.getUserInfo(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends new gender and nickname values for the logged-in user. Only the success event is
	 * tagged UPDATE_USER_INFO; the two error events carry no command, so they do not match a
	 * subscriber that filters on that tag.
	 */
	public void updateUserInfo(String gender, String nickname) {
		Map<String, String> params = createBasicParams(UPDATE_USER_INFO);
		Request request = new Request();
		request.setParameter("gender", gender);
		request.setParameter("nickname", nickname);
		params.put("payload", GSON.toJson(request));
		apiService.updateUserInfo(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(UPDATE_USER_INFO);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}


	/**
	 * Checks a code for a user with empty user_name, ticket and udid, and sends CHECK_AUTH_CODE.
	 * checkVerifyCode sends the same vercode and username payload but with the stored session from
	 * createBasicParams. Pick this one when no login exists yet.
	 */
	public void checkAuthCode(String vercode, String username, final String CMD) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", CHECK_AUTH_CODE);
		params.put("user_name", "");
		params.put("ticket", "");
		params.put("udid", "");
		Request request = new Request();
		request.setParameter("vercode", vercode);
		request.setParameter("username", username);
		params.put("payload", GSON.toJson(request));
		apiService.checkAuthCode(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends username, the integer useId and the device description, with empty session fields and
	 * no top-level udid. deviceType is the string "2", as in loginByCode. CMD tags all three
	 * outcomes.
	 */
	public void checkUser(String username, int useId, final String CMD) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", CHECK_USER);
		params.put("user_name", "");
		params.put("ticket", "");
		Request request = new Request();
		request.setParameter("username", username);
		request.setParameter("useId", useId);
		request.setParameter("deviceType", String.valueOf(2));
		request.setParameter("deviceId", Logger.getDeviceId(context));
		request.setParameter("manufacturer", Build.MANUFACTURER);
		params.put("payload", GSON.toJson(request));
		apiService.checkUser(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Looks up an account by the unionid and oppenid pair, together with the same device
	 * description as loginByCode. Every outcome is tagged CHECK_WX, so the caller does not pass a
	 * tag.
	 */
	public void checkWX(String unionid, String oppenid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", CHECK_WX);
		params.put("user_name", "");
		params.put("ticket", "");
		Request request = new Request();
		request.setParameter("unionid", unionid);
		request.setParameter("oppenid", oppenid);
		request.setParameter("deviceType", String.valueOf(2));
		request.setParameter("deviceId", Logger.getDeviceId(context));
		request.setParameter("manufacturer", Build.MANUFACTURER);
		params.put("payload", GSON.toJson(request));
		apiService.checkWX(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CHECK_WX);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CHECK_WX);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CHECK_WX);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends the phone and code together with profile fields taken from wxUserInfo. The null check
	 * throws before any map is built, so a null argument sends no request and posts no event, and
	 * the exception reaches the caller directly. All outcomes are tagged WX_LOGIN.
	 */
	public void authWX(String phone, String code, WxUserInfo wxUserInfo) {
		if (wxUserInfo == null) {
			throw new NullPointerException("wxUserInfo must be not null");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", WX_LOGIN);
		params.put("user_name", "");
		params.put("ticket", "");
		Request request = new Request();
		request.setParameter("phone", phone);
		request.setParameter("unionid", wxUserInfo.unionid);
		request.setParameter("code", code);
		// sex 1 is sent as "M"; every other value, including 0 and 2, is sent as "F".
		request.setParameter("gender", wxUserInfo.sex == 1 ? "M" : "F");
		request.setParameter("nickName", wxUserInfo.nickname);
		request.setParameter("pictureName", wxUserInfo.nickname);
		request.setParameter("pictureUrl", wxUserInfo.headimgurl);
		request.setParameter("oppenid", wxUserInfo.getOpenid());
		// The fixed type 7 matches registerUser; deviceType, deviceId and manufacturer match
		// loginByCode.
		request.setParameter("type", 7);
		request.setParameter("deviceType", String.valueOf(2));
		request.setParameter("deviceId", Logger.getDeviceId(context));
		request.setParameter("manufacturer", Build.MANUFACTURER);
		params.put("payload", GSON.toJson(request));
		apiService.authWX(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(WX_LOGIN);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(WX_LOGIN);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(WX_LOGIN);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Fetches the region data with session fields only: no payload key is added at all. Only the
	 * success event is tagged GET_PROVINCE_CITY_AREA.
	 */
	public void getProvinceCityArea() {
		Map<String, String> params = createBasicParams(GET_PROVINCE_CITY_AREA);
		apiService.getProvinceCityArea(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_PROVINCE_CITY_AREA);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Lists domains with session fields only. Unlike most no-argument lookups here, both error
	 * branches also set GET_DOMAINS, whose value is FIND_ZH_DOMAIN, so a subscriber can stop
	 * waiting on failure as well.
	 */
	public void getDomains() {
		Map<String, String> params = createBasicParams(GET_DOMAINS);
		apiService.getDomains(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_DOMAINS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					info.setCmd(GET_DOMAINS);
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				info.setCmd(GET_DOMAINS);
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Adds an address for userId. userName and street come straight from input fields as Editable
	 * and are turned into strings here; a null Editable becomes a null parameter, not the text
	 * "null". The area, city and province ids and the defaultFlag boolean go into the payload
	 * unchanged.
	 */
	public void addUserAddress(int userId, Editable userName, int areaId, int cityId, int provinceId, String phone, Editable street, boolean defaultFlag) {
		Map<String, String> params = createBasicParams(ADD_USER_ADDRESS);
		Request request = new Request();
		request.setParameter("userId", userId);
		request.setParameter("areaId", areaId);
		request.setParameter("cityId", cityId);
		request.setParameter("provinceId", provinceId);
		request.setParameter("userName", userName != null ? userName.toString() : null);
		request.setParameter("phone", phone);
		request.setParameter("street", street != null ? street.toString() : null);
		request.setParameter("defaultFlag", defaultFlag);
		params.put("payload", GSON.toJson(request));
		apiService.addUserAddress(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ADD_USER_ADDRESS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Deletes the address with the given id. Only the success event is tagged DELETE_USER_ADDRESS.
	 */
	public void deleteUserAddress(int id) {
		Map<String, String> params = createBasicParams(DELETE_USER_ADDRESS);
		Request request = new Request();
		request.setParameter("id", id);
		params.put("payload", GSON.toJson(request));
		apiService.deleteUserAddress(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(DELETE_USER_ADDRESS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Lists the stored user's addresses with session fields only. Only the success event carries
	 * GET_USER_ADDRESS.
	 */
	public void getUserAddress() {
		Map<String, String> params = createBasicParams(GET_USER_ADDRESS);
		apiService.getUserAddress(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_USER_ADDRESS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends the same fields as addUserAddress plus the address id. Here userName and street are
	 * plain strings, so callers convert their input fields themselves.
	 */
	public void updateUserAddress(int userId, String userName, int id, int areaId, int cityId, int provinceId, String phone, String street, boolean defaultFlag) {
		Map<String, String> params = createBasicParams(UPDATE_USER_ADDRESS);
		Request request = new Request();
		request.setParameter("userId", userId);
		request.setParameter("id", id);
		request.setParameter("areaId", areaId);
		request.setParameter("cityId", cityId);
		request.setParameter("provinceId", provinceId);
		request.setParameter("userName", userName);
		request.setParameter("phone", phone);
		request.setParameter("street", street);
		request.setParameter("defaultFlag", defaultFlag);
		params.put("payload", GSON.toJson(request));
		apiService.updateUserAddress(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(UPDATE_USER_ADDRESS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Fetches the commodity list with session fields only. Only the success event is tagged.
	 */
	public void getCommodityManagementInfo() {
		Map<String, String> params = createBasicParams(GET_COMMODITY_MANAGEMENT);
		apiService.getCommodityManagementInfo(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_COMMODITY_MANAGEMENT);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * startTime and endTime go into the payload as long numbers, in whatever unit the caller uses.
	 * The server receives GET_CONVERSION_RECORDS while the success event carries CMD; error events
	 * carry no command.
	 */
	public void getConversionRecordInfo(final String CMD, long startTime, long endTime) {
		Map<String, String> params = createBasicParams(GET_CONVERSION_RECORDS);
		Request request = new Request();
		request.setParameter("startTime", startTime);
		request.setParameter("endTime", endTime);
		params.put("payload", GSON.toJson(request));
		apiService.getConversionRecordInfo(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Forwards all nine values unchanged as payload parameters. seniors is a single string, so any
	 * list of seniors must already be joined by the caller in the form the server reads. Only the
	 * success event is tagged ADD_CONVERSION_RECORD.
	 */
	public void addConversionRecord(int commodityId, int credits, int postType, String seniors, int totalScores, int isLottery, int userAddressId, int addressId, int domainId) {
		Map<String, String> params = createBasicParams(ADD_CONVERSION_RECORD);
		Request request = new Request();
		request.setParameter("commodityId", commodityId);
		request.setParameter("credits", credits);
		request.setParameter("postType", postType);
		request.setParameter("seniors", seniors);
		request.setParameter("totalScores", totalScores);
		request.setParameter("isLottery", isLottery);
		request.setParameter("userAddressId", userAddressId);
		request.setParameter("addressId", addressId);
		request.setParameter("domainId", domainId);
		params.put("payload", GSON.toJson(request));
		apiService.addConversionRecord(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ADD_CONVERSION_RECORD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Reads the user's credits with session fields only. Only the success event is tagged
	 * GET_CREDITS.
	 */
	public void getUserCredits() {
		Map<String, String> params = createBasicParams(GET_CREDITS);
		apiService.getUserCredits(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_CREDITS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends ADD_USER_CREDITS with the credit amount and an integer type. CMD is only the tag on
	 * the success event.
	 */
	public void addUserCredits(int credits, int type, final String CMD) {
		Map<String, String> params = createBasicParams(ADD_USER_CREDITS);
		Request request = new Request();
		request.setParameter("credits", credits);
		request.setParameter("type", type);
		params.put("payload", GSON.toJson(request));
		apiService.addUserCredits(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends INVITE_USER with the invitee's username and an integer relation, both unchanged. Only
	 * the success event is tagged.
	 */
	public void invateUser(String username, int relation) {
		Map<String, String> params = createBasicParams(INVITE_USER);
		Request request = new Request();
		request.setParameter("username", username);
		request.setParameter("relation", relation);
		params.put("payload", GSON.toJson(request));
		apiService.invateUser(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(INVITE_USER);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * The server receives GET_USER_SENIOR_CARE and the success event carries CMD, so several
	 * screens can load the same data under different tags.
	 */
	public void getUserCareValues(final String CMD) {
		Map<String, String> params = createBasicParams(GET_USER_SENIOR_CARE);
		apiService.getUserCareValues(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Returns silently when the stored ticket is empty: no request and no event, so a caller
	 * cannot wait for a reply in that case. The map built just before is then dropped. seniorId
	 * uses Request's own setter, while item goes into the generic parameters.
	 */
	public void addUserSeniorCare(int seniorId, int item) {
		Map<String, String> params = createBasicParams(ADD_USER_SENIOR_CARE);
		String ticket = Prefs.getInstance(context).getTicket();
		if (TextUtils.isEmpty(ticket))
			return;
		Request request = new Request();
		request.setSeniorId(seniorId);
		request.setParameter("item", item);
		params.put("payload", GSON.toJson(request));
		apiService.addUserSeniorCare(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ADD_USER_SENIOR_CARE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends SIGN_IN for the stored session with no payload. Only the success event is tagged.
	 */
	public void signIn() {
		Map<String, String> params = createBasicParams(SIGN_IN);
		apiService.signIn(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(SIGN_IN);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Uses Request's typed start and end time setters rather than setParameter, so the times sit
	 * in Request's own fields of the payload. The cmd sent and the success tag are both
	 * GET_CREDIT_MESSAGES.
	 */
	public void getCreditMessages(long startTime, long endTime) {
		Map<String, String> params = createBasicParams(GET_CREDIT_MESSAGES);
		Request request = new Request();
		request.setStartTime(startTime);
		request.setEndTime(endTime);
		params.put("payload", GSON.toJson(request));
		apiService.getCreditMessages(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_CREDIT_MESSAGES);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Synchronous variant: it returns the reply and posts nothing to EventBus. execute blocks the
	 * calling thread, and Android rejects network calls on the main thread, so this must run in
	 * the background.
	 */
	public ResponseInfo getNotice() {
		Map<String, String> params = createBasicParams(GET_NOTICE);
		Call<ResponseInfo> call = apiService.getNotice(params);
		ResponseInfo info = null;
		try {
			// body() is null for a non-2xx status, so a caller must handle a null return as well
			// as code 1.
			info = call.execute().body();

		} catch (IOException e) {
			// Only IOException is caught. The synthesized reply gets code 1 but no error text,
			// unlike acceptCreditMessages.
			info = new ResponseInfo(1);
		}
		return info;
	}

	/**
	 * Blocking call that sends ACCEPT_CREDIT_MESSAGES with the given ids and returns the parsed
	 * reply instead of posting it. The ids are strings, for example ["4","9"], and go through
	 * Request's own setIds.
	 */
	public ResponseInfo acceptCreditMessages(List<String> ids) {
		Map<String, String> params = createBasicParams(ACCEPT_CREDIT_MESSAGES);
		Request request = new Request();
		request.setIds(ids);
		params.put("payload", GSON.toJson(request));

		Call<ResponseInfo> call = apiService.acceptCreditMessages(params);
		ResponseInfo info = null;
		try {
			info = call.execute().body();
		} catch (IOException e) {
			info = new ResponseInfo(1);
			// The exception message becomes the error text (for instance a timeout message), so a
			// caller has something to log.
			info.setError(e.getMessage());
		}
		return info;
	}

	// Reports read but unsynced messages to the server and marks them synced on success.
	public boolean uploadData(Context context) {
		// Uses the context argument rather than the stored application context; any Context
		// reaches the same provider through its ContentResolver.
		ContentResolver contentResolver = context.getContentResolver();
		// Fixed selection for messages marked read but not yet synced. Since it holds no
		// placeholders, no argument array is passed.
		List<MessageInfo> messages = DbUtils.getMessages(contentResolver, "read_status=1 AND sync_flag=0");
		// A null result counts as an empty list. With nothing pending, the method skips the
		// request and returns true.
		int size = messages == null ? 0 : messages.size();
		if (size > 0) {
			// Ids are collected as strings because both the request and the per-row "_id=?" update
			// need text.
			List<String> ids = new ArrayList<>(size);
			for (MessageInfo info : messages) {
				ids.add(String.valueOf(info.getId()));
			}
			// Blocking round trip through acceptCreditMessages, so uploadData must also run off
			// the main thread.
			ResponseInfo info = acceptCreditMessages(ids);
			// A null body (non-2xx status) and any nonzero code both return false and leave every
			// row at sync_flag 0, so the same ids are sent again on the next run.
			if (info == null) {
				return false;
			} else if (info.getCode() != 0) {
				return false;
			} else {
				// Worked example: messages 4 and 9 give ids ["4","9"]. After a code 0 reply, the
				// loop updates "_id=?" bound to "4" and then to "9", setting sync_flag to 1 on
				// each row.
				ContentValues values = new ContentValues(1);
				values.put("sync_flag", Integer.valueOf(1));
				// Only the rows reported are marked, so a message read during the call is left for
				// the next report.
				for (String id : ids) {
					contentResolver.update(InternalProvider.URI_MESSAGE, values, "_id=?", new String[]{id});
				}
			}
		}
		// true means either nothing was pending or the server accepted the ids and those rows were
		// marked.
		return true;
	}

	/**
	 * The caller's CMD is both the command sent to the server and the tag on every event, so this
	 * one endpoint method serves any senior-scoped command. seniorId is set twice, on Request's
	 * own field and among the generic parameters, so the payload carries it in both forms.
	 */
	public void loadSeniorData(int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(CMD);
		Request request = new Request();
		request.setSeniorId(seniorId);
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.loadSeniorData(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Uses the same endpoint method as loadSeniorData, but the server always receives LOAD_DATA,
	 * with the extra code parameter next to seniorId. CMD only tags the events, including both
	 * errors.
	 */
	public void loadData(int seniorId, String code, final String CMD) {
		Map<String, String> params = createBasicParams(LOAD_DATA);
		Request request = new Request();
		request.setSeniorId(seniorId);
		request.setParameter("code", code);
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.loadSeniorData(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * isdeep is an optional varargs flag. Only its first element is read, and calling without it
	 * is the same as passing false. When the demo account is swapped in, udid stays the real
	 * device id, because only user_name and ticket are overwritten.
	 */
	public void getCareSeniors(int userId, long endTime, final String CMD, boolean... isdeep) {

		Map<String, String> params = createBasicParams(GET_SENIORS_CONCERNED);
		// Use the demo account when not logged in or when demo data is requested
		if (TextUtils.isEmpty(params.get("ticket")) || (isdeep != null && isdeep.length > 0 && isdeep[0])) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setEndTime(endTime);
		request.setEndTime(endTime);
		// userId goes into Request's own field, together with endTime.
		request.setUserId(userId);
		params.put("payload", GSON.toJson(request));
		apiService.getCareSeniors(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends appName under GET_APP_VERSION. All three outcomes carry CMD, so an update check can
	 * always finish its waiting state.
	 */
	public void getAppVersion(String appName, final String CMD) {
		Map<String, String> params = createBasicParams(GET_APP_VERSION);
		Request request = new Request();
		request.setParameter("appName", appName);
		params.put("payload", GSON.toJson(request));
		apiService.getAppVersion(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				info.setCmd(CMD);
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * number and page are passed through as paging values, for example number 5 and page 2. Only
	 * the success event is tagged GET_CAROUSEL_FIGURE.
	 */
	public void getCarouselFigure(int number, int page) {
		Map<String, String> params = createBasicParams(GET_CAROUSEL_FIGURE);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("page", page);
		params.put("payload", GSON.toJson(request));
		apiService.getCarouselFigure(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_CAROUSEL_FIGURE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same paging shape as getCarouselFigure but with GET_NEWS. Only the success event is tagged.
	 */
	public void getNews(int number, int page) {
		Map<String, String> params = createBasicParams(GET_NEWS);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("page", page);
		params.put("payload", GSON.toJson(request));
		apiService.getNews(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_NEWS);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Adds the integer recommend flag to the paging values, unchanged. Only the success event is
	 * tagged GET_TRAININFO_REFINED.
	 */
	public void getTrainInfoRefined(int number, int recommend, int page) {
		Map<String, String> params = createBasicParams(GET_TRAININFO_REFINED);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("recommend", recommend);
		request.setParameter("page", page);
		params.put("payload", GSON.toJson(request));
		apiService.getTrainInfoRefined(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_TRAININFO_REFINED);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Like getTrainInfoRefined plus discount, which is sent as a string exactly as given. Only the
	 * success event is tagged GET_TRAININFO_PUBLIC.
	 */
	public void getTrainInfoPublic(int number, int recommend, String discount, int page) {
		Map<String, String> params = createBasicParams(GET_TRAININFO_PUBLIC);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("recommend", recommend);
		request.setParameter("discount", discount);
		request.setParameter("page", page);
		params.put("payload", GSON.toJson(request));
		apiService.getTrainInfoPublic(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_TRAININFO_PUBLIC);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends GET_TRAININFO_BYORDER with session fields and no payload, and tags the success event
	 * with that same constant.
	 */
	public void getCheckOpen() {
		Map<String, String> params = createBasicParams(GET_TRAININFO_BYORDER);
		apiService.getCheckOpen(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_TRAININFO_BYORDER);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Paged lookup sent as GET_TRAININFO. The success event carries the caller's CMD, so several
	 * lists can share this request.
	 */
	public void getTrainInfoList(final String CMD, int number, int page) {
		Map<String, String> params = createBasicParams(GET_TRAININFO);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("page", page);
		params.put("payload", GSON.toJson(request));
		apiService.getTrainInfoList(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Fetches one news item by newsId. The success event carries CMD; errors carry none.
	 */
	public void getNewsDetail(int newsId, final String CMD) {
		Map<String, String> params = createBasicParams(GET_NEWS_DETAIL);
		Request request = new Request();
		request.setParameter("newsId", newsId);
		params.put("payload", GSON.toJson(request));
		apiService.getNewsDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Fetches one training entry by trainInfoId under GET_TRAIN_DETAIL. The success event carries
	 * CMD.
	 */
	public void getTrainDetail(int trainInfoId, final String CMD) {
		Map<String, String> params = createBasicParams(GET_TRAIN_DETAIL);
		Request request = new Request();
		request.setParameter("trainInfoId", trainInfoId);
		params.put("payload", GSON.toJson(request));
		apiService.getTrainDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Reuses the getTrainDetail endpoint method. The two requests differ only in cmd,
	 * GET_TRAININFO_BY_LECTURER here, and in the letcurerId payload parameter. The success event
	 * always carries GET_TRAININFO_BY_LECTURER.
	 */
	public void getTrainDetailByLecturer(int letcurerId) {
		Map<String, String> params = createBasicParams(GET_TRAININFO_BY_LECTURER);
		Request request = new Request();
		request.setParameter("letcurerId", letcurerId);
		params.put("payload", GSON.toJson(request));
		apiService.getTrainDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_TRAININFO_BY_LECTURER);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends trainInfoId and a code under ADD_CHECK. Only the success event is tagged.
	 */
	public void addCheck(int trainInfoId, String code) {
		Map<String, String> params = createBasicParams(ADD_CHECK);
		Request request = new Request();
		request.setParameter("trainInfoId", trainInfoId);
		request.setParameter("code", code);
		params.put("payload", GSON.toJson(request));
		apiService.addCheck(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ADD_CHECK);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends only trainInfoId under ADD_TRAINCHECK. Only the success event is tagged.
	 */
	public void addTrainCheck(int trainInfoId) {
		Map<String, String> params = createBasicParams(ADD_TRAINCHECK);
		Request request = new Request();
		request.setParameter("trainInfoId", trainInfoId);
		params.put("payload", GSON.toJson(request));
		apiService.addTrainCheck(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ADD_TRAINCHECK);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends trainInfoId under ADD_TRAIN_SHARECODE. Only the success event is tagged.
	 */
	public void addTrainShareCode(int trainInfoId) {
		Map<String, String> params = createBasicParams(ADD_TRAIN_SHARECODE);
		Request request = new Request();
		request.setParameter("trainInfoId", trainInfoId);
		params.put("payload", GSON.toJson(request));
		apiService.addTrainShareCode(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ADD_TRAIN_SHARECODE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Searches by displayName under FIND_DOMAIN. All three outcomes carry CMD.
	 */
	public void findDomain(String displayName, final String CMD) {
		Map<String, String> params = createBasicParams(FIND_DOMAIN);
		Request request = new Request();
		request.setParameter("displayName", displayName);
		params.put("payload", GSON.toJson(request));
		apiService.findDomain(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends PAY_TRAIN with trainInfoId and code; the success event carries CMD and the reply body
	 * as parsed.
	 */
	public void getCourseOrderNo(int trainInfoId, String code, final String CMD) {
		Map<String, String> params = createBasicParams(PAY_TRAIN);
		Request request = new Request();
		request.setParameter("trainInfoId", trainInfoId);
		request.setParameter("code", code);
		params.put("payload", GSON.toJson(request));
		apiService.getCourseOrderNo(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Looks up a training entry by code alone. Only the success event is tagged
	 * GET_TRAIN_DETAIL_BY_CODE.
	 */
	public void getTrainDetailByCode(String code) {
		Map<String, String> params = createBasicParams(GET_TRAIN_DETAIL_BY_CODE);
		Request request = new Request();
		request.setParameter("code", code);
		params.put("payload", GSON.toJson(request));
		apiService.getTrainDetailByCode(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_TRAIN_DETAIL_BY_CODE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Session-only request under GET_TRAIN_SHARE. Only the success event is tagged.
	 */
	public void getTrainShare() {
		Map<String, String> params = createBasicParams(GET_TRAIN_SHARE);
		apiService.getTrainShare(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_TRAIN_SHARE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends NO_INTERESTION with the id read from trainInfo, so trainInfo must not be null. Only
	 * the success event is tagged.
	 */
	public void deleteCourseInvitation(TrainInfo trainInfo) {
		Map<String, String> params = createBasicParams(NO_INTERESTION);
		Request request = new Request();
		request.setParameter("trainInfoId", trainInfo.getId());
		params.put("payload", GSON.toJson(request));
		apiService.deleteCourseInvitation(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(NO_INTERESTION);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * seniorInfo supplies both the domain and the senior id, so it must not be null. The time
	 * window goes into Request's own fields. The timezone parameter is always "Asia/Shanghai",
	 * whatever the device's zone, so the window is read in that zone only if the server does so.
	 */
	public void getHealthBundles(SeniorInfo seniorInfo, long startTime, long endTime, final String CMD) {
		Map<String, String> params = createBasicParams(GET_HEALTH_BUNDLES);
		Request request = new Request();
		request.setDomainId(seniorInfo.getDomainId());
		request.setSeniorId(seniorInfo.getSeniorId());
		request.setStartTime(startTime);
		request.setEndTime(endTime);
		request.setParameter("timezone", "Asia/Shanghai");
		params.put("payload", GSON.toJson(request));
		apiService.getHealthBundles(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same request shape as getHealthBundles under GET_ACTIVITIES, but without the timezone
	 * parameter. Only the success event carries CMD.
	 */
	public void getActivitiesIcare(SeniorInfo seniorInfo, long startTime, long endTime, final String CMD) {
		Map<String, String> params = createBasicParams(GET_ACTIVITIES);
		Request request = new Request();
		request.setDomainId(seniorInfo.getDomainId());
		request.setSeniorId(seniorInfo.getSeniorId());
		request.setStartTime(startTime);
		request.setEndTime(endTime);


		params.put("payload", GSON.toJson(request));
		apiService.getActivitiesIcare(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends only the senior id and the time window, with no domain id. Unlike getHealthBundles,
	 * all three outcomes carry CMD.
	 */
	public void getTemperatures(SeniorInfo seniorInfo, long startTime, long endTime, final String CMD) {
		Map<String, String> params = createBasicParams(GET_TEMPERATURES);
		Request request = new Request();
		request.setSeniorId(seniorInfo.getSeniorId());
		request.setStartTime(startTime);
		request.setEndTime(endTime);
		params.put("payload", GSON.toJson(request));
		apiService.getTemperatures(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * domainId goes into Request's own field. The inner class can use the parameter because it is
	 * never reassigned, which Java 8 treats as effectively final.
	 */
	public void getBankaccount(int domainId, final String CMD) {
		Map<String, String> params = createBasicParams(GET_BANKACCOUNT);
		Request request = new Request();
		request.setDomainId(domainId);
		params.put("payload", GSON.toJson(request));
		apiService.getBankaccount(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					// The domain id is copied onto the success event so a subscriber that
					// requested several domains can match each reply to its request.
					info.setDomainId(domainId);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId on Request's own field and item as a generic parameter. Only the success
	 * event carries CMD.
	 */
	public void getSeniorReader(int seniorId, int item, final String CMD) {
		Map<String, String> params = createBasicParams(GET_SENIOR_READER);
		Request request = new Request();
		request.setSeniorId(seniorId);
		request.setParameter("item", item);
		params.put("payload", GSON.toJson(request));
		apiService.getSeniorReader(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId and readerNo. All three outcomes are tagged SAVE_READER.
	 */
	public void saveReader(int seniorId, String readerNo) {
		Map<String, String> params = createBasicParams(SAVE_READER);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		request.setParameter("readerNo", readerNo);
		params.put("payload", GSON.toJson(request));
		apiService.saveReader(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(SAVE_READER);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					info.setCmd(SAVE_READER);
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				info.setCmd(SAVE_READER);
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends the userName parameter with the stored session. Only the success event is tagged
	 * GET_VERIFY_CODE_BY_NAME.
	 */
	public void getVerifyCodeByName(String userName) {
		Map<String, String> params = createBasicParams(GET_VERIFY_CODE_BY_NAME);
		Request request = new Request();
		request.setParameter("userName", userName);
		params.put("payload", GSON.toJson(request));
		apiService.getVerifyCodeByName(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_VERIFY_CODE_BY_NAME);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Session-bound version of checkAuthCode: it sends CHECK_VERIFY_CODE with vercode and
	 * username. Only the success event carries CMD.
	 */
	public void checkVerifyCode(String vercode, String username, final String CMD) {
		Map<String, String> params = createBasicParams(CHECK_VERIFY_CODE);
		Request request = new Request();
		request.setParameter("vercode", vercode);
		request.setParameter("username", username);
		params.put("payload", GSON.toJson(request));
		apiService.checkVerifyCode(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends UPADTE_FAMILY_NUMBER with the domain and senior ids on Request's own fields. tagList,
	 * readerNo, callList and callCenter are single strings, so lists must already be joined by the
	 * caller.
	 */
	public void updateVerifyNumber(int domainId, int seniorId, String tagList, String readerNo, String callList, String callCenter) {
		Map<String, String> params = createBasicParams(UPADTE_FAMILY_NUMBER);
		Request request = new Request();
		request.setDomainId(domainId);
		request.setSeniorId(seniorId);
		request.setParameter("tagList", tagList);
		request.setParameter("readerNo", readerNo);
		request.setParameter("callList", callList);
		request.setParameter("callCenter", callCenter);
		// The server parameter is a fixed host-and-port text, independent of the base URL from
		// Prefs, so changing getServerUrl does not change it.
		request.setParameter("server", "service.example:5000");
		params.put("payload", GSON.toJson(request));
		apiService.updateVerifyNumber(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(UPADTE_FAMILY_NUMBER);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Paged lookup with a yearMonth string passed through as given. Only the success event carries
	 * CMD.
	 */
	public void getSeniorTrainList(int number, int page, String yearMonth, final String CMD) {
		Map<String, String> params = createBasicParams(GET_TRAIN_LIST);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("page", page);
		request.setParameter("yearMonth", yearMonth);
		params.put("payload", GSON.toJson(request));

		apiService.getSeniorTrainList(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same paging and yearMonth as getSeniorTrainList plus seniorId. All three outcomes carry CMD.
	 */
	public void getSeniorAttendance(int number, int page, String yearMonth, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(GET_SENIOR_ATTENDANCE);
		Request request = new Request();
		request.setParameter("number", number);
		request.setParameter("page", page);
		request.setParameter("yearMonth", yearMonth);
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getSeniorAttendance(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends paging values plus the status, total and orderTotal integers unchanged. CMD is not
	 * declared final but is never reassigned, so the callbacks can use it. All outcomes carry CMD.
	 */
	public void getContractOrderList(int number, int page, int status, int total, int orderTotal, String CMD) {
		Map<String, String> params = createBasicParams(GET_CONTRACT_ORDER_LIST);
		Request request = new Request();
		request.setParameter("page", page);
		request.setParameter("number", number);
		request.setParameter("status", status);
		request.setParameter("total", total);
		request.setParameter("orderTotal", orderTotal);


		params.put("payload", GSON.toJson(request));
		apiService.getContractOrderList(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Fetches one contract order by id. Only the success event carries CMD.
	 */
	public void getContractOrderDetail(int id, String CMD) {
		Map<String, String> params = createBasicParams(GET_CONTRACT_ORDER_DETAIL);
		Request request = new Request();
		request.setParameter("id", id);
		params.put("payload", GSON.toJson(request));
		apiService.getContractOrderDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Fetches one attendance record by seniorAttendanceId. The lowercase cmd parameter tags only
	 * the success event.
	 */
	public void getSeniorAttendanceDetail(int seniorAttendanceId, String cmd) {
		Map<String, String> params = createBasicParams(GET_SENIOR_ATTENDANCE_DETAIL);
		Request request = new Request();
		request.setParameter("seniorAttendanceId", seniorAttendanceId);
		params.put("payload", GSON.toJson(request));
		apiService.getSeniorAttendanceDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(cmd);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Session-only request under GET_CONTRCT_COUNT. Only the success event is tagged.
	 */
	public void getContrctCount() {
		Map<String, String> params = createBasicParams(GET_CONTRCT_COUNT);
		apiService.getContrctCount(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_CONTRCT_COUNT);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends ISSUE_SENIOR_INVITATION with seniorId and the invitee string. Only the success event
	 * is tagged.
	 */
	public void inviteSenior(int seniorId, String invitee) {
		Map<String, String> params = createBasicParams(ISSUE_SENIOR_INVITATION);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		request.setParameter("invitee", invitee);
		params.put("payload", GSON.toJson(request));
		apiService.inviteSenior(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ISSUE_SENIOR_INVITATION);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends the invitationId to reject. Only the success event is tagged REJECT_SENIOR_INVITATION.
	 */
	public void rejectSeniorInvitation(int invitationId) {
		Map<String, String> params = createBasicParams(REJECT_SENIOR_INVITATION);
		Request request = new Request();
		request.setParameter("invitationId", invitationId);
		params.put("payload", GSON.toJson(request));
		apiService.rejectSeniorInvitation(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(REJECT_SENIOR_INVITATION);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same payload as rejectSeniorInvitation but under ACCEPT_SENIOR_INVITATION.
	 */
	public void acceptSeniorInvitation(int invitationId) {
		Map<String, String> params = createBasicParams(ACCEPT_SENIOR_INVITATION);
		Request request = new Request();
		request.setParameter("invitationId", invitationId);
		params.put("payload", GSON.toJson(request));
		apiService.acceptSeniorInvitation(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(ACCEPT_SENIOR_INVITATION);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends firstName and lastName as separate parameters. Only the success event is tagged
	 * FIND_SENIOR_BY_NAME.
	 */
	public void findSeniorByName(String firstName, String lastName) {
		Map<String, String> params = createBasicParams(FIND_SENIOR_BY_NAME);
		Request request = new Request();
		request.setParameter("firstName", firstName);
		request.setParameter("lastName", lastName);
		params.put("payload", GSON.toJson(request));
		apiService.findSeniorByName(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(FIND_SENIOR_BY_NAME);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Lists the guardians of one senior. Only the success event is tagged GET_GUARDIANS_BY_SENIOR.
	 */
	public void getGuardiansBySenior(int seniorId) {
		Map<String, String> params = createBasicParams(GET_GUARDIANS_BY_SENIOR);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getGuardiansBySenior(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_GUARDIANS_BY_SENIOR);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends ISSUE_CONCERN_APPLY with seniorId, relation and the auditor id. The server always
	 * receives the same command, but the success event's tag depends on relation, so two different
	 * screens can use this one request.
	 */
	public void requestCareSenior(int seniorId, final String relation, int auditor) {
		Map<String, String> params = createBasicParams(ISSUE_CONCERN_APPLY);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		request.setParameter("relation", relation);
		request.setParameter("auditor", auditor);
		params.put("payload", GSON.toJson(request));
		apiService.requestCareSenior(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					// A relation equal to this exact literal tags the event
					// DEPLOYER_CONCERN_APPLY; any other value, including null, tags it
					// ISSUE_CONCERN_APPLY. Error events get no tag in either case.
					if ("部署".equals(relation)) {
						info.setCmd(DEPLOYER_CONCERN_APPLY);
					} else {
						info.setCmd(ISSUE_CONCERN_APPLY);
					}
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends the applyId to reject. Only the success event is tagged REJECT_CONCERN_APPLY.
	 */
	public void rejectConcernApply(int applyId) {
		Map<String, String> params = createBasicParams(REJECT_CONCERN_APPLY);
		Request request = new Request();
		request.setParameter("applyId", applyId);
		params.put("payload", GSON.toJson(request));
		apiService.rejectConcernApply(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(REJECT_CONCERN_APPLY);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same payload as rejectConcernApply but under AGREE_CONCERN_APPLY.
	 */
	public void agreeConcernApply(int applyId) {
		Map<String, String> params = createBasicParams(AGREE_CONCERN_APPLY);
		Request request = new Request();
		request.setParameter("applyId", applyId);
		params.put("payload", GSON.toJson(request));
		apiService.agreeConcernApply(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(AGREE_CONCERN_APPLY);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Session-only request for pending invitations. Only the success event is tagged.
	 */
	public void getSeniorInvitation() {
		Map<String, String> params = createBasicParams(GET_SENIOR_INVITATION);
		apiService.getSeniorInvitation(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_SENIOR_INVITATION);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Session-only request for pending concern applications. Only the success event is tagged
	 * GET_CONCERN_APPLY.
	 */
	public void getConcernApply() {
		Map<String, String> params = createBasicParams(GET_CONCERN_APPLY);
		apiService.getConcernApply(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(GET_CONCERN_APPLY);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId under CANCEL_CONCERN_SENIOR. Only the success event is tagged.
	 */
	public void cancelConcernSenior(int seniorId) {
		Map<String, String> params = createBasicParams(CANCEL_CONCERN_SENIOR);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.cancelConcernSenior(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CANCEL_CONCERN_SENIOR);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends GET_MEDICINE_REMINDER with seniorId on Request's own field. All three outcomes carry
	 * cmd.
	 */
	public void getSeniorDrugInfos(int seniorId, final String cmd) {
		Map<String, String> params = createBasicParams(GET_MEDICINE_REMINDER);
		Request request = new Request();
		request.setSeniorId(seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getSeniorDrugInfos(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(cmd);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(cmd);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(cmd);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * reminderJson is already JSON text and is stored as a string parameter, so inside the payload
	 * it appears as an escaped string, not as nested objects. startTime goes into Request's own
	 * field. All outcomes carry CMD.
	 */
	public void updateSeniorDrugInfos(int seniorId, long startTime, String reminderJson, String status, final String CMD) {
		Map<String, String> params = createBasicParams(MEDICINE_REMINDER_SETUP);
		Request request = new Request();
		request.setSeniorId(seniorId);
		request.setStartTime(startTime);
		request.setParameter("reminderJson", reminderJson);
		request.setParameter("status", status);
		params.put("payload", GSON.toJson(request));
		apiService.updateSeniorDrugInfos(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Deletes a reminder identified by seniorId and name. All three outcomes are tagged
	 * DEL_MEDICINE_REMINDER.
	 */
	public void deleteSeniorDrugInfo(int seniorId, String name) {
		Map<String, String> params = createBasicParams(DEL_MEDICINE_REMINDER);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		request.setParameter("name", name);
		params.put("payload", GSON.toJson(request));
		apiService.deleteSeniorDrugInfo(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(DEL_MEDICINE_REMINDER);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(DEL_MEDICINE_REMINDER);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(DEL_MEDICINE_REMINDER);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends GET_ZHHOME_PAGE through the getBasicCareDetail endpoint method. The two requests
	 * differ only in cmd. When isDemo is true, the demo account replaces user_name and ticket
	 * unconditionally. An empty stored ticket does not trigger that switch here, unlike
	 * getCareSeniors.
	 */
	public void getHealth(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(GET_ZHHOME_PAGE);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getBasicCareDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId as a string, unlike most methods here, plus flag 1 for demo and 0 otherwise,
	 * and year and month as given. All outcomes are tagged SENIOR_REPORT.
	 */
	public void getSeniorReport(boolean isDemo, int seniorId, String year, String month) {
		Map<String, String> params = createBasicParams(SENIOR_REPORT);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", String.valueOf(seniorId));
		request.setParameter("flag", isDemo ? 1 : 0);
		request.setParameter("year", year);
		request.setParameter("month", month);
		params.put("payload", GSON.toJson(request));
		apiService.getSeniorReport(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(SENIOR_REPORT);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(SENIOR_REPORT);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(SENIOR_REPORT);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends UN_PAY_PACKAGE with seniorId on Request's own field. All outcomes carry CMD.
	 */
	public void getSeniorUnPayPackage(int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(UN_PAY_PACKAGE);
		Request request = new Request();
		request.setSeniorId(seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getSeniorUnPayPackage(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * One of several care-detail requests of the same shape: isDemo swaps in the demo account,
	 * seniorId goes in as a generic parameter, and all outcomes carry CMD. Only the command sent,
	 * here BASIS_CARE_DETAIL, differs between them.
	 */
	public void getBasicCareDetail(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(BASIS_CARE_DETAIL);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getBasicCareDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same shape as getBasicCareDetail, sent as FOOD_CARE_DETAIL.
	 */
	public void getCareFoodDetail(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(FOOD_CARE_DETAIL);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getCareFoodDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same shape as getBasicCareDetail, sent as SPORT_CARE_DETAIL.
	 */
	public void getCareActivitiesDetail(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(SPORT_CARE_DETAIL);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getCareActivitiesDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same shape as getBasicCareDetail, sent as EXCRETION_CARE_DETAIL.
	 */
	public void getCareExcretionDetail(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(EXCRETION_CARE_DETAIL);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getCareExcretionDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same shape as getBasicCareDetail, sent as TEXCRETION_HARD_DETAIL.
	 */
	public void getCareExcretionHardDetail(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(TEXCRETION_HARD_DETAIL);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getCareExcretionHardDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same shape as getBasicCareDetail, sent as SPORT_HARD_DETAIL.
	 */
	public void getCareSportHardDetail(boolean isDemo, int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(SPORT_HARD_DETAIL);
		if (isDemo) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getCareSportHardDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}


	/**
	 * Feedback requests use a flat map with no cmd, ticket or udid. The user id comes from Prefs,
	 * and the reply type is ResponseInfoFeedBackSave, so subscribers must listen for that type
	 * rather than ResponseInfo. All outcomes are tagged FEED_BACK_SAVE.
	 */
	public void feedBackSave(String displayName, String time, int domainId, String content, String pictureIds, int type, int equipType) {
		Prefs prefs = Prefs.getInstance(context);
		Map<String, String> map = new HashMap<>();
		map.put("userId", String.valueOf(prefs.getUserId()));
		map.put("displayName", displayName);
		// name and phone both take the stored user name.
		map.put("name", prefs.getUserName());
		map.put("phone", prefs.getUserName());
		map.put("time", time);
		map.put("domainId", String.valueOf(domainId));
		map.put("content", content);
		// The payload is the JSON of the map as it stands at this point, so it holds userId
		// through content but not pictureIds, type or equipType, which are added afterwards and go
		// only as flat fields. Moving this line changes what the payload contains.
		map.put("payload", GSON.toJson(map));
		map.put("pictureIds", pictureIds);
		map.put("type", String.valueOf(type));
		map.put("equipType", String.valueOf(equipType));

		apiService.feedBackSave(map).enqueue(new Callback<ResponseInfoFeedBackSave>() {
			@Override
			public void onResponse(Call<ResponseInfoFeedBackSave> call, Response<ResponseInfoFeedBackSave> response) {
				if (response.code() == 200) {
					ResponseInfoFeedBackSave info = response.body();
					info.setCmd(FEED_BACK_SAVE);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfoFeedBackSave info = new ResponseInfoFeedBackSave(1);
					info.setCmd(FEED_BACK_SAVE);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfoFeedBackSave> call, Throwable t) {
				ResponseInfoFeedBackSave info = new ResponseInfoFeedBackSave(1);
				info.setCmd(FEED_BACK_SAVE);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * type is the fixed value -1. The payload is built after both puts, so it holds userId and
	 * type. The reply type is ResponseInfoFeedBack, and all outcomes are tagged FEED_BACK_HISTORY.
	 */
	public void feedBackHistory() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", String.valueOf(Prefs.getInstance(context).getUserId()));
		map.put("type", String.valueOf(-1));
		map.put("payload", GSON.toJson(map));

		apiService.feedbackHistory(map).enqueue(new Callback<ResponseInfoFeedBack>() {
			@Override
			public void onResponse(Call<ResponseInfoFeedBack> call, Response<ResponseInfoFeedBack> response) {
				if (response.code() == 200) {
					ResponseInfoFeedBack info = response.body();
					info.setCmd(FEED_BACK_HISTORY);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfoFeedBack info = new ResponseInfoFeedBack(1);
					info.setCmd(FEED_BACK_HISTORY);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfoFeedBack> call, Throwable t) {
				ResponseInfoFeedBack info = new ResponseInfoFeedBack(1);
				info.setCmd(FEED_BACK_HISTORY);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends id both as a flat field and inside the payload. The reply type is
	 * ResponseInfoFeedBackDetail, and all outcomes are tagged FEED_BACK_DETAIL.
	 */
	public void feedbackDetail(int id) {
		Map<String, String> map = new HashMap<>();
		map.put("id", String.valueOf(id));
		map.put("payload", GSON.toJson(map));

		apiService.feedbackDetail(map).enqueue(new Callback<ResponseInfoFeedBackDetail>() {
			@Override
			public void onResponse(Call<ResponseInfoFeedBackDetail> call, Response<ResponseInfoFeedBackDetail> response) {
				if (response.code() == 200) {
					ResponseInfoFeedBackDetail info = response.body();
					info.setCmd(FEED_BACK_DETAIL);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfoFeedBackDetail info = new ResponseInfoFeedBackDetail(1);
					info.setCmd(FEED_BACK_DETAIL);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfoFeedBackDetail> call, Throwable t) {
				ResponseInfoFeedBackDetail info = new ResponseInfoFeedBackDetail(1);
				info.setCmd(FEED_BACK_DETAIL);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Every value is put before the payload line, so the payload holds all six fields. The
	 * integers become strings through String.valueOf, so a type of 2 is serialized as "2", not 2.
	 */
	public void feedEvaluation(int feedbackId, int type, int status, int discontentReason, String content) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", String.valueOf(Prefs.getInstance(context).getUserId()));
		map.put("feedbackId", String.valueOf(feedbackId));
		map.put("type", String.valueOf(type));
		map.put("status", String.valueOf(status));
		map.put("discontentReason", String.valueOf(discontentReason));
		map.put("content", content);
		map.put("payload", GSON.toJson(map));

		apiService.feedEvaluation(map).enqueue(new Callback<ResponseInfoFeedBackSave>() {
			@Override
			public void onResponse(Call<ResponseInfoFeedBackSave> call, Response<ResponseInfoFeedBackSave> response) {
				if (response.code() == 200) {
					ResponseInfoFeedBackSave info = response.body();
					info.setCmd(FEED_BACK_EVALUATION);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfoFeedBackSave info = new ResponseInfoFeedBackSave(1);
					info.setCmd(FEED_BACK_EVALUATION);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfoFeedBackSave> call, Throwable t) {
				ResponseInfoFeedBackSave info = new ResponseInfoFeedBackSave(1);
				info.setCmd(FEED_BACK_EVALUATION);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	public void uploadFeedBackImg(String filepath, final String CMD) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		File file = new File(filepath);
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
		builder.addFormDataPart("uploadFile", filepath, fileBody);

		apiService.uploadImg(builder.build()).enqueue(new Callback<ResponseInfoFeedBackSave>() {
			@Override
			public void onResponse(Call<ResponseInfoFeedBackSave> call, Response<ResponseInfoFeedBackSave> response) {
				if (response.code() == 200) {
					ResponseInfoFeedBackSave info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					// The non-200 event is a plain ResponseInfo whose code is the HTTP status
					// itself, for example 500, not 1. It is also not a ResponseInfoFeedBackSave,
					// so subscribers waiting for the success type may need to listen for
					// ResponseInfo as well.
					ResponseInfo info = new ResponseInfo(response.code());
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfoFeedBackSave> call, Throwable t) {
				ResponseInfoFeedBackSave info = new ResponseInfoFeedBackSave(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Builds the GET_TAG_BY_SENIOR request and hands the call to insertCallToQueue, which does the
	 * callback work the other methods write inline.
	 */
	public void getSensorsBySeniorId(int seniorId) {
		Map<String, String> params = createBasicParams(GET_TAG_BY_SENIOR);
		Request request = new Request();
		request.setSeniorId(seniorId);
		params.put("payload", GSON.toJson(request));
		insertCallToQueue(apiService.getSensorsBySeniorId(params), GET_TAG_BY_SENIOR);
	}

	/**
	 * Shared callback for a ResponseInfo call: a 200 reply is tagged with CMD and posted, while a
	 * non-200 status or failure posts a code 1 error with no command set.
	 */
	private void insertCallToQueue(Call<ResponseInfo> call, final String CMD) {
		call.enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Uses the same demo fallback as getCareSeniors: an empty stored ticket or a true first isdeep
	 * value swaps in the demo user name and ticket. All outcomes carry CMD.
	 */
	public void sleepCareDetail(int seniorId, final String CMD, boolean... isdeep) {
		Map<String, String> params = createBasicParams(SLEEP_CARE_DETAIL);
		if (TextUtils.isEmpty(params.get("ticket")) || (isdeep != null && isdeep.length > 0 && isdeep[0])) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.sleepCareDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same as sleepCareDetail but sent as SLEEP_HARD_DETAIL.
	 */
	public void sleepHardDetail(int seniorId, final String CMD, boolean... isdeep) {
		Map<String, String> params = createBasicParams(SLEEP_HARD_DETAIL);
		if (TextUtils.isEmpty(params.get("ticket")) || (isdeep != null && isdeep.length > 0 && isdeep[0])) {
			params.put("user_name", Prefs.getInstance(context).getDemouserName());
			params.put("ticket", Prefs.getInstance(context).getDemoTicket());
		}
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.sleepHardDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId on Request's own field under GET_LATEST_CAREPLAN_BY_ID. All outcomes carry
	 * CMD.
	 */
	public void getLatestCareplanById(int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(GET_LATEST_CAREPLAN_BY_ID);
		Request request = new Request();
		request.setSeniorId(seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.getLatestCareplanById(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId as a generic parameter under FIND_TAGLIST_BY_SENIOR. All outcomes carry CMD.
	 */
	public void findTaglistBySenior(int seniorId, final String CMD) {
		Map<String, String> params = createBasicParams(FIND_TAGLIST_BY_SENIOR);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		params.put("payload", GSON.toJson(request));
		apiService.findTaglistBySenior(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Looks up one item by signCode alone. All outcomes carry CMD.
	 */
	public void findIcareDetail(String signCode, final String CMD) {
		Map<String, String> params = createBasicParams(FIND_ICARE_DETAIL);
		Request request = new Request();
		request.setParameter("signCode", signCode);
		params.put("payload", GSON.toJson(request));
		apiService.findIcareDetail(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Serializes an empty Request, so a payload key is still sent, unlike getProvinceCityArea,
	 * which omits it. All outcomes carry CMD.
	 */
	public void getTagLocation(final String CMD) {
		Map<String, String> params = createBasicParams(GET_TAG_LOCATION);
		Request request = new Request();
		params.put("payload", GSON.toJson(request));
		apiService.getTagLocation(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Same empty-payload shape as getTagLocation, sent as GET_TAG_USAGE.
	 */
	public void getTagUsage(final String CMD) {
		Map<String, String> params = createBasicParams(GET_TAG_USAGE);
		Request request = new Request();
		params.put("payload", GSON.toJson(request));
		apiService.getTagUsage(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * A null or empty list skips the parameter entirely, but the request is still sent with
	 * whatever else Request serializes. Otherwise every item becomes an object with id, remark and
	 * usage, and the array's text is stored as one string parameter, so it is nested as an escaped
	 * string inside the payload JSON.
	 */
	public void editTagIcare(List<ListtagIcare> listtagIcare, final String CMD) {
		Map<String, String> params = createBasicParams(EDIT_TAG_ICARE);
		Request request = new Request();
		if (listtagIcare != null && listtagIcare.size() > 0) {
			int count = listtagIcare.size();
			JSONArray array = new JSONArray();
			JSONObject object;
			for (int i = 0; i < count; i++) {
				object = new JSONObject();
				try {
					// With org.json, putting a null value removes that key, so an item whose
					// remark is null is sent without a "remark" key rather than with null.
					object.put("id", listtagIcare.get(i).getId());
					object.put("remark", listtagIcare.get(i).getRemark());
					object.put("usage", listtagIcare.get(i).getUsage());
					array.put(object);
				} catch (JSONException e) {
					// When a put throws, array.put is skipped for that item only. The item is
					// dropped and the remaining items are still sent.
					e.printStackTrace();
				}
			}
			request.setParameter("listtagIcare", array.toString());
		}
		params.put("payload", GSON.toJson(request));
		apiService.editTagIcare(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * signCode is set on all three events, success and both errors, so a subscriber that saved
	 * several products can match each reply, or each failure, to its product.
	 */
	public void saveSeniorProduct(int seniorId, final String signCode, int type, final String CMD) {
		Map<String, String> params = createBasicParams(SAVE_SENIOR_PRODUCT);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		request.setParameter("signCode", signCode);
		request.setParameter("type", type);
		params.put("payload", GSON.toJson(request));
		apiService.saveSeniorProduct(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					info.setSignCode(signCode);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setSignCode(signCode);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setSignCode(signCode);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Sends seniorId and signCode under REMOVE_SENIOR_PRODUCT. Unlike saveSeniorProduct, the
	 * signCode is not copied onto the events.
	 */
	public void removeSeniorProduct(int seniorId, String signCode, final String CMD) {
		Map<String, String> params = createBasicParams(REMOVE_SENIOR_PRODUCT);
		Request request = new Request();
		request.setParameter("seniorId", seniorId);
		request.setParameter("signCode", signCode);
		params.put("payload", GSON.toJson(request));
		apiService.removeSeniorProduct(params).enqueue(new Callback<ResponseInfo>() {
			@Override
			public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
				if (response.code() == 200) {
					ResponseInfo info = response.body();
					info.setCmd(CMD);
					EventBus.getDefault().post(info);
				} else {
					ResponseInfo info = new ResponseInfo(1);
					info.setCmd(CMD);
					info.setError(context.getString(R.string.error_request_data));
					EventBus.getDefault().post(info);
				}
			}

			@Override
			public void onFailure(Call<ResponseInfo> call, Throwable t) {
				ResponseInfo info = new ResponseInfo(1);
				info.setCmd(CMD);
				info.setError(context.getString(R.string.error_request_data));
				EventBus.getDefault().post(info);
			}
		});
	}

	/**
	 * Only clears the static reference. Calls already enqueued still run their callbacks, which
	 * hold this instance and its context, and still post events. The next getInstance builds a new
	 * instance and reads the server URL again.
	 */
	public void onDestroy() {
		instance = null;
	}

	/**
	 * Synchronized lazy creation. Only the first caller's context is used, through its application
	 * context; the context passed on later calls is ignored while an instance exists.
	 */
	public static synchronized TJProtocol getInstance(Context context) {
		if (instance == null) {
			instance = new TJProtocol(context);
		}
		return instance;
	}

}
