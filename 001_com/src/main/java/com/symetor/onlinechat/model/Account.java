package com.symetor.onlinechat.model;

/**
 * Model：登录账号
 */
public class Account {

    //账号
    public String userName;
    //部门
    public String remark;
    //ip
    public String address;
    //电话
    public String phone;
    //邮箱
    public String email;
    //位置
    public int level;

}
