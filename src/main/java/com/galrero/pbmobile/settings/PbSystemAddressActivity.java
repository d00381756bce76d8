/*
 * Shows two lists of server addresses on a settings screen: HQ servers taken from the HQ module's
 * connection info, and trade servers read from the trade-speed module's server file. onPreCreated
 * binds the views first, then loadData runs each loader before building its adapter, so every
 * adapter gets lists that are already filled. The HQ list marks the server that its master reports
 * as connected. The trade list marks the entry that equals the current user's trade server
 * address, which is first refreshed from the login list when a matching account is found.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.pbmobile.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener{
    private static final String TAG = "PbSystemAddressActivity";
    private ImageView leftBackImage;
    private TextView titleText;
    private ListView hqAddressListView;
    private ListView jyAddressListView;
    private ArrayList<String> hqNameList;
    private ArrayList<String> hqAddressLists;
    /**
     * jyNameList and jyAddressList are parallel: entry i of each comes from the same address of
     * the same node, so a node with three addresses puts its name in jyNameList three times.
     */
    private ArrayList<String> jyNameList;
    private ArrayList<String> jyAddressList;
    private PbSystemHQAddressListViewAdapter hqAdapter;
    private PbSystemAddressListViewAdapter jyAdapter;

    /**
     * Set in loadTradeServers; readTradeServerConfig reads the module from it, so that query must
     * run first.
     */
    private PbModuleObject mTradeSpeedObj;
    private String mDataFromFile;
    private JSONObject mTradeServerConfig;
    private JSONArray mLoginTypeArray;

    /**
     * Row passed to the HQ adapter as selected. It starts at 0, becomes -1 once a non-empty master
     * list is read, and changes again only when a master's Connected value falls inside its own
     * server list.
     */
    private int hqCurrentIndex = 0;
    /**
     * Set to -1 when no trade address equals the user's. It keeps 0 when there is no current user,
     * and then it is never passed to the adapter.
     */
    private int jyCurrentIndex = 0;

    /**
     * Only message 1002 with function number 56005 does work, passing the payload and reservId to
     * processPopWindow. The other listed codes and any unknown code do nothing, and
     * preHandleMessage can stop a message before the switch.
     */
    PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (!preHandleMessage(message)) {
                return;
            }
            int reservId = data.getInt("reservId");
            int functionNO = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            switch (message.what) {
                case 1000:
                case 1001:
                case 1003:
                case 1004:
                case 5000:
                    break;
                case 1002:
                    if (functionNO == 56005) {
                        PbSystemAddressActivity.this.processPopWindow(jData, reservId);
                    }
                    break;
                default:
                    return;
            }
        }
    };

    @Override
    public void onPreCreated(){
        super.onPreCreated();
        setContentView(R.layout.pb_my_system_address_activity);
        PbSystemBarEngine engine = new PbSystemBarEngine(this);
        engine.setBlueStatusBarTint();

        // initViews must come before loadData, because the adapters are set on the list views that
        // it finds.
        initViews();
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    /**
     * 修改页头
     */
    private void initViews(){
        leftBackImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        leftBackImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        leftBackImage.setVisibility(View.VISIBLE);
        leftBackImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_XiTongDiZhi);
        titleText.setVisibility(View.VISIBLE);
        hqAddressListView = (ListView) findViewById(R.id.lv_system_hq_address);
        jyAddressListView = (ListView) findViewById(R.id.lv_system_jy_address);
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // Each loader fills its lists before the matching adapter is built from them.
        loadHQServers();
        initHQAdapter();
        loadTradeServers();
        initTradeAdapter();
    }

    /**
     * 加载适配器
     */
    private void initHQAdapter() {

        // hqAddressLists is never null here, because loadHQServers creates it before it
        // queries the HQ module.
        hqAdapter = new PbSystemHQAddressListViewAdapter(this, hqAddressLists);
        hqAdapter.setCurrentIndex(hqCurrentIndex);
        hqAddressListView.setAdapter(hqAdapter);
    }

    /**
     * 加载交易数据
     */
    private void initTradeAdapter() {

        jyAdapter = new PbSystemAddressListViewAdapter(this, jyNameList, jyAddressList);
        // The selection is worked out only when a user exists; otherwise the adapter keeps its own
        // default index.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String login_list = "";
            // The login list is JSON with a Count and an Accinfo array. Accinfo is read only when
            // Count is positive.
            login_list = PbJYDataManager.getInstance().getLoginList();
            if(!login_list.isEmpty()){
                try {
                    JSONObject jData = (JSONObject)JSONValue.parse(login_list);
                    if (jData != null) {
                        int count = jData.getAsNumber("Count").intValue();
                        JSONArray accinfo = null;
                        if (count > 0) {
                            accinfo = (JSONArray) jData.get("Accinfo");
                        }
                        if (accinfo != null && !accinfo.isEmpty()) {
                            for (int j = 0; j < accinfo.size(); j++) {
                                JSONObject data = (JSONObject) accinfo.get(j);
                                // The first account whose CID equals the user's cid replaces the
                                // user's trade server address with ServiceIP:Port. For example, IP
                                // "h" and port "8001" give "h:8001".
                                int cId = data.getAsNumber("CID").intValue();
                                if (cId == user.getCid()) {
                                    String ip = data.getAsString("ServiceIP");
                                    String port = data.getAsString("Port");
                                    String address = ip + ":" + port;
                                    user.setTradeServerIP(address);
                                    break;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // A parse or cast failure is printed and skipped, and the user's stored
                    // address is left as it was for the match below.
                    e.printStackTrace();
                }
            }
            String userIpAddress = user.getTradeServerIP();
            // Stays -1 unless an entry matches. The match ignores case but compares the whole
            // ip:port text: "h:8001" matches "H:8001" but not "h:08001".
            jyCurrentIndex = -1;
            for (int index = 0; index < jyAddressList.size(); index++) {
                if (userIpAddress.equalsIgnoreCase(jyAddressList.get(index))) {
                    jyCurrentIndex = index;
                    break;
                }
            }
            jyAdapter.setCurrentIndex(jyCurrentIndex);
        }
        jyAddressListView.setAdapter(jyAdapter);
    }

    /**
     * 加载行情数据
     */
    private void loadHQServers() {
        if(hqAddressLists == null){
            hqAddressLists = new ArrayList<>();
        }
        PbModuleObject hqModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
                hqModuleObject);
        PbHQService hqService = ((PbHQService) hqModuleObject.mModuleObj);
        // The first call passes no buffer and its return value sets the size. One extra byte is
        // added before the second call fills the buffer.
        int len = hqService.HQGetConnectionInfo(null, 1024);
        if (len >= 0) {
            len += 1;
            byte[] buf = new byte[len];
            len = hqService.HQGetConnectionInfo(buf, len);

            // Trailing zero bytes are trimmed before the string is built. For example, a 6-byte
            // buffer that ends in two zeros gives 4 bytes of text.
            int end = buf.length - 1;
            while (end >= 0 && buf[end] == 0) {
                end--;
            }
            // an all-zero buffer still yields one character
            if (end < 0) {
                end = 0;
            }

            String connectionInfoStr = new String(buf, 0, end + 1);
            PbLog.i(TAG, connectionInfoStr);

            JSONObject jData = (JSONObject) JSONValue.parse(connectionInfoStr);
            JSONArray jList = (JSONArray) jData.get("List");
            if (jList != null) {
                int size = jList.size();
                if (size == 0) {
                    return;
                }
                // -1 means no connected server until some master reports one in range.
                hqCurrentIndex = -1;
                StringBuilder sbAddress = new StringBuilder();
                for (int i = 0; i < jList.size(); i++) {
                    JSONObject masterInfo = (JSONObject) jList.get(i);
                    JSONArray servers = (JSONArray) masterInfo.get(
                            "Servers");
                    if (servers == null || servers.size() == 0) {
                        continue;
                    }
                    // base is the list size before this master's servers are added, so a master's
                    // local Connected index maps into the flat list. With 3 earlier servers and
                    // Connected 1, the index becomes 4. If several masters report a connection,
                    // the last one wins.
                    int base = hqAddressLists.size();
                    for (int j = 0; j < servers.size(); j++) {
                        JSONObject node = (JSONObject) servers
                                .get(j);
                        // get ip
                        String ip = node.getAsString("IP");

                        Iterator<String> iterator = node
                                .keySet().iterator();
                        String key;
                        String value;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            if (key.startsWith("Port")) {
                                // port
                                value = node.getAsString(key);
                            }
                            else if (key.startsWith("PushPort")) {
                                // push port
                                value = node.getAsString(key);
                            }
                        }

                        // Each entry in the HQ list is the IP alone, with no port.
                        sbAddress.delete(0, sbAddress.length());
                        sbAddress.append(ip);
                        String name = sbAddress.toString();
                        hqAddressLists.add(name);

                    }
                    // current connected address index
                    int connected = PbSTD
                            .StringToInt(masterInfo
                                    .getAsString("Connected"));
                    if (connected >= 0 && connected < servers.size()) {
                        hqCurrentIndex = base + connected;
                    }
                }
            }
        }
    }

    private void loadTradeServers() {
        // Both trade lists are recreated on each call, unlike hqAddressLists, which is kept and
        // appended to.
        jyNameList = new ArrayList<String>();
        jyAddressList = new ArrayList<String>();
        mTradeSpeedObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, mTradeSpeedObj);
        mDataFromFile = readTradeServerConfig();
        if (mDataFromFile != null) {
            parseTradeServers(mDataFromFile);
        }
    }


    private String readTradeServerConfig() {
        // The first call uses a 1024-byte buffer. A positive return is taken as the needed length,
        // and the call is repeated with a buffer one byte longer. A return of 0 or less keeps the
        // first 1024-byte buffer.
        int len = 1024;
        byte[] buf = new byte[len];
        {
            len = ((PbTradeSpeedService) mTradeSpeedObj.mModuleObj).TSP_GetServerFromFile(len, buf);
            if(len > 0){
                len += 1;
                buf = new byte[len];
                ((PbTradeSpeedService) mTradeSpeedObj.mModuleObj).TSP_GetServerFromFile(len, buf);
            }
        }

        int end = buf.length - 1;

        if (buf == null || buf.length == 0) {
            return null;
        }

        // As with the HQ data, trailing zero bytes are dropped before the text is decoded.
        while (end >= 0 && buf[end] == 0) {
            end--;
        }
        // an all-zero buffer still yields one character
        if (end < 0) {
            end = 0;
        }
        return new String(buf, 0, end + 1);
    }


    private void parseTradeServers(String dataString) {
        mTradeServerConfig = (JSONObject) JSONValue.parse(dataString);
        if (mTradeServerConfig != null) {
            // LoginType holds login type strings. Types that PbGlobalData does not support are
            // collected in a first pass and removed in a second.
            JSONArray loginTypeArray = (JSONArray) mTradeServerConfig.get("LoginType");
            ArrayList<Integer> removeList = new ArrayList<>();
            for (int i = 0; i < loginTypeArray.size(); i++) {
                String loginType = (String) loginTypeArray.get(i);
                if(!PbGlobalData.getInstance().isTradeSupport(loginType)){
                    removeList.add(i);
                }
            }
            for (int i = 0; i < removeList.size(); i++) {
                loginTypeArray.remove(removeList.get(i));
            }

            mLoginTypeArray = loginTypeArray;
            if (mLoginTypeArray != null) {
                int loginSize = mLoginTypeArray.size();
                if (loginSize <= 0) {
                    return;
                }

                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < loginSize; j++) {
                    String loginType = (String) mLoginTypeArray.get(j);
                    if(!PbGlobalData.getInstance().isTradeSupport(loginType)){
                        continue;
                    }
                    // Each type's details are stored under "LoginType_" plus the type, with
                    // NodeCount nodes named Node1, Node2 and so on. Each node has AddressCount
                    // pairs named AddressK and PortK, counted from 1.
                    JSONObject typeInfo = (JSONObject) mTradeServerConfig.get("LoginType_" + loginType);
                    if (typeInfo != null) {
                        int nodeCount = (int) typeInfo.get("NodeCount");
                        JSONObject nodeInfo = null;
                        for (int index = 0; index < nodeCount; index++) {
                            nodeInfo = (JSONObject) typeInfo.get("Node" + (index + 1));
                            if (nodeInfo != null) {
                                String nodeName = nodeInfo.getAsString("NodeName");
                                int addressCount = nodeInfo.getAsNumber("AddressCount").intValue();
                                String address= "";
                                for(int k = 0; k < addressCount; k++){
                                    // Each address becomes one "address:port" entry paired with
                                    // the node name. For example, a node with AddressCount 2,
                                    // Address1 "a" and Port1 80 adds "a:80" and one more entry
                                    // under the same name.
                                    address = nodeInfo.getAsString(String.format("Address%d", k + 1));
                                    int port = nodeInfo.getAsNumber(String.format("Port%d", k + 1)).intValue();
                                    sb.delete(0, sb.length());
                                    sb.append(address);
                                    sb.append(":");
                                    sb.append(port);
                                    jyNameList.add(nodeName);
                                    jyAddressList.add(sb.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
