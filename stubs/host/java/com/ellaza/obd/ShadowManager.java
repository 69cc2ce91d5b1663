// Stand-in for the native side of Manager (libobd): life cycle, options, cars, oil prices, maintenance, logs, device and trips.
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NativeEnv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Each native method of Manager, answered from the state the app hands over: the user database (cars,
 * trips, devices, options), the reference data in nativecore.json and the connected box (see {@link Conn}).
 */
@Implements(Manager.class)
@DoNotInstrument
public class ShadowManager {

    /**
     * Answers each native call of Manager from Java state: options and short texts go through
     * NativeCore's option and TEXTS stores, reference data such as car brands, oil prices, fault
     * codes and PIDs is read from NativeCore.data(), and the user's car and past devices come from
     * the SQLite database that NativeCore.db() returns. Results meant to arrive later are raised
     * as events through NativeCore.post, which reaches the listener set by nativeAddListener; some
     * calls post a Runnable first. Device, trip and live-data calls are passed to
     * ShadowDeviceService and the Device it holds, and this class reads back that service's state,
     * MAC and last reading. The static fields below keep the anonymous car, the open log path, the
     * log times, the GPS records and the sent reports, and reset() clears them, the listener and
     * TEXTS between tests.
     */
    private static UserCar anonymousCar;
    private static String logPath;
    private static final List<Long> logTimes = new ArrayList<>();
    private static final List<String[][]> gps = new ArrayList<>();
    /** Each error-log report sent: its fields and the log's time range ("from", "to"). */
    public static final List<Map<String, String>> outbox = new ArrayList<>();

    @Resetter
    public static void reset() {
        NativeCore.listener = null;
        NativeCore.TEXTS.clear();
        anonymousCar = null;
        logPath = null;
        logTimes.clear();
        gps.clear();
        outbox.clear();
    }

    // ---- life cycle ----

    @Implementation
    protected static void nativeInit(InitSdkData params) {
        NativeCore.dataPath = params.mPrivateDataPath;
        for (String name : new String[] {"obd_sqlite.db", "obd_sys.db"}) {
            File f = new File(params.mPrivateDataPath, name);
            if (!f.exists()) {
                SQLiteDatabase.openOrCreateDatabase(f, null).close();
            }
        }
    }

    @Implementation
    protected static boolean nativeIsSysDbUpToDate(String dbName) {
        return new File(dbName).exists();
    }

    @Implementation
    protected static void nativeAddListener(Manager.Listener l) {
        NativeCore.listener = l;
    }

    @Implementation
    protected static void nativeRemoveListener(Manager.Listener l) {
        if (NativeCore.listener == l) {
            NativeCore.listener = null;
        }
    }

    @Implementation
    protected static void nativeCleanup() {
        NativeCore.listener = null;
    }


    // ---- options and alarms ----

    @Implementation
    protected static void nativeEnableAlarm(int type, boolean enable) {
        NativeCore.setOption("alarm#" + type, enable ? 1 : 0);
    }

    @Implementation
    protected static boolean nativeAlarmTypeIsEnabled(int type) {
        // temperature, voltage and fault codes are on until the user turns them off
        return NativeCore.option("alarm#" + type, type == 0 || type == 1 || type == 4 ? 1 : 0) != 0;
    }

    @Implementation
    protected static void nativeSetUserOptions(int alarmTemperature, int alarmSpeed, int alarmTiredDrivingTime,
            int alarmVoltageLower, int alarmVoltageUpper, float alarmInstantGasConsume) {
        NativeCore.setOption("alarmTemperature", alarmTemperature);
        NativeCore.setOption("alarmSpeed", alarmSpeed);
        NativeCore.setOption("alarmTired", alarmTiredDrivingTime);
        NativeCore.setOption("alarmVoltageLower", alarmVoltageLower);
        NativeCore.setOption("alarmVoltageUpper", alarmVoltageUpper);
        NativeCore.setFloatOption("alarmGas", alarmInstantGasConsume);
    }

    @Implementation
    protected static UserOptions nativeGetUserOptions() {
        return new UserOptions((int) NativeCore.option("alarmTemperature", 105), (int) NativeCore.option("alarmSpeed", 120),
                (int) NativeCore.option("alarmTired", 4), (int) NativeCore.option("alarmVoltageLower", 11),
                (int) NativeCore.option("alarmVoltageUpper", 15), NativeCore.floatOption("alarmGas", 15f));
    }

    @Implementation
    protected static void nativeSetUploadUnderWifiOnly(boolean checked) {
        NativeCore.setOption("wifiOnly", checked ? 1 : 0);
    }

    @Implementation
    protected static boolean nativeIsUploadUnderWifiOnly() {
        return NativeCore.option("wifiOnly", 1) != 0;
    }

    @Implementation
    protected static TripResumeOptions nativeGetTripResumeOptions() {
        return new TripResumeOptions(NativeCore.option("resume", 1) != 0, (int) NativeCore.option("resumeMinutes", 10));
    }

