/*
 * Performs one GET request to the app API, chosen by mode, and turns the reply into an ApiResult:
 * ApiSuccess with a parsed object or collection, or ApiError with a message. invoke builds a fresh
 * copy through create and runs invokeSuspend on it, so each call gets its own callback while
 * client and mode are shared. Every branch has the same shape. It reads response.data with
 * defaults for missing fields, falls back to a fixed text when the server gives no message, and
 * catches any exception from the request or parsing into an ApiError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coroutine body for the app API calls. The mode selects the request:
 * 0 version check, 1 balance, 2 license packages, 3 own license, otherwise public prices.
 */
public final class LicenseApiRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the request: values 0 to 3 pick a specific endpoint, and any other value falls
     * through to the public price list.
     */
    public final int mode;
    /**
     * Shared by every copy made in create, and all requests go through it.
     */
    public final ApiClient client;

    public LicenseApiRequest(ApiClient client, Continuation callback, int mode) {
        super(2, callback);
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final Continuation create(Object value, Continuation callback) {
        // The value argument is ignored, and only the callback changes. Modes outside 0 to 3 are
        // normalized to 4, which invokeSuspend still routes to the default branch; for example,
        // mode 7 yields a copy with mode 4.
        switch (mode) {
            case 0:
                return new LicenseApiRequest(client, callback, 0);
            case 1:
                return new LicenseApiRequest(client, callback, 1);
            case 2:
                return new LicenseApiRequest(client, callback, 2);
            case 3:
                return new LicenseApiRequest(client, callback, 3);
            default:
                return new LicenseApiRequest(client, callback, 4);
        }
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // All branches are identical. The first argument is cast to ScopeContext, which throws a
        // ClassCastException for anything else, and is handed to create, which discards it. The
        // copy then starts with UnitValue.INSTANCE as its incoming result.
        int mode = this.mode;
        CoroutineScope scope = (CoroutineScope) first;
        Continuation callback = (Continuation) second;
        switch (mode) {
            case 0:
                return ((LicenseApiRequest) create(scope, callback)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((LicenseApiRequest) create(scope, callback)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((LicenseApiRequest) create(scope, callback)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((LicenseApiRequest) create(scope, callback)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LicenseApiRequest) create(scope, callback)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Each branch builds and returns its ApiResult directly from this call.
        switch (this.mode) {
            case 0:
                {
                    // This runs before the try block, so whatever ResultUtils.throwOnFailure
                    // raises for the incoming result is not turned into an ApiError.
                    ResultKt.throwOnFailure(result);
                    ApiResult apiResult;
                    try {
                        // Like the default branch, this uses ApiClient.get on this
                        // client. Modes 1 to 3 instead call client.request with method GET and a
                        // null third argument.
                        ApiResponse response = this.client.get("/api/app/version?platform=android");
                        if (response.success) {
                            JSONObject data = response.data;
                            String minVersion = "1.0.0";
                            String latestVersion;
                            // Every field falls back to a default when data is null or the key is
                            // absent. For example, data {"latest_version":"2.1.0"} gives
                            // VersionInfo("2.1.0", "1.0.0", false, "", "").
                            if (data == null || (latestVersion = data.optString("latest_version", "1.0.0")) == null) {
                                latestVersion = "1.0.0";
                            }
                            if (data != null) {
                                String value = data.optString("min_version", "1.0.0");
                                if (value != null) {
                                    minVersion = value;
                                }
                            }
                            // force_update defaults to false, so a missing key never forces an
                            // update.
                            boolean forceUpdate = false;
                            if (data != null) {
                                forceUpdate = data.optBoolean("force_update", false);
                            }
                            String downloadUrl;
                            if (data == null || (downloadUrl = data.optString("download_url", "")) == null) {
                                downloadUrl = "";
                            }
                            String changelog;
                            if (data == null || (changelog = data.optString("changelog", "")) == null) {
                                changelog = "";
                            }
                            VersionInfo info = new VersionInfo(latestVersion, minVersion, forceUpdate, downloadUrl, changelog);
                            apiResult = new ApiSuccess(info);
                        } else {
                            String message = response.message;
                            // A server message takes precedence, and the fixed text is used only
                            // when response.message is null.
                            String error = message == null ? "Kh\u00f4ng th\u1ec3 ki\u1ec3m tra version" : message;
                            apiResult = new ApiError(error);
                        }
                    } catch (Exception e) {
                        // Any exception from the request or parsing becomes an ApiError carrying
                        // its message, or a fixed connection-error text when that message is null.
                        String message = e.getMessage();
                        String error = message == null ? "L\u1ed7i k\u1ebft n\u1ed1i" : message;
                        apiResult = new ApiError(error);
                    }
                    return apiResult;
                }
            case 1:
                {
                    ResultKt.throwOnFailure(result);
                    ApiResult apiResult;
                    try {
                        // Balance and email are read from a GET with no body argument.
                        ApiResponse response = this.client.request("GET", "/api/app/balance", null);
                        if (response.success) {
                            JSONObject data = response.data;
                            // A missing data object or balance key gives balance 0 and an empty
                            // email, which is still reported as ApiSuccess.
                            long balance = 0L;
                            if (data != null) {
                                balance = data.optLong("balance", 0L);
                            }
                            String email = "";
                            if (data != null) {
                                String value = data.optString("email", "");
                                if (value != null) {
                                    email = value;
                                }
                            }
                            BalanceInfo info = new BalanceInfo(email, balance);
                            apiResult = new ApiSuccess(info);
                        } else {
                            String message = response.message;
                            String error = message == null ? "Kh\u00f4ng th\u1ec3 l\u1ea5y s\u1ed1 d\u01b0" : message;
                            apiResult = new ApiError(error);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        String error = message == null ? "L\u1ed7i k\u1ebft n\u1ed1i" : message;
                        apiResult = new ApiError(error);
                    }
                    return apiResult;
                }
            case 2:
                {
                    ResultKt.throwOnFailure(result);
                    ApiResult apiResult;
                    try {
                        ApiClient client = this.client;
                        // This stays null when neither source holds an array, which yields an
                        // empty list rather than an error.
                        JSONArray packages = null;
                        ApiResponse response = client.request("GET", "/api/app/license/packages", null);
                        if (response.success) {
                            JSONObject data = response.data;
                            JSONArray fromData;
                            // data.packages is preferred. The top-level body's data array is used
                            // only when data is null or lacks that array.
                            if (data != null && (fromData = data.optJSONArray("packages")) != null) {
                                packages = fromData;
                            } else {
                                // Fall back to the raw body's "data" array
                                JSONObject body = response.body;
                                if (body != null) {
                                    packages = body.optJSONArray("data");
                                }
                            }
                            // Entries keep the array's order, and an empty array gives an empty
                            // list.
                            ArrayList<LicensePackage> list = new ArrayList<>();
                            if (packages != null) {
                                int length = packages.length();
                                for (int i = 0; i < length; i++) {
                                    // Unlike the other branches, these use the strict getters. A
                                    // non-object element, or a missing id, name, display_name,
                                    // price or days, throws; the catch turns it into an ApiError,
                                    // and any packages already parsed are discarded.
                                    JSONObject item = packages.getJSONObject(i);
                                    int id = item.getInt("id");
                                    String name = item.getString("name");
                                    String displayName = item.getString("display_name");
                                    long price = item.getLong("price");
                                    int days = item.getInt("days");
                                    // max_devices is optional and defaults to 1.
                                    int maxDevices = item.optInt("max_devices", 1);
                                    list.add(new LicensePackage(id, name, displayName, price, days, maxDevices));
                                }
                            }
                            // An empty list is still a success, for example when the server
                            // returns no packages.
                            apiResult = new ApiSuccess(list);
                        } else {
                            String message = response.message;
                            String error = message == null ? "Kh\u00f4ng th\u1ec3 l\u1ea5y danh s\u00e1ch g\u00f3i" : message;
                            apiResult = new ApiError(error);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        String error = message == null ? "L\u1ed7i k\u1ebft n\u1ed1i" : message;
                        apiResult = new ApiError(error);
                    }
                    return apiResult;
                }
            case 3:
                {
                    ResultKt.throwOnFailure(result);
                    ApiResult apiResult;
                    try {
                        ApiResponse response = this.client.request("GET", "/api/app/license/my-license", null);
                        if (response.success) {
                            JSONObject data = response.data;
                            String licenseKey;
                            if (data == null || (licenseKey = data.optString("license_key", "")) == null) {
                                licenseKey = "";
                            }
                            String expireDate;
                            if (data == null || (expireDate = data.optString("expire_date", "")) == null) {
                                expireDate = "";
                            }
                            String plan;
                            if (data == null || (plan = data.optString("plan", "")) == null) {
                                plan = "";
                            }
                            // Without data, the result is an unexpired LicenseInfo with empty
                            // strings, 1 device, 0 days and 0 hours remaining.
                            int maxDevices = data != null ? data.optInt("max_devices", 1) : 1;
                            int daysRemaining = data != null ? data.optInt("days_remaining", 0) : 0;
                            int hoursRemaining = data != null ? data.optInt("hours_remaining", 0) : 0;
                            boolean expired = data != null ? data.optBoolean("is_expired", false) : false;
                            // In LicenseInfo's argument order, the expired flag comes first,
                            // before the license key.
                            LicenseInfo info = new LicenseInfo(expired, licenseKey, expireDate, plan, maxDevices, daysRemaining, hoursRemaining);
                            apiResult = new ApiSuccess(info);
                        } else {
                            String message = response.message;
                            // A failed response here gets a fallback text of its own, and the
                            // server message still wins when present.
                            String error = message == null ? "Ch\u01b0a c\u00f3 license" : message;
                            apiResult = new ApiError(error);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        String error = message == null ? "L\u1ed7i k\u1ebft n\u1ed1i" : message;
                        apiResult = new ApiError(error);
                    }
                    return apiResult;
                }
            default:
                {
                    ResultKt.throwOnFailure(result);
                    ApiResult apiResult;
                    try {
                        // This branch is reached for mode 4 and for any other value outside 0 to
                        // 3, and it uses the public packages path.
                        ApiResponse response = this.client.get("/api/public/packages");
                        if (response.success) {
                            JSONObject data = response.data;
                            JSONArray packages;
                            // Unlike the license package branch, this one has no fallback to the
                            // raw body.
                            if (data != null) {
                                packages = data.optJSONArray("packages");
                            } else {
                                packages = null;
                            }
                            // Price per package type, in server order
                            Map<String, Long> prices = new LinkedHashMap<>();
                            if (packages != null) {
                                int length = packages.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject item = packages.getJSONObject(i);
                                    // Elements with an empty or missing type are skipped, and a
                                    // missing price counts as 0.
                                    String type = item.optString("type", "");
                                    long price = item.optLong("price", 0L);
                                    if (type.length() > 0) {
                                        // A repeated type overwrites the earlier price but keeps
                                        // its first position. For example, [{type month, price
                                        // 50000}, {type month, price 60000}] gives {month=60000}.
                                        prices.put(type, new Long(price));
                                    }
                                }
                            }
                            // An absent packages array yields an empty map, which is still an
                            // ApiSuccess.
                            apiResult = new ApiSuccess(prices);
                        } else {
                            String message = response.message;
                            String error = message == null ? "Kh\u00f4ng th\u1ec3 l\u1ea5y danh s\u00e1ch gi\u00e1" : message;
                            apiResult = new ApiError(error);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        String error = message == null ? "L\u1ed7i k\u1ebft n\u1ed1i" : message;
                        apiResult = new ApiError(error);
                    }
                    return apiResult;
                }
        }
    }
}
