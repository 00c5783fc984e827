package com.selvezo.ihome.util.alipay;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.selvezo.ihome.json.ContractOrderInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and signs the order string of Alipay's app payment (alipay.trade.app.pay) for the
 * orders being paid, with the merchant's private key that the server hands over.
 */
public class OrderInfoUtil2_0 {
    private static final String TAG = "OrderInfoUtil2_0";

    /**
     * The request parameters: one payment for all the orders, their prices (in fen) added up to
     * total_amount in yuan and their order numbers joined by "," as out_trade_no. rsa2 picks the
     * signature type, RSA2 (SHA256withRSA) or RSA (SHA1withRSA).
     */
    public static Map<String, String> buildOrderParamMap(List<ContractOrderInfo> orders, String appId, boolean rsa2) {
        long fen = 0;
        StringBuilder orderNos = new StringBuilder();
        for (ContractOrderInfo order : orders) {
            fen += order.getAllPrice();
            if (orderNos.length() > 0) {
                orderNos.append(',');
            }
            orderNos.append(order.getBookOrderNo());
        }
        Map<String, String> content = new LinkedHashMap<>();
        content.put("timeout_express", "30m");
        content.put("product_code", "QUICK_MSECURITY_PAY");
        content.put("total_amount", BigDecimal.valueOf(fen, 2).toPlainString());
        content.put("subject", "i智护账单");
        content.put("out_trade_no", orderNos.toString());

        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", new Gson().toJson(content));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** The parameters as key=value pairs joined by "&", each value URL-encoded. */
    public static String buildOrderParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * "sign=" and the URL-encoded Base64 signature of the parameters sorted by key, joined as
     * key=value&... with plain values. privateKey is the Base64 of a PKCS#8 RSA key. A key that
     * can't sign leaves the signature empty, which Alipay refuses.
     */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(params.get(key));
        }
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes("UTF-8"));
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            Log.e(TAG, "cannot sign the order", e);
        }
        return "sign=" + encode(sign);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