    @Implementation
    protected static boolean nativeSetTripResumeOptions(boolean enabled, int maxIntervalInMinutes) {
        if (maxIntervalInMinutes <= 0) {
            return false;
        }
        NativeCore.setOption("resume", enabled ? 1 : 0);
        NativeCore.setOption("resumeMinutes", maxIntervalInMinutes);
        return true;
    }

    @Implementation
    protected static int nativeGetMode() {
        return (int) NativeCore.option("mode", Manager.Mode.standard);
    }

    @Implementation
    protected static void nativeSetMode(int mode) {
        NativeCore.setOption("mode", mode);
    }

    @Implementation
    protected static boolean nativeEnableCompactService(boolean enable) {
        NativeCore.setOption("compactService", enable ? 1 : 0);
        return true;
    }

    @Implementation
    protected static boolean nativeIsCompactServiceEnabled() {
        return NativeCore.option("compactService", 0) != 0;
    }

    @Implementation
    protected static String nativeGetCompactServiceMutexAppName() {
        return NativeCore.text("mutexAppName", "");
    }

    @Implementation
    protected static boolean nativeSetCompactServiceMutexAppName(String appName) {
        NativeCore.TEXTS.put("mutexAppName", appName == null ? "" : appName);
        return true;
    }

    @Implementation
    protected static boolean nativeSetAdapterEnabledFlag(boolean enabled) {
        NativeCore.setOption("adapterEnabledBySdk", enabled ? 1 : 0);
        return true;
    }

    @Implementation
    protected static boolean nativeGetAdapterEnabledFlag() {
        return NativeCore.option("adapterEnabledBySdk", 0) != 0;
    }

    @Implementation
    protected static boolean nativeSetAuthServerHost(String host) {
        NativeCore.TEXTS.put("authServerHost", host);
        return host != null && !host.isEmpty();
    }

    @Implementation
    protected static String nativeGetAuthServerHost() {
        return NativeCore.text("authServerHost", Manager.getObdSDKServerHost());
    }

    @Implementation
    protected static boolean nativeSetObdServerHost(String host) {
        NativeCore.TEXTS.put("obdServerHost", host);
        return host != null && !host.isEmpty();
    }

    @Implementation
    protected static String nativeGetObdServerHost() {
        return NativeCore.text("obdServerHost", Manager.getObdSDKServerHost());
    }

    @Implementation
    protected static String nativeGetProductId() {
        return "obd_android";
    }

    @Implementation
    protected static String nativeGetVersion() {
        return "3.0.0";
    }

    @Implementation
    protected static boolean nativeSetExtraTripInfo(String collectType, String channel) {
        NativeCore.TEXTS.put("collectType", collectType);
        NativeCore.TEXTS.put("channel", channel);
        return true;
    }

    @Implementation
    protected static ExtraTripInfo nativeGetExtraTripInfo() {
        return new ExtraTripInfo(NativeCore.text("collectType", ""), NativeCore.text("channel", ""));
    }

    // ---- car models and plates ----

    private static JSONArray brands() {
        return NativeCore.data().optJSONArray("brands");
    }

    private static JSONObject brand(String id) {
        for (int i = 0; i < brands().length(); i++) {
            if (brands().optJSONObject(i).optString("id").equals(id)) {
                return brands().optJSONObject(i);
            }
        }
        return null;
    }

    @Implementation
    protected static String[] nativeGetCarBrandSections() {
        TreeSet<String> sections = new TreeSet<>();
        for (int i = 0; i < brands().length(); i++) {
            sections.add(brands().optJSONObject(i).optString("section"));
        }
        return sections.toArray(new String[0]);
    }

    @Implementation
    protected static CarBrandListItem[] nativeGetCarBrandsBySection(String section) {
        List<CarBrandListItem> list = new ArrayList<>();
        for (int i = 0; i < brands().length(); i++) {
            JSONObject b = brands().optJSONObject(i);
            if (b.optString("section").equals(section)) {
                list.add(new CarBrandListItem(b.optString("id"), b.optString("name")));
            }
        }
        return list.toArray(new CarBrandListItem[0]);
    }

    @Implementation
    protected static CarBrandListItem[] nativeGetCarBrandsBySectionIndex(int sectionIndex) {
        String[] sections = nativeGetCarBrandSections();
        return sectionIndex < 0 || sectionIndex >= sections.length ? new CarBrandListItem[0]
                : nativeGetCarBrandsBySection(sections[sectionIndex]);
    }

    @Implementation
    protected static String[] nativeGetCarModelsByBrand(String brandId) {
        JSONObject b = brand(brandId);
        List<String> models = new ArrayList<>();
        if (b != null) {
            for (Iterator<String> it = b.optJSONObject("models").keys(); it.hasNext(); ) {
                models.add(it.next());
            }
        }
        return models.toArray(new String[0]);
    }

    @Implementation
    protected static CarGenerationListItem[] nativeGetCarGenerationsByModel(String brandId, String model) {
        JSONObject b = brand(brandId);
        JSONArray gens = b == null ? null : b.optJSONObject("models").optJSONArray(model);
        CarGenerationListItem[] items = new CarGenerationListItem[gens == null ? 0 : gens.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new CarGenerationListItem(gens.optJSONArray(i).optString(0), gens.optJSONArray(i).optString(1));
        }
        return items;
    }

