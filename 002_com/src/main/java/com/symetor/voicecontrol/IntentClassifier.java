/*
 * Maps recognized speech text to a fixed Chinese intent label using plain substring tests, with no
 * scoring or normalization. The single static method walks an if/else-if chain from top to bottom,
 * and the first branch whose keyword test matches decides the label, so branch order is the
 * priority order. Narrow, multi-word tests sit above broader single-word ones that would otherwise
 * swallow them. Text that matches no branch yields null.
 */
package com.symetor.voicecontrol;

/**
 * 意图分类器
 */
public class IntentClassifier {

    /**
     * The text must be non-null, since the first contains call would throw NullPointerException.
     * An empty string matches nothing and returns null.
     */
    public static String classifyIntent(String text) {
        String intent;

        // 取消购汇还款
        if (text.contains("取消") && (text.contains("购汇") || text.contains("外币")) && text.contains("还款")) {
            intent = "取消购汇还款";
        }
        // 购汇还款
        else if ((text.contains("购汇") || text.contains("外币")) && text.contains("还款")) {
            intent = "购汇还款";
        }
        // 约定还款设置
        else if ((text.contains("设定") || text.contains("设置")) && text.contains("还款")) {
            intent = "约定还款设置";
        }
        // 其他还款相关
        else if (text.contains("还款") || text.contains("还钱")) {
            intent = "人民币还款";
        }
        // 申请进度查询
        else if ((text.contains("申请") && text.contains("进度")) || (text.contains("进度") && text.contains("查询")) || (text.contains("申请") && text.contains("查询"))) {
            intent = "申请进度查询";
        }
        // 信用卡开卡（开卡/激活）
        else if (text.contains("开卡") || text.contains("激活")) {
            intent = "信用卡开卡";
        }
        // 账单分期
        else if (text.contains("分期") && text.contains("查询")) {
            intent = "账单分期查询";
        } else if (text.contains("分期")) {
            intent = "账单分期申请";
        }
        // 账单 / 积分
        else if (text.contains("账单")) {
            intent = "账单查询";
        } else if (text.contains("积分")) {
            intent = "积分查询";
        }
        // 信用卡挂失
        else if ((text.contains("信用卡") || text.contains("贷记卡")) && text.contains("挂失")) {
            intent = "信用卡挂失";
        }
        // 信用卡申请
        else if ((text.contains("信用卡") || text.contains("贷记卡") || text.contains("卡片")) && (text.contains("申请") || text.contains("办"))) {
            intent = "信用卡申请";
        }
        // 信用卡余额查询
        else if ((text.contains("信用卡") || text.contains("贷记卡")) && (text.contains("余额") || text.contains("查询"))) {
            intent = "余额查询";
        }
        // 新增账户
        else if (text.contains("增加") || text.contains("新增") || text.contains("添加") || text.contains("追加") || (text.contains("绑定") && !text.contains("解除") && !text.contains("微信") && !text.contains("设备"))) {
            intent = "新增账户";
        }
        // 删除账户
        else if (text.contains("删除") || text.contains("解除") || text.contains("解绑")) {
            intent = "删除账户";
        }
        // 亲亲账户
        else if (text.contains("亲亲")) {
            intent = "亲亲账户";
        }
        // 手机转账
        else if ((text.contains("手机") && (text.contains("转账") || text.contains("汇款"))) || text.contains("转手机") || text.contains("手机到手机")) {
            intent = "手机到手机转账";
        }
        // 摇一摇
        else if (text.contains("摇一摇") && (text.contains("转账") || text.contains("汇款"))) {
            intent = "摇一摇转账";
        }
        // 预约转账
        else if (text.contains("预约") || text.contains("预定") || text.contains("转账设定")) {
            intent = "预约转账";
        }
        // 公益捐款
        else if (text.contains("公益") || text.contains("捐款") || text.contains("慈善") || text.contains("工艺")) {
            intent = "公益捐款";
        }
        // 活期转活期
        else if (text.contains("活期转活期") || text.contains("活转活") || (text.contains("转活期") && !text.contains("定期转活期"))) {
            intent = "活期转活期";
        }
        // 活期转定期
        else if (text.contains("活期转定期") || text.contains("活转定") || text.contains("转定期")) {
            intent = "活期转定期";
        }
        // 定期转活期
        else if (text.contains("定期转活期") || text.contains("定转活")) {
            intent = "定期转活期";
        }
        // 向企业转账
        else if (text.contains("企业") || text.contains("单位") || text.contains("对公")) {
            intent = "向企业转账";
        }
        // 加急跨行转账
        else if (text.contains("加急")) {
            intent = "加急跨行转账";
        }
        // 普通跨行转账
        else if (text.contains("跨行转账") || text.contains("跨行") || text.contains("他行")) {
            intent = "普通跨行转账";
        }
        // 收款人名册维护
        else if (text.contains("收款人") || text.contains("名册") || text.contains("名单")) {
            intent = "收款人名册维护";
        }
        // 主动收款
        else if (text.contains("收款")) {
            intent = "主动收款";
        }
        // 通知存款设置
        else if ((text.contains("通知") && text.contains("存款")) || (text.contains("设置") && text.contains("存款"))) {
            intent = "通知存款设置";
        }
        // 速盈（语音识别的近音词）
        else if (text.contains("宿营") || text.contains("素银")) {
            intent = "速盈";
        }
        // 鑫存管
        else if (text.contains("鑫存管") || text.contains("银证转账") || text.contains("心存管") || text.contains("托管")) {
            intent = "鑫存管";
        }
        // 债券
        else if (text.contains("债券") || text.contains("国债")) {
            intent = "债券投资";
        }
        // 理财产品
        else if (text.contains("理财") && (text.contains("产品") || text.contains("买卖"))) {
            intent = "理财产品";
        }
        // 外汇买卖
        else if (text.contains("外汇") || text.contains("外币") || text.contains("炒汇")) {
            intent = "外汇买卖";
        }
        // 贵金属
        else if ((text.contains("代理") || text.contains("买卖")) && (text.contains("贵金属") || text.contains("黄金"))) {
            intent = "代理贵金属";
        }
        // 行情
        else if (text.contains("行情") || text.contains("贵金属") || text.contains("黄金") || text.contains("账户金")) {
            intent = "账户贵金属";
        }
        // 保险
        else if (text.contains("保险") || text.contains("保费") || text.contains("保单")) {
            intent = "代理保险";
        }
        // 投资账户管理
        else if (text.contains("投资") && text.contains("账户")) {
            intent = "投资账户管理";
        }
        // 修改密码
        else if (text.contains("修改") || text.contains("密码")) {
            intent = "修改登录密码";
        }
        // 预留信息设置
        else if (text.contains("预留") || text.contains("信息设置")) {
            intent = "预留信息设置";
        }
        // 微信绑定
        else if (text.contains("微信")) {
            intent = "管理微信绑定";
        }
        // 设备绑定
        else if (text.contains("设备")) {
            intent = "管理绑定设备";
        }
        // 二维码消费
        else if (text.contains("二维码") || text.contains("消费")) {
            intent = "二维码消费卡";
        }
        // 特约取款
        else if (text.contains("特约") || text.contains("取款")) {
            intent = "特约取款";
        }
        // 短信金融服务
        else if (text.contains("短信")) {
            intent = "短信金融服务";
        }
        // 移动支付
        else if (text.contains("移动") || text.contains("支付") || text.contains("订单")) {
            intent = "移动支付";
        }
        // 基金资讯
        else if (text.contains("基金") && text.contains("资讯")) {
            intent = "基金资讯";
        }
        // 基金
        else if (text.contains("基金") || text.contains("认购") || text.contains("申购") || text.contains("赎回") || text.contains("转换") || text.contains("定投") || text.contains("快速取现")) {
            intent = "基金投资";
        }
        // 利率查询
        else if (text.contains("利率") || text.contains("存款") || text.contains("贷款")) {
            intent = "利率查询";
        }
        // 计算器
        else if (text.contains("计算")) {
            intent = "计算器";
        }
        // 网点
        else if (text.contains("网点")) {
            intent = "网点查询";
        }
        // 明细 / 账户 / 查询
        else if (text.contains("账户") || text.contains("余额") || text.contains("查询") || text.contains("明细")) {
            intent = "我的账户";
        }
        // 优惠商户
        else if (text.contains("优惠") || text.contains("商户")) {
            intent = "优惠商户";
        }
        // 音频盾
        else if (text.contains("音频") || text.contains("盾")) {
            intent = "管理音频盾";
        } else {
            // No keyword matched, so callers receive null rather than a default intent.
            intent = null;
        }

        return intent;
    }
}
