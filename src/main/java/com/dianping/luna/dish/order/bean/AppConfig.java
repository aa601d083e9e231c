/*
 * Holds a flat set of app configuration values and moves them between three forms: JSON keys named
 * by Gson's SerializedName, a tagged archive stream read by a(c), and an Android Parcel. Both
 * readers loop over int tags and switch on each one to pick a field, so values may arrive in any
 * order, and a tag that never arrives leaves its field as it was. writeToParcel emits tag/value
 * pairs in a fixed order and then a closing -1, and the private Parcel constructor reads pairs
 * until it meets that marker. The archive reader, writeToParcel and the creator methods first
 * check changeQuickRedirect and may hand the call to PatchProxy instead of running their own body.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * A plain data holder with public mutable fields and no validation. Data can reach an instance in
 * three ways: Gson fills fields by their SerializedName keys, the archive path calls a(c) on an
 * instance from ARCHIVE_CREATOR, and the parcel path goes through CREATOR and the private
 * constructor. Each field's archive tag and parcel tag are the same number. A new field therefore
 * needs a case in a(c), a case in the Parcel constructor and a tag/value pair in writeToParcel,
 * all with one shared tag, or it will be lost on one of those paths.
 */
@SuppressWarnings("unused")
public class AppConfig implements Parcelable, com.dianping.archive.a {
    /**
     * Static and null unless something outside this class assigns it. While it stays null, every
     * guarded method skips PatchProxy entirely and runs its own body. Once it is set,
     * PatchProxy.isSupport decides per call whether that body runs or the call is dispatched
     * through PatchProxy. The nested creators declare fields of the same name, which they check on
     * their own instead of this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each SerializedName value in this class is spelled the same as the field it annotates, so a
     * JSON key maps onto the field with that exact name. String fields stay null when neither a
     * JSON key nor an archive or parcel tag supplies them.
     */
    @SerializedName(value = "version")
    public String version;

