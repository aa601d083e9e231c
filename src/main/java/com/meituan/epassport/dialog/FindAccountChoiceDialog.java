/*
 * Shows a two-row list dialog for account recovery and hands the tapped row to the SDK singleton.
 * showDialog removes any fragment already under the shared tag and shows a new one in the same
 * transaction. newInstance stores that tag string as the "message" argument. onCreateDialog
 * inflates the list, binds the labels and dismisses itself after the SDK call.
 */
package com.meituan.epassport.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;

import java.util.Arrays;

public class FindAccountChoiceDialog extends BaseDialogFragment {

    /**
     * Row order matters: the click handler sends index 0 to forgetAccount and every other index to
     * forgetAccAndPwd.
     */
    private String[] choiceList;

    {
        choiceList = new String[]{"忘记密码", "忘记账号和密码"};
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.biz_find_account_choice_dialog, null);
        ListView findAccountListView = (ListView) contentView.findViewById(R.id.biz_find_account_listview);
        findAccountListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.biz_find_account_item, Arrays.asList(choiceList)));
        findAccountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    EPassportSDK.getInstance().forgetAccount(getActivity());
                } else {
                    EPassportSDK.getInstance().forgetAccAndPwd(getActivity());
                }
                // Dismissing with state loss allowed keeps a tap that arrives after the activity
                // saved its state from throwing.
                dismissAllowingStateLoss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(contentView).create();
    }

    public static void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removing an earlier fragment under the same tag in this transaction keeps repeated calls
        // from stacking two dialogs.
        Fragment prev = fragmentManager.findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        FindAccountChoiceDialog.newInstance("dialogFragment").show(ft, "dialogFragment");
    }

    public static FindAccountChoiceDialog newInstance(String message) {
        FindAccountChoiceDialog f = new FindAccountChoiceDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }
}
