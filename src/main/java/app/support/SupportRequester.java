/*
 * Sends one support-content request and reports its outcome. The caller's product list becomes a
 * ProductSet, and the device locale, partner id, app details and app metadata become a RequestTask
 * aimed at the default host. The task is then run with the product set. The result comes back
 * through ResultCallback, either as the response data rendered to a string or as an ErrorType. All
 * members are static and keep no state between calls other than the fixed host constant.
 */
package app.support;

import model.AppData;
import model.ProductItem;
import model.ProductList;

import json.JsonFormatter;

import params.RequestParams;

import api.RequestCallback;
import request.RequestTask;

import response.ResponseData;

import server.UrlConstants;

import core.Logger;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import jp.co.draratro.support_sdk.request.data.AppInfo;
import jp.co.draratro.support_sdk.request.data.EnvironmentInfo;
import jp.co.draratro.support_sdk.request.data.PartnerInfo;
import jp.co.draratro.support_sdk.request.data.ProductInfo;
import jp.co.draratro.support_sdk.request.data.ProductSet;

/**
 * サポートコンテンツ取得用クラス
 */
public class SupportRequester {
    /**
     * Host given to every RequestTask built here, read from SupportDefaults.
     */
    private static final UrlConstants defaultHostConstant = SupportDefaults.defaultHost;

    /**
     * サポートコンテンツ取得
     */
    public static void fetchSupportInfo(Context context,
                                        AppData appData,
                                        ProductList productList,
                                        String partnerId,
                                        String preCheckedCountry,
                                        String userSetLanguage,
                                        final ResultCallback callback) {

        // 情報付加用のデータ設定設定
        ProductSet productSet = buildProductSet(productList);

        // Country, language and partner id may be null, but context and appData may not, because
        // buildRequest reads the context's resources and the app data's metadata.
        RequestTask requestTask = buildRequest(context,appData,partnerId, preCheckedCountry,userSetLanguage);

        // The product set is supplied when the task runs rather than when it is built, and the
        // request parameters start empty.
        requestTask.execute(new RequestParams(), new RequestCallback<ResponseData>() {

            @Override
            public void onError(Exception e) {
                // A null callback is allowed, and the outcome is then dropped without notice.
                if(callback != null) {
                    // Only IOException and its subclasses become CONNECTION_ERROR. Any other
                    // exception, runtime failures included, is reported as UNKNOWN_ERROR.
                    if (e instanceof IOException) { // ensure сonnection error
                        callback.onError(ErrorType.CONNECTION_ERROR);
                    }
                    else {
                        callback.onError(ErrorType.UNKNOWN_ERROR);
                    }
                }
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                if(callback != null) {
                    // The caller receives the payload's toString form rather than the object
                    // itself, so a null payload would throw here.
                    callback.onSuccess(responseData.getData().toString());
                }
            }
        }, productSet);

    }

    /**
     * サポート問合せ情報取得クラスの作成
     */
    private static RequestTask buildRequest(Context context,
                                            AppData dataSource,
                                            String partnerId,
                                            String preCheckedCountry,
                                            String userSetLanguage) {
        // Only the first locale in the device's configured list feeds the environment info.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        EnvironmentInfo.Builder environmentInfoBuilder = new EnvironmentInfo.Builder(locale);
        environmentInfoBuilder.currentLanguage();
        environmentInfoBuilder.currentCountry();
        environmentInfoBuilder.currentTimeZone();
        environmentInfoBuilder.currentModelName();
        environmentInfoBuilder.currentAndroidVersion();

        EnvironmentInfo environmentInfo = environmentInfoBuilder.build();

        PartnerInfo.Builder partnerInfoBuilder = new PartnerInfo.Builder();
        PartnerInfo partnerInfo = partnerInfoBuilder
                .partnerId(partnerId)
                .build();

        // Country stays null when none was pre-checked. Otherwise it is upper-cased with the root
        // locale, so "jp" becomes "JP" whatever the device language, and Turkish dotless-i rules
        // cannot alter the letters.
        String country = null;
        if (preCheckedCountry != null) {
            country = preCheckedCountry.toUpperCase(Locale.ROOT);
        }

        AppInfo.Builder appInfoBuilder = new AppInfo.Builder(context);
        // The user-set language is passed through unchanged, even when it is null.
        appInfoBuilder.currentAppName()
                .currentAppVersion()
                .currentCountry(country)
                .currentLanguage(userSetLanguage);

        // Every metadata entry is logged at error level and copied into the app info. The map must
        // not be null, or the loop throws.
        Map<String, String> metadata = dataSource.getMetadata();
        for (Map.Entry<String,String> entry : metadata.entrySet()) {
            Logger.e("TAG", "[App Info] key : " + entry.getKey() + ", value : " + entry.getValue());
            appInfoBuilder.metadata(entry.getKey(), entry.getValue());
        }

        AppInfo appInfo = appInfoBuilder.build();

        // Partner, app and environment info are fixed when the task is built, and products are
        // added only when it runs.
        return new RequestTask(defaultHostConstant,partnerInfo, appInfo, environmentInfo);
    }

    /**
     * プロダクト情報設定
     */
    private static ProductSet buildProductSet(ProductList productList) {
        ProductSet.Builder prodSetBuilder = new ProductSet.Builder();
        // A null product list yields an empty product set rather than an error.
        if(productList != null) {
            for (ProductItem item : productList.getProducts()) {
                // A product with a null or empty model name is skipped entirely, so none of its
                // other fields are sent.
                if (TextUtils.isEmpty(item.getModelName())) {
                    continue;
                }
                ProductInfo.Builder prodInfoBuilder = new ProductInfo.Builder()
                        .model(item.getModelName());

                // set modelId
                prodInfoBuilder.idModel(item.getModelId());

                // The connected flag is always sent as the text "true" or "false". The firmware
                // version is added only when it is present.
                prodInfoBuilder.metadata("connected", item.isConnected() ? "true" : "false");
                if (item.getFwVersion() != null) {
                    prodInfoBuilder.metadata("fwVer", item.getFwVersion());
                }

                String rawData = item.getJsonData();
                // Raw JSON is filtered first and attached under the "json" key only if something
                // remains. Raw data that filters down to nothing adds no JSON entry.
                if (!TextUtils.isEmpty(rawData)) {
                    String prodInfoJsonFiltered = JsonFormatter.filter(rawData);
                    Logger.e("TAG", " filtered json data " + prodInfoJsonFiltered);
                    if(!TextUtils.isEmpty(prodInfoJsonFiltered)) {
                        prodInfoBuilder.injectJson("json", prodInfoJsonFiltered);
                    }
                }
                ProductInfo productInfo = prodInfoBuilder.build();

                prodSetBuilder.addProduct(productInfo);

            }
        }
        return prodSetBuilder.build();

    }

    /**
     * リクエスト結果受け取り用コールバック
     */
    public interface ResultCallback {
        /**
         * Receives the response data as a string.
         */
        void onSuccess(String response);
        void onError(ErrorType errorType);
    }

    /**
     * Error codes
     */
    public enum ErrorType {
        /**
         * Reported when the request failed with an IOException.
         */
        CONNECTION_ERROR,
        /**
         * Reported for every other failure.
         */
        UNKNOWN_ERROR
    }
}
