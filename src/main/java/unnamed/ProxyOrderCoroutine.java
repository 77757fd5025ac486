/*
 * A single suspend-lambda class serves four coroutine bodies chosen by caseIndex: attaching a
 * lifecycle observer or cancelling the launch, writing a string into a MutableState, posting a
 * proxy purchase, and fetching an order's details. Callers build it with captured values; the
 * coroutine machinery then calls invoke, which uses create to copy the instance for a fresh
 * continuation and runs invokeSuspend on the copy. The two network cases turn every outcome,
 * exceptions included, into an ErrorResult or SuccessResult rather than throwing. Case numbers
 * mean the same thing in all three switches, so a new case must be added to each.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

public final class ProxyOrderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * For case 0 this is the CoroutineScopeHandle handed to create; for the other cases it is the
     * first captured value, a String or an ApiClient. It is not final because case 0 assigns it
     * after construction.
     */
    public Object scope;
    /**
     * Second captured value: the ObserverHost, a MutableState, a BuyProxyRequest or an order id
     * String, depending on caseIndex.
     */
    public final Object context;
    /**
     * 0 attaches the observer, 1 writes state, 2 buys a proxy, and 3 or any other value looks up
     * an order.
     */
    public final int caseIndex;

    /**
     * Builds case 0; scope stays null until create stores the launch scope in the copy.
     */
    public ProxyOrderCoroutine(LifecycleCoroutineScopeImpl observerHost, Continuation continuation) {
        super(2, continuation);
        this.caseIndex = 0;
        this.context = observerHost;
    }

    /**
     * Builds cases 1 to 3, whose scope and state must have the types each case casts them to in
     * create and invokeSuspend.
     */
    public ProxyOrderCoroutine(Object coroutineScope, Object state, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.scope = coroutineScope;
        this.context = state;
    }

    @Override
    public final Continuation create(Object it, Continuation continuation) {
        // Each call returns a new instance, so every run has its own fields; only case 0 keeps the
        // argument it, storing it as the scope it later inspects for a job.
        switch (this.caseIndex) {
            case 0:
                ProxyOrderCoroutine coroutine = new ProxyOrderCoroutine((LifecycleCoroutineScopeImpl) this.context, continuation);
                coroutine.scope = it;
                return coroutine;
            case 1:
                // Casts scope back to String, so a case 1 instance must have been built with a
                // string as its scope.
                return new ProxyOrderCoroutine((String) this.scope, (MutableState) this.context, continuation, 1);
            case 2:
                return new ProxyOrderCoroutine((ApiClient) this.scope, (BuyProxyRequest) this.context, continuation, 2);
            default:
                return new ProxyOrderCoroutine((ApiClient) this.scope, (String) this.context, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Assumes the caller passes the launch scope as p1 and the continuation as p2.
        CoroutineScope launchScope = (CoroutineScope) p1;
        Continuation continuation = (Continuation) p2;
        switch (this.caseIndex) {
            // Cases 0 and 1 drop the body's return value and yield Unit, while cases 2 and 3
            // return the ApiResult that invokeSuspend builds.
            case 0:
                ((ProxyOrderCoroutine) create(launchScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((ProxyOrderCoroutine) create(launchScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                return ((ProxyOrderCoroutine) create(launchScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ProxyOrderCoroutine) create(launchScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ApiResult result2;
        switch (this.caseIndex) {
            case 0:
                // Rethrows if the resumed result is a failure, before any work is done.
                ResultKt.throwOnFailure(result);
                CoroutineScope launchScope = (CoroutineScope) this.scope;
                LifecycleCoroutineScopeImpl observerHost = (LifecycleCoroutineScopeImpl) this.context;
                Lifecycle slot = observerHost.getLifecycle$lifecycle_common();
                // Attaches only while the slot's state is at or beyond INITIALIZED in
                // LifecycleState order; otherwise the job found in the launch scope's context, if
                // any, is cancelled so the coroutine does not outlive an observer that was never
                // attached.
                if (slot.getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    slot.addObserver(observerHost);
                } else {
                    Job coroutineJob = (Job) launchScope.getCoroutineContext().get(Job.Key);
                    if (coroutineJob != null) {
                        coroutineJob.cancel(null);
                    }
                }
                return Unit.INSTANCE;
            // Writes the captured string into the captured MutableState and ends without
            // suspending.
            case 1:
                ResultKt.throwOnFailure(result);
                ((MutableState) this.context).setValue((String) this.scope);
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(result);
                try {
                    // The body always carries package_type, quantity and protocol; username and
                    // password are added only when non-null and non-empty, so an empty username is
                    // left out while one holding a single space is still sent.
                    JSONObject body = new JSONObject();
                    BuyProxyRequest buyProxyRequest = (BuyProxyRequest) this.context;
                    body.put("package_type", buyProxyRequest.packageType);
                    body.put("quantity", buyProxyRequest.quantity);
                    body.put("protocol", buyProxyRequest.protocol);
                    if (buyProxyRequest.username != null && buyProxyRequest.username.length() > 0) {
                        body.put("username", buyProxyRequest.username);
                    }
                    if (buyProxyRequest.password != null && buyProxyRequest.password.length() > 0) {
                        body.put("password", buyProxyRequest.password);
                    }
                    // The request runs inside the try, so any exception it throws, like one from
                    // building the JSON, becomes an ErrorResult through the catch below.
                    ApiResponse apiResponse = ((ApiClient) this.scope).request("POST", "/api/app/buy-proxy", body);
                    if (!apiResponse.success) {
                        String str = apiResponse.error;
                        // Uses a fixed fallback message when the server reports failure without
                        // error text.
                        if (str == null) {
                            str = "Không thể mua proxy";
                        }
                        result2 = new ErrorResult(str);
                    } else {
                        // Each field is read with a default: a missing key gives an empty string
                        // or 0, and a null data object gives null strings that are replaced by
                        // empty ones, so a success with no data yields an order of empty strings
                        // and zeros.
                        JSONObject data = apiResponse.data;
                        String optString = data != null ? data.optString("order_id", "") : null;
                        if (optString == null) {
                            optString = "";
                        }
                        JSONObject data2 = apiResponse.data;
                        String optString2 = data2 != null ? data2.optString("package_type", "") : null;
                        if (optString2 == null) {
                            optString2 = "";
                        }
                        JSONObject data3 = apiResponse.data;
                        int optInt = data3 != null ? data3.optInt("quantity", 0) : 0;
                        JSONObject data4 = apiResponse.data;
                        long optLong = data4 != null ? data4.optLong("total_price", 0L) : 0L;
                        JSONObject data5 = apiResponse.data;
                        int optInt2 = data5 != null ? data5.optInt("discount_rate", 0) : 0;
                        JSONObject data6 = apiResponse.data;
                        long optLong2 = data6 != null ? data6.optLong("balance_before", 0L) : 0L;
                        JSONObject data7 = apiResponse.data;
                        long optLong3 = data7 != null ? data7.optLong("balance_after", 0L) : 0L;
                        JSONObject data8 = apiResponse.data;
                        String optString3 = data8 != null ? data8.optString("status", "") : null;
                        result2 = new SuccessResult(new ProxyOrderInfo(optString, optString2, optInt, optLong, optInt2, optLong2, optLong3, optString3 == null ? "" : optString3));
                    }
                } catch (Exception e) {
                    // Reports the exception's message, or a fixed fallback text when the message
                    // is null.
                    String str2 = e.getMessage();
                    if (str2 == null) {
                        str2 = "Lỗi kết nối";
                    }
                    result2 = new ErrorResult(str2);
                }
                return result2;
            default:
                ResultKt.throwOnFailure(result);
                try {
                    // The order id is appended directly to the path, so id A1 requests
                    // /api/app/order/A1; a null id makes concat throw, and the catch turns that
                    // into an ErrorResult.
                    ApiResponse apiResponse2 = ((ApiClient) this.scope).request("GET", "/api/app/order/".concat((String) this.context), null);
                    if (!apiResponse2.success) {
                        String str3 = apiResponse2.error;
                        // Uses a fixed fallback message when the server reports failure without
                        // error text.
                        if (str3 == null) {
                            str3 = "Không thể kiểm tra đơn hàng";
                        }
                        result2 = new ErrorResult(str3);
                    } else {
                        // Same defaulting as the purchase case: absent keys or a missing data
                        // object become empty strings or 0, including for status and created_at.
                        JSONObject data9 = apiResponse2.data;
                        String optString4 = data9 != null ? data9.optString("order_id", "") : null;
                        if (optString4 == null) {
                            optString4 = "";
                        }
                        JSONObject data10 = apiResponse2.data;
                        String optString5 = data10 != null ? data10.optString("package_type", "") : null;
                        if (optString5 == null) {
                            optString5 = "";
                        }
                        JSONObject data11 = apiResponse2.data;
                        int optInt3 = data11 != null ? data11.optInt("quantity", 0) : 0;
                        JSONObject data12 = apiResponse2.data;
                        long optLong4 = data12 != null ? data12.optLong("total_price", 0L) : 0L;
                        JSONObject data13 = apiResponse2.data;
                        String optString6 = data13 != null ? data13.optString("status", "") : null;
                        if (optString6 == null) {
                            optString6 = "";
                        }
                        JSONObject data14 = apiResponse2.data;
                        String optString7 = data14 != null ? data14.optString("created_at", "") : null;
                        result2 = new SuccessResult(new OrderDetail(optString4, optString5, optInt3, optLong4, optString6, optString7 == null ? "" : optString7));
                    }
                } catch (Exception e2) {
                    // Reports the exception's message, or a fixed fallback text when the message
                    // is null.
                    String str4 = e2.getMessage();
                    if (str4 == null) {
                        str4 = "Lỗi kết nối";
                    }
                    result2 = new ErrorResult(str4);
                }
                return result2;
        }
    }
}
