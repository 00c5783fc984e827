/*
 * Wraps a Retrofit service that asks the server for binding numbers, hardware devices and
 * timelines, and hands each result back by posting a ResponseInfo to the default EventBus instead
 * of returning it. One lazily built instance holds the application context and a Retrofit client
 * whose base URL is read from Prefs once, at construction. Each public request method puts its
 * arguments into a string map, enqueues the call asynchronously, and tags the posted result with a
 * command string so subscribers can tell replies apart. Result code 1 with localized error text
 * marks an HTTP or network failure. onDestroy drops the instance so the next getInstance builds a
 * fresh one.
 */
package com.selvezo.ihome.ws;

import android.content.Context;
import android.util.Log;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.AlarmPhone;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.hw.ICareTag;
import com.selvezo.ihome.json.hw.ICareTimelineResponseMsg;
import com.selvezo.ihome.util.LogUtil;
import com.selvezo.ihome.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HwProtocol {

    public static final String UPDATE_BINDING_NUMBER = "UPDATE_BINDING_NUMBER";
    public static final String GET_BINDING_NUMBER = "GET_BINDING_NUMBER";
    public static final String GET_BINDING_NUMBER2 = "GET_BINDING_NUMBER2";
    public final static String GET_TIMELINE = "GET_TIMELINE";


    public WebService apiService;
    /**
     * Serializes request payloads such as AlarmPhone and ICareTag into JSON strings, writing dates
     * with this pattern. Replies are parsed by the separate Gson built in the constructor instead.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZ").create();
    private static HwProtocol instance;
    private Retrofit retrofit;
    private Context context;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private HwProtocol(Context context) {

        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();

        // With level BODY, every request and response line, including headers and bodies, is
        // passed to LogUtil.e under the RetrofitLog tag.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.e("RetrofitLog", String.format("retrofitBack = %s", message));
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //新增OkHttpClient对象 设定全局拦截器
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new UrlInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Reply dates are read as epoch milliseconds, not as formatted text. For example, 1000
        // becomes a Date one second after the epoch.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = gsonBuilder.create();
        retrofit = new Retrofit.Builder()
                .baseUrl(Prefs.getInstance(context).getServerUrlHard())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        apiService = retrofit.create(WebService.class);
    }


    /**
     * Synchronized so that concurrent first calls build a single instance. Once built, the context
     * passed to later calls is ignored.
     */
    public static synchronized HwProtocol getInstance(Context context) {
        if (instance == null) {
            instance = new HwProtocol(context);
        }
        return instance;
    }


    /**
     * The reader id is upper-cased before sending. A 404 reply gets its own command, CMD_404, with
     * result 0 and no error text, so subscribers can treat "not found" apart from a real failure.
     * Every other non-200 code, and any transport failure, is posted under CMD with result 1.
     */
    public void getBindingNumber(final String iCareReaderJson, final String CMD, final String CMD_404) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("readerId", iCareReaderJson.toUpperCase());
        Call<ResponseInfo> call = apiService.getBindingNumber(map);
        call.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                if (response.code() == 200) {
                    ResponseInfo responseInfo = response.body();
                    // On 200, the server's own ResponseInfo object is posted, with only its cmd
                    // overwritten.
                    responseInfo.setCmd(CMD);
                    EventBus.getDefault().post(responseInfo);
                } else if (response.code() == 404) {
                    ResponseInfo responseInfo = new ResponseInfo(0);
                    responseInfo.setCmd(CMD_404);
                    EventBus.getDefault().post(responseInfo);
                } else {
                    ResponseInfo responseErrorMsg = new ResponseInfo(1);
                    responseErrorMsg.setCmd(CMD);
                    responseErrorMsg.setError(context.getString(R.string.error_request_data));
                    EventBus.getDefault().post(responseErrorMsg);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                ResponseInfo responseErrorMsg = new ResponseInfo(1);
                responseErrorMsg.setCmd(CMD);
                responseErrorMsg.setError(context.getString(R.string.error_request_data));
                EventBus.getDefault().post(responseErrorMsg);
            }
        });
    }


    /**
     * The whole AlarmPhone is sent as one JSON string under the alarmPhoneJson key. Its dates use
     * the GSON pattern above.
     */
    public void updateBindingNumber(AlarmPhone alarmPhoneJson, final String CMD) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("alarmPhoneJson", GSON.toJson(alarmPhoneJson));
        Call<ResponseInfo> call = apiService.updateBindingNumber(map);
        call.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                // Only 200 counts as success here, so a 404 is reported like any other error, with
                // result 1 and the generic message.
                if (response.code() == 200) {
                    ResponseInfo responseInfo = response.body();
                    responseInfo.setCmd(CMD);
                    EventBus.getDefault().post(responseInfo);
                } else {
                    ResponseInfo responseErrorMsg = new ResponseInfo(1);
                    responseErrorMsg.setCmd(CMD);
                    responseErrorMsg.setError(context.getString(R.string.error_request_data));
                    EventBus.getDefault().post(responseErrorMsg);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                ResponseInfo responseErrorMsg = new ResponseInfo(1);
                responseErrorMsg.setCmd(CMD);
                responseErrorMsg.setError(context.getString(R.string.error_request_data));
                EventBus.getDefault().post(responseErrorMsg);
            }
        });
    }

    /**
     * The map key is iCareReaderJson, but the value is the caller's string upper-cased, not
     * re-serialized.
     */
    public void getHardDevices(String iCareReaderJson, final String CMD) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("iCareReaderJson", iCareReaderJson.toUpperCase());
        Call<ResponseInfo> call = apiService.getHardDevices(map);
        call.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                if (response.code() == 200) {
                    ResponseInfo responseInfo = response.body();
                    responseInfo.setCmd(CMD);
                    EventBus.getDefault().post(responseInfo);
                } else {
                    ResponseInfo responseErrorMsg = new ResponseInfo(1);
                    responseErrorMsg.setCmd(CMD);
                    responseErrorMsg.setError(context.getString(R.string.error_request_data));
                    EventBus.getDefault().post(responseErrorMsg);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                ResponseInfo responseErrorMsg = new ResponseInfo(1);
                responseErrorMsg.setCmd(CMD);
                responseErrorMsg.setError(context.getString(R.string.error_request_data));
                EventBus.getDefault().post(responseErrorMsg);
            }
        });
    }

    /**
     * The tag object is serialized with GSON and sent under iCareTagJson. The outcome always
     * reaches subscribers tagged GET_TIMELINE.
     */
    public void getTimelines(ICareTag iCareTagJson) {
        Log.v("hwdebug", "getTimelines");
        Map<String, String> map = new HashMap<String, String>();
        map.put("iCareTagJson", GSON.toJson(iCareTagJson));
        // Logs only the tag list, to show which tags the timeline was requested for.
        Log.v("hwdebug", HwProtocol.GSON.toJson(iCareTagJson.tagList));
        Call<ICareTimelineResponseMsg> call = apiService.getTimelines(map);
        insertCallToQueue(call, GET_TIMELINE);
    }

    /**
     * Shared callback for timeline calls. It turns the timeline response type into a ResponseInfo,
     * so subscribers receive the same event class as the other requests.
     */
    private void insertCallToQueue(final Call<ICareTimelineResponseMsg> call, String CMD) {
        call.enqueue(new Callback<ICareTimelineResponseMsg>() {
            @Override
            public void onResponse(Call<ICareTimelineResponseMsg> mCall, Response<ICareTimelineResponseMsg> response) {
                if (response.code() == 200) {
                    ICareTimelineResponseMsg responseMsg = response.body();
                    // A 200 reply can still carry a server error. That case is posted as result 1
                    // with the server's own message. Timeline error posts are tagged with
                    // GET_TIMELINE, so subscribers can match them.
                    if (responseMsg.getErrorMessage() != null) {
                        ResponseInfo responseErrorMsg = new ResponseInfo(1);
                        responseErrorMsg.setCmd(GET_TIMELINE);
                        responseErrorMsg.setError(responseMsg.getErrorMessage());
                        EventBus.getDefault().post(responseErrorMsg);
                    } else {
                        // On success, only dateList and timelinesList are copied into a new
                        // result-0 ResponseInfo. Any other fields of the reply are not passed on.
                        ResponseInfo responseInfo = new ResponseInfo(0);
                        responseInfo.setCmd(GET_TIMELINE);
                        responseInfo.dateList = responseMsg.dateList;
                        responseInfo.timelinesList = responseMsg.timelinesList;
                        EventBus.getDefault().post(responseInfo);
                    }
                } else {
                    ResponseInfo responseErrorMsg = new ResponseInfo(1);
                    responseErrorMsg.setCmd(GET_TIMELINE);
                    // A non-200 status uses the localized generic message, unlike the
                    // 200-with-error case, which forwards the server's text.
                    responseErrorMsg.setError(context.getString(R.string.error_request_data));
                    EventBus.getDefault().post(responseErrorMsg);
                }
            }

            @Override
            public void onFailure(Call<ICareTimelineResponseMsg> mCall, Throwable t) {
                // A network or parsing failure is posted the same way as a bad status code.
                ResponseInfo responseErrorMsg = new ResponseInfo(1);
                responseErrorMsg.setCmd(GET_TIMELINE);
                responseErrorMsg.setError(context.getString(R.string.error_request_data));
                EventBus.getDefault().post(responseErrorMsg);
            }
        });
    }

    /**
     * Only clears the static reference. Calls already enqueued still finish and post through the
     * old instance's callbacks.
     */
    public void onDestroy() {
        instance = null;
    }


    public static void main(String[] args) {
        Arrays.asList(
                "102000AF",
                "10100136",
                "1020006F");
    }

}
