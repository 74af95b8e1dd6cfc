package com.telnolio.glycuresis.ui.mian.part_mine.device;

import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.utils.AppConstants;

import java.util.List;

import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.a.a_2;

/**
 * Device bean for the second cooker key, built by DeviceFactory either from a key or from an SDK
 * handle. Both constructors install a RiceCooker2CmdFactory, so only the base query, start and
 * stop packets are available. All four callback methods are empty, so incoming data does not
 * change this bean.
 */
public class WifiRiceCooker2Device extends WIFIDeviceBean<RiceCooker2CmdFactory> {

    public WifiRiceCooker2Device() {
        // Looks up the template under the same key DeviceFactory matches. If no entry exists,
        // name, type, product id and icon stay unset.
        DeviceBean bean = AppConstants.DeviceConstants.deviceMap.get("1607d2b1a4bdd8001607d2b1a4bdd801_2");
        if (bean != null) {
            setDevDefaultName(bean.getDevDefaultName());
            setDevType(bean.getDevType());
            setProductID(bean.getProductID());
            setDevLocalIcon(bean.getDevLocalIcon());
        }

        setCmdFactory(new RiceCooker2CmdFactory());
    }

    public WifiRiceCooker2Device(c_2 dev) {
        // The superclass constructor receives the handle; the fields the other constructor copies
        // are not set here.
        super(dev);
        setCmdFactory(new RiceCooker2CmdFactory());
    }

    /**
     * Empty: pipe data, state changes, data lists and command replies reaching this bean are
     * ignored.
     */
    @Override
    public void onRecvPipeData(short sn, c_2 device, byte[] data, DeviceBean devicebean) {

    }

    @Override
    public void onDeviceStateChanged(c_2 arg0, int arg1) {

    }

    @Override
    public void onDeviceDataReceived(c_2 arg0, List<a_2> arg1, int arg2) {

    }

    @Override
    public void onCommandReceived(short cmdSN, c_2 device, byte[] data) {

    }
}
