/*
 * Keeps the signed-in user's profile in one static instance: getInstance creates it on demand,
 * initUser fills it from a login JSON string and saves that JSON plus key and secret in AppPrefs,
 * refreshUser writes current fields back over the saved JSON, and clearUser erases them and drops
 * the instance. An id of 0 means signed out. It also binds push aliases to the mobile number,
 * sends nickname changes to the server, caches experts as NutritionistBean rows and keeps one post
 * draft in AppPrefs.
 */
package com.telnolio.glycuresis.bean;

import cn.jpush.android.api.JPushInterface;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.mission.SingleFlagHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 用户信息类
 */
public class User {
    /**
     * getUser returns this as is and may give null before getInstance or after clearUser, while
     * getInstance never does.
     */
    private static User user;
    private int id;
    private String name;
    private String nickName;
    private String mobile;
    private String sex;
    private String birthday;
    private String height;
    private String weight;
    private String photo;
    private String userKey;
    private String userSecret;
    private String userToken;
    private String labourStrength;
    private String imUsername,imPassword;
    private String xlinkToken;
    private long add_time;

    /**
     * Held in memory only: initUser does not read it and refreshUser does not save it, so a new
     * instance starts again at 6000.
     */
    int targetStep = 6000;
    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getTargetStep() {
        return targetStep;
    }

    /**
     * Starting height and weight at "0" lets getHeight, getWeight and getEatingTarget call equals
     * before initUser has run.
     */
    public User (){
        height = "0";
        weight = "0";
    }

    /**
     * Later calls return the same object until clearUser or setUser replaces it.
     */
    public static User getInstance() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * Also writes the key to AppPrefs under SKEY_USER_KEY, the entry initUser writes and clearUser
     * removes.
     */
    public void setUserKey(String userKey) {
        this.userKey = userKey;
        AppPrefs.putString("SKEY_USER_KEY", userKey);
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Changes memory only; the token reaches AppPrefs when refreshUser next runs.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        User.user = user;
    }

    public String getLabourStrength() {
        return labourStrength;
    }

