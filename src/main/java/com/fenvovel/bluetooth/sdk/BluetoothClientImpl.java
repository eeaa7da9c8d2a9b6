/*
 * Keeps one Connection per MAC address and takes each through three stages: opening the link,
 * discovering services, and then running read, write and notify requests one at a time from a
 * queue. queue and clear post their work to the handler from BluetoothUtils.getHandler(). GATT
 * callbacks are copied and posted to that handler too, so a Connection's queue and flags change
 * there. Each Connection uses itself as one Runnable that acts as the timeout for whichever stage
 * is pending: a stage posts it when it starts, and the matching callback removes it.
 * Connection-status and adapter on/off events are sent to listener lists that are copied under the
 * object lock. Search runs timed LE scan rounds on the same handler.
 */
package com.fenvovel.bluetooth.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvovel.bluetooth.sdk.connect.listener.BleConnectStatusListener;
import com.fenvovel.bluetooth.sdk.connect.listener.BluetoothStateListener;
import com.fenvovel.bluetooth.sdk.connect.listener.IBluetoothGattResponse;
import com.fenvovel.bluetooth.sdk.connect.options.BleConnectOptions;
import com.fenvovel.bluetooth.sdk.connect.response.BleConnectResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleNotifyResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleReadResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleWriteResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BluetoothGattResponse;
import com.fenvovel.bluetooth.sdk.model.BleGattProfile;
import com.fenvovel.bluetooth.sdk.search.SearchRequest;
import com.fenvovel.bluetooth.sdk.search.SearchResult;
import com.fenvovel.bluetooth.sdk.search.response.SearchResponse;
import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.bluetooth.sdk.utils.UUIDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <p>des 蓝牙客户端实现: 每个设备一个GATT连接, 操作逐个执行, 回调都在主线程</p>
 * Requests for one device run one at a time: the next starts when the GATT callback of the
 * previous arrives or it times out.
 */
public class BluetoothClientImpl {

    /**
     * Result codes given to response callbacks: 0 success, -1 failure, -7 timeout.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILED = -1;
    private static final int CODE_TIMEDOUT = -7;
    /**
     * Status values passed to BleConnectStatusListener when a device becomes ready or its ready
     * link ends.
     */
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;
    /**
     * Request kinds, also the bits of clearRequest's type (0 clears all).
     */
    private static final int REQUEST_READ = 1;
    private static final int REQUEST_WRITE = 2;
    private static final int REQUEST_NOTIFY = 4;
    /**
     * Milliseconds one request may stay in flight; after that, Connection.run finishes it with
     * CODE_TIMEDOUT and starts the next.
     */
    private static final int REQUEST_TIMEOUT = 10000;
    /**
     * The client characteristic configuration descriptor that start() writes to turn on notify or
     * indicate at the device.
     */
    private static final UUID CLIENT_CONFIG = UUIDUtils.makeUUID(0x2902);

    /**
     * Only read or replaced inside the synchronized getInstance.
     */
    private static BluetoothClientImpl sInstance;

    private final Context mContext;
    /**
     * Entries are created on first use and never removed in this class, so a Connection outlives
     * disconnect and is reused by a later connect to the same MAC.
     */
    private final Map<String, Connection> mConnections = new HashMap<>();
    /**
     * Keyed by MAC, independently of mConnections, so listeners may be registered before any
     * connect.
     */
    private final Map<String, List<BleConnectStatusListener>> mStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> mStateListeners = new ArrayList<>();
    /**
     * Created and registered with the context on the first registerBluetoothStateListener call
     * only.
     */
    private BroadcastReceiver mStateReceiver;
    /**
     * The current search; a Search compares itself with this field to find out whether it has been
     * replaced or stopped.
     */
    private Search mSearch;

    private BluetoothClientImpl(Context context) {
        mContext = context;
    }