    @SerializedName(value = "versionName")
    public String versionName;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "versionNote")
    public String versionNote;

    /**
     * One of only two double fields, together with shortVideoDuration. The archive fills it
     * through reader.e(), and the parcel carries it with writeDouble and readDouble under tag 4942
     * instead of writeInt.
     */
    @SerializedName(value = "configDistanceFactor")
    public double configDistanceFactor;

    /**
     * Int fields such as this one default to 0 when their tag is absent. Note that 0 is also a
     * valid value that could be sent, so the field cannot show whether a value was actually
     * received.
     */
    @SerializedName(value = "configLocateAccuracy")
    public int configLocateAccuracy;

    @SerializedName(value = "configLocateRangeMap")
    public int configLocateRangeMap;

    @SerializedName(value = "configLocationExpire")
    public int configLocationExpire;

    /**
     * Boolean fields go into the parcel as the int 1 or 0. On reading, only an exact 1 gives true;
     * any other int, including 2 or -1, reads back as false.
     */
    @SerializedName(value = "appstorerating")
    public boolean appstorerating;

    @SerializedName(value = "enableDrawSearch")
    public boolean enableDrawSearch;

    @SerializedName(value = "notifyrewardurl")
    public String notifyrewardurl;

    @SerializedName(value = "enableYY")
    public boolean enableYY;

    @SerializedName(value = "enableCard")
    public boolean enableCard;

    @SerializedName(value = "disableSceneryOrder")
    public boolean disableSceneryOrder;

    @SerializedName(value = "enableAvailableListWeb")
    public boolean enableAvailableListWeb;

    @SerializedName(value = "disableQRGrouponVerify")
    public boolean disableQRGrouponVerify;

    @SerializedName(value = "enableCardGift")
    public boolean enableCardGift;

    @SerializedName(value = "waxPatchUrl")
    public String waxPatchUrl;

    @SerializedName(value = "waxPatchOverride")
    public boolean waxPatchOverride;

    @SerializedName(value = "disableHotelGuide")
    public boolean disableHotelGuide;

    @SerializedName(value = "availableMCUrl")
    public String availableMCUrl;

    @SerializedName(value = "landingPageUrl")
    public String landingPageUrl;

    @SerializedName(value = "feedDetailUrl")
    public String feedDetailUrl;

    @SerializedName(value = "mcWeixinUrl")
    public String mcWeixinUrl;

    @SerializedName(value = "cooperationUrl")
    public String cooperationUrl;

    @SerializedName(value = "enableCheckinLocation")
    public boolean enableCheckinLocation;

    @SerializedName(value = "minimumReviewWord")
    public int minimumReviewWord;

    @SerializedName(value = "enableNewPay")
    public boolean enableNewPay;

    @SerializedName(value = "tuanActivityUrl")
    public String tuanActivityUrl;

    @SerializedName(value = "enableTakeaway")
    public boolean enableTakeaway;

    /**
     * Declared as an int rather than a boolean, so it holds whatever number arrives. The archive
     * fills it through reader.c(), and the parcel carries it with writeInt and readInt under tag
     * 27116.
     */
    @SerializedName(value = "dynamicLogin")
    public int dynamicLogin;

    @SerializedName(value = "sinaAppKey")
    public String sinaAppKey;

    @SerializedName(value = "cssVersion")
    public String cssVersion;

    @SerializedName(value = "cssLink")
    public String cssLink;

    @SerializedName(value = "appVersion")
    public String appVersion;

    @SerializedName(value = "ratePromptTitle")
    public String ratePromptTitle;

    @SerializedName(value = "updatePromptTitle")
    public String updatePromptTitle;

    @SerializedName(value = "enableMOPay")
    public boolean enableMOPay;

    @SerializedName(value = "urlMappingRevision")
    public int urlMappingRevision;

    @SerializedName(value = "homeTuanDelay")
    public int homeTuanDelay;

    @SerializedName(value = "switchTuanDomain")
    public String switchTuanDomain;

    /**
     * Plain String field with no extra handling in this class. It is carried under tag 2679 in
     * both the archive stream and the parcel.
     */
    @SerializedName(value = "cxk")
    public String cxk;

    @SerializedName(value = "enableSplashCache")
    public boolean enableSplashCache;

    @SerializedName(value = "enableSplashSync")
    public boolean enableSplashSync;

    @SerializedName(value = "enableUploadLog")
    public boolean enableUploadLog;

    @SerializedName(value = "scaleImageSizeWidth")
    public int scaleImageSizeWidth;

    @SerializedName(value = "scaleImageSizeHeight")
    public int scaleImageSizeHeight;

    @SerializedName(value = "iamShoperSwitch")
    public boolean iamShoperSwitch;

    @SerializedName(value = "weddingProductSearchCityList")
    public String weddingProductSearchCityList;

    @SerializedName(value = "weddingProductSearchCategoryList")
    public String weddingProductSearchCategoryList;

    @SerializedName(value = "babyProductSearchCityList")
    public String babyProductSearchCityList;

    @SerializedName(value = "babyProductSearchCategoryList")
    public String babyProductSearchCategoryList;

    @SerializedName(value = "disableMcdonalds")
    public boolean disableMcdonalds;

    @SerializedName(value = "enableGrandNoviceGift")
    public boolean enableGrandNoviceGift;

    @SerializedName(value = "customServiceStart")
    public String customServiceStart;

    @SerializedName(value = "customServiceEnd")
    public String customServiceEnd;

    @SerializedName(value = "citiesForBabyProduct")
    public String citiesForBabyProduct;

    @SerializedName(value = "enablevoice")
    public boolean enablevoice;

    /**
     * An int despite the disable prefix in its name. Any number, not just 0 or 1, is carried
     * unchanged through the archive (reader.c()) and the parcel (readInt), under tag 50315.
     */
    @SerializedName(value = "disableFeed")
    public int disableFeed;

    @SerializedName(value = "disableweblogin")
    public boolean disableweblogin;

    @SerializedName(value = "enableCardQRcode")
    public boolean enableCardQRcode;

    @SerializedName(value = "passbookYYdisable")
    public boolean passbookYYdisable;

    @SerializedName(value = "verifyDistance")
    public int verifyDistance;

    /**
     * configLocateRange1 uses tag 42023 and configLocateRange2 uses tag 42022. writeToParcel
     * writes Range1 first, but both readers dispatch by tag, so the order in the stream does not
     * matter for either of them.
     */
    @SerializedName(value = "configLocateRange1")
    public int configLocateRange1;

    @SerializedName(value = "configLocateRange2")
    public int configLocateRange2;

    @SerializedName(value = "timeSyncThreshold")
    public int timeSyncThreshold;

    @SerializedName(value = "checkinServerVerify")
    public boolean checkinServerVerify;

    @SerializedName(value = "tuanHome")
    public String tuanHome;

    @SerializedName(value = "delayForLocation")
    public int delayForLocation;

    @SerializedName(value = "domainMap")
    public String domainMap;

    /**
     * The only nested object. The archive reads it through MovieBooking.ARCHIVE_FACTORY and the
     * parcel through readParcelable. It stays null when its tag is missing.
     */
    @SerializedName(value = "movieBookingConfig")
    public MovieBooking movieBookingConfig;

    @SerializedName(value = "splashUrlTemplate")
    public String splashUrlTemplate;

    @SerializedName(value = "spDefaultKey")
    public String spDefaultKey;

    @SerializedName(value = "enableKTVNewStyle")
    public boolean enableKTVNewStyle;

    @SerializedName(value = "hotelCateIds")
    public String hotelCateIds;

    @SerializedName(value = "wnsBlackList")
    public String wnsBlackList;

    @SerializedName(value = "wnsWhiteList")
    public String wnsWhiteList;

    @SerializedName(value = "myMovieSchema")
    public String myMovieSchema;

    @SerializedName(value = "inviteFriendUrl")
    public String inviteFriendUrl;

    @SerializedName(value = "wnsGreenList")
    public String wnsGreenList;

    @SerializedName(value = "orderListTabs")
    public String orderListTabs;

    @SerializedName(value = "enableHackPhone")
    public boolean enableHackPhone;

    /**
     * A String despite the enable prefix in its name. Both readers store it as text (reader.g()
     * and readString), so any check made on it must compare strings rather than test a boolean.
     */
    @SerializedName(value = "enableQCloud")
    public String enableQCloud;

    /**
     * Stored as text, not as a number. Any parsing into a duration happens outside this class, and
     * a null value passes through the parcel unchanged.
     */
    @SerializedName(value = "bluetoothScanDuration")
    public String bluetoothScanDuration;

    @SerializedName(value = "appSkinConfig")
    public String appSkinConfig;

    @SerializedName(value = "tTCommonFileList")
    public String tTCommonFileList;

    @SerializedName(value = "countMergeConfig")
    public String countMergeConfig;

    /**
     * A String despite reading like a flag. It is written with writeString and read back with
     * readString under tag 63876.
     */
    @SerializedName(value = "shouldUseJudasOnly")
    public String shouldUseJudasOnly;

    @SerializedName(value = "versionSuggestion")
    public String versionSuggestion;

    @SerializedName(value = "versionImg")
    public String versionImg;

    @SerializedName(value = "versionTitle")
    public String versionTitle;

    @SerializedName(value = "useOldNavigationAnimation")
    public boolean useOldNavigationAnimation;

    @SerializedName(value = "titansWhiteBoard")
    public String titansWhiteBoard;

    /**
     * A String, like enableQCloud, not a boolean. It is carried under tag 39807 in both the
     * archive stream and the parcel.
     */
    @SerializedName(value = "enableQCloudDownload")
    public String enableQCloudDownload;

    @SerializedName(value = "appPromotionConfig")
    public String appPromotionConfig;

    @SerializedName(value = "updateDialogShowTime")
    public int updateDialogShowTime;

    @SerializedName(value = "isForceShowUpdateDialog")
    public boolean isForceShowUpdateDialog;

    @SerializedName(value = "isShowGovSurvey")
    public boolean isShowGovSurvey;

    @SerializedName(value = "youhuiAbtestSwitch")
    public boolean youhuiAbtestSwitch;

    @SerializedName(value = "findRankListCitys")
    public String findRankListCitys;

    @SerializedName(value = "judasUploadToDP")
    public boolean judasUploadToDP;

    @SerializedName(value = "noPasswdSwitch")
    public boolean noPasswdSwitch;

    @SerializedName(value = "videoShow")
    public boolean videoShow;

    /**
     * The second double field. The archive fills it through reader.e(), and the parcel uses
     * writeDouble and readDouble under tag 5610.
     */
    @SerializedName(value = "shortVideoDuration")
    public double shortVideoDuration;

    @SerializedName(value = "isCategory")
    public boolean isCategory;

    /**
     * The last pair that writeToParcel writes before the closing -1 marker. Because both readers
     * dispatch on the tag, being last in the stream gives it no special role in reading.
     */
    @SerializedName(value = "entireCity")
    public String entireCity;

    /**
     * Factory the archive path uses to obtain instances and arrays. It is declared with the raw
     * type b, so its a(int) and b(int) overrides return Object and Object[] and simply forward to
     * the typed helper methods below.
     */
    public static final b<AppConfig> ARCHIVE_CREATOR = new b() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object a(int i) {
            // Forwards the untyped factory call to createInstance, so the tag check and the
            // PatchProxy guard there also apply to this path.
            return createInstance(i);
        }

        @Override
        public Object[] b(int i) {
            // Forwards the untyped array request to createArray.
            return createArray(i);
        }

        // Builds an empty instance, which the archive path then fills by calling a(c) on it. The
        // PatchProxy check comes first, and when it agrees the dispatched result is cast to
        // AppConfig and returned in place of the local logic.
        public AppConfig createInstance(int i) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1411)) {
                return (AppConfig) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1411);
            }
            // Only the int 39393 yields a new AppConfig. Every other argument, for example
            // createInstance(1), returns null, so callers must handle a null result.
            if (i == 39393) {
                return new AppConfig();
            }
            return null;
        }

        // Returns a new AppConfig[] of length i with every slot null, unless PatchProxy takes the
        // call. A negative i makes the array creation throw NegativeArraySizeException.
        public AppConfig[] createArray(int i) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1410)) {
                return (AppConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1410);
            } else {
                return new AppConfig[i];
            }
        }

    };

    /**
     * Fills this instance from an archive reader. It assigns only the fields whose tags appear in
     * the stream, so calling it on an instance that is already filled keeps any field the stream
     * does not mention.
     */
    @Override // com.dianping.archive.a
    public void a(c reader) throws ArchiveException {
        // The read loop runs only when changeQuickRedirect is null or PatchProxy.isSupport
        // declines the call. Otherwise the whole read is handed to accessDispatchVoid in the else
        // branch.
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, changeQuickRedirect, false, 1334)) {
            while (true) {
                // The int from reader.i() is used as the tag that selects a field. The loop keeps
                // reading tags until it gets one that is not positive.
                int i = reader.i();
                // A tag of zero or below ends the read at once. This return is the only normal
                // exit from the loop, so a stream that never yields such a value keeps the loop
                // running until the reader throws.
                if (i <= 0) {
                    return;
                }
                // Tags are matched in ascending numeric order, not in field order. Boolean fields
                // take reader.b(), int fields reader.c(), double fields reader.e(), String fields
                // reader.g(), and the single object field takes reader.a with a factory.
                switch (i) {
                    case 1034:
                        this.hotelCateIds = reader.g();
                        break;
                    case 1217:
                        this.enableAvailableListWeb = reader.b();
                        break;
                    case 1573:
                        this.waxPatchUrl = reader.g();
                        break;
                    case 1937:
                        this.customServiceStart = reader.g();
                        break;
                    case 2297:
                        this.scaleImageSizeWidth = reader.c();
                        break;
                    case 2421:
                        this.switchTuanDomain = reader.g();
                        break;
                    case 2591:
                        this.splashUrlTemplate = reader.g();
                        break;
                    case 2679:
                        this.cxk = reader.g();
                        break;
                    case 2842:
                        this.versionName = reader.g();
                        break;
                    case 2844:
                        this.videoShow = reader.b();
                        break;
                    case 3220:
                        this.youhuiAbtestSwitch = reader.b();
                        break;
                    case 4942:
                        // The tag for the double configDistanceFactor, so it uses reader.e()
                        // rather than the int or string calls that the neighbouring cases use.
                        this.configDistanceFactor = reader.e();
                        break;
                    case 5558:
                        this.noPasswdSwitch = reader.b();
                        break;
                    case 5610:
                        this.shortVideoDuration = reader.e();
                        break;
                    case 6207:
                        this.enableHackPhone = reader.b();
                        break;
                    case 6782:
                        this.checkinServerVerify = reader.b();
                        break;
                    case 7387:
                        this.enableQCloud = reader.g();
                        break;
                    case 8758:
                        this.availableMCUrl = reader.g();
                        break;
                    case 8890:
                        this.delayForLocation = reader.c();
                        break;
                    case 9663:
                        this.enableYY = reader.b();
                        break;
                    case 9866:
                        this.cssLink = reader.g();
                        break;
                    case 10984:
                        this.orderListTabs = reader.g();
                        break;
                    case 11494:
                        this.enableTakeaway = reader.b();
                        break;
                    case 11504:
                        this.notifyrewardurl = reader.g();
                        break;
                    case 12362:
                        this.enableCheckinLocation = reader.b();
                        break;
                    case 12467:
                        this.versionNote = reader.g();
                        break;
                    case 12515:
                        this.countMergeConfig = reader.g();
                        break;
                    case 14730:
                        this.enableNewPay = reader.b();
                        break;
                    case 17319:
                        this.enableDrawSearch = reader.b();
                        break;
                    case 17519:
                        this.scaleImageSizeHeight = reader.c();
                        break;
                    case 17945:
                        this.findRankListCitys = reader.g();
                        break;
                    case 19565:
                        this.verifyDistance = reader.c();
                        break;
                    case 19790:
                        this.url = reader.g();
                        break;
                    case 20688:
                        this.appVersion = reader.g();
                        break;
                    case 21230:
                        this.enablevoice = reader.b();
                        break;
                    case 22002:
                        this.landingPageUrl = reader.g();
                        break;
                    case 22477:
                        // The nested object is read through MovieBooking.ARCHIVE_FACTORY, so its
                        // own tags are handled by MovieBooking and not by this switch.
                        this.movieBookingConfig = reader.a(MovieBooking.ARCHIVE_FACTORY);
                        break;
                    case 22744:
                        this.enableGrandNoviceGift = reader.b();
                        break;
                    case 24992:
                        this.enableSplashCache = reader.b();
                        break;
                    case 25394:
                        this.waxPatchOverride = reader.b();
                        break;
                    case 25491:
                        this.entireCity = reader.g();
                        break;
                    case 25544:
                        this.ratePromptTitle = reader.g();
                        break;
                    case 26139:
                        this.configLocationExpire = reader.c();
                        break;
                    case 27116:
                        this.dynamicLogin = reader.c();
                        break;
                    case 28591:
                        this.sinaAppKey = reader.g();
                        break;
                    case 30918:
                        this.disableMcdonalds = reader.b();
                        break;
                    case 31105:
                        this.myMovieSchema = reader.g();
                        break;
                    case 32648:
                        this.disableweblogin = reader.b();
                        break;
                    case 33860:
                        this.bluetoothScanDuration = reader.g();
                        break;
                    case 35423:
                        this.tuanHome = reader.g();
                        break;
                    case 35513:
                        this.configLocateRangeMap = reader.c();
                        break;
                    case 35640:
                        this.wnsBlackList = reader.g();
                        break;
                    case 35664:
                        this.spDefaultKey = reader.g();
                        break;
                    case 36005:
                        this.enableKTVNewStyle = reader.b();
                        break;
                    case 36587:
                        this.feedDetailUrl = reader.g();
                        break;
                    case 36601:
                        this.enableUploadLog = reader.b();
                        break;
                    case 36736:
                        this.domainMap = reader.g();
                        break;
                    case 37105:
                        this.enableCard = reader.b();
                        break;
                    case 37493:
                        this.useOldNavigationAnimation = reader.b();
                        break;
                    case 38771:
                        this.inviteFriendUrl = reader.g();
                        break;
                    case 39010:
                        this.appSkinConfig = reader.g();
                        break;
                    case 39071:
                        this.urlMappingRevision = reader.c();
                        break;
                    case 39169:
                        this.homeTuanDelay = reader.c();
                        break;
                    case 39178:
                        this.updatePromptTitle = reader.g();
                        break;
                    case 39628:
                        this.timeSyncThreshold = reader.c();
                        break;
                    case 39807:
                        this.enableQCloudDownload = reader.g();
                        break;
                    case 39957:
                        this.titansWhiteBoard = reader.g();
                        break;
                    case 40928:
                        this.mcWeixinUrl = reader.g();
                        break;
                    case 41198:
                        this.versionSuggestion = reader.g();
                        break;
                    case 41674:
                        this.judasUploadToDP = reader.b();
                        break;
                    case 41683:
                        this.enableMOPay = reader.b();
                        break;
                    // Tags 42022 and 42023 differ by one but map to configLocateRange2 and
                    // configLocateRange1, in that order, so the two cases must not be swapped.
                    case 42022:
                        this.configLocateRange2 = reader.c();
                        break;
                    case 42023:
                        this.configLocateRange1 = reader.c();
                        break;
                    case 43189:
                        this.enableSplashSync = reader.b();
                        break;
                    case 43419:
                        this.citiesForBabyProduct = reader.g();
                        break;
                    case 43466:
                        this.isShowGovSurvey = reader.b();
                        break;
                    case 43839:
                        this.babyProductSearchCategoryList = reader.g();
                        break;
                    case 43873:
                        this.enableCardGift = reader.b();
                        break;
                    case 44128:
                        this.iamShoperSwitch = reader.b();
                        break;
                    case 45967:
                        this.versionTitle = reader.g();
                        break;
                    case 46736:
                        this.cooperationUrl = reader.g();
                        break;
                    case 47006:
                        this.disableSceneryOrder = reader.b();
                        break;
                    case 47090:
                        this.isCategory = reader.b();
                        break;
                    case 47461:
                        this.isForceShowUpdateDialog = reader.b();
                        break;
                    case 48196:
                        this.minimumReviewWord = reader.c();
                        break;
                    case 49457:
                        this.versionImg = reader.g();
                        break;
                    case 50315:
                        this.disableFeed = reader.c();
                        break;
                    case 50852:
                        this.configLocateAccuracy = reader.c();
                        break;
                    case 51484:
                        this.tTCommonFileList = reader.g();
                        break;
                    case 52104:
                        this.customServiceEnd = reader.g();
                        break;
                    case 52373:
                        this.version = reader.g();
                        break;
                    case 52580:
                        this.weddingProductSearchCategoryList = reader.g();
                        break;
                    case 52636:
                        this.enableCardQRcode = reader.b();
                        break;
                    case 52762:
                        this.wnsWhiteList = reader.g();
                        break;
                    case 53799:
                        this.passbookYYdisable = reader.b();
                        break;
                    case 54643:
                        this.disableQRGrouponVerify = reader.b();
                        break;
                    case 59910:
                        this.wnsGreenList = reader.g();
                        break;
                    case 60638:
                        this.updateDialogShowTime = reader.c();
                        break;
                    case 60769:
                        this.tuanActivityUrl = reader.g();
                        break;
                    case 60910:
                        this.disableHotelGuide = reader.b();
                        break;
                    case 61546:
                        this.babyProductSearchCityList = reader.g();
                        break;
                    case 62767:
                        this.appPromotionConfig = reader.g();
                        break;
                    case 63009:
                        this.appstorerating = reader.b();
                        break;
                    case 63806:
                        this.cssVersion = reader.g();
                        break;
                    case 63876:
                        this.shouldUseJudasOnly = reader.g();
                        break;
                    case 63905:
                        this.weddingProductSearchCityList = reader.g();
                        break;
                    // Any tag without a case goes to reader.h() and the loop goes on. An unknown
                    // field in the stream therefore does not stop the read, and no field here is
                    // changed for it.
                    default:
                        reader.h();
                        break;
                }
            }
        } else {
            // Reached only when PatchProxy supports this call. The local loop does not run at all,
            // and the reader is passed on as the only argument.
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, changeQuickRedirect, false, 1334);
        }
    }

    /**
     * The standard Android Parcelable creator that the platform looks up by the name CREATOR.
     * Unmarshalling goes through createFromParcel into the private constructor, which is the only
     * caller of that constructor in this class.
     */
    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AppConfig createFromParcel(Parcel parcel) {
            // The PatchProxy check comes first, and when it agrees the dispatched result is cast
            // to AppConfig and returned. Otherwise the parcel is read by the tag loop in the
            // private constructor.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1228)) {
                return (AppConfig) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1228);
            } else {
                return new AppConfig(parcel);
            }
        }

        @Override
        public AppConfig[] newArray(int i) {
            // Returns a new array of length i with null slots unless PatchProxy takes the call.
            // This mirrors createArray in ARCHIVE_CREATOR.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1229)) {
                return (AppConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1229);
            } else {
                return new AppConfig[i];
            }
        }
    };

    /**
     * Returns 0, which tells Android that the parcelled form carries no special objects such as
     * file descriptors. It is not guarded by PatchProxy.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its Java default: null for Strings and movieBookingConfig, 0 for ints
     * and doubles, false for booleans. createInstance uses it before a(c) fills the instance.
     */
    public AppConfig() {

    }

    /**
     * Reads the tag/value pairs that writeToParcel produced. Because it dispatches on each tag, it
     * does not depend on the order of writing, only on every tag being followed by a value of the
     * type its case reads.
     */
    private AppConfig(Parcel parcel) {
        while (true) {
            // Each pass reads one int tag and then, through the matching case, the value that
            // follows it. For example, the ints 63009 and then 1 set appstorerating to true.
            int readInt = parcel.readInt();
            // Only the exact int -1 ends the loop. Unlike the archive reader, zero or other
            // negative tags do not stop it and are passed on to the switch.
            if (readInt != -1) {
                // This switch has no default case. A tag without a case leaves its value unread,
                // so the next pass reads that value as if it were a tag.
                switch (readInt) {
                    case 1034:
                        this.hotelCateIds = parcel.readString();
                        break;
                    case 1217:
                        // Reads back the 1 or 0 that writeToParcel wrote for this boolean.
                        // Comparing with 1 makes every other int read as false.
                        this.enableAvailableListWeb = parcel.readInt() == 1;
                        break;
                    case 1573:
                        this.waxPatchUrl = parcel.readString();
                        break;
                    case 1937:
                        this.customServiceStart = parcel.readString();
                        break;
                    case 2297:
                        this.scaleImageSizeWidth = parcel.readInt();
                        break;
                    case 2421:
                        this.switchTuanDomain = parcel.readString();
                        break;
                    case 2591:
                        this.splashUrlTemplate = parcel.readString();
                        break;
                    case 2679:
                        this.cxk = parcel.readString();
                        break;
                    case 2842:
                        this.versionName = parcel.readString();
                        break;
                    case 2844:
                        this.videoShow = parcel.readInt() == 1;
                        break;
                    case 3220:
                        this.youhuiAbtestSwitch = parcel.readInt() == 1;
                        break;
                    case 4942:
                        // Must use readDouble to match the writeDouble in writeToParcel. Reading
                        // an int here would consume only part of the double and upset every later
                        // tag.
                        this.configDistanceFactor = parcel.readDouble();
                        break;
                    case 5558:
                        this.noPasswdSwitch = parcel.readInt() == 1;
                        break;
                    case 5610:
                        this.shortVideoDuration = parcel.readDouble();
                        break;
                    case 6207:
                        this.enableHackPhone = parcel.readInt() == 1;
                        break;
                    case 6782:
                        this.checkinServerVerify = parcel.readInt() == 1;
                        break;
                    case 7387:
                        this.enableQCloud = parcel.readString();
                        break;
                    case 8758:
                        this.availableMCUrl = parcel.readString();
                        break;
                    case 8890:
                        this.delayForLocation = parcel.readInt();
                        break;
                    case 9663:
                        this.enableYY = parcel.readInt() == 1;
                        break;
                    case 9866:
                        this.cssLink = parcel.readString();
                        break;
                    case 10984:
                        this.orderListTabs = parcel.readString();
                        break;
                    case 11494:
                        this.enableTakeaway = parcel.readInt() == 1;
                        break;
                    case 11504:
                        this.notifyrewardurl = parcel.readString();
                        break;
                    case 12362:
                        this.enableCheckinLocation = parcel.readInt() == 1;
                        break;
                    case 12467:
                        this.versionNote = parcel.readString();
                        break;
                    case 12515:
                        this.countMergeConfig = parcel.readString();
                        break;
                    case 14730:
                        this.enableNewPay = parcel.readInt() == 1;
                        break;
                    case 17319:
                        this.enableDrawSearch = parcel.readInt() == 1;
                        break;
                    case 17519:
                        this.scaleImageSizeHeight = parcel.readInt();
                        break;
                    case 17945:
                        this.findRankListCitys = parcel.readString();
                        break;
                    case 19565:
                        this.verifyDistance = parcel.readInt();
                        break;
                    case 19790:
                        this.url = parcel.readString();
                        break;
                    case 20688:
                        this.appVersion = parcel.readString();
                        break;
                    case 21230:
                        this.enablevoice = parcel.readInt() == 1;
                        break;
                    case 22002:
                        this.landingPageUrl = parcel.readString();
                        break;
                    case 22477:
                        // Reads the nested object with a SingleClassLoader built from
                        // MovieBooking.class as the class loader, and casts the result to
                        // MovieBooking. A null that writeParcelable wrote comes back as null.
                        this.movieBookingConfig = (MovieBooking) parcel.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(MovieBooking.class));
                        break;
                    case 22744:
                        this.enableGrandNoviceGift = parcel.readInt() == 1;
                        break;
                    case 24992:
                        this.enableSplashCache = parcel.readInt() == 1;
                        break;
                    case 25394:
                        this.waxPatchOverride = parcel.readInt() == 1;
                        break;
                    case 25491:
                        this.entireCity = parcel.readString();
                        break;
                    case 25544:
                        this.ratePromptTitle = parcel.readString();
                        break;
                    case 26139:
                        this.configLocationExpire = parcel.readInt();
                        break;
                    case 27116:
                        this.dynamicLogin = parcel.readInt();
                        break;
                    case 28591:
                        this.sinaAppKey = parcel.readString();
                        break;
                    case 30918:
                        this.disableMcdonalds = parcel.readInt() == 1;
                        break;
                    case 31105:
                        this.myMovieSchema = parcel.readString();
                        break;
                    case 32648:
                        this.disableweblogin = parcel.readInt() == 1;
                        break;
                    case 33860:
                        this.bluetoothScanDuration = parcel.readString();
                        break;
                    case 35423:
                        this.tuanHome = parcel.readString();
                        break;
                    case 35513:
                        this.configLocateRangeMap = parcel.readInt();
                        break;
                    case 35640:
                        this.wnsBlackList = parcel.readString();
                        break;
                    case 35664:
                        this.spDefaultKey = parcel.readString();
                        break;
                    case 36005:
                        this.enableKTVNewStyle = parcel.readInt() == 1;
                        break;
                    case 36587:
                        this.feedDetailUrl = parcel.readString();
                        break;
                    case 36601:
                        this.enableUploadLog = parcel.readInt() == 1;
                        break;
                    case 36736:
                        this.domainMap = parcel.readString();
                        break;
                    case 37105:
                        this.enableCard = parcel.readInt() == 1;
                        break;
                    case 37493:
                        this.useOldNavigationAnimation = parcel.readInt() == 1;
                        break;
                    case 38771:
                        this.inviteFriendUrl = parcel.readString();
                        break;
                    case 39010:
                        this.appSkinConfig = parcel.readString();
                        break;
                    case 39071:
                        this.urlMappingRevision = parcel.readInt();
                        break;
                    case 39169:
                        this.homeTuanDelay = parcel.readInt();
                        break;
                    case 39178:
                        this.updatePromptTitle = parcel.readString();
                        break;
                    case 39628:
                        this.timeSyncThreshold = parcel.readInt();
                        break;
                    case 39807:
                        this.enableQCloudDownload = parcel.readString();
                        break;
                    case 39957:
                        this.titansWhiteBoard = parcel.readString();
                        break;
                    case 40928:
                        this.mcWeixinUrl = parcel.readString();
                        break;
                    case 41198:
                        this.versionSuggestion = parcel.readString();
                        break;
                    case 41674:
                        this.judasUploadToDP = parcel.readInt() == 1;
                        break;
                    case 41683:
                        this.enableMOPay = parcel.readInt() == 1;
                        break;
                    case 42022:
                        this.configLocateRange2 = parcel.readInt();
                        break;
                    case 42023:
                        this.configLocateRange1 = parcel.readInt();
                        break;
                    case 43189:
                        this.enableSplashSync = parcel.readInt() == 1;
                        break;
                    case 43419:
                        this.citiesForBabyProduct = parcel.readString();
                        break;
                    case 43466:
                        this.isShowGovSurvey = parcel.readInt() == 1;
                        break;
                    case 43839:
                        this.babyProductSearchCategoryList = parcel.readString();
                        break;
                    case 43873:
                        this.enableCardGift = parcel.readInt() == 1;
                        break;
                    case 44128:
                        this.iamShoperSwitch = parcel.readInt() == 1;
                        break;
                    case 45967:
                        this.versionTitle = parcel.readString();
                        break;
                    case 46736:
                        this.cooperationUrl = parcel.readString();
                        break;
                    case 47006:
                        this.disableSceneryOrder = parcel.readInt() == 1;
                        break;
                    case 47090:
                        this.isCategory = parcel.readInt() == 1;
                        break;
                    case 47461:
                        this.isForceShowUpdateDialog = parcel.readInt() == 1;
                        break;
                    case 48196:
                        this.minimumReviewWord = parcel.readInt();
                        break;
                    case 49457:
                        this.versionImg = parcel.readString();
                        break;
                    case 50315:
                        this.disableFeed = parcel.readInt();
                        break;
                    case 50852:
                        this.configLocateAccuracy = parcel.readInt();
                        break;
                    case 51484:
                        this.tTCommonFileList = parcel.readString();
                        break;
                    case 52104:
                        this.customServiceEnd = parcel.readString();
                        break;
                    case 52373:
                        this.version = parcel.readString();
                        break;
                    case 52580:
                        this.weddingProductSearchCategoryList = parcel.readString();
                        break;
                    case 52636:
                        this.enableCardQRcode = parcel.readInt() == 1;
                        break;
                    case 52762:
                        this.wnsWhiteList = parcel.readString();
                        break;
                    case 53799:
                        this.passbookYYdisable = parcel.readInt() == 1;
                        break;
                    case 54643:
                        this.disableQRGrouponVerify = parcel.readInt() == 1;
                        break;
                    case 59910:
                        this.wnsGreenList = parcel.readString();
                        break;
                    case 60638:
                        this.updateDialogShowTime = parcel.readInt();
                        break;
                    case 60769:
                        this.tuanActivityUrl = parcel.readString();
                        break;
                    case 60910:
                        this.disableHotelGuide = parcel.readInt() == 1;
                        break;
                    case 61546:
                        this.babyProductSearchCityList = parcel.readString();
                        break;
                    case 62767:
                        this.appPromotionConfig = parcel.readString();
                        break;
                    case 63009:
                        this.appstorerating = parcel.readInt() == 1;
                        break;
                    case 63806:
                        this.cssVersion = parcel.readString();
                        break;
                    case 63876:
                        this.shouldUseJudasOnly = parcel.readString();
                        break;
                    case 63905:
                        this.weddingProductSearchCityList = parcel.readString();
                        break;
                }
            } else {
                // Reached when the -1 marker is read, so the object is complete and the rest of
                // the parcel is left for the caller to read.
                return;
            }
        }
    }

    /**
     * Writes every value as an int tag followed by its value, closing with -1, in the layout that
     * the private constructor reads. Flags i go only to the nested writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes locally only when changeQuickRedirect is null or PatchProxy.isSupport declines.
        // The early return below keeps the dispatch call from also running after a local write.
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, 1335)) {
            // Worked example: with only version set to "9.2" and every other field at its default,
            // the parcel begins 52373, "9.2", 2842, null, 19790, null, and so on, and it ends with
            // 25491, null, -1.
            parcel.writeInt(52373);
            parcel.writeString(this.version);
            parcel.writeInt(2842);
            parcel.writeString(this.versionName);
            parcel.writeInt(19790);
            parcel.writeString(this.url);
            parcel.writeInt(12467);
            parcel.writeString(this.versionNote);
            parcel.writeInt(4942);
            // Written as a double, so the reader's case for tag 4942 has to use readDouble to stay
            // aligned with the next tag.
            parcel.writeDouble(this.configDistanceFactor);
            parcel.writeInt(50852);
            parcel.writeInt(this.configLocateAccuracy);
            parcel.writeInt(35513);
            parcel.writeInt(this.configLocateRangeMap);
            parcel.writeInt(26139);
            parcel.writeInt(this.configLocationExpire);
            parcel.writeInt(63009);
            // Booleans are written as 1 for true and 0 for false, the only values that the
            // reader's comparison with 1 expects.
            parcel.writeInt(this.appstorerating ? 1 : 0);
            parcel.writeInt(17319);
            parcel.writeInt(this.enableDrawSearch ? 1 : 0);
            parcel.writeInt(11504);
            parcel.writeString(this.notifyrewardurl);
            parcel.writeInt(9663);
            parcel.writeInt(this.enableYY ? 1 : 0);
            parcel.writeInt(37105);
            parcel.writeInt(this.enableCard ? 1 : 0);
            parcel.writeInt(47006);
            parcel.writeInt(this.disableSceneryOrder ? 1 : 0);
            parcel.writeInt(1217);
            parcel.writeInt(this.enableAvailableListWeb ? 1 : 0);
            parcel.writeInt(54643);
            parcel.writeInt(this.disableQRGrouponVerify ? 1 : 0);
            parcel.writeInt(43873);
            parcel.writeInt(this.enableCardGift ? 1 : 0);
            parcel.writeInt(1573);
            parcel.writeString(this.waxPatchUrl);
            parcel.writeInt(25394);
            parcel.writeInt(this.waxPatchOverride ? 1 : 0);
            parcel.writeInt(60910);
            parcel.writeInt(this.disableHotelGuide ? 1 : 0);
            parcel.writeInt(8758);
            parcel.writeString(this.availableMCUrl);
            parcel.writeInt(22002);
            parcel.writeString(this.landingPageUrl);
            parcel.writeInt(36587);
            parcel.writeString(this.feedDetailUrl);
            parcel.writeInt(40928);
            parcel.writeString(this.mcWeixinUrl);
            parcel.writeInt(46736);
            parcel.writeString(this.cooperationUrl);
            parcel.writeInt(12362);
            parcel.writeInt(this.enableCheckinLocation ? 1 : 0);
            parcel.writeInt(48196);
            parcel.writeInt(this.minimumReviewWord);
            parcel.writeInt(14730);
            parcel.writeInt(this.enableNewPay ? 1 : 0);
            parcel.writeInt(60769);
            parcel.writeString(this.tuanActivityUrl);
            parcel.writeInt(11494);
            parcel.writeInt(this.enableTakeaway ? 1 : 0);
            parcel.writeInt(27116);
            parcel.writeInt(this.dynamicLogin);
            parcel.writeInt(28591);
            parcel.writeString(this.sinaAppKey);
            parcel.writeInt(63806);
            parcel.writeString(this.cssVersion);
            parcel.writeInt(9866);
            parcel.writeString(this.cssLink);
            parcel.writeInt(20688);
            parcel.writeString(this.appVersion);
            parcel.writeInt(25544);
            parcel.writeString(this.ratePromptTitle);
            parcel.writeInt(39178);
            parcel.writeString(this.updatePromptTitle);
            parcel.writeInt(41683);
            parcel.writeInt(this.enableMOPay ? 1 : 0);
            parcel.writeInt(39071);
            parcel.writeInt(this.urlMappingRevision);
            parcel.writeInt(39169);
            parcel.writeInt(this.homeTuanDelay);
            parcel.writeInt(2421);
            parcel.writeString(this.switchTuanDomain);
            parcel.writeInt(2679);
            parcel.writeString(this.cxk);
            parcel.writeInt(24992);
            parcel.writeInt(this.enableSplashCache ? 1 : 0);
            parcel.writeInt(43189);
            parcel.writeInt(this.enableSplashSync ? 1 : 0);
            parcel.writeInt(36601);
            parcel.writeInt(this.enableUploadLog ? 1 : 0);
            parcel.writeInt(2297);
            parcel.writeInt(this.scaleImageSizeWidth);
            parcel.writeInt(17519);
            parcel.writeInt(this.scaleImageSizeHeight);
            parcel.writeInt(44128);
            parcel.writeInt(this.iamShoperSwitch ? 1 : 0);
            parcel.writeInt(63905);
            parcel.writeString(this.weddingProductSearchCityList);
            parcel.writeInt(52580);
            parcel.writeString(this.weddingProductSearchCategoryList);
            parcel.writeInt(61546);
            parcel.writeString(this.babyProductSearchCityList);
            parcel.writeInt(43839);
            parcel.writeString(this.babyProductSearchCategoryList);
            parcel.writeInt(30918);
            parcel.writeInt(this.disableMcdonalds ? 1 : 0);
            parcel.writeInt(22744);
            parcel.writeInt(this.enableGrandNoviceGift ? 1 : 0);
            parcel.writeInt(1937);
            parcel.writeString(this.customServiceStart);
            parcel.writeInt(52104);
            parcel.writeString(this.customServiceEnd);
            parcel.writeInt(43419);
            parcel.writeString(this.citiesForBabyProduct);
            parcel.writeInt(21230);
            parcel.writeInt(this.enablevoice ? 1 : 0);
            parcel.writeInt(50315);
            parcel.writeInt(this.disableFeed);
            parcel.writeInt(32648);
            parcel.writeInt(this.disableweblogin ? 1 : 0);
            parcel.writeInt(52636);
            parcel.writeInt(this.enableCardQRcode ? 1 : 0);
            parcel.writeInt(53799);
            parcel.writeInt(this.passbookYYdisable ? 1 : 0);
            parcel.writeInt(19565);
            parcel.writeInt(this.verifyDistance);
            parcel.writeInt(42023);
            parcel.writeInt(this.configLocateRange1);
            parcel.writeInt(42022);
            parcel.writeInt(this.configLocateRange2);
            parcel.writeInt(39628);
            parcel.writeInt(this.timeSyncThreshold);
            parcel.writeInt(6782);
            parcel.writeInt(this.checkinServerVerify ? 1 : 0);
            parcel.writeInt(35423);
            parcel.writeString(this.tuanHome);
            parcel.writeInt(8890);
            parcel.writeInt(this.delayForLocation);
            parcel.writeInt(36736);
            parcel.writeString(this.domainMap);
            parcel.writeInt(22477);
            // Passes the same flags i on to the nested object. A null movieBookingConfig is
            // written as a null entry, which the reader turns back into null without needing a
            // MovieBooking.
            parcel.writeParcelable(this.movieBookingConfig, i);
            parcel.writeInt(2591);
            parcel.writeString(this.splashUrlTemplate);
            parcel.writeInt(35664);
            parcel.writeString(this.spDefaultKey);
            parcel.writeInt(36005);
            parcel.writeInt(this.enableKTVNewStyle ? 1 : 0);
            parcel.writeInt(1034);
            parcel.writeString(this.hotelCateIds);
            parcel.writeInt(35640);
            parcel.writeString(this.wnsBlackList);
            parcel.writeInt(52762);
            parcel.writeString(this.wnsWhiteList);
            parcel.writeInt(31105);
            parcel.writeString(this.myMovieSchema);
            parcel.writeInt(38771);
            parcel.writeString(this.inviteFriendUrl);
            parcel.writeInt(59910);
            parcel.writeString(this.wnsGreenList);
            parcel.writeInt(10984);
            parcel.writeString(this.orderListTabs);
            parcel.writeInt(6207);
            parcel.writeInt(this.enableHackPhone ? 1 : 0);
            parcel.writeInt(7387);
            parcel.writeString(this.enableQCloud);
            parcel.writeInt(33860);
            parcel.writeString(this.bluetoothScanDuration);
            parcel.writeInt(39010);
            parcel.writeString(this.appSkinConfig);
            parcel.writeInt(51484);
            parcel.writeString(this.tTCommonFileList);
            parcel.writeInt(12515);
            parcel.writeString(this.countMergeConfig);
            parcel.writeInt(63876);
            parcel.writeString(this.shouldUseJudasOnly);
            parcel.writeInt(41198);
            parcel.writeString(this.versionSuggestion);
            parcel.writeInt(49457);
            parcel.writeString(this.versionImg);
            parcel.writeInt(45967);
            parcel.writeString(this.versionTitle);
            parcel.writeInt(37493);
            parcel.writeInt(this.useOldNavigationAnimation ? 1 : 0);
            parcel.writeInt(39957);
            parcel.writeString(this.titansWhiteBoard);
            parcel.writeInt(39807);
            parcel.writeString(this.enableQCloudDownload);
            parcel.writeInt(62767);
            parcel.writeString(this.appPromotionConfig);
            parcel.writeInt(60638);
            parcel.writeInt(this.updateDialogShowTime);
            parcel.writeInt(47461);
            parcel.writeInt(this.isForceShowUpdateDialog ? 1 : 0);
            parcel.writeInt(43466);
            parcel.writeInt(this.isShowGovSurvey ? 1 : 0);
            parcel.writeInt(3220);
            parcel.writeInt(this.youhuiAbtestSwitch ? 1 : 0);
            parcel.writeInt(17945);
            parcel.writeString(this.findRankListCitys);
            parcel.writeInt(41674);
            parcel.writeInt(this.judasUploadToDP ? 1 : 0);
            parcel.writeInt(5558);
            parcel.writeInt(this.noPasswdSwitch ? 1 : 0);
            parcel.writeInt(2844);
            parcel.writeInt(this.videoShow ? 1 : 0);
            parcel.writeInt(5610);
            // The second double in the stream, written with writeDouble to match readDouble in the
            // reader's case for tag 5610.
            parcel.writeDouble(this.shortVideoDuration);
            parcel.writeInt(47090);
            parcel.writeInt(this.isCategory ? 1 : 0);
            parcel.writeInt(25491);
            parcel.writeString(this.entireCity);
            // The end marker for the reading loop. Without it the private constructor would keep
            // reading ints past this object's data, so no field tag may ever be -1.
            parcel.writeInt(-1);
            return;
        }
        // Reached only when PatchProxy supports the call. Nothing has been written to the parcel
        // locally before this point.
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, 1335);
    }
}
