/*
 * Lists Bluetooth devices as printer rows and lets the user connect to one or disconnect the
 * current one. The row whose device address matches connectedAddress shows disconnect, connecting
 * or connect controls according to connectionState, which is read from PrinterManager on
 * construction and again on every notifyDataSetChanged. All other rows show only connect. Clicks
 * start the connect or disconnect through PrinterManager and then refresh the list. The two
 * ConnectionCallback fields pass results to the PrinterListener given by setListener.
 */
package com.dianping.luna.dish.setting.view.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.printer.BluetoothHelper;
import com.dianping.luna.printer.PrinterManager;
import com.dianping.luna.printer.presenter.ConnectionCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class PrinterAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private PrinterAdapter.PrinterListener listener;
    /**
     * Last connection state read from PrinterManager. Only the values 1 and 2 change the matching
     * row's controls, and any other value shows the connect button.
     */
    private int connectionState = 0;
    /**
     * Address of the printer this adapter treats as current, compared case-insensitively. It
     * starts as the saved device address and is replaced just before each connect request.
     */
    private String connectedAddress;
    /**
     * Receives the results of disconnect requests and forwards each one to the listener without
     * filtering by address.
     */
    private ConnectionCallback disconnectCallback = new ConnectionCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFailed(String address, String message) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{address, message}, this, changeQuickRedirect, false, 2175)) {
                PatchProxy.accessDispatchVoid(new Object[]{address, message}, this, changeQuickRedirect, false, 2175);
            } else {
                PrinterAdapter.this.listener.onDisconnectFailed(address);
            }
        }

        @Override
        public void onDisconnected(String address) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, 2176)) {
                PatchProxy.accessDispatchVoid(new Object[]{address}, this, changeQuickRedirect, false, 2176);
            } else {
                PrinterAdapter.this.listener.onDisconnected(address);
            }

        }
    };
    /**
     * Receives the results of connect requests. Events for any address other than connectedAddress
     * are dropped, and a null connectedAddress drops them all because equalsIgnoreCase returns
     * false for null.
     */
    private ConnectionCallback connectCallback = new ConnectionCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFailed(String address, String message) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{address, message}, this, changeQuickRedirect, false, 2186)) {
                PatchProxy.accessDispatchVoid(new Object[]{address, message}, this, changeQuickRedirect, false, 2186);
            } else if (address.equalsIgnoreCase(PrinterAdapter.this.connectedAddress)) {
                PrinterAdapter.this.listener.onConnectFailed(address);
            }

        }

        @Override
        public void onDisconnected(String address) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, 2187)) {
                PatchProxy.accessDispatchVoid(new Object[]{address}, this, changeQuickRedirect, false, 2187);
            } else if (address.equalsIgnoreCase(PrinterAdapter.this.connectedAddress)) {
                PrinterAdapter.this.listener.onConnected(address);
            }

        }
    };

    /**
     * The devices list is kept by reference, so later changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public PrinterAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
        this.connectedAddress = BluetoothHelper.getSavedDeviceAddress(context);
        this.connectionState = PrinterManager.getInstance().getState();
    }

    /**
     * Rereads the manager's state before the base class notifies observers, so each redraw
     * triggered here reflects the connection as it is now.
     */
    @Override
    public void notifyDataSetChanged() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2188)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2188);
        } else {
            this.connectionState = PrinterManager.getInstance().getState();
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The count is 0 whenever CollectionUtils.isEmpty reports the list empty, and the list
        // size otherwise.
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2189) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2189)).intValue() : (!CollectionUtils.isEmpty(this.devices) ? this.devices.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2190) ? PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2190) : this.devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell devices apart.
        return 0L;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), view, viewGroup}, this, changeQuickRedirect, false, 2191)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), view, viewGroup}, this, changeQuickRedirect, false, 2191);
        } else {
            PrinterAdapter.PrinterViewHolder viewHolder;
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.printer_listitem_layout, viewGroup, false);
                viewHolder = new PrinterAdapter.PrinterViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.printer_name);
                viewHolder.connectButton = (Button) view.findViewById(R.id.printer_connect_btn);
                viewHolder.connectingButton = (ImageButton) view.findViewById(R.id.printer_connecting_btn);
                viewHolder.disconnectButton = (Button) view.findViewById(R.id.printer_disconn_btn);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PrinterAdapter.PrinterViewHolder) view.getTag();
            }

            final BluetoothDevice device = (BluetoothDevice) this.devices.get(position);
            viewHolder.nameView.setText(BluetoothHelper.getDeviceName(device));
            // Matching is case-insensitive, so addresses that differ only in letter case still
            // mark this row as current. For that row, state 1 shows only disconnect, state 2 shows
            // only the connecting indicator, and any other state shows only connect (0 is VISIBLE,
            // 8 is GONE).
            if (device.getAddress().equalsIgnoreCase(this.connectedAddress)) {
                if (this.connectionState == 1) {
                    viewHolder.disconnectButton.setVisibility(0);
                    viewHolder.connectButton.setVisibility(8);
                    viewHolder.connectingButton.setVisibility(8);
                } else if (this.connectionState == 2) {
                    viewHolder.disconnectButton.setVisibility(8);
                    viewHolder.connectButton.setVisibility(8);
                    viewHolder.connectingButton.setVisibility(0);
                } else {
                    viewHolder.disconnectButton.setVisibility(8);
                    viewHolder.connectButton.setVisibility(0);
                    viewHolder.connectingButton.setVisibility(8);
                }
            } else {
                viewHolder.disconnectButton.setVisibility(8);
                viewHolder.connectButton.setVisibility(0);
                viewHolder.connectingButton.setVisibility(8);
            }

            // Listeners are set on every bind because rows are recycled. Each new listener
            // captures the device for this position, so a reused row acts on its current device.
            viewHolder.disconnectButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2174)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2174);
                    } else {
                        // Clearing the saved device means a later constructor will not pick this
                        // printer as connectedAddress. connectedAddress itself is left as it is,
                        // and the refreshed state decides the buttons.
                        BluetoothHelper.clearSavedDevice(PrinterAdapter.this.context);
                        PrinterManager.getInstance().disconnect(PrinterAdapter.this.disconnectCallback);
                        GAHelper.trackEvent(EventNames.PRINTER_DISCONNECT, GAType.TAP);
                        PrinterAdapter.this.notifyDataSetChanged();
                    }

                }
            });
            viewHolder.connectButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2185)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2185);
                    } else {
                        // When a printer is already connected, the switch waits for confirmation
                        // in a dialog. The context must be a LunaActivity for this cast to
                        // succeed.
                        if (BluetoothHelper.isDeviceConnected()) {
                            ((LunaActivity) context).showMessageDialog("提示", "连接后原打印机将断开，您确定要连接此打印机吗?", "确定", new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 2200)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 2200);
                                    } else {
                                        // On confirmation the current printer is disconnected, and
                                        // the chosen device is made current and passed to
                                        // pairDevice before its bond state is checked.
                                        BluetoothHelper.cancelDiscovery();
                                        PrinterManager.getInstance().disconnect(PrinterAdapter.this.disconnectCallback);
                                        BluetoothHelper.setCurrentDevice(device);
                                        BluetoothHelper.pairDevice(context, device);
                                        // Bond state 10 (BOND_NONE) goes to pairing, 11
                                        // (BOND_BONDING) waits, and any other state records the
                                        // address and connects.
                                        if (device.getBondState() == 10) {
                                            BluetoothHelper.pairDevice(context, device);
                                        } else if (device.getBondState() != 11) {
                                            // connectedAddress is set before connect so that the
                                            // callback's address filter accepts this device's
                                            // results.
                                            connectedAddress = device.getAddress();
                                            PrinterManager.getInstance().connect(device.getAddress(), connectCallback);
                                        }

                                        dialogInterface.dismiss();
                                    }

                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 2195)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 2195);
                                    } else {
                                        dialogInterface.dismiss();
                                    }

                                }
                            });
                        } else {
                            // Without a current connection the same steps run directly: stop
                            // discovery, make the device current, then pair if unbonded (state
                            // 10), do nothing while bonding (state 11), and connect otherwise.
                            BluetoothHelper.cancelDiscovery();
                            BluetoothHelper.setCurrentDevice(device);
                            if (device.getBondState() == 10) {
                                BluetoothHelper.pairDevice(PrinterAdapter.this.context, device);
                            } else if (device.getBondState() != 11) {
                                PrinterAdapter.this.connectedAddress = device.getAddress();
                                PrinterManager.getInstance().connect(device.getAddress(), PrinterAdapter.this.connectCallback);
                            }
                        }

                        // Tracking and the refresh run right after the click, so in the dialog
                        // path they happen before the user answers.
                        GAHelper.trackEvent(EventNames.PRINTER_CONNECT, GAType.TAP);
                        PrinterAdapter.this.notifyDataSetChanged();
                    }

                }
            });
            return view;
        }
    }

    /**
     * Both callbacks call the listener without a null check, so this must be set before any
     * connect or disconnect result arrives.
     */
    public void setListener(PrinterAdapter.PrinterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives connection results, each carrying the address of the device the result concerns.
     */
    public interface PrinterListener {
        void onConnectFailed(String address);

        void onConnected(String address);

        void onDisconnectFailed(String address);

        void onDisconnected(String address);
    }

    /**
     * Holds a row's views so that getView looks them up once at inflation and afterwards reaches
     * them through the row's tag.
     */
    class PrinterViewHolder {
        public TextView nameView;
        public Button connectButton;
        public ImageButton connectingButton;
        public Button disconnectButton;
    }
}
