/*
 * Turns data-service `ProgressListener` callbacks into `RequestResult` values for a
 * `ResultListener`, by casting each request and response to the mapi types. A finished response is
 * a `DPObject` whose `StatusCode`, `ErrorDescription` and `Context` decide the outcome.
 * `PreBehavior` commands from the context run first and synchronously. Status 4001 then runs
 * `LoginInvalidCommand` without telling the listener. Status 5000 shows a toast and sends a FAILED
 * result. Other codes send SUCCESS and queue `PostBehavior` commands, unless a 4001 pre-command
 * ran successfully, in which case they send FAILED.
 */
package com.dianping.luna.app.mvp.handler;

import android.widget.Toast;

import com.dianping.archive.DPObject;
import com.dianping.argus.CodeArgus;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.command.Command;
import com.dianping.luna.app.mvp.model.command.CommandExecutor;
import com.dianping.luna.app.mvp.model.command.CommandRegistry;
import com.dianping.luna.app.mvp.model.command.LoginInvalidCommand;
import com.dianping.luna.app.mvp.presenter.RequestController;
import com.dianping.luna.app.utils.TextUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 协议回调转换
 * <p/>
 * 不将 Handler 对象传递给下一层，用 callback.
 */


public class DPHandlerConverter implements ProgressListener {
    /**
     * May be null; each handler checks it before building or sending a result.
     */
    ResultListener listener;
    /**
     * When set, it is told to cancel the request's URL before any result is handled.
     */
    private RequestController controller;


    public DPHandlerConverter(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(DataRequest dataRequest) {
        // Each adapter casts, so a request or response that is not mapi would throw
        // `ClassCastException` here.
        onRequestStart((MapiRequest) dataRequest);
    }

    @Override
    public void onProgress(DataRequest dataRequest, int i, int i2) {
        onProgress((MapiRequest) dataRequest, i, i2);
    }

    @Override
    public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
        handleFailure((MapiRequest) dataRequest, (MapiResponse) dataResponse);
    }

