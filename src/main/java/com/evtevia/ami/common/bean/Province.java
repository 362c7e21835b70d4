/*
 * Enum of nine region constants with a lenient lookup. Text that matches ignores case and
 * surrounding spaces, while any other input falls back to AnHui.
 */
package com.evtevia.ami.common.bean;

import java.util.Locale;

public enum Province {
    AnHui,
    ChongQing,
    HeBei,
    JiangSu,
    JiangXi,
    JiBei,
    MengDong,
    QingHai,
    XinJiang;

    /**
     * Mixed-case names like JiBei are matched through their upper-cased form, so "jibei" and
     * "JIBEI" both work. Null or unknown text returns AnHui, never null.
     */
    public static Province getProvince(String province) {
        if (province != null) {
            switch (province.trim().toUpperCase(Locale.ENGLISH)) {
                case "ANHUI":
                    return AnHui;
                case "CHONGQING":
                    return ChongQing;
                case "HEBEI":
                    return HeBei;
                case "JIANGSU":
                    return JiangSu;
                case "JIANGXI":
                    return JiangXi;
                case "JIBEI":
                    return JiBei;
                case "MENGDONG":
                    return MengDong;
                case "QINGHAI":
                    return QingHai;
                case "XINJIANG":
                    return XinJiang;
            }
        }
        return AnHui;
    }
}