    /**
     * One client per application; a new application context gets a new one.
     */
    public static synchronized BluetoothClientImpl getInstance(Context context) {
        // An Activity or Service resolves to its application, so every caller in one app shares
        // the same instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The comparison is by reference: a different application context builds a new instance
        // and resets BluetoothContext.
        if (sInstance == null || sInstance.mContext != app) {
            BluetoothContext.set(app);
            sInstance = new BluetoothClientImpl(app);
        }
        return sInstance;
    }

    /**
     * Creates the Connection lazily under the object lock, so concurrent callers with the same MAC
     * get the same object.
     */
    private synchronized Connection getConnection(String mac) {
        Connection connection = mConnections.get(mac);
        if (connection == null) {
            connection = new Connection(mac);
            mConnections.put(mac, connection);
        }
        return connection;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        // With null options the defaults apply: no retries, and 30000 ms for both the link and
        // service discovery.
        getConnection(mac).connect(options != null ? options : new BleConnectOptions.Builder().build(), response);
    }

    public void disconnect(String mac) {
        getConnection(mac).disconnect();
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        // A read carries no value; if the connection is not ready when the handler runs it, it
        // fails at once with CODE_FAILED.
        getConnection(mac).queue(new Request(REQUEST_READ, service, character, null, response));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Request request = new Request(REQUEST_WRITE, service, character, value, response);
        // The write type is set on the request here and copied onto the characteristic only in
        // start(), right before the write.
        request.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        getConnection(mac).queue(request);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Request request = new Request(REQUEST_WRITE, service, character, value, response);
        request.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        getConnection(mac).queue(request);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        // notify and indicate share REQUEST_NOTIFY; only the descriptor bytes written to the
        // device differ.
        getConnection(mac).queue(new Request(REQUEST_NOTIFY, service, character, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, response));
    }

    public void indicate(String mac, UUID service, UUID character, BleNotifyResponse response) {
        getConnection(mac).queue(new Request(REQUEST_NOTIFY, service, character, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, response));
    }

    /**
     * Drops the queued requests of the given kinds (0 = all) without answering them; the one in
     * flight still completes.
     */
    public void clearRequest(String mac, int type) {
        getConnection(mac).clear(type);
    }

    /**
     * Asks the stack to forget the cached GATT table (hidden BluetoothGatt.refresh()).
     */
    public void refreshCache(String mac) {
        // When no GATT is open (never connected, or already closed by closeGatt), nothing happens.
        BluetoothGatt gatt = getConnection(mac).gatt;
        if (gatt != null) {
            try {
                // Called by reflection; any failure, including the method being absent, is only
                // logged.
                gatt.getClass().getMethod("refresh").invoke(gatt);
            } catch (Exception e) {
                BluetoothLog.e("refreshCache: " + e);
            }
        }
    }

