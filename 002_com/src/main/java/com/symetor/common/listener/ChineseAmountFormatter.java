/*
 * Converts a decimal amount string into the uppercase Chinese currency form. toChineseAmount
 * splits the text at the dot and strips leading zeros from the integer part. It turns each part
 * into a digit array, writes the integer with formatUnits and up to three fraction digits with
 * formatFraction, and appends 整 when the fraction is empty or zero.
 */
package com.symetor.common.listener;

import android.text.TextUtils;

public class ChineseAmountFormatter {
    //转换的字符
    private static final String[] CN_NUMBER = {"零","壹","贰","叁","肆","伍","陆","柒","捌","玖"};
    //转换的单位
    private static final String[] CN_UNIT = {"元","拾","佰","仟","万","拾","佰","仟","亿","拾","佰","仟","万","拾","佰","仟"};
    //小数点后面的单位
    private static final String[] BEHIND_UNIT = {"角","分","厘"};

    /**
     *
     * @param amount 阿拉伯数字型
     * @return 中文数字型，超出处理能力时返回去掉逗号后的原值
     */
    public static String toChineseAmount(String amount){
        amount = amount.replaceAll(",", "");//去掉逗号
        String cnumber = "";//整数存放中文部分.
        String cbehind = "";//小数部分存放中文.
        String cinteger = "";//整数
        // A dot at index 0 means there is no integer part, so ".5" gives only 伍角.
        if(amount.indexOf(".")>0){//判断整数小数
            cinteger = amount.substring(0,amount.indexOf("."));
            cbehind = amount.substring(amount.indexOf(".") + 1);
        }else if(amount.indexOf(".")==0){//传进来的数没有整数部分.
            cinteger = "";
            cbehind = amount.substring(1);
        }else{//整数
            cinteger = amount;
        }
        if(!cinteger.equals("")){
            //去掉整数部分的前导零
            cinteger = Long.toString(Long.parseLong(cinteger));
            // A zero integer is dropped, so "0.50" gives 伍角 with no 元.
            if(cinteger.equals("0")){
                cinteger = "";
            }
        }
        //处理整数部分
        if(cinteger.length() > CN_UNIT.length){
            System.out.println(amount+":超出处理能力");
            cnumber = amount;
        }else{
            int[] inumber = toDigitArray(cinteger);//参数是整数的字符串，返回的是一个处理后的数据
            boolean isTenThousand = hasNonZeroThousands(cinteger);//判断是否为万位
            //对“小数后面”处理
            int[] bnumber = toDigitArray(cbehind);//参数是小数点后面的字符串，返回的是一个处理后的数据
            // Example: "100" has no fraction, so 整 is added and the result is 壹佰元整.
            if(TextUtils.isEmpty(cbehind)||Float.valueOf(cbehind)<=0){//小数部分为空或为零时加"整".
                cnumber = formatUnits(inumber,isTenThousand)+formatFraction(bnumber)+"整";
            }else{
                cnumber = formatUnits(inumber,isTenThousand)+formatFraction(bnumber);
            }
        }
        return cnumber;
    }

    /**
     * 字符串返回int型数据
     */
    private static int[] toDigitArray(String integer){
        int[] digit = new int[integer.length()];//创建一个数组，数组长度为字符串长度.
        for(int i=0;i<integer.length();i++){//循环字符串
            // Each character must be a digit, otherwise parseInt throws NumberFormatException.
            digit[i] = Integer.parseInt(integer.substring(i,i+1));//将字符串中的下标为i的字符截取后转换成int数据
        }
        return digit;
    }

    /**
     * 整数部分转换
     */
    private static String formatUnits(int[] n,boolean front){
        StringBuffer chs = new StringBuffer("");//声明字符串对象
        int[] key = n;
        int len = key.length;//根据传进来的参数数组长度来区分是几位数
        for(int i=0;i<len;i++){
            String lstr = "";
            if(key[i] == 0){
                // A zero digit writes a unit only at the 亿 and 万 group boundaries and at the 元
                // position. The low 万 boundary is written only when front says that group is
                // non-zero. The zero then adds 零 if the next digit is non-zero. Example: 1005
                // gives 壹仟, nothing, 零, 伍元, which makes 壹仟零伍元.
                if(len-i==13){//万（亿）
                    lstr = CN_UNIT[4];
                }else if(len-i==9){//亿
                    lstr = CN_UNIT[8];
                }else if(len-i==5&&front){//前四位的万
                    lstr = CN_UNIT[4];
                }else if(len-i==1){//个位的元（圆）
                    lstr = CN_UNIT[0];
                }
                if((len-i)>1){//除个位外
                    if(key[i+1]!=0){
                        lstr = lstr+CN_NUMBER[0];
                    }
                }
            }
            if(key[i] != 0){//如果不等于0
                lstr = CN_NUMBER[key[i]]+CN_UNIT[len-i-1];//根据数字找到中文，再从数组中找到对应的（单位）然后合并字符串
            }
            chs.append(lstr);//向字符串对象末尾添加str字符
        }
        return chs.toString();//转换为字符串
    }

    /**
     * 小数部分转换
     */
    private static String formatFraction(int[] n){
        StringBuffer chs = new StringBuffer("");
        int[] key = n;
        for(int i=0;i<key.length;i++){
            // Digits after the third (厘) are ignored.
            if(i==3){//限制3位小数(厘):"分"后面加的内容.
                break;
            }
            chs.append(key[i]==0?"":CN_NUMBER[key[i]]+BEHIND_UNIT[i]);//中文数字对应角+角、分、厘.
        }
        return chs.toString();//转换为字符串
    }

    /**
     * 判断万位段（个位往上第5到8位）是否非零
     */
    private static boolean hasNonZeroThousands(String zs) {
        int len = zs.length();
        // Reads the four digits just above the lowest four. For 100005 the digits before the last
        // four are 10, so the result is true. For 100000005 the substring from index 1 to 5 is
        // 0000, so the result is false.
        if(len>4){//4位数加。
            if(len>8){//8位数。
                int a = len-8;
                int b = len-4;
                int hundreds = Integer.parseInt(zs.substring(a, b));
                return hundreds > 0;
            }else{//8位以下
                int b = len-4;
                int hundreds = Integer.parseInt(zs.substring(0, b));
                return hundreds > 0;

            }
        }else{
            return false;
        }
    }
}