    @Implementation
    protected static BrandSearchResult[] nativeSearchCarBrandsByKeyword(String keyword) {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<BrandSearchResult> list = new ArrayList<>();
        for (int i = 0; i < brands().length() && !k.isEmpty(); i++) {
            JSONObject b = brands().optJSONObject(i);
            boolean brandHit = b.optString("name").toLowerCase(Locale.ROOT).contains(k);
            for (String model : nativeGetCarModelsByBrand(b.optString("id"))) {
                if (brandHit || model.toLowerCase(Locale.ROOT).contains(k)) {
                    list.add(new BrandSearchResult(b.optString("section").charAt(0), b.optString("name"),
                            b.optString("icon"), model));
                }
            }
        }
        return list.toArray(new BrandSearchResult[0]);
    }

    /** brand, model and generation of a generation id, or null */
    private static String[] generation(String id) {
        for (int i = 0; i < brands().length(); i++) {
            JSONObject b = brands().optJSONObject(i);
            for (String model : nativeGetCarModelsByBrand(b.optString("id"))) {
                for (CarGenerationListItem g : nativeGetCarGenerationsByModel(b.optString("id"), model)) {
                    if (g.id.equals(id)) {
                        return new String[] {b.optString("name"), model, g.name, b.optString("icon")};
                    }
                }
            }
        }
        return null;
    }

    @Implementation
    protected static CarDetail nativeGetCarDetailByGenerationId(String carGenerationId) {
        String[] g = generation(carGenerationId);
        return g == null ? new CarDetail("", "", "", "") : new CarDetail(g[0], g[1], g[2], g[3]);
    }

    @Implementation
    protected static String nativeGetCarPlateInitials() {
        return NativeCore.data().optString("plateInitials");
    }

    @Implementation
    protected static boolean nativeVerifyCarNumber(String carNumber) {
        return carNumber != null && carNumber.length() == 7
                && nativeGetCarPlateInitials().indexOf(carNumber.charAt(0)) >= 0
                && carNumber.substring(1).matches("[A-Z][A-Z0-9]{5}");
    }

    @Implementation
    protected static void nativeQueryRemoteCarModelInfo(final String brandId, final int mDevType) {
        NativeCore.post(new Runnable() {
            @Override
            public void run() {
                LocalCarModelInfoResult r = nativeQueryLocalCarModelInfo(brandId, mDevType);
                NativeCore.post(r.errCode == 0 ? Manager.Event.queryRemoteCarModelInfoSucc
                        : Manager.Event.queryRemoteCarModelInfoFailed, r.errCode == 0 ? r.info : r.errCode);
            }
        });
    }

    @Implementation
    protected static LocalCarModelInfoResult nativeQueryLocalCarModelInfo(String brandId, int mDevType) {
        return brand(brandId) != null || generation(brandId) != null
                ? new LocalCarModelInfoResult(0, "", new CarModelInfo())
                : new LocalCarModelInfoResult(LocalCarModelInfoResult.Error.noResult, "no such car model", null);
    }

    // ---- the user's car ----

    private static long ms(short y, short m, short d) {
        return Util.utcDateTimeToTimestampInMs(new DateTime((short) 0, (short) 0, (short) 0, y, m, d));
    }

    /** The session's car, or null. */
    static UserCar car() {
        SessionInfo s = SessionInfo.getCurrent();
        UserCar car = new UserCar();
        return s.cid > 0 && car.load(s.cid) ? car : null;
    }

