/*
 * Lists the distribution channels a build can ship through. Each constant carries an integer code
 * and maps to a string channel code through getChannelCode.
 */
package app.device;

/**
 * 不同平台发布版本使用的渠道
 *
 */
public enum Channel {

    /**
     * 缺省渠道
     */
    Unknown(0),
    DeNA(1),
    /**
     * 果粉渠道
     */
    GFan(2),
    /**
     * D.COM渠道
     */
    Dcn(3),
    /**
     * 91渠道
     */
    NineOne(4),
    /**
     * AppChina渠道
     */
    AppChina(5),
    /**
     * UC渠道
     */
    UC(6),
    /**
     * Anzi渠道
     */
    Anzi(7),
    /**
     * 木蚂蚁渠道
     */
    Mumayi(8),
    /**
     * 百度渠道
     */
    Baidu(9),
    /**
     * 非流渠道
     */
    FeiLiu(10),
    YouMeng(12),
    GooglePlay(50),
    Gamevil_GooglePlay(100),
    Gamevil_SKT(101),
    Gamevil_KT(102),
    Gamevil_LGU(103),
    Amazon(104),
    Self_Native(150);
    /**
     * Set once per constant by the constructor. The values are not contiguous; for example, 10 is
     * followed by 12.
     */
    private int code;

    Channel(int code) {
        this.code = code;
    }

    /**
     * The string is chosen per constant in the switch and is not derived from the integer code.
     */
    public String getChannelCode() {
        // The switch covers every constant except Unknown, so only Unknown reaches the default and
        // gets an empty string. The strings returned by the cases are all distinct.
        switch (this) {
            case AppChina:
                return "1_86_004";
            case UC:
                return "1_86_005";
            case DeNA:
                return "1_86_101";
            case Gamevil_GooglePlay:
                return "1_82_104";
            case Gamevil_SKT:
                return "1_82_101";
            case Gamevil_KT:
                return "1_82_102";
            case Gamevil_LGU:
                return "1_82_103";
            case Amazon:
                return "0_0_002";
            case Self_Native:
                return "1_86_100";
            case Dcn:
                return "1_86_003";
            case FeiLiu:
                return "1_86_009";
            case Anzi:
                return "1_86_006";
            case Mumayi:
                return "1_86_007";
            case Baidu:
                return "1_86_008";
            case GFan:
                return "1_86_001";
            case GooglePlay:
                return "0_0_001";
            case NineOne:// 91
                return "1_86_002";
            case YouMeng:
                return "1_86_012";
            default:
                return "";
        }
    }
}
