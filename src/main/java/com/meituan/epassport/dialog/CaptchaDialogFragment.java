/*
 * An image-captcha dialog: it fetches a captcha image for a verify token and event through
 * PassportApi, shows loading, image or error states, and publishes what the user types.
 * getInstance packs the message ID, event and token into arguments. onCreateDialog builds the
 * AlertDialog, makes the image and the error text reload on tap, and starts the first fetch.
 * onShow then takes over the confirm button. captchaSubject is the single result channel: it
 * receives the non-empty typed text on confirm, or "" on cancel. Non-empty values also dismiss the
 * dialog, and captchaObservable passes on only the first value.
 */
package com.meituan.epassport.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.R;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.CallbackSubscriber;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.util.ToastUtils;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CaptchaDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener {
    /**
     * Assigned by InjectManager in onCreate, which the fragment lifecycle runs before
     * onCreateDialog, so it is set before requestCaptcha first uses it.
     */
    PassportApi ePassportApi;
    public static final int VERIFY_EVENT_ACCOUNT = 1;
    public static final int VERIFY_EVENT_MOBILE = 2;
    public static final int VERIFY_EVENT_FIND_PWD = 4;
    public static final int VERIFY_EVENT_REGIST = 5;
    public static final int VERIFY_EVENT_MODIFY_ACCOUNT = 6;
    public static final int VERIFY_EVENT_FIND_ACCOUNT_PWD = 7;
    public static final int VERIFY_EVENT_ACCOUNT_NEED_SMS = 8;
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CAPTCHA_TOKEN = "captcha_token";
    private static final String KEY_VERIFY_EVENT = "verify_event";

    public static CaptchaDialogFragment getInstance(int msgId, int verifyEvent, String token) {
        CaptchaDialogFragment fragment = new CaptchaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MESSAGE, msgId);
        bundle.putInt(KEY_VERIFY_EVENT, verifyEvent);
        bundle.putString(KEY_CAPTCHA_TOKEN, token);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final rx.subjects.PublishSubject<String> captchaSubject = rx.subjects.PublishSubject.create();

    public Observable<String> captchaObservable() {
        // take(1) gives the subscriber the first value and then completes; for example, cancelling
        // yields "" and then completion. The subject is hot, so values sent before subscribing are
        // lost.
        return captchaSubject.take(1);
    }

    private EditText mCaptchaEditText;
    private ImageView mCaptchaImageView;

    private View mCaptchaProgress;
    private TextView mCaptchaError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectManager.getInstance(getActivity()).inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.biz_dialog_entry_image_content);


        // Without arguments, the token stays null, which skips both the fetch and the
        // tap-to-reload wiring below.
        String verifyToken = null;
        int verifyEvent = 0;
        if (getArguments() != null) {
            builder.setMessage(getArguments().getInt(KEY_MESSAGE));
            verifyToken = getArguments().getString(KEY_CAPTCHA_TOKEN);
            verifyEvent = getArguments().getInt(KEY_VERIFY_EVENT);
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.biz_dialog_captcha, null);

        // onShow later replaces the positive button's click listener, so confirm no longer closes
        // the dialog by itself and the dialog stays open when the field is empty.
        builder.setView(view)
                .setPositiveButton(R.string.biz_dialog_confirm, null)
                .setNegativeButton(R.string.biz_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // cancel() triggers onCancel, which sends "" to subscribers.
                        d.cancel();
                    }
                });


        mCaptchaImageView = (ImageView) view.findViewById(R.id.captcha_image);
        mCaptchaProgress = view.findViewById(R.id.biz_captcha_loading_progress);
        mCaptchaError = (TextView) view.findViewById(R.id.captcha_error);
        mCaptchaEditText = (EditText) view.findViewById(R.id.captcha);

        // Fetching needs a non-empty token; the same token and event are captured for every
        // reload.
        if (!TextUtils.isEmpty(verifyToken)) {
            final String token = verifyToken;
            final int event = verifyEvent;
            RxView.clicks(mCaptchaImageView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    requestCaptcha(token, event);
                }
            });
            RxView.clicks(mCaptchaError).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    requestCaptcha(token, event);
                }
            });
            requestCaptcha(verifyToken, verifyEvent);
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        // Subscribed when the dialog is built, so any non-empty captcha closes the dialog; the ""
        // sent on cancel is filtered out because cancel already closes it.
        captchaSubject.filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                dismiss();
            }
        });
        return dialog;
    }

    private void requestCaptcha(String verifyToken, int verifyEvent) {
        // The request runs on the IO scheduler, while its callbacks are observed on the main
        // thread because they change views.
        ePassportApi.fetchCaptcha(verifyToken, verifyEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<ResponseBody>(getActivity()) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        mCaptchaProgress.setVisibility(View.GONE);
                        mCaptchaImageView.setVisibility(View.VISIBLE);
                        mCaptchaError.setVisibility(View.GONE);
                        // decodeStream returns null when the bytes are not an image, and the
                        // ImageView then shows nothing.
                        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                        mCaptchaImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        mCaptchaProgress.setVisibility(View.VISIBLE);
                        mCaptchaImageView.setVisibility(View.GONE);
                        mCaptchaError.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFailure(String message) {
                        mCaptchaProgress.setVisibility(View.GONE);
                        mCaptchaImageView.setVisibility(View.GONE);
                        mCaptchaError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The positive button exists only once the dialog is shown, hence this lookup here.
        // share() lets the two subscriptions below use one underlying click subscription.
        Observable<Void> positiveObservable = RxView.clicks(((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)).share();

        positiveObservable.filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                // Empty field: only a toast appears, and nothing is sent to captchaSubject.
                return TextUtils.isEmpty(mCaptchaEditText.getText());
            }
        }).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.biz_dialog_captcha_is_null));
            }
        });


        // Non-empty text goes to captchaSubject, which triggers the dismiss subscribed in
        // onCreateDialog.
        positiveObservable.map(new Func1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                return mCaptchaEditText.getText().toString();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).subscribe(captchaSubject);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        captchaSubject.onNext("");
    }
}
