/*
 * Opens a URL as a page through the Kepler SDK's web view service, and reports some outcome codes
 * with a short Toast.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.widget.Toast;

import com.jd.b.a.a_2;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class JdAppOpener {

	//在京东app中打开页面
	public static void openAppPage(final Context context, String url){
		KeplerApiManager.getWebViewService().openAppWebViewPage(context, url, new KeplerAttachParameter(), new OpenAppAction() {
			@Override
			public void onStatus(int code, String url1) {
				// Codes 3, 4 and 2 show a message with the code, and for 3 and 4 also the URL to
				// open by hand. Code 0 is silent. Code -1100 shows a text looked up by key. Any
				// other code shows nothing.
				if (code == 3) {
					Toast.makeText(context, "您未安装京东app，你可以手动打开以下链接地址：" + url1 + " ,code=" + code, Toast.LENGTH_SHORT).show();
				} else if (code == 4) {
					Toast.makeText(context, "url不在白名单，你可以手动打开以下链接地址：" + url1 + " ,code=" + code, Toast.LENGTH_SHORT).show();
				} else if (code == 2) {
					Toast.makeText(context, "呼起协议异常 ,code=" + code, Toast.LENGTH_SHORT).show();
				} else if (code == 0) {
					// 不提示
				} else if (code == -1100) {
					String checkNetStr = a_2.a().c("kepler_check_net");

					Toast.makeText(context, checkNetStr + " ,code=" + code + " ,url=" + url1, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
