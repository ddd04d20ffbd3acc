/*
 * Tracks USB devices. After register, a broadcast receiver hears attach, detach and
 * permission-result broadcasts. requestPermission either opens the device at once or asks the
 * user, and connect opens each device only once, keeping its block in a map keyed by device name.
 * On detach the block is removed, passed to onDisconnect and then closed. destroy unregisters the
 * receiver and closes every block still held.
 */
package jp.co.velbemex.android.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches USB devices through UsbManager: reports attach and detach, asks for permission and opens
 * the device once it is granted.
 */
public final class USBMonitor {

    /**
     * Used both for the permission PendingIntent and in the receiver's filter, so the user's
     * answer comes back to this monitor's receiver.
     */
    public static final String ACTION_USB_PERMISSION = "jp.co.velbemex.android.usb.USB_PERMISSION";

    /**
     * Device events, called on the main thread.
     */
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        /**
         * @param createNew false when the device was already open and its block is reused
         */
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        /**
         * Called on detach while the block is still open. The monitor closes the block right after
         * this returns.
         */
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        /**
         * Called when a permission answer is a denial or carries no device.
         */
        void onCancel();
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    /**
     * Open devices by device name.
     */
    private final Map<String, UsbControlBlock> mCtrlBlocks = new HashMap<String, UsbControlBlock>();
    /**
     * Stops register and unregister from running twice. unregisterReceiver throws for a receiver
     * that is not registered.
     */
    private boolean mRegistered = false;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
    }

    public void register() {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            mContext.registerReceiver(mUsbReceiver, filter);
            mRegistered = true;
        }
    }

    public void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mUsbReceiver);
            mRegistered = false;
        }
    }

    /**
     * @param filter unused: every device is returned
     */
    public List<UsbDevice> getDeviceList(Object filter) {
        // Copies the manager's map values into a new list, so callers can change the list without
        // affecting the manager.
        return new ArrayList<UsbDevice>(mUsbManager.getDeviceList().values());
    }

    /**
     * Opens the device now when permission is held, otherwise asks the user; the answer comes
     * back as ACTION_USB_PERMISSION.
     */
    public void requestPermission(UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            connect(device);
        } else {
            // Request code 0 and flags 0. The answer arrives as an ACTION_USB_PERMISSION broadcast
            // that carries the device and EXTRA_PERMISSION_GRANTED.
            mUsbManager.requestPermission(device,
                    PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0));
        }
    }

    /**
     * Unregisters first, so no later broadcast touches the map while the blocks are closed and
     * cleared.
     */
    public void destroy() {
        unregister();
        for (UsbControlBlock ctrlBlock : mCtrlBlocks.values()) {
            ctrlBlock.close();
        }
        mCtrlBlocks.clear();
    }

    /**
     * Reuses the open block for a device name already in the map, so repeated grants open the
     * device only once. createNew tells the listener which case happened.
     */
    private void connect(UsbDevice device) {
        UsbControlBlock ctrlBlock = mCtrlBlocks.get(device.getDeviceName());
        boolean createNew = ctrlBlock == null;
        if (createNew) {
            ctrlBlock = new UsbControlBlock(device, mUsbManager.openDevice(device));
            mCtrlBlocks.put(device.getDeviceName(), ctrlBlock);
        }
        mListener.onConnect(device, ctrlBlock, createNew);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read for every action, because attach, detach and permission broadcasts all carry
            // EXTRA_DEVICE.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Counts as granted only with a device and a true grant extra. A missing extra
                // defaults to false and leads to onCancel.
                if (device != null
                        && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    mListener.onCancel();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // Attach only reports the device. Nothing is opened until requestPermission is
                // called.
                mListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Removing the block first means a later attach of the same device name starts
                // with a new block.
                UsbControlBlock ctrlBlock = mCtrlBlocks.remove(device.getDeviceName());
                if (ctrlBlock != null) {
                    mListener.onDisconnect(device, ctrlBlock);
                    ctrlBlock.close();
                }
                // Reported for every detached device, whether or not it was opened.
                mListener.onDettach(device);
            }
        }
    };

    /**
     * An open device: its connection and the interfaces claimed on it.
     */
    public static final class UsbControlBlock {
        private final UsbDevice mDevice;
        private final UsbDeviceConnection mConnection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public int getVenderId() {
            return mDevice.getVendorId();
        }

        public int getProductId() {
            return mDevice.getProductId();
        }

        public int getFileDescriptor() {
            return mConnection.getFileDescriptor();
        }

        public String getDeviceName() {
            return mDevice.getDeviceName();
        }

        /**
         * Claims the device's interface at this index.
         */
        public void open(int interfaceIndex) {
            // With force true, a kernel driver bound to the interface is disconnected so that the
            // interface can be claimed.
            mConnection.claimInterface(mDevice.getInterface(interfaceIndex), true);
        }

        /**
         * Releases the device's interface at this index.
         */
        public void close(int interfaceIndex) {
            // The counterpart of open for the same index. The connection itself stays open.
            mConnection.releaseInterface(mDevice.getInterface(interfaceIndex));
        }

        /**
         * Closes the whole connection. The monitor calls this on detach and in destroy, after
         * removing or before clearing the block.
         */
        public void close() {
            mConnection.close();
        }
    }
}
