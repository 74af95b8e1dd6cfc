/*
 * Holds one process-wide list of family members, reached through getInstance. Callers fill the
 * list from a ready list, from a JSON array parsed with Gson, or one member at a time. Reads
 * through getMembers replace a null list with an empty one, so loops over it never see null.
 * addMembers keeps one entry per id, and setMembersHearViewUrl sets the icon only on members
 * flagged as the user's own.
 */
package com.telnolio.glycuresis.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 用户资料</br>
 */
public class UserProperty {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static UserProperty ourInstance = new UserProperty();
    private List<FamilyMemberBean> members = new ArrayList<>();

    private UserProperty() {

    }

    public static UserProperty getInstance() {
        return ourInstance;
    }

    public List<FamilyMemberBean> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    /**
     * Goes through getMembers rather than the field, so a null list is first replaced by an empty
     * one and the loop simply does nothing.
     */
    public void setMembersHearViewUrl(String url) {
        for (FamilyMemberBean bean : getMembers()) {
            if (bean.isMine())
                bean.setIcon(url);
        }
    }

    public void setMembers(List<FamilyMemberBean> members) {
        this.members = members;
    }

    public void setMembers(String members) {
        LogUtils.logInfo("setMembers.members -- > " + members);
        // Replaces the whole list with the parsed result; Gson returns null for null input or a
        // JSON null, which is why the check below exists.
        this.members = new Gson().fromJson(members, new TypeToken<List<FamilyMemberBean>>() {
        }.getType());
        if (this.members != null){
            for (FamilyMemberBean bean : this.members)
                if(bean.isMine()){
                }
        }
    }

    public void addMembers(FamilyMemberBean members) {
        if (members == null) {
            return;
        }
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        // Finds only the first entry with the same id. Removing it before the add moves an updated
        // member to the end, e.g. ids [1,2,3] updated with id 2 become [1,3,2].
        FamilyMemberBean m = null;
        for (int i = 0; i < this.members.size(); i++) {
            if (this.members.get(i).getId() == members.getId()) {
                m = this.members.get(i);
                break;
            }
        }
        if (m != null) {
            this.members.remove(m);
        }
        this.members.add(members);
    }

    public void removeMember(FamilyMemberBean bean) {
        // A null list is reset to empty instead of searched; otherwise removal matches by equals,
        // not by id as addMembers does.
        if (this.members == null) {
            this.members = new ArrayList<>();
        } else {
            if (members.contains(bean)) {
                members.remove(bean);
            }
        }
    }
}