    public synchronized void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mStatusListeners.put(mac, listeners);
        }
        // Null listeners are skipped, and a listener equal to one already present is not added
        // twice; the empty list for the MAC is still created.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners != null) {
            // Removing a listener that is absent, or using an unknown MAC, changes nothing.
            listeners.remove(listener);
        }
    }

    private void dispatchConnectStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners;
        synchronized (this) {
            // The snapshot is taken under the lock and the callbacks run outside it, so a listener
            // may register or unregister from inside its callback.
            listeners = mStatusListeners.containsKey(mac) ? new ArrayList<>(mStatusListeners.get(mac)) : new ArrayList<BleConnectStatusListener>();
        }
        for (BleConnectStatusListener listener : listeners) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    /**
     * Reports the phone's Bluetooth turning on (true) or off (false).
     */
    public synchronized void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
        // Later calls only add listeners; the receiver is created and registered once.
        if (mStateReceiver == null) {
            mStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Turning-on and turning-off states, and an intent without the extra (read as
                    // ERROR), are ignored, so listeners only ever hear true for on and false for
                    // off.
                    if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                        return;
                    }
                    List<BluetoothStateListener> listeners;
                    synchronized (BluetoothClientImpl.this) {
                        listeners = new ArrayList<>(mStateListeners);
                    }
                    for (BluetoothStateListener l : listeners) {
                        l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                    }
                }
            };
            mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    /**
     * LE scan for the request's duration, repeated times rounds; a running search is cancelled
     * first. response may be null (the scan then only wakes the radio up).
     */
    public void search(SearchRequest request, SearchResponse response) {
        // The previous response gets onSearchCanceled before the new one gets onSearchStarted.
        stopSearch();
        mSearch = new Search(request, response);
        if (response != null) {
            response.onSearchStarted();
        }
        // The first round starts on the calling thread; each later round runs when the handler
        // fires this Search.
        mSearch.run();
    }

    public void stopSearch() {
        // The field is cleared before anything else, so the old Search's pending scan results and
        // round end see that mSearch is no longer themselves and do nothing.
        Search search = mSearch;
        if (search != null) {
            mSearch = null;
            // Removing the pending round end stops run from starting another round; stopLeScan
            // ends the scan in progress.
            BluetoothUtils.getHandler().removeCallbacks(search);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(search);
            }
            if (search.response != null) {
                search.response.onSearchCanceled();
            }
        }
    }

    private class Search implements BluetoothAdapter.LeScanCallback, Runnable {
        final SearchResponse response;
        final int duration;
        /**
         * Rounds not yet started; run decrements it on every call, including the call that ends
         * the search.
         */
        int left;
        /**
         * True from a successful startLeScan until run stops that round.
         */
        boolean scanning;

        Search(SearchRequest request, SearchResponse response) {
            this.response = response;
            this.duration = request.getDuration();
            this.left = request.getTimes();
        }

        /**
         * Ends the running round and starts the next, or reports the search stopped.
         */
        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (scanning) {
                adapter.stopLeScan(this);
                scanning = false;
            }
            // Example with times 2: the first run starts a scan and leaves 1; after duration the
            // second run stops it and starts another, leaving 0; the third run finds 0 and the
            // search stops. If Bluetooth is off, or startLeScan returns false, the search stops at
            // once.
            if (left-- > 0 && adapter != null && adapter.isEnabled() && adapter.startLeScan(this)) {
                scanning = true;
                BluetoothUtils.getHandler().postDelayed(this, duration);
            } else if (mSearch == this) {
                mSearch = null;
                if (response != null) {
                    response.onSearchStopped();
                }
            }
        }

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Each result is posted to the handler, and the mSearch check there drops results that
            // arrive after the search was stopped or replaced.
            BluetoothUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mSearch == Search.this && response != null) {
                        response.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
                    }
                }
            });
        }
    }

    /**
     * One GATT operation waiting or in flight; response is typed Object and answer() picks the
     * callback by instanceof.
     */
    private static class Request {
        final int kind;
        final UUID service;
        final UUID character;
        final byte[] value;
        final Object response;
        /**
         * Read only for REQUEST_WRITE; write and writeNoRsp set it after construction.
         */
        int writeType;

        Request(int kind, UUID service, UUID character, byte[] value, Object response) {
            this.kind = kind;
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }
    }

    /**
     * One device: its GATT, the connect attempt in progress, the request queue and the notify
     * subscriptions. All of its state changes on the main thread.
     */
    private class Connection implements IBluetoothGattResponse, Runnable {
        final String mac;
        BluetoothGatt gatt;
        /**
         * linked means the link reported connected; ready means services were discovered and
         * requests may run. run() uses both to tell which stage timed out.
         */
        boolean linked;
        boolean ready;
        BleConnectOptions options;
        BleConnectResponse connectResponse;
        /**
         * Attempts already retried for the current connect; reset only when connect opens a fresh
         * GATT.
         */
        int connectTries;
        int discoverTries;
        final LinkedList<Request> queue = new LinkedList<>();
        Request current;
        /**
         * Subscribers keyed by the string "serviceUuid/characteristicUuid", filled by a successful
         * notify or indicate; closeGatt clears it, so subscriptions do not survive a reconnect.
         */
        final Map<String, List<BleNotifyResponse>> notifies = new HashMap<>();

        Connection(String mac) {
            this.mac = mac;
        }

        void connect(BleConnectOptions options, BleConnectResponse response) {
            // When already ready, the call answers at once with the current service table, and the
            // new options are ignored.
            if (ready) {
                if (response != null) {
                    response.onResponse(CODE_SUCCESS, new BleGattProfile(gatt.getServices()));
                }
                return;
            }
            this.options = options;
            this.connectResponse = response;
            // While an attempt is still under way, only the options and the waiting response are
            // replaced; the running attempt answers the new response.
            if (gatt == null) {
                connectTries = 0;
                openGatt();
            }
        }

        private void openGatt() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter or a malformed MAC string leaves device null, which goes down the
            // failure path with retry.
            BluetoothDevice device = adapter != null && BluetoothAdapter.checkBluetoothAddress(mac) ? adapter.getRemoteDevice(mac) : null;
            // autoConnect is off and LE transport is forced; GATT callbacks reach this Connection
            // through a BluetoothGattResponse wrapper.
            gatt = device != null ? device.connectGatt(mContext, false, new BluetoothGattResponse(this), BluetoothDevice.TRANSPORT_LE) : null;
            if (gatt == null) {
                connectFailed(CODE_FAILED, true);
                return;
            }
            // This Runnable now acts as the connect timeout: run() sees linked false and calls
            // connectFailed with CODE_TIMEDOUT.
            BluetoothUtils.getHandler().postDelayed(this, options.getConnectTimeout());
        }

        private void closeGatt() {
            // Cancels whichever timeout is pending; resetting linked and ready afterwards makes
            // run() and next() treat the device as disconnected.
            BluetoothUtils.getHandler().removeCallbacks(this);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            linked = false;
            ready = false;
            notifies.clear();
        }

        /**
         * A connect attempt failed: retry while allowed and the options allow, else answer code.
         */
        private void connectFailed(int code, boolean retry) {
            // Example with connectRetry 2: the first two failures reopen the GATT, as connectTries
            // goes 0 to 1 and then 1 to 2; on the third, 2 < 2 is false and the code is answered,
            // so there are three attempts in all.
            closeGatt();
            // With nobody waiting on a connect, the attempt is dropped without a retry.
            if (connectResponse == null) {
                return;
            }
            if (retry && connectTries++ < options.getConnectRetry()) {
                BluetoothLog.w("connect " + mac + " retry " + connectTries);
                openGatt();
            } else {
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                response.onResponse(code, null);
            }
        }

        private void discoverServices() {
            // A false return means discovery never started; it counts as a failed discovery
            // attempt.
            if (gatt.discoverServices()) {
                BluetoothUtils.getHandler().postDelayed(this, options.getServiceDiscoverTimeout());
            } else {
                discoverFailed();
            }
        }

        private void discoverFailed() {
            BluetoothUtils.getHandler().removeCallbacks(this);
            // Counted like connectTries: serviceDiscoverRetry 1 allows two discovery attempts,
            // after which connectFailed runs with retry false and the link is not reopened.
            if (discoverTries++ < options.getServiceDiscoverRetry()) {
                discoverServices();
            } else {
                connectFailed(CODE_FAILED, false);
            }
        }

        void disconnect() {
            // Read before closeGatt clears ready, so listeners hear DISCONNECTED only when the
            // device had become ready.
            boolean wasReady = ready;
            closeGatt();
            // The request in flight and all queued requests are answered CODE_FAILED, as is a
            // connect still waiting.
            failRequests();
            if (connectResponse != null) {
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                response.onResponse(CODE_FAILED, null);
            }
            if (wasReady) {
                dispatchConnectStatus(mac, STATUS_DISCONNECTED);
            }
        }

        /**
         * Timeout of whatever is pending: the link, the service discovery or the request.
         */
        @Override
        public void run() {
            // The checks follow the stage order: not linked is the connect timeout, linked but not
            // ready is the discovery timeout, and ready with a request in flight is the request
            // timeout.
            if (!linked) {
                connectFailed(CODE_TIMEDOUT, true);
            } else if (!ready) {
                discoverFailed();
            } else if (current != null) {
                finish(CODE_TIMEDOUT, null);
            }
        }

        void queue(final Request request) {
            BluetoothUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Requests that arrive before discovery finishes, or after the link is closed,
                    // fail at once instead of waiting.
                    if (!ready) {
                        answer(request, CODE_FAILED, null);
                        return;
                    }
                    queue.add(request);
                    next();
                }
            });
        }

        void clear(final int type) {
            BluetoothUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<Request> it = queue.iterator(); it.hasNext(); ) {
                        Request request = it.next();
                        // The bit test means type 3 removes reads and writes and keeps notify
                        // requests; removed requests get no callback.
                        if (type == 0 || (request.kind & type) != 0) {
                            it.remove();
                        }
                    }
                }
            });
        }

        private void next() {
            // Only one request is in flight at a time, so this returns while one is busy, when the
            // queue is empty, or when not ready.
            if (current != null || queue.isEmpty() || !ready) {
                return;
            }
            current = queue.poll();
            BluetoothGattService service = gatt.getService(current.service);
            BluetoothGattCharacteristic characteristic = service != null ? service.getCharacteristic(current.character) : null;
            // A missing service or characteristic, or a start call that returns false, fails the
            // request at once; finish then moves on to the next one.
            if (characteristic != null && start(current, characteristic)) {
                BluetoothUtils.getHandler().postDelayed(this, REQUEST_TIMEOUT);
            } else {
                finish(CODE_FAILED, null);
            }
        }

        private boolean start(Request request, BluetoothGattCharacteristic characteristic) {
            switch (request.kind) {
                case REQUEST_READ:
                    return gatt.readCharacteristic(characteristic);
                case REQUEST_WRITE:
                    // The value and write type are stored on the characteristic object, so they
                    // are set just before writeCharacteristic reads them.
                    characteristic.setValue(request.value);
                    characteristic.setWriteType(request.writeType);
                    return gatt.writeCharacteristic(characteristic);
                default:
                    // notify/indicate: enable locally, then tell the device through its CCCD
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                    // Local enabling is what lets Android pass this characteristic's changes to
                    // the GATT callback; writing the descriptor then asks the device to send them.
                    if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                        return false;
                    }
                    descriptor.setValue(request.value);
                    return gatt.writeDescriptor(descriptor);
            }
        }

        private void finish(int code, byte[] value) {
            // Cancels the request timeout and frees the slot before the callback runs; next() then
            // starts the following queued request.
            BluetoothUtils.getHandler().removeCallbacks(this);
            Request request = current;
            current = null;
            if (request != null) {
                // Only a successful notify or indicate subscribes; the key must match the one
                // onEvent builds for event 2.
                if (code == CODE_SUCCESS && request.kind == REQUEST_NOTIFY) {
                    String key = request.service + "/" + request.character;
                    List<BleNotifyResponse> list = notifies.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        notifies.put(key, list);
                    }
                    // The same response object is stored once per key, and notify and indicate on
                    // one characteristic share that key.
                    if (!list.contains(request.response)) {
                        list.add((BleNotifyResponse) request.response);
                    }
                }
                answer(request, code, value);
            }
            next();
        }

        private void answer(Request request, int code, byte[] value) {
            // A BleReadResponse, checked first, receives the value bytes; any other BleResponse
            // receives only the code; a null or other response gets no callback.
            if (request.response instanceof BleReadResponse) {
                ((BleReadResponse) request.response).onResponse(code, value);
            } else if (request.response instanceof BleResponse) {
                ((BleResponse) request.response).onResponse(code);
            }
        }

        private void failRequests() {
            List<Request> failed = new ArrayList<>(queue);
            if (current != null) {
                // The request in flight is answered first, then the queued ones in order.
                failed.add(0, current);
            }
            current = null;
            queue.clear();
            for (Request request : failed) {
                answer(request, CODE_FAILED, null);
            }
        }

        // GATT events arrive on a binder thread; each is handled on the main thread.

        private void post(final int event, final Object target, final int status, final byte[] value) {
            // Copying the bytes lets the handler work on a snapshot taken at callback time.
            final byte[] copy = value != null ? value.clone() : null;
            BluetoothUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onEvent(event, target, status, copy);
                }
            });
        }

        private void onEvent(int event, Object target, int status, byte[] value) {
            // Events that arrive after closeGatt has cleared gatt are dropped.
            if (gatt == null) {
                return;
            }
            switch (event) {
                case 0: // connection state: value[0] is the new state
                    // A connected state is accepted only with GATT_SUCCESS; any other combination
                    // counts as a lost or failed link.
                    if (value[0] == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        BluetoothUtils.getHandler().removeCallbacks(this);
                        linked = true;
                        discoverTries = 0;
                        discoverServices();
                    } else if (ready) {
                        closeGatt();
                        failRequests();
                        dispatchConnectStatus(mac, STATUS_DISCONNECTED);
                    } else {
                        // A link lost during connecting or discovery goes through the connect
                        // retry path.
                        connectFailed(CODE_FAILED, true);
                    }
                    break;
                case 1: // services discovered
                    // Discovery results that arrive outside the discovery stage are ignored.
                    if (linked && !ready) {
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            discoverFailed();
                            break;
                        }
                        BluetoothUtils.getHandler().removeCallbacks(this);
                        ready = true;
                        BleConnectResponse response = connectResponse;
                        connectResponse = null;
                        if (response != null) {
                            response.onResponse(CODE_SUCCESS, new BleGattProfile(gatt.getServices()));
                        }
                        dispatchConnectStatus(mac, STATUS_CONNECTED);
                        next();
                    }
                    break;
                case 2: // characteristic changed
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) target;
                    UUID service = characteristic.getService().getUuid();
                    // The key is built in the same format as in finish, so only characteristics
                    // subscribed through notify or indicate reach listeners; iterating over a copy
                    // lets a listener change subscriptions safely.
                    List<BleNotifyResponse> list = notifies.get(service + "/" + characteristic.getUuid());
                    if (list != null) {
                        for (BleNotifyResponse response : new ArrayList<>(list)) {
                            response.onNotify(service, characteristic.getUuid(), value);
                        }
                    }
                    break;
                default: // 3 read, 4 write, 5 descriptor write: the end of the request in flight
                    // Event 5 maps to REQUEST_NOTIFY because writeDescriptor is only used for the
                    // CCCD write in start().
                    int kind = event == 3 ? REQUEST_READ : event == 4 ? REQUEST_WRITE : REQUEST_NOTIFY;
                    // A callback whose kind differs from the request in flight, or that arrives
                    // with nothing in flight, is ignored.
                    if (current != null && current.kind == kind) {
                        finish(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAILED, value);
                    }
                    break;
            }
        }

        @Override
        public void onConnectionStateChange(int status, int newState) {
            // The new state is packed into one byte so every event fits post's signature; onEvent
            // reads it back as value[0].
            post(0, null, status, new byte[]{(byte) newState});
        }

        @Override
        public void onServicesDiscovered(int status) {
            post(1, null, status, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
            // onEvent does not read the status for event 2.
            post(2, characteristic, 0, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
            post(3, characteristic, status, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
            post(4, characteristic, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
            // For events 3 to 5 only the kind and the status decide how the request in flight
            // ends; target is not read.
            post(5, descriptor, status, null);
        }

        @Override
        public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value) {
            // not requested by this client
        }

        @Override
        public void onReadRemoteRssi(int rssi, int status) {
            // not requested by this client
        }

        @Override
        public void onMtuChanged(int mtu, int status) {
            // not requested by this client
        }
    }
}
