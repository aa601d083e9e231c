/*
 * Turns request callbacks into RequestResult deliveries for a ResultListener and runs the behavior
 * commands a response carries. The four c_2 overrides cast their arguments and forward to
 * notifyRequestStarted, onProgress, handleError and handleSuccess. On success the response is
 * decoded and pre-behaviors run synchronously before the listener is told. Post-behaviors are
 * queued on CommandExecutor only after SUCCESS is delivered. Status codes 4001, 1004 and 5000, and
 * a 4001 pre-behavior, send the flow elsewhere. The optional loadingView is cancelled before
 * either outcome is reported, and failures are logged through CodeArgus.
 */
package com.dianping.luna.app.mvp.handler;

import android.widget.Toast;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.argus.CodeArgus;
import com.dianping.dataservice.c_2;
import com.dianping.dataservice.d;
import com.dianping.dataservice.f;
import com.dianping.dataservice.mapi.c;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.command.Command;
import com.dianping.luna.app.mvp.model.command.CommandExecutor;
import com.dianping.luna.app.mvp.model.command.CommandRegistry;
import com.dianping.luna.app.mvp.model.command.LoginInvalidCommand;
import com.dianping.luna.app.mvp.model.command.NoOpCommand;
import com.dianping.luna.app.mvp.presenter.RequestController;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.bean.ODMResponseBehavior;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MapiResponsePresenter implements c_2 {
    /**
     * Most methods below check this static field first: when it is set and PatchProxy reports
     * support for the method's index, the call goes to PatchProxy and the local body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-private and may be null; when it is null, handleSuccess and handleError deliver
     * nothing and log nothing, and notifyRequestStarted does nothing.
     */
    ResultListener resultListener;
    /**
     * Optional, set through setLoadingView; cancel is called with request.a() at the start of both
     * success and error handling, before the listener hears anything.
     */
    private RequestController loadingView;

    @Override
    public void a(d request) {
        notifyRequestStarted((c)request);
    }

    @Override
    public void a(d request, int write, int total) {
        onProgress((c)request, write,total);
    }

    @Override
    public void a(d request, f response) {
        handleError((c)request, (com.dianping.dataservice.mapi.d)response);
    }

    @Override
    public void b(d request, f response) {
        handleSuccess((c) request, (com.dianping.dataservice.mapi.d) response);
    }

    public MapiResponsePresenter(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setLoadingView(RequestController loadingView) {
        this.loadingView = loadingView;
    }

    public void notifyRequestStarted(c request) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, 275)){
            PatchProxy.accessDispatchVoid(new Object[]{request}, this, changeQuickRedirect, false, 275);
        }else if (resultListener != null) {
            // Delivers the one shared static STARTED instance to every listener, so listeners must
            // not modify it.
            resultListener.onResult(RequestResult.STARTED);
        }
    }

    /**
     * Subclasses can override this to watch progress; the two ints come unchanged from the
     * three-argument a override.
     */
    public void onProgress(c request, int write, int total) {
        //default do nothing;
    }

    public void handleSuccess(c request, com.dianping.dataservice.mapi.d response) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 276)){
            PatchProxy.accessDispatchVoid(new Object[]{request, response}, this, changeQuickRedirect, false, 276);
        }else {
            if (loadingView != null) {
                loadingView.cancel(request.a());
            }
            if (resultListener != null) {
                DPObject dpObject = (DPObject) response.a();
                int statusCode = dpObject.b("StatusCode");
                // Status 4001 is handled before decoding: LoginInvalidCommand runs synchronously
                // on this thread and the failure is logged, but the listener receives no result at
                // all.
                if (statusCode == 4001) {
                    //登陆态失效
                    LoginInvalidCommand loginInvalidCommand = new LoginInvalidCommand();
                    loginInvalidCommand.run();
                    logRequestFailure(request, statusCode);
                } else {
                    // Data is the raw response.a() value; the decoded bean is stored separately in
                    // result.response below.
                    RequestResult result = new RequestResult(RequestStatus.SUCCESS, response.a());

                    if (statusCode == 1004) {//商家未开通点菜
                        // The 1004 branch returns before decoding, so the listener gets no result
                        // and no behaviors run.
                        Toast.makeText(HolyApplication.instance(), "当前商家尚未开通点菜", Toast.LENGTH_SHORT).show();
                        logRequestFailure(request, statusCode);
                        return;
                    }
                    try {
                        // Decoding with request.f() may throw ArchiveException, which is caught
                        // below and turned into a FAILED delivery.
                        result.response = dpObject.a(request.f());
                        // Only an ODMResponse carries a context and an error description; any
                        // other bean is judged by the status code alone.
                        ODMResponse odmResponse = result.response instanceof ODMResponse ? (ODMResponse) result.response : null;
                        //cmdId 0代表正常响应，不带behavior指令
                        boolean isCommandResult = true;
                        // isCommandResult stays true when there is no context; with a context it
                        // is true only if preBehaviors is non-empty and every command ran without
                        // throwing. Example: preBehaviors [{command 4001}] runs
                        // LoginInvalidCommand here and returns true, so unless the status is 5000
                        // the login-invalid check below sends FAILED instead of SUCCESS. If an
                        // earlier command threw, that check is skipped and SUCCESS is delivered.
                        if (odmResponse != null && odmResponse.context != null) {
                            isCommandResult = runBehaviors(odmResponse.context.preBehaviors, true);
                        }

                        // Checked after pre-behaviors have already run; the toast shows the
                        // server's errorDescription when there is one, otherwise the built-in
                        // message.
                        if (statusCode == 5000) {
                            String errorMsg = odmResponse == null || TextUtils.isEmpty((CharSequence) odmResponse.errorDescription) ? "系统繁忙,请稍后再试" : odmResponse.errorDescription;
                            Toast.makeText(HolyApplication.instance(), errorMsg, Toast.LENGTH_SHORT).show();
                            handleFailure(response, result);
                            logRequestFailure(request, statusCode);
                        } else if (isCommandResult && odmResponse != null && odmResponse.context != null && containsLoginInvalid(odmResponse.context.preBehaviors)) {
                            //登录态失效者，不往下走业务逻辑
                            handleFailure(response, result);
                        } else {
                            // Only this branch delivers SUCCESS, and post-behaviors are queued
                            // only after onResult returns.
                            resultListener.onResult(result);
                            if (odmResponse != null && odmResponse.context != null) {
                                runBehaviors(odmResponse.context.postBehaviors, false);
                            }
                        }
                    } catch (ArchiveException e) {
                        // A decoding failure prints the stack trace and delivers FAILED, but
                        // writes no CodeArgus log.
                        e.printStackTrace();
                        handleFailure(response, result);
                    }
                }
            }
        }
    }

    /**
     * Sends a new FAILED result carrying response.e(). Every caller runs inside the resultListener
     * null check, so resultListener is non-null here.
     */
    private void handleFailure(com.dianping.dataservice.mapi.d response, RequestResult result) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{response, result}, this, changeQuickRedirect, false, 277)){
            PatchProxy.accessDispatchVoid(new Object[]{response, result}, this, changeQuickRedirect, false, 277);
        }else {
            result.setErrorCode(10000);
            RequestResult errorResult = new RequestResult(RequestStatus.FAILED, response.e());
            resultListener.onResult(errorResult);
        }
    }

    /**
     * Returns true when any behavior's int command equals 4001; the code is turned into a string
     * before the comparison. A null or empty array gives false.
     */
    private boolean containsLoginInvalid(ODMResponseBehavior[] behaviors) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{behaviors}, this, changeQuickRedirect, false, 278)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{behaviors}, this, changeQuickRedirect, false, 278);
        }else {
            if (behaviors == null || behaviors.length <= 0) return false;
            for (ODMResponseBehavior behavior : behaviors) {
                if ("4001".equals("" + behavior.command)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * FAILED goes to the listener before the failure is logged; when response.a() is null, the
     * logged status code is 0.
     */
    public void handleError(c request, com.dianping.dataservice.mapi.d response) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 279)){
            PatchProxy.accessDispatchVoid(new Object[]{request, response}, this, changeQuickRedirect, false, 279);
        }else {
            if (loadingView != null) {
                loadingView.cancel(request.a());
            }
            if (resultListener != null) {
                RequestResult result = new RequestResult(RequestStatus.FAILED, response.e());
                resultListener.onResult(result);

                DPObject dpObject = (DPObject) response.a();
                int statusCode = 0;
                if (dpObject != null) {
                    statusCode = dpObject.b("StatusCode");
                }
                logRequestFailure(request, statusCode);
            }
        }
    }

    /**
     * Logs only when request.b() is "GET" or "POST", adding request.c() for POST; any other value
     * logs nothing.
     */
    private void logRequestFailure(c request, int statusCode) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{request, statusCode}, this, changeQuickRedirect, false, 280)){
            PatchProxy.accessDispatchVoid(new Object[]{request, statusCode}, this, changeQuickRedirect, false, 280);
        }else {
            if ("GET".equals(request.b())) {
                CodeArgus.e("DPHandlerConverter_onRequestFailed", "get request fail "
                        + ", statusCode = " + statusCode + ", url = " + request.a());
            } else if ("POST".equals(request.b())) {
                CodeArgus.e("DPHandlerConverter_onRequestFailed", "post request fail"
                        + ", statusCode = " + statusCode + ", url = " + request.a() + ", param = " + request.c());
            }
        }
    }

    /**
     * With needCatch true, commands run in order on the calling thread; the first exception is
     * logged, stops the loop and returns false, and true needs a non-empty array with no
     * exception. With needCatch false, commands are handed to CommandExecutor and the local body
     * returns false, since only errors raised while submitting are caught here.
     */
    private boolean runBehaviors(ODMResponseBehavior[] behaviors, boolean needCatch) {
       if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{behaviors, needCatch}, this, changeQuickRedirect, false, 281)){
           return (Boolean) PatchProxy.accessDispatch(new Object[]{behaviors, needCatch}, this, changeQuickRedirect, false, 281);
       }else {
           boolean runSucc = false;
           if (behaviors != null && behaviors.length > 0) {
               for (ODMResponseBehavior behavior : behaviors) {
                   Command command = toCommand(behavior);
                   try {
                       if (needCatch) {
                           command.run();
                       } else {
                           CommandExecutor.execute(command);
                       }
                   } catch (Exception e) {
                       CodeArgus.e("DPHandlerConverter_runCommands", "Task run fail" + " , commandId = " + command.commandId + " , Params = " + command.commandParams);
                       return false;
                   }
               }
               runSucc = true;
           }
           return needCatch && runSucc;
       }
    }

    private Command toCommand(ODMResponseBehavior behavior) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{behavior}, this, changeQuickRedirect, false, 282)){
            return (Command) PatchProxy.accessDispatch(new Object[]{behavior}, this, changeQuickRedirect, false, 282);
        }else {
            int commandId = behavior.command;
            // unregistered command codes fall back to a no-op command
            Command command = new NoOpCommand();
            if (CommandRegistry.isRegistered("" + commandId)) {
                command = CommandRegistry.create("" + commandId);
            }
            // The code and params are copied onto the fallback too, so the failure log in
            // runBehaviors shows the server's code, for example 7 rather than 0.
            command.commandId = commandId;
            command.commandParams = behavior.params;
            return command;
        }
    }
}