    @Override
    public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
        handleSuccess((MapiRequest) dataRequest, (MapiResponse) dataResponse);
    }


    public void onRequestStart(MapiRequest request) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, 283)) {
            PatchProxy.accessDispatchVoid(new Object[]{request}, this, changeQuickRedirect, false, 283);
            return;
        }

        if (listener != null) {
            listener.onResult(RequestResult.STARTED);
        }
    }

    /**
     * Progress is ignored; the listener hears only start, success and failure.
     */
    public void onProgress(MapiRequest request, int i, int i2) {
    }

    public void handleSuccess(MapiRequest request, MapiResponse response) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 284)) {
            PatchProxy.accessDispatchVoid(new Object[]{request, response}, this, changeQuickRedirect, false, 284);
            return;
        }

        // With `RequestPresenter` as the controller, this aborts the task and drops the URL's
        // entry from its pending map.
        if (controller != null) {
            controller.cancel(request.url());
        }

        if (listener != null) {
            // Requires `response.result()` to be a non-null `DPObject`, since `getInt` is called
            // on it without a check.
            DPObject dpObj = (DPObject) response.result();
            int statusCode = dpObj.getInt("StatusCode");
            String errorDescription = dpObj.getString("ErrorDescription");
            DPObject contextObj = dpObj.getObject("Context");
            DPObject[] preBehavior = null;
            boolean isPreBehaviorOK = false;

            // Pre-behaviors run before the listener hears anything; `isPreBehaviorOK` is true only
            // if the array was non-empty and every command was registered and ran without
            // throwing.
            if (contextObj != null) {
                //runs pre commands
                preBehavior = contextObj.getArray("PreBehavior");
                isPreBehaviorOK = runCommands(preBehavior, true);
            }

            // On 4001 the pre-behaviors have already run, but the listener gets no result at all.
            if (statusCode == 4001) {
                //run commands
                LoginInvalidCommand loginInvalidCommand = new LoginInvalidCommand();
                loginInvalidCommand.run();

                //log error
                logFailure(request, statusCode);
            } else {
                // Built before the 5000 check; `deliverResult` receives it, but the listener is
                // sent a new FAILED result instead.
                RequestResult result = new RequestResult(RequestStatus.SUCCESS, response.result());
                //处理服务器繁忙
                if (statusCode == 5000) {
                    //弹框显示错误信息
                    Toast.makeText(HolyApplication.instance(),
                            TextUtils.isEmpty(errorDescription) ? "系统繁忙,请稍后再试" : errorDescription,
                            Toast.LENGTH_SHORT).show();

                    deliverResult(response, result);

                    //log error
                    logFailure(request, statusCode);

                } else {

                    // Example: `PreBehavior` [{Command:4001}] with 4001 registered and run gives
                    // FAILED, and post-behaviors are skipped; if any pre-command is unregistered
                    // or throws, the SUCCESS path is taken.
                    if (isPreBehaviorOK && hasRedirectCommand(preBehavior)) {
                        deliverResult(response, result);
                    } else {
                        listener.onResult(result);

                        if (contextObj != null) {
                            //run post behavior
                            DPObject[] postBehavior = contextObj.getArray("PostBehavior");
                            // Post-behaviors are handed to `CommandExecutor` after the listener
                            // already has the result; the return value is ignored.
                            runCommands(postBehavior, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets error code 10000 on the given result, then sends the listener a fresh FAILED result
     * carrying `response.error()`.
     */
    private void deliverResult(MapiResponse response, RequestResult result) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{response, result}, this, changeQuickRedirect, false, 285)) {
            PatchProxy.accessDispatchVoid(new Object[]{response, result}, this, changeQuickRedirect, false, 285);
            return;
        }

        result.setErrorCode(10000);
        RequestResult resultForTransfer = new RequestResult
                (RequestStatus.FAILED, response.error());
        listener.onResult(resultForTransfer);
    }

    /**
     * True when any entry's `Command` integer, rendered as decimal text, equals "4001"; null or
     * empty input gives false.
     */
    private boolean hasRedirectCommand(DPObject[] preBehavior) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{preBehavior}, this, changeQuickRedirect, false, 286)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{preBehavior}, this, changeQuickRedirect, false, 286);

        }

        boolean flag = false;
        if (preBehavior != null && preBehavior.length > 0) {
            for (int i = 0, preBehaviorLength = preBehavior.length; i < preBehaviorLength; i++) {
                DPObject behavior = preBehavior[i];
                if ("4001".equals("" + behavior.getInt("Command"))) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public void handleFailure(MapiRequest request, MapiResponse response) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 287)) {
            PatchProxy.accessDispatchVoid(new Object[]{request, response}, this, changeQuickRedirect, false, 287);
            return;
        }

        // Cancels first, then reports FAILED with `response.error()`, then logs; on this path
        // `PostBehavior` never runs.
        if (controller != null) {
            controller.cancel(request.url());
        }

        if (listener != null) {
            RequestResult result = new RequestResult(RequestStatus.FAILED, response.error());
            listener.onResult(result);

            //log error
            DPObject dpObj = (DPObject) response.result();
            // A request that got no answer has no DPObject; it is logged with status code 0.
            int statusCode = dpObj == null ? 0 : dpObj.getInt("StatusCode");
            logFailure(request, statusCode);
        }
    }

    private void logFailure(MapiRequest request, int errorCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, new Integer(errorCode)}, this, changeQuickRedirect, false, 288)) {
            PatchProxy.accessDispatchVoid(new Object[]{request, new Integer(errorCode)}, this, changeQuickRedirect, false, 288);
            return;
        }

        // Only GET and POST are logged, and the POST log also includes the request params; other
        // methods log nothing.
        if ("GET".equals(request.method())) {
            CodeArgus.e("DPHandlerConverter_onRequestFailed",
                    "get request fail , statusCode = " + errorCode
                            + ", url = " + request.url());
        } else if ("POST".equals(request.method())) {
            CodeArgus.e("DPHandlerConverter_onRequestFailed",
                    "post request fail, statusCode = " + errorCode
                            + ", url = " + request.url() + ", param = "
                            + request.params());
        }
    }

    //isSync 为 true 时同步执行各 Command，否则交给 CommandExecutor；仅在同步执行且全部成功时返回 true
    private boolean runCommands(DPObject[] preBehaviors, boolean isSync) {
        // Stops at the first unregistered command or the first exception, so later commands never
        // run; an exception logs the command id and params. In async mode only exceptions thrown
        // by `CommandExecutor.execute` itself are caught here.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{preBehaviors, new Boolean(isSync)}, this, changeQuickRedirect, false, 289)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{preBehaviors, new Boolean(isSync)}, this, changeQuickRedirect, false, 289);
        }

        boolean run = true;
        if (preBehaviors != null && preBehaviors.length > 0) {
            for (DPObject behaviorCommand : preBehaviors) {
                Command command = buildCommand(behaviorCommand);
                // An unregistered id means `buildCommand` returned null; this ends the whole run
                // and marks it as failed.
                if (command == null) {
                    run = false;
                    break;
                }
                try {
                    if (isSync) {
                        //同步执行
                        command.run();
                    } else {
                        CommandExecutor.execute(command);
                    }
                } catch (Exception e) {
                    run = false;
                    CodeArgus.e("DPHandlerConverter_runCommands",
                            "Task run fail , commandId = " + command.commandId
                                    + " , Params = " + command.commandParams);
                    break;
                }
            }
        } else {
            run = false;
        }

        if (isSync) {
            return run;
        } else {
            return false;
        }
    }

    /**
     * Looks the `Command` integer up in `CommandRegistry` as a decimal string; for an id not
     * registered it returns null, otherwise a new command stamped with the id and the `Params`
     * string.
     */
    private Command buildCommand(DPObject behaviorCommand) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{behaviorCommand}, this, changeQuickRedirect, false, 290)) {
            return (Command) PatchProxy.accessDispatch(new Object[]{behaviorCommand}, this, changeQuickRedirect, false, 290);
        }

        int commandId = behaviorCommand.getInt("Command");
        Command command = null;
        if (CommandRegistry.isRegistered("" + commandId)) {
            command = CommandRegistry.create("" + commandId);
        }
        if (command != null) {
            command.commandId = commandId;
            command.commandParams = behaviorCommand.getString("Params");
        }
        return command;
    }

    /**
     * Static and shared by all converters; when it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