    public void setLabourStrength(String labourStrength) {
        this.labourStrength = labourStrength;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null or empty nickname is replaced, and kept, by "糖友_" plus the last four characters of
     * mobile, e.g. a mobile ending in 1234 gives 糖友_1234; a mobile shorter than four characters
     * makes substring throw.
     */
    public String getNickName() {
        if (nickName==null||nickName.equals("")){
            nickName = "糖友_"+mobile.substring(mobile.length()-4);
        }
        return nickName;
    }

    /**
     * Sets the nickname locally, then sends two requests for the account id stored under
     * SKEY_APP_ID: one fetches the user only to log the reply, the other uploads getNickName(), so
     * an empty value goes up as the generated default.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
        final int xlinkId = AppPrefs.getInt("SKEY_APP_ID");
        ApiClient.getInstance().getUser(xlinkId, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String result) {
                LogUtils.logXlink("getUserInfo-- > " + result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }
        });
        ApiClient.getInstance().updateNickname(xlinkId, getNickName(), new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String result) {
                LogUtils.logXlink("setUserInfo -- > " + result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                LogUtils.logXlink("setUserInfo.onErr -- > "+ex.toString());
            }
        });
        // Skipped only when the user is signed out and no account id is stored; otherwise a
        // background thread also renames the matching family member.
        if (!isLogout() || xlinkId != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Renames only the first member whose id equals the account id, then uploads
                    // the whole UserProperty; with no match nothing is sent.
                    for (FamilyMemberBean ma : UserProperty.getInstance().getMembers()) {
                        if (ma.getId() == xlinkId) {
                            ma.setNickname(getNickName());
                            ApiClient.getInstance().updateUserProperty(UserProperty.getInstance(), xlinkId, new BaseHttpCallback<String>() {
                                @Override
                                public void onSuc(String response) {
                                    LogUtils.logInfo("setUserProperty:result ---> " + response);
                                }

                                @Override
                                public void onErr(Throwable ex, boolean isOnCallback) {

                                }
                            });
                            break;
                        }
                    }
                }
            }).start();

        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Turns an empty height into "0" and keeps it; a null height would throw, since equals is
     * called on the field.
     */
    public String getHeight() {
        if (height.equals(""))
            height = "0";
        return height;
    }

    /**
     * Stores "" as "0"; a null argument throws NullPointerException, and setWeight follows the
     * same rule.
     */
    public void setHeight(String height) {
        this.height = height.equals("")?"0":height;
    }

    public String getWeight() {
        if (weight.equals(""))
            weight = "0";
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight.equals("")?"0":weight;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getImUsername() {
        return imUsername;
    }

    public void setImUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    /**
     * Fallback returned by getImPassword whenever the stored IM password is null or empty.
     */
    private final String IM_PASSWORD = "u_123456";
    public String getImPassword() {
        return (imPassword == null||imPassword.equals(""))?IM_PASSWORD:imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getXlinkToken() {
        return xlinkToken;
    }

    public void setXlinkToken(String xlinkToken) {
        this.xlinkToken = xlinkToken;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }


    /**
     * Returns false only for an empty string; any other string yields true even when parsing or
     * the database save fails, because those exceptions are caught and only printed. A null
     * argument throws at the equals check.
     */
    public boolean initUser(String json) {
        LogUtils.logInfo("initUser -- >  " + json);

        if (json.equals("")) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);
            // all values are read first, so a missing required key leaves the user unchanged
            int newId;
            // Prefers id; when it is missing or not an int, user_id is used, and optInt gives 0 if
            // that is absent too, which isLogout reads as signed out. Example: {"user_id":42,...}
            // sets id to 42.
            try {
                newId = jsonObj.getInt("id");
            } catch (JSONException e) {
                newId = jsonObj.optInt("user_id");
            }
            String newName = jsonObj.has("name")?jsonObj.getString("name"):"";
            // nick_name, user_key, user_secret, user_token and token are read with getString, so a
            // missing one throws JSONException and aborts the call.
            String newNickName = jsonObj.getString("nick_name");
            String newMobile = jsonObj.has("mobile")?jsonObj.getString("mobile"):"";
            // Absent keys fall back to defaults: sex "3", weight "0", height "" (reported as "0"
            // by getHeight), and null for both IM fields.
            String newSex = jsonObj.has("sex")?jsonObj.getString("sex"):"3";
            String newBirthday = jsonObj.has("birthday")?jsonObj.getString("birthday"):"";
            String newHeight = jsonObj.has("height")?jsonObj.getString("height"):"";
            String newWeight = jsonObj.has("weight")?jsonObj.getString("weight"):"0";
            String newPhoto = jsonObj.has("photo")?jsonObj.getString("photo"):"";
            String newUserKey = jsonObj.getString("user_key");
            String newUserSecret = jsonObj.getString("user_secret");
            String newUserToken = jsonObj.getString("user_token");
            String newXlinkToken = jsonObj.getString("token");
            String newLabourStrength = jsonObj.has("labour_intensity")?jsonObj.getString("labour_intensity"):"";
            String newImUsername = jsonObj.has("im_username")?jsonObj.getString("im_username"):null;
            String newImPassword = jsonObj.has("im_password")?jsonObj.getString("im_password"):null;
            id = newId;
            name = newName;
            nickName = newNickName;
            mobile = newMobile;
            sex = newSex;
            birthday = newBirthday;
            height = newHeight;
            weight = newWeight;
            photo = newPhoto;
            userSecret = newUserSecret;
            userKey = newUserKey;
            userToken = newUserToken;
            labourStrength = newLabourStrength;
            imUsername = newImUsername;
            imPassword = newImPassword;
            xlinkToken = newXlinkToken;
            // Only when im_username is present is the user also saved as a NutritionistBean with
            // their nickname, photo and id, alongside the expert rows pullIMNickName stores. A
            // DbException here is caught after all fields are assigned, so the alias and AppPrefs
            // writes below are skipped.
            if (imUsername!=null) {
                NutritionistBean nutritionistBean = new NutritionistBean(User.getUser().getNickName(), User.getInstance().getPhoto(), "", "");
                nutritionistBean.setIm_username((imUsername));
                nutritionistBean.setnId(id);
                DbManager.save(nutritionistBean);

            }
            // Both push services get the alias ALIAS_PREFIX plus mobile; with no mobile in the
            // JSON the alias is the bare prefix.
            JPushInterface.setAlias(GlycuresisApplication.getInstance(),0,AppConstants.ApiUrls.ALIAS_PREFIX+mobile);
            MiPushClient.setAlias(GlycuresisApplication.getInstance(), AppConstants.ApiUrls.ALIAS_PREFIX+mobile, null);
            LogUtils.logInfo("JPushInterface.getRegistrationID -- > "+JPushInterface.getRegistrationID(GlycuresisApplication.getInstance()));
            LogUtils.logInfo("MiPushClient.getRegId -- > "+MiPushClient.getRegId(GlycuresisApplication.getInstance()));
            // Keeps the full received JSON, so keys refreshUser never writes, such as token,
            // survive its later rewrites.
            AppPrefs.putString("SKEY_USER_INFO_STR", jsonObj.toString());
            AppPrefs.putString("SKEY_USER_KEY", userKey);
            AppPrefs.putString("SKEY_USER_SECRET", userSecret);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Overlays current fields on the JSON saved by initUser and saves it again; if that entry
     * cannot be parsed, the JSONException reaches the caller and nothing is written.
     */
    public void refreshUser() throws JSONException {
        JSONObject jsonObj = new JSONObject(AppPrefs.getString("SKEY_USER_INFO_STR"));

        jsonObj.put("id", id);
        jsonObj.put("name", name);
        jsonObj.put("nick_name", nickName);
        jsonObj.put("mobile", mobile);
        jsonObj.put("sex", sex);
        jsonObj.put("birthday", birthday);
        jsonObj.put("height", height);
        jsonObj.put("weight", weight);
        jsonObj.put("labour_intensity", labourStrength);
        jsonObj.put("photo", photo);
        jsonObj.put("photo", photo);
        jsonObj.put("photo", photo);
        jsonObj.put("user_key", userKey);
        jsonObj.put("user_secret", userSecret);
        jsonObj.put("user_token", userToken);
        // IM keys are written only when imUsername is set, and the password written is
        // getImPassword's result, so the fallback replaces an empty one.
        if (imUsername!=null) {
            jsonObj.put("im_username", imUsername);
            jsonObj.put("im_password", getImPassword());
            NutritionistBean nutritionistBean = new NutritionistBean(User.getUser().getNickName(), User.getInstance().getPhoto(), "", "");
            nutritionistBean.setIm_username((imUsername));
            nutritionistBean.setnId(id);
            try {
                DbManager.save(nutritionistBean);
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        LogUtils.logInfo("refreshUser() -- >  "+jsonObj.toString());

        AppPrefs.putString("SKEY_USER_INFO_STR",jsonObj.toString());
    }

    /**
     * Removes the saved profile, key, secret and post draft, then drops the static instance so
     * getInstance builds a fresh one with id 0; always returns true. References to the old
     * instance held elsewhere keep its data.
     */
    public boolean clearUser() {
        LogUtils.logInfo("clearUser() ");
        AppPrefs.remove("SKEY_USER_INFO_STR");
        AppPrefs.remove("SKEY_USER_KEY");
        AppPrefs.remove("SKEY_USER_SECRET");
        delDraft();
        user = null;
        SingleFlagHolder.getInstance().reset();
        AnalyticsUtils.flush();

        return true;
    }

    public boolean isLogout() {
        return (id == 0);
    }

    /**
     * Returns 0 when weight, height or labour strength is null or empty, or height is "0";
     * otherwise weight is parsed as float and height as int, so "170.5" throws. Example: weight
     * "65", height "170" calls calcScore(labourStrength, 65.0f, 170).
     */
    public int getEatingTarget(){
        if (weight==null||height==null||labourStrength==null)
            return 0;
        if (weight.equals("")||height.equals("")||labourStrength.equals("")||height.equals("0"))
            return 0;
        return HealthCalc.calcScore(labourStrength, Float.parseFloat(weight), Integer.parseInt(height));

    }

    /**
     * On a background thread, requests the expert list and saves one NutritionistBean per element
     * of the reply's result array.
     */
    public void pullIMNickName() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.getParams("http://api.app.example/webapp/User/getExperts", null, new BaseHttpCallback<String>() {
                    @Override
                    public void onSuc(String response) {
                        LogUtils.logDebug("专家列表为：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // A JSONException or DbException on any element ends the loop, so
                            // later elements are not saved.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jo = jsonArray.getJSONObject(i);
                                int nId = jo.getInt("id");
                                String name = jo.getString("name");
                                String photo = jo.getString("head_portrait");
                                String phone = jo.getString("phone");
                                String imUsername = jo.getString("im_username");
                                String job = jo.getString("positional_titles");
                                NutritionistBean nutritionistBean = new NutritionistBean(name,photo,job,"");
                                nutritionistBean.setIm_username((imUsername));
                                nutritionistBean.setPhone(phone);
                                nutritionistBean.setnId(nId);
                                // classification_id is optional, but once it is present chatState
                                // and isHelper must be too, or getInt throws and ends the loop.
                                if (jo.has("classification_id")){
                                    int anInt = jo.getInt("classification_id");
                                    int chatState = jo.getInt("chatState");
                                    int isHelper = jo.getInt("isHelper");
                                    nutritionistBean.setClassification_id(anInt);
                                    nutritionistBean.setChatState(chatState);
                                    nutritionistBean.setIsHelper(isHelper);
                                }
                                DbManager.save(nutritionistBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        LogUtils.logError("专家列表为：" + ex);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads open_id from AppPrefs, giving "" when it was never stored.
     */
    public String getMemberMallId(){
       return AppPrefs.getStringWithDefault("open_id","");
    }

    /**
     * Saves one post draft under eight dynamic_draft_* keys; a new call overwrites the previous
     * draft.
     */
    public void  saveDraft(String content,String poi,String poi_city,String atUserId,String get_image_arr,String topic,int topicId,String topicIcon){
        AppPrefs.putString("dynamic_draft_words",content);
        AppPrefs.putString("dynamic_draft_province",poi);
        AppPrefs.putString("dynamic_draft_city",poi_city);
        AppPrefs.putString("dynamic_draft_at_user_id",atUserId);
        AppPrefs.putString("dynamic_draft_image_arr",get_image_arr);
        AppPrefs.putString("dynamic_draft_topic",topic);
        AppPrefs.putInt("dynamic_draft_topic_id",topicId);
        AppPrefs.putString("dynamic_draft_topic_icon",topicIcon);
    }
    /**
     * Removes the same eight keys saveDraft writes; clearUser calls it so a draft does not outlive
     * sign-out.
     */
    public void delDraft(){
        AppPrefs.remove("dynamic_draft_words");
        AppPrefs.remove("dynamic_draft_province");
        AppPrefs.remove("dynamic_draft_city");
        AppPrefs.remove("dynamic_draft_at_user_id");
        AppPrefs.remove("dynamic_draft_image_arr");
        AppPrefs.remove("dynamic_draft_topic");
        AppPrefs.remove("dynamic_draft_topic_id");
        AppPrefs.remove("dynamic_draft_topic_icon");
    }


}
