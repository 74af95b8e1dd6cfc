package com.telnolio.glycuresis.bean;

public class AddDynamicBean {
    private int atOrTopicId;
    private int roleTypeEd;
    private String rule;
    private String name;
    private int position;
    private int id;

    public int getAtOrTopicId() {
        return atOrTopicId;
    }

    public void setAtOrTopicId(int atOrTopicId) {
        this.atOrTopicId = atOrTopicId;
    }

    public int getRoleTypeEd() {
        return roleTypeEd;
    }

    public void setRoleTypeEd(int roleTypeEd) {
        this.roleTypeEd = roleTypeEd;
    }

    public String getRule() {
        return rule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

public AddDynamicBean(int id, String name, String rule) {
    this.id = id;
    this.name = name;
    this.rule = rule;
}
}
