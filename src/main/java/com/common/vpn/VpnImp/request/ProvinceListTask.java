/*
 * Loads the mixed-dial province list and turns it into display Parcelables for the page. The
 * server returns parallel lists of names and IDs, where entry i of each describes one province.
 * The converted list is stored under RegionInfoList when the error number is 0.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.ReturnStringListStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.model.MixDialRegionDisplayParcelableInfo;

import java.util.ArrayList;

/**
 * 获取混拨省份列表
 */
public class ProvinceListTask extends ServerRequestTask {

	public ProvinceListTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket){
		super(_handler, _userVerificationDataPacket);
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		ReturnStringListStruct returnData = client.getProvinceList(verificationData);
		if(returnData.errorNum == 0){
			// The size of the name list drives the loop, so the ID list must be at least as long.
			// A shorter one throws, and ServerRequestTask reports that as -1.
			int provinceNum = returnData.getStringList().size();

			ArrayList<MixDialRegionDisplayParcelableInfo> provinceParcelableList = new ArrayList<MixDialRegionDisplayParcelableInfo>();
			for(int i=0; i<provinceNum; i++){
				String provinceName = returnData.getStringList().get(i);
				int provinceId = returnData.getIntList().get(i);
				// Each province entry uses its name twice and 0 for the other two numbers; for
				// example, name X with ID 5 gives (X, 5, 0, X, 0).
				provinceParcelableList.add(new MixDialRegionDisplayParcelableInfo(
						provinceName, provinceId, 0, provinceName, 0));
			}

			data.putParcelableArrayList("RegionInfoList", provinceParcelableList);
		}
		return returnData.errorNum;
	}

}
