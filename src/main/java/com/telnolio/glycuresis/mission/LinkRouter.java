/*
 * Turns a link code plus an id or URL into a screen change. openByCode takes an int code and
 * openByStringCode a string code, and each picks a target, fills its extras and starts it. The two
 * map codes differently: in openByCode 7 opens the mall and 8 or 9 a landing page, while in
 * openByStringCode 7 shows a photo, 8 a product and 9 the landing page. Both can send a logged-out
 * user to registration when isJumpToLogin is set. Both treat 5 and 50 as an event passed to
 * ActiveBoxUtils, which needs the context to be an Activity.
 */
package com.telnolio.glycuresis.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ExpertDetailActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.DetailPhotoActivity;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.ui.mian.part_home.FoodDetailActivity2;
import com.telnolio.glycuresis.ui.mian.part_home.LandPageActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.GoodInfoActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.MallRecommendActivity;
import com.telnolio.glycuresis.utils.ActiveBoxUtils;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class LinkRouter {

    /**
     * 功能描述：1=>外部链接，2=>文章，3=>食物百科，4=>糖友专家，
     * 5/50=>活动，6=>自定义网页, 7=>商城推荐，8/9=>专题
     *
     * @param extId  跳转id
     **/
    public static void openByCode(Context context, boolean isJumpToLogin, int linkType, String extId, String picUrl, String title) {
        // The login check runs before the code is examined, so a logged-out user goes to
        // registration whatever the link type.
        if (isJumpToLogin && User.getInstance().isLogout()) {
            ActivityJumper.startRegisteredActivity(context);
        } else if (1 == linkType) {/*外部连接*/
            // extId is used as the URL and must be non-null. Any value containing "http" passes;
            // otherwise a toast is shown and nothing opens.
            if (!extId.contains("http")) {
                ToastUtils.showToast(context.getString(R.string.tips_unable_link_url));
                return;
            } else {
                Intent intent = new Intent();
                // Uses the system VIEW action, so whichever installed app handles the URL opens
                // it.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(extId);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        } else if (2 == linkType) {/*文章*/
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("articleId", extId);
            intent.putExtra("imgUrl", picUrl);
            intent.putExtra("titleStr", title);
            context.startActivity(intent);
        } else if (3 == linkType) {/*食物百科*/
            Intent intent = new Intent(context, FoodDetailActivity2.class);
            // extId must be a decimal integer string here; Integer.parseInt throws
            // NumberFormatException otherwise, e.g. for "".
            intent.putExtra("foodId", Integer.parseInt(extId));
            context.startActivity(intent);
        } else if (4 == linkType) {/*糖友专家*/
            Intent intent = new Intent(context, ExpertDetailActivity.class);
            intent.putExtra("id", Integer.parseInt(extId));
            context.startActivity(intent);
        } else if (5 == linkType || 50 == linkType) {/*活动*/
            Map<String, String> map = new HashMap<>();
            map.put("event", extId);
            map.put("phone", User.getInstance().getMobile());
            // The mobile number fills both the phone and user_name fields.
            map.put("user_name", User.getInstance().getMobile());
            // Casting the context means this branch needs an Activity; an application context
            // would throw ClassCastException.
            ActiveBoxUtils.startWithEvent((Activity) context, map);
        } else if (6 == linkType) {/*自定义网页*/
            Intent intent = new Intent(context, SingleWebActivity.class);
            intent.putExtra("p_url", extId);
            intent.putExtra("p_title", title);
            context.startActivity(intent);
        } else if (7 == linkType) {/*商城推荐*/
            // An empty or null extId falls back to the general recommendation list instead of a
            // single product.
            if (!TextUtils.isEmpty(extId)) {
                GoodInfoActivity.start(context, extId, "");
            } else {
                MallRecommendActivity.start(context);
            }
        } else if (8 == linkType || 9 == linkType) {/*专题*/
            // Any code not matched above reaches no branch, and the call does nothing.
            LandPageActivity.start(context, extId);
        }
    }

    /**
     * Unlike openByCode, each branch here returns early when its required fields are empty, and
     * unknown codes return without action. Codes other than 1, 5 and 50 build an Intent that is
     * started at the end of the method.
     */
    public static void openByStringCode(Context context, boolean isJumpToLogin, String linkType, String extId, String picUrl, String title) {
        if ("1".equals(linkType)) {/*外部连接*/
            if (TextUtils.isEmpty(extId)) return;
            // The login check happens only after a non-empty extId is confirmed. Registration is
            // started with fromWel=true, and this call does not open the link itself.
            if (isJumpToLogin && User.getInstance().isLogout()) {
                Map<String, Boolean> extra = new HashMap<>();
                extra.put("fromWel", true);
                ActivityJumper.startRegisteredActivityWithExtras(context, extra, null, null);
                return;
            }
            if (!extId.contains("http")) {
                ToastUtils.showToast(context.getString(R.string.tips_unable_link_url));
                return;
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(extId);
                intent.setData(content_url);
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = null;
        if ("2".equals(linkType)) {/*文章*/
            // An article needs its id, picture and title; if any one is empty, the jump is
            // cancelled.
            if (TextUtils.isEmpty(extId) || TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(title))
                return;
            intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("articleId", extId);
            intent.putExtra("imgUrl", picUrl);
            intent.putExtra("titleStr", title);
        } else if ("3".equals(linkType)) {/*食物百科*/
            if (TextUtils.isEmpty(extId)) return;
            intent = new Intent(context, FoodDetailActivity2.class);
            // Same parse rule as in openByCode: a non-numeric extId throws NumberFormatException.
            intent.putExtra("foodId", Integer.parseInt(extId));
        } else if ("4".equals(linkType)) {/*糖友专家*/
            if (TextUtils.isEmpty(extId)) return;
            intent = new Intent(context, ExpertDetailActivity.class);
            intent.putExtra("id", Integer.parseInt(extId));
        } else if ("5".equals(linkType) || "50".equals(linkType)) {/*活动*/
            if (TextUtils.isEmpty(extId)) return;
            // Events start directly rather than through the shared intent path below, so they
            // repeat the logout check used for code 1.
            if (isJumpToLogin && User.getInstance().isLogout()) {
                Map<String, Boolean> extra = new HashMap<>();
                extra.put("fromWel", true);
                ActivityJumper.startRegisteredActivityWithExtras(context, extra, null, null);
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("event", extId);
            map.put("phone", User.getInstance().getMobile());
            map.put("user_name", User.getInstance().getMobile());
            ActiveBoxUtils.startWithEvent((Activity) context, map);
            return;
        } else if ("6".equals(linkType)) {/*自定义网页*/
            if (TextUtils.isEmpty(extId) || TextUtils.isEmpty(title)) return;
            intent = new Intent(context, SingleWebActivity.class);
            intent.putExtra("p_url", extId);
            intent.putExtra("p_title", title);
        } else if ("7".equals(linkType)) {/*图片*/
            if (TextUtils.isEmpty(extId)) return;
            intent = new Intent(context, DetailPhotoActivity.class);
            intent.putExtra("url",extId);
        } else if ("8".equals(linkType)) {/*商品详情*/
            if (TextUtils.isEmpty(extId)) return;
            // The click is tracked before the product page opens, even if the login flow
            // intervenes.
            EventTracker.markClick(context, "009-02");
            intent = new Intent(context, GoodInfoActivity.class);
            intent.putExtra("product_id", extId);
        } else if ("9".equals(linkType)) {/*专题*/
            if (TextUtils.isEmpty(extId))
                return;
            intent = new Intent(context, LandPageActivity.class);
            intent.putExtra("id", extId);
        } else {
            return;
        }
        // Login state is not checked here; when isJumpToLogin is set, the intent goes with
        // fromWel=true to ActivityJumper.startActivityAfterLogin.
        if (isJumpToLogin) {
            Map<String, Boolean> extra = new HashMap<>();
            extra.put("fromWel", true);
            ActivityJumper.startActivityAfterLogin(context, extra, intent);
        } else {
            context.startActivity(intent);
        }
    }
}
