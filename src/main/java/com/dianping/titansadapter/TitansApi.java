/*
 * Declares the operations a host app supplies to the bridge. Each method serves one handler name
 * registered in TitansAdapterConfig, takes that handler's parsed parameters where the JS call has
 * any, and reports back through the given TitansHandlerCallback, typed by the result model. An
 * implementation is passed to initWithAppInfo or initWithUserAgent. Each handler reads it back
 * through getApiHandler and passes itself as the callback.
 */
package com.dianping.titansadapter;

import com.dianping.titans.bridge.TitansHandlerCallback;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.TTCityInfo;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.TTLocation;
import com.dianping.titansmodel.TTPay;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.TTUploadPhoto;
import com.dianping.titansmodel.TTUserInfo;
import com.dianping.titansmodel.params.BindParam;
import com.dianping.titansmodel.params.ChooseImageParam;
import com.dianping.titansmodel.params.DownloadImageParam;
import com.dianping.titansmodel.params.FingerprintParam;
import com.dianping.titansmodel.params.PayParam;
import com.dianping.titansmodel.params.PlayVoiceParam;
import com.dianping.titansmodel.params.PreviewImageParam;
import com.dianping.titansmodel.params.ShareParam;
import com.dianping.titansmodel.params.UploadPhotoParam;

public interface TitansApi
{
    void share(ShareParam shareParam, TitansHandlerCallback<TTShare> shareCallback);

    /**
     * getUserInfo, getLocation, getCityInfo, logout and login take no parameter object. Their
     * handlers are typed on JSONObject and pass only themselves.
     */
    void getUserInfo(TitansHandlerCallback<TTUserInfo> userInfoCallback);

    void getLocation(TitansHandlerCallback<TTLocation> locationCallback);

    void getCityInfo(TitansHandlerCallback<TTCityInfo> locationCallback);

    void fingerprint(FingerprintParam fingerprintParam, TitansHandlerCallback<TTFingerprint> fingerprintCallback);

    /**
     * previewImage, logout, playVoice and login report a generic TTResult instead of a dedicated
     * model.
     */
    void previewImage(PreviewImageParam previewImageParam, TitansHandlerCallback<TTResult> previewImageCallback);

    void bind(BindParam bindParam, TitansHandlerCallback<TTBind> bindCallback);

    void chooseImage(ChooseImageParam chooseImageParam, TitansHandlerCallback<TTChooseImage> chooseImageCallback);

    void downloadImage(DownloadImageParam downloadImageParam, TitansHandlerCallback<TTDownloadImage> downloadImageCallback);

    void logout(TitansHandlerCallback<TTResult> logoutCallback);

    void pay(PayParam param, TitansHandlerCallback<TTPay> payCallback);

    void playVoice(PlayVoiceParam playVoiceParam, TitansHandlerCallback<TTResult> playVoiceCallback);

    void uploadPhoto(UploadPhotoParam uploadPhotoParam, TitansHandlerCallback<TTUploadPhoto> uploadPhotoCallback);

    void login(TitansHandlerCallback<TTResult> loginCallback);
}