    @Implementation
    protected static void nativeSetUserCar(String carGenerationId, String licensePlate, short insuranceDateYear,
            short insuranceDateMonth, short insuranceDateDay, short purchaseDateYear, short purchaseDateMonth,
            short purchaseDateDay, int totalMileage, int lastMaintenanceMileage, short lastMaintenanceDateYear,
            short lastMaintenanceDateMonth, short lastMaintenanceDateDay, int cid, int carSpd, String vin,
            String sn_pw) {
        if (carGenerationId == null || carGenerationId.isEmpty()) {
            NativeCore.post(Manager.Event.carInfoWriteDatabaseFailed, Manager.CarInfoResponseErr.carGenerationIdIsEmpty);
            return;
        }
        SessionInfo s = SessionInfo.getCurrent();
        if (s.uid <= 0) {
            anonymousCar = new UserCar(carGenerationId, licensePlate,
                    Util.createDateTimeFromUtcTimestampInMs(ms(insuranceDateYear, insuranceDateMonth, insuranceDateDay)),
                    Util.createDateTimeFromUtcTimestampInMs(ms(purchaseDateYear, purchaseDateMonth, purchaseDateDay)),
                    totalMileage, lastMaintenanceMileage, Util.createDateTimeFromUtcTimestampInMs(
                            ms(lastMaintenanceDateYear, lastMaintenanceDateMonth, lastMaintenanceDateDay)), "");
            NativeCore.post(Manager.Event.carInfoWriteDatabaseSucc, null);
            NativeCore.post(Manager.Event.carInfoUploadFailed, Manager.CarInfoResponseErr.notLogined);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("carGenerationId", carGenerationId);
        cv.put("licensePlate", licensePlate);
        cv.put("insuranceDate", ms(insuranceDateYear, insuranceDateMonth, insuranceDateDay));
        cv.put("purchaseDate", ms(purchaseDateYear, purchaseDateMonth, purchaseDateDay));
        cv.put("mileage", totalMileage);
        cv.put("lastMaintenanceMileage", lastMaintenanceMileage);
        cv.put("lastMaintenanceDate", ms(lastMaintenanceDateYear, lastMaintenanceDateMonth, lastMaintenanceDateDay));
        cv.put("speedCorrect", carSpd);
        cv.put("vin_manual", vin);
        if (sn_pw != null) {
            cv.put("snPwd", sn_pw);
        }
        cv.put("isModified", 1);
        SQLiteDatabase db = NativeCore.db();
        if (cid <= 0 || db.update("CarInfo", cv, "cid=? and uid=?", new String[] {"" + cid, "" + s.uid}) != 1) {
            cv.put("uid", s.uid);
            cv.put("carId", "");
            cid = (int) db.insert("CarInfo", null, cv);
        }
        if (cid <= 0) {
            NativeCore.post(Manager.Event.carInfoWriteDatabaseFailed, Manager.CarInfoResponseErr.sqlFailed);
            return;
        }
        NativeCore.post(Manager.Event.carInfoWriteDatabaseSucc, null);
        uploadCar(s, cid);
    }

    /** Sends the car to the OBD server, which answers with its car id; events 26 and 27. */
    private static void uploadCar(final SessionInfo s, final int cid) {
        if (NativeEnv.getNetworkStatus() == 1) {
            NativeCore.post(Manager.Event.carInfoUploadFailed, Manager.CarInfoResponseErr.networkDisconnect);
            return;
        }
        UserCar car = new UserCar();
        car.load(cid);
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", s.userId).put("token", s.token).put("car_id", car.carId)
                    .put("car_model_id", car.carGenerationId).put("car_code", car.licensePlate)
                    .put("insure_time", Util.utcDateTimeToTimestampInMs(car.insuranceDate))
                    .put("buy_time", Util.utcDateTimeToTimestampInMs(car.purchaseDate))
                    .put("maintain_time", Util.utcDateTimeToTimestampInMs(car.lastMaintenanceDate))
                    .put("drivering_length", car.totalMileage / 1000.0)
                    .put("maintain_length", car.lastMaintenanceMileage / 1000.0)
                    .put("speedCorrect", car.speedCorrect).put("vin_manual", car.vinManually);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpHandler h = new HttpHandler(NativeCore.context());
        h.setRequest(nativeGetObdServerHost() + "/user/car/update", HttpHandler.HttpRequestType.POST);
        h.setHeader("token", s.token);
        h.setPostData(body.toString().getBytes());
        h.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String msg, byte[] reply) {
                JSONObject json = null;
                try {
                    json = reply == null ? null : new JSONObject(new String(reply, "UTF-8"));
                } catch (JSONException | IOException e) {
                    // not JSON
                }
                int code = json == null ? -1 : json.optInt("code", -1);
                if (status == 200 && code == 200) {
                    ContentValues cv = new ContentValues();
                    if (!json.optString("car_id").isEmpty()) {
                        cv.put("carId", json.optString("car_id"));
                    }
                    cv.put("isModified", 0);
                    NativeCore.db().update("CarInfo", cv, "cid=?", new String[] {"" + cid});
                    NativeCore.post(Manager.Event.carInfoUploadSucc, null);
                } else if (code == 1401) {
                    UserInfo.clearToken(s.userId, s.token);
                    NativeCore.post(Manager.Event.carInfoUploadFailed, Manager.CarInfoResponseErr.unauthorized);
                } else {
                    NativeCore.post(Manager.Event.carInfoUploadFailed, status == 200
                            ? Manager.CarInfoResponseErr.serverDenied : Manager.CarInfoResponseErr.networkError);
                }
            }
        });
        h.execute();
    }

    @Implementation
    protected static UserCar nativeGetRecentAnonymousCarInfo() {
        return anonymousCar;
    }

    @Implementation
    protected static String nativeGetObdVinManual() {
        UserCar car = car();
        return car == null || car.vinManually == null ? "" : car.vinManually;
    }

    @Implementation
    protected static int nativeUpdateObdVinManual(String newVin) {
        SessionInfo s = SessionInfo.getCurrent();
        if (newVin == null || !newVin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return Manager.CarInfoResponseErr.parametersWrong;
        }
        ContentValues cv = new ContentValues();
        cv.put("vin_manual", newVin);
        cv.put("isModified", 1);
        return s.cid > 0 && NativeCore.db().update("CarInfo", cv, "cid=?", new String[] {"" + s.cid}) == 1
                ? Manager.CarInfoResponseErr.none : Manager.CarInfoResponseErr.noResult;
    }

    @Implementation
    protected static boolean nativeIsCarMileageRegulated() {
        return nativeGetCarMileageRegulatingTime() > 0;
    }

    @Implementation
    protected static long nativeGetCarMileageRegulatingTime() {
        return NativeCore.option("regulated#" + SessionInfo.getCurrent().cid, 0);
    }

    @Implementation
    protected static void nativeDoCarMileageRegulating() {
        SessionInfo s = SessionInfo.getCurrent();
        if (s.cid > 0) {
            NativeCore.setOption("regulated#" + s.cid, System.currentTimeMillis());
        }
    }

    // ---- maintenance ----

    @Implementation
    protected static MaintenanceParameters nativeGetCarMaintenanceParameters() {
        UserCar car = car();
        return car == null ? new MaintenanceParameters(-1, -1, new DateTime(), new DateTime())
                : new MaintenanceParameters(car.totalMileage, car.lastMaintenanceMileage, car.purchaseDate,
                        car.lastMaintenanceDate);
    }

    @Implementation
    protected static int nativeGetCurrentMaintenanceState(long createAt) {
        return ShadowMaintenanceState.fill(createAt, car());
    }

    @Implementation
    protected static void nativeQueryRemoteMaintenanceInfo() {
        NativeCore.post(new Runnable() {
            @Override
            public void run() {
                MaintenanceInfo info = SessionInfo.getCurrent().uid <= 0
                        ? new MaintenanceInfo(MaintenanceResult.notLoggedIn, "not logged in", null)
                        : nativeQueryMaintenanceInfoByLocalSchemeCache();
                NativeCore.post(info.errCode == 0 ? Manager.Event.queryRemoteMaintenanceInfoSucc
                        : Manager.Event.queryRemoteMaintenanceInfoFailed,
                        info.errCode == 0 ? info.state : new MaintenanceError(info.errCode, info.errMsg));
            }
        });
    }

    @Implementation
    protected static MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache() {
        MaintenanceState state = new MaintenanceState();
        int r = ShadowMaintenanceState.fill(state.get(), car());
        return new MaintenanceInfo(r, r == 0 ? "" : "maintenance state unavailable: " + r, r == 0 ? state : null);
    }

    // ---- oil prices ----

    @Implementation
    protected static OilArea[] nativeLoadOilAreaList() {
        JSONArray a = NativeCore.data().optJSONArray("oilAreas");
        OilArea[] areas = new OilArea[a.length()];
        for (int i = 0; i < areas.length; i++) {
            areas[i] = new OilArea(a.optJSONArray(i).optInt(0), a.optJSONArray(i).optString(1));
        }
        return areas;
    }

    @Implementation
    protected static OilType[] nativeLoadOilTypeListByArea(int areaId) {
        JSONArray t = NativeCore.data().optJSONArray("oilTypes");
        JSONArray prices = NativeCore.data().optJSONObject("oilPrices").optJSONArray("" + areaId);
        OilType[] types = new OilType[prices == null ? 0 : t.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = new OilType(t.optJSONArray(i).optInt(0), t.optJSONArray(i).optString(1), prices.optInt(i));
        }
        return types;
    }

    private static String areaName(int areaId) {
        for (OilArea a : nativeLoadOilAreaList()) {
            if (a.areaId == areaId) {
                return a.name;
            }
        }
        return null;
    }

    private static OilType oilType(int areaId, int typeId) {
        for (OilType t : nativeLoadOilTypeListByArea(areaId)) {
            if (t.typeId == typeId) {
                return t;
            }
        }
        return null;
    }

    @Implementation
    protected static OilSetting nativeLoadCurrentOilSetting() {
        int area = (int) NativeCore.option("oilArea", nativeLoadOilAreaList()[0].areaId);
        OilType type = oilType(area, (int) NativeCore.option("oilType", 1));
        return new OilSetting(area, areaName(area), type.typeId, type.name, type.priceInCent,
                NativeCore.option("oilCustom", 0) != 0, (int) NativeCore.option("oilCustomPrice", type.priceInCent));
    }

    /** The price trips are charged with, in cents per litre. */
    static int oilPrice() {
        OilSetting s = nativeLoadCurrentOilSetting();
        return s.useCustomPrice ? s.customPriceInCent : s.priceInCent;
    }

    @Implementation
    protected static boolean nativeSetOilPriceByArea(int id) {
        OilSetting current = nativeLoadCurrentOilSetting();
        if (oilType(id, current.typeId) == null) {
            return false;
        }
        NativeCore.setOption("oilArea", id);
        return true;
    }

    @Implementation
    protected static boolean nativeSetOilPriceByType(int id) {
        if (oilType(nativeLoadCurrentOilSetting().areaId, id) == null) {
            return false;
        }
        NativeCore.setOption("oilType", id);
        NativeCore.setOption("oilCustom", 0);
        return true;
    }

    @Implementation
    protected static boolean nativeSetCustomOilPrice(int id) {
        if (id <= 0) {
            return false;
        }
        NativeCore.setOption("oilCustomPrice", id);
        NativeCore.setOption("oilCustom", 1);
        return true;
    }

    @Implementation
    protected static void nativeRefreshOilPrice() {
        NativeCore.post(NativeEnv.getNetworkStatus() == 1 ? Manager.Event.oilPriceRefreshFailed
                : Manager.Event.oilPriceRefreshSucc, null);
    }

    @Implementation
    protected static void nativeRefreshOilPricesByArea(int areaId) {
        NativeCore.post(areaName(areaId) == null || NativeEnv.getNetworkStatus() == 1
                ? Manager.Event.areaOilPricesRefreshFailed : Manager.Event.areaOilPricesRefreshSuccButNoChange, areaId);
    }

    // ---- fault codes and the command table ----

    @Implementation
    protected static FaultCodeInfoItem[] nativeQueryFaultCodeInfo(String errCode) {
        if (errCode == null || errCode.isEmpty()) {
            return new FaultCodeInfoItem[0];
        }
        JSONArray f = NativeCore.data().optJSONObject("faultCodes").optJSONArray(errCode);
        if (f == null) {
            String scope = NativeCore.data().optJSONObject("scopes").optString(errCode.substring(0, 1), "");
            return new FaultCodeInfoItem[] {new FaultCodeInfoItem(scope, "Fault code " + errCode, "", "")};
        }
        return new FaultCodeInfoItem[] {new FaultCodeInfoItem(f.optString(0), f.optString(1), f.optString(2), f.optString(3))};
    }

    @Implementation
    protected static CommandItemDesc[] nativeGetCommandTable() {
        JSONObject pids = NativeCore.data().optJSONObject("pids");
        CommandItemDesc[] table = new CommandItemDesc[CommandTable.getAllCommands().length];
        for (int pid = 0; pid < table.length; pid++) {
            String key = String.format("%02x", pid);
            table[pid] = new CommandItemDesc(pids.optString(key, "PID 0x" + key));
        }
        return table;
    }

    // ---- logs ----

    @Implementation
    protected static void nativeWriteLog(String msg) {
        log(msg);
    }

    /** Appends a line to the log that startLogging opened. */
    static synchronized void log(String msg) {
        if (logPath == null) {
            return;
        }
        try (FileWriter w = new FileWriter(logPath, true)) {
            w.write(System.currentTimeMillis() + " " + msg + "\n");
            logTimes.add(System.currentTimeMillis());
        } catch (IOException e) {
            // the log is lost, as on a full disk
        }
    }

    /** The core's own log, kept while the error-log reporter is on: a line for each event it raises. */
    static synchronized void report(int event) {
        if (NativeCore.listener != null && nativeIsLogReporterEnabled()) {
            logTimes.add(System.currentTimeMillis());
        }
    }

    @Implementation
    protected static synchronized boolean nativeStartLogging(String path) {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try {
            f.createNewFile();
        } catch (IOException e) {
            return false;
        }
        logPath = path;
        return true;
    }

    @Implementation
    protected static synchronized void nativeStopLogging() {
        logPath = null;
    }

    @Implementation
    protected static boolean nativeEnableLogReporter(boolean enable) {
        NativeCore.setOption("logReporter", enable ? 1 : 0);
        return true;
    }

    @Implementation
    protected static boolean nativeIsLogReporterEnabled() {
        return NativeCore.option("logReporter", 0) != 0;
    }

    @Implementation
    protected static synchronized DateTime[] nativeGetLogRange() {
        if (logTimes.isEmpty()) {
            return new DateTime[] {new DateTime(), new DateTime()};
        }
        return new DateTime[] {Util.createDateTimeFromUtcTimestampInMs(logTimes.get(0)),
                Util.createDateTimeFromUtcTimestampInMs(logTimes.get(logTimes.size() - 1))};
    }

    @Implementation
    protected static synchronized boolean nativeCommitLogReport(String[] keys, String[] values) {
        boolean ok = nativeIsLogReporterEnabled() && !logTimes.isEmpty() && NativeEnv.getNetworkStatus() != 1;
        if (ok) {
            Map<String, String> report = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                report.put(keys[i], values[i]);
            }
            DateTime[] range = nativeGetLogRange();
            report.put("from", range[0].toString());
            report.put("to", range[1].toString());
            outbox.add(report);
        }
        NativeCore.post(ok ? Manager.Event.commitLogSucc : Manager.Event.commitLogFailed, null);
        return ok;
    }

    // ---- GPS track ----

    private static String nmea(double degrees) {
        double d = Math.abs(degrees);
        return String.format(Locale.US, "%.4f", Math.floor(d) * 100 + (d - Math.floor(d)) * 60);
    }

    @Implementation
    protected static synchronized boolean nativeSaveGPSData(GpsInfo g) {
        if (g == null || g.latitude < -90 || g.longitude < -180) {
            return false;
        }
        gps.add(new String[][] {
            {"GPRMC", "" + g.gpsTime, String.valueOf(g.isLocation), nmea(g.latitude), g.latitudeMode,
                nmea(g.longitude), g.longitudeMode, "" + g.obdSpeed, "" + g.gpsCourse, "" + g.altitude},
            {"PTUBA", "" + g.gpsTime, "" + g.gpsNum, "" + g.horizontalAccuracy, "" + g.verticalAccuracy,
                String.valueOf(g.provider), String.valueOf(g.electronicType), g.isLoseStar ? "T" : "F",
                g.isFirstpoint ? "T" : "F"}});
        return true;
    }

    @Implementation
    protected static synchronized String[][][] nativeGetGPSData(long statDateTime, int count) {
        List<String[][]> out = new ArrayList<>();
        for (String[][] p : gps) {
            if (Long.parseLong(p[0][1]) >= statDateTime && out.size() < count) {
                out.add(p);
            }
        }
        return out.toArray(new String[0][][]);
    }

    // ---- device connection, live data and trips (see ShadowDeviceService) ----

    @Implementation
    protected static void nativeScanDeviceList() {
        NativeCore.call(ShadowDeviceService.service, "scanObdDeviceList");
    }

    @Implementation
    protected static void nativeCancelScanDeviceList() {
        NativeCore.call(ShadowDeviceService.service, "cancelScanObdDeviceList");
    }

    @Implementation
    protected static boolean nativeOpenDevice(String mac) {
        return ShadowDeviceService.open(mac);
    }

    @Implementation
    protected static void nativeOpenFalseDevice(String filePath) {
        ShadowDeviceService.play(filePath);
    }

    @Implementation
    protected static void nativeOpenDemoDevice() {
        ShadowDeviceService.play(null);
    }

    @Implementation
    protected static void nativeCloseDevice() {
        ShadowDeviceService.close();
    }

    @Implementation
    protected static void nativeCancelReconnecting() {
        if (ShadowDeviceService.state == Manager.State.connecting) {
            ShadowDeviceService.close();
            NativeCore.post(Manager.Event.reconnectingCancelled, null);
        }
    }

    @Implementation
    protected static void nativeStartCmdSimulate(String csvFilePath) {
        ShadowDeviceService.play(csvFilePath);
    }

    @Implementation
    protected static void nativeStopCmdSimulate() {
        ShadowDeviceService.close();
    }

    @Implementation
    protected static int nativeGetState() {
        return ShadowDeviceService.state;
    }

    @Implementation
    protected static int nativeGetDeviceType() {
        return ShadowDeviceService.state > Manager.State.disconnected ? ShadowDeviceService.deviceType
                : Manager.DeviceType.unknown;
    }

    @Implementation
    protected static String nativeGetCurrentDeviceMac() {
        return ShadowDeviceService.state > Manager.State.disconnected ? ShadowDeviceService.mac : null;
    }

    @Implementation
    protected static boolean nativeIsBluetoothConnected() {
        return ShadowDeviceService.deviceType == Manager.DeviceType.realDevice
                && ShadowDeviceService.state > Manager.State.connecting;
    }

    private static Device device() {
        return ShadowDeviceService.service == null ? null
                : (Device) NativeCore.field(ShadowDeviceService.service, "mDevice");
    }

    @Implementation
    protected static String nativeGetDeviceVersion() {
        String mac = nativeGetCurrentDeviceMac();
        String v = mac == null ? null : Db.getInstance(null).queryObdVersion(mac);
        return v == null || "null".equals(v) ? "" : v;
    }

    @Implementation
    protected static DeviceInfo[] nativeGetDevicesConnectedInHistory() {
        Cursor c = NativeCore.db().rawQuery("select obdMac, name, lastConnectTime from DeviceInfo order by lastConnectTime desc", null);
        List<DeviceInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(new DeviceInfo(c.getString(0), c.getString(1), c.getLong(2)));
        }
        c.close();
        return list.toArray(new DeviceInfo[0]);
    }

    @Implementation
    protected static RealTimeData nativeGetRealTimeData() {
        RealTimeData d = ShadowDeviceService.last;
        return d != null && ShadowDeviceService.state == Manager.State.onTrip ? d
                : new RealTimeData(false, 0, 0, 0, 0, 0, 0, 0, 0f, 0f, 0f, 0f, "", 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0f, 0f, 0, 0);
    }

    @Implementation
    protected static void nativeStopTrip(boolean stopOrPause) {
        ShadowDeviceService.stopTrip(stopOrPause);
    }

    @Implementation
    protected static void nativeRestoreTrip() {
        ShadowDeviceService.restoreTrip();
    }

    @Implementation
    protected static boolean nativeIsCurrentTripResumed() {
        return ShadowDeviceService.resumed && ShadowDeviceService.state == Manager.State.onTrip;
    }

    @Implementation
    protected static int nativeGetCheckSpeed(int checkSpeedParam) {
        // the given speed corrected by the car's speed correction (percent)
        UserCar car = car();
        return car == null ? checkSpeedParam : checkSpeedParam * (100 + car.speedCorrect) / 100;
    }

    @Implementation
    protected static void nativeClearDTCs() {
        Device d = device();
        if (d == null || !d.valid) {
            NativeCore.post(Manager.Event.clearDTCConnectFailed, null);
        } else {
            d.needClearDTCs = true;
        }
    }

    @Implementation
    protected static boolean nativeSendCustomCommandRequest(String cmd) {
        Device d = device();
        if (d == null || !d.valid || cmd == null || cmd.isEmpty()) {
            return false;
        }
        synchronized (d.customCommandSync) {
            d.customCommand = cmd;
            d.needCustomCommand = true;
        }
        return true;
    }

    @Implementation
    protected static CommandResultDesc[] nativeGetAdditionalDetailCommandResult() {
        Device d = device();
        return d == null || d.commandResults == null ? new CommandResultDesc[0]
                : java.util.Arrays.stream(d.commandResults).filter(java.util.Objects::nonNull).toArray(CommandResultDesc[]::new);
    }

    // ---- firmware upgrade through the open connection ----

    private static boolean upgradeMode;

    @Implementation
    protected static void nativePrepareUpgradeBox() {
        upgradeMode = true;
    }

    @Implementation
    protected static void nativeStopDataReaderThreadForUpgrade() {
        Device d = device();
        Object thread = ShadowDeviceService.service == null ? null : NativeCore.field(ShadowDeviceService.service, "mObdThread");
        if (d != null && thread != null) {
            upgradeMode = true;
            d.valid = false;
            NativeCore.setField(ShadowDeviceService.service, "mObdThread", null);
            ShadowDeviceService.state = Manager.State.dataPreparing;
            NativeCore.post(Manager.Event.readerThreadClosed, null);
        }
    }

    @Implementation
    protected static void nativeStartDataReaderThread() {
        upgradeMode = false;
        if (nativeIsBluetoothConnected() && !nativeIsDataReaderThreadRunning()) {
            ShadowDeviceService.nativeOnEvent(DeviceService.Event.connectSucc, ShadowDeviceService.mac);
        }
    }

    @Implementation
    protected static boolean nativeIsDataReaderThreadRunning() {
        Object thread = ShadowDeviceService.service == null ? null : NativeCore.field(ShadowDeviceService.service, "mObdThread");
        return thread != null && ((Thread) thread).isAlive();
    }

    /**
     * Sends the file to the box's boot loader over the open link: ATBOOT until NAK, 256-byte blocks in
     * 264-byte frames each acknowledged, then the end frame. Events through upgrade: started, progress (%),
     * succ (21) or failed (44).
     */
    @Implementation
    protected static boolean nativeUpgradeBox(final String filePath, final Upgrade upgrade) {
        final File file = new File(filePath);
        if (!nativeIsBluetoothConnected() || nativeIsDataReaderThreadRunning() || !file.isFile()) {
            return false;
        }
        new Thread("upgradeBox") {
            @Override
            public void run() {
                BluetoothManager bt = BluetoothManager.getInstance();
                upgrade.onEvent(Upgrade.Event.started, 0);
                try {
                    byte[] image = java.nio.file.Files.readAllBytes(file.toPath());
                    boolean ok = bt.getATIresponse("ATBOOT\r".getBytes(), (byte) 0x15) != null;
                    int blocks = (image.length + 255) / 256;
                    for (int b = 0; ok && b < blocks; b++) {
                        byte[] frame = new byte[264];
                        int n = b + 1, sum = 0;
                        frame[0] = 0x01;
                        frame[1] = (byte) (n >> 8);
                        frame[2] = (byte) n;
                        frame[3] = (byte) (0xFF - (n & 0xFF));
                        for (int i = 0; i < 256 && b * 256 + i < image.length; i++) {
                            frame[4 + i] = image[b * 256 + i];
                            sum += image[b * 256 + i] & 0xFF;
                        }
                        frame[260] = (byte) sum;
                        ok = bt.getATIresponse(frame, (byte) 0x06) != null;
                        upgrade.onEvent(Upgrade.Event.progress, (b + 1) * 100 / blocks);
                    }
                    byte[] end = new byte[264];
                    end[0] = 0x04;
                    ok = ok && bt.getATIresponse(end, (byte) 0x06) != null;
                    upgrade.onEvent(ok ? Upgrade.Event.succ : Upgrade.Event.failed, ok ? 21 : 44);
                } catch (IOException e) {
                    upgrade.onEvent(Upgrade.Event.failed_readFile, 44);
                }
                upgradeMode = false;
            }
        }.start();
        return true;
    }

    @Implementation
    protected static OtaSpecial nativeGetOtaSpecial() {
        UserCar car = car();
        String mac = nativeGetCurrentDeviceMac();
        String version = mac == null ? null : Db.getInstance(null).queryObdVersion(mac);
        return new OtaSpecial(car == null || car.vinManually == null ? "" : car.vinManually, version == null ? "" : version);
    }

    /** The box command of a car-control command (carCommands in the data file), or null. */
    private static String carCommand(String key) {
        return key == null ? null : NativeCore.data().optJSONObject("carCommands").optString(key, null);
    }

    @Implementation
    protected static boolean nativeGetObdOtaSpecialSurpport(String key) {
        return nativeIsV3SpecialOta() && carCommand(key) != null;
    }

    /** Sends a supported car-control command to the box through Device: 0 once it is queued, else -1. */
    @Implementation
    protected static int nativeExuSpecialCarAction(String carType) {
        return nativeGetObdOtaSpecialSurpport(carType)
                && nativeSendCustomCommandRequest(carCommand(carType) + "\r") ? 0 : -1;
    }

    /** The connected box runs a special build: its version, read at connect, ends in "-SP". */
    @Implementation
    protected static boolean nativeIsV3SpecialOta() {
        return nativeGetDeviceVersion().endsWith("-SP");
    }
}
