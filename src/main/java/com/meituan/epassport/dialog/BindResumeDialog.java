/*
 * Turns a ServerException with code 1018 into a prompt to bind a phone number, and resumes the
 * failed Rx chain if the user taps the bind button. errorResume either adds the dialog and returns
 * a stream that switches to the caller's resume Observable on the first bind click, or passes the
 * error on unchanged. Button clicks are wired in onShow, once the dialog's views exist. The left
 * button only dismisses, so after it the returned stream neither emits nor completes.
 */
package com.meituan.epassport.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.R;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.errorhanding.ServerException;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class BindResumeDialog extends SimpleDialogFragment implements DialogInterface.OnShowListener {

    //  点击右边按钮 = "绑定手机号"
    private final rx.subjects.PublishSubject<Void> publishSubject = rx.subjects.PublishSubject.create();

    public Observable<Void> publishObservable() {
        // take(1) means only the first bind click resumes the chain; the stream then completes,
        // and later clicks are ignored.
        return publishSubject.take(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectManager.getInstance(getActivity()).inject(this);

        // getArguments() must be present, and errorResume always sets them; the body text is the
        // server's error message.
        setBuilder(
                new Builder()
                        .setTitle(getString(R.string.biz_bind_phone_alert_dialog_title))
                        .setContent(getArguments().getString("content"))
                        .setLeftBtnText(getString(R.string.biz_dialog_cancel))
                        .setRightBtnText(getString(R.string.biz_bind_phone_alert_dialog_bind))
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The show listener is set here because the dialog exists by now, and onShow needs the
        // buttons already laid out.
        getDialog().setOnShowListener(this);
    }

    public static <T> Observable<T> errorResume(Throwable throwable, Context context, final Func0<Observable<T>> resume) {
        // Needs both a ServerException and an activity context; anything else falls through to
        // Observable.error, which re-emits the original throwable.
        if (throwable instanceof ServerException && context instanceof FragmentActivity) {
            ServerException exception = (ServerException) throwable;
            FragmentActivity activity = (FragmentActivity) context;
            // Only code 1018 opens the dialog; other server codes fall through as plain errors.
            if (exception.code == 1018) {
                BindResumeDialog bindResumeDialog = new BindResumeDialog();

                Bundle bundle = new Bundle();
                bundle.putString("content", exception.message);

                bindResumeDialog.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().add(bindResumeDialog, "resumeDialog").commitAllowingStateLoss();
                // resume.call() runs only after the bind click, so the follow-up Observable is
                // built only if the user chooses to bind.
                return bindResumeDialog.publishObservable().flatMap(new Func1<Void, Observable<T>>() {
                    @Override
                    public Observable<T> call(Void aVoid) {
                        return resume.call();
                    }
                });
            }
        }
        return Observable.error(throwable);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Right-button clicks are pushed into publishSubject, which feeds publishObservable and so
        // errorResume's flatMap.
        RxView.clicks(getRightBtn()).share().subscribe((Observer<? super Void>) publishSubject);
        RxView.clicks(getLeftBtn()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Dismissing does not emit into publishSubject, so the stream returned by
                // errorResume stays pending.
                dismissAllowingStateLoss();
            }
        });
    }
}
